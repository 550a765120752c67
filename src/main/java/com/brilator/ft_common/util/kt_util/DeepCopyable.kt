/*
 * Empty marker interface whose implementers deepCopy accepts and recurses into.
 */
package com.brilator.ft_common.util.kt_util

interface DeepCopyable
