/*
 * Wraps one Int that is private, so outside code cannot read it.
 */
package com.brilator.ft_common.data.model

data class PathGet(    private  val PathId:Int)
