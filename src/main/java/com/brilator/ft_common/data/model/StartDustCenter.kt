/*
 * Declares a class with no fields, so distinct instances compare unequal by identity.
 */
package com.brilator.ft_common.data.model

class StartDustCenter
