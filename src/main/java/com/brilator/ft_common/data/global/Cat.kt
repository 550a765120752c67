/*
 * Serializable cat record in which only id and name are required and isChecked defaults to false.
 */
package com.brilator.ft_common.data.global

import java.io.Serializable

data class Cat(var id:Int, var name:String, var avatar:String?, var path:String?, var weight:Float?, var birthday:String?,
          var variety:Int?, var gender:Int?, var unit:String?, var isChecked:Boolean=false) : Serializable
