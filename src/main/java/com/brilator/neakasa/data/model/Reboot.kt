/*
 * Declares an empty class with no fields; instances compare by reference.
 */
package com.brilator.neakasa.data.model

class Reboot
