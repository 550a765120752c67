/*
 * Declares a class with no fields, methods or constructor parameters.
 */
package com.brilator.ft_common.data.model

class ImuAdj
