/*
 * Declares a class with no fields; separate instances are unequal under default identity equality.
 */
package com.brilator.neakasa.data.model

class StopClean
