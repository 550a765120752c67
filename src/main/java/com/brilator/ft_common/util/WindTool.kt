/*
 * Converts between wind levels 1 to 3 and their names; both directions ignore productKey.
 */
package com.brilator.ft_common.util

object WindTool {

    fun getWindStr(productKey:String, windLevel:Int):String{

        // Any level outside 1 to 3, including 0, gives "mop", which getWindInt maps back to 0.
        return when(windLevel){
            1->"quiet"
            2->"auto"
            3->"strong"
            else->{
                "mop"
            }
        }
    }

    fun getWindInt(productKey:String, windStr:String?):Int{

        // null and any unknown name, including "mop", give 0.
        if (windStr == null)return 0

        return when(windStr){
            "quiet"->1
            "auto"->2
            "strong"->3
            else->{
                0
            }
        }
    }
}
