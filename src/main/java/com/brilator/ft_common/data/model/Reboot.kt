/*
 * Declares a class with no members, so instances compare by reference.
 */
package com.brilator.ft_common.data.model

class Reboot
