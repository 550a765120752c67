/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package com.brilator.neakasa.data.model

class ImuAdj
