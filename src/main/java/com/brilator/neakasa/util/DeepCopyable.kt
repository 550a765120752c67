/*
 * Empty marker interface that opts a type into deepCopy().
 */
package com.brilator.neakasa.util

interface DeepCopyable
