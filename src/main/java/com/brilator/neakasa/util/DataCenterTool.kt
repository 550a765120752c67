/*
 * Maps a region host string to a RegionCenter. Any host starting with "cn-" is China before the
 * table is checked, and unknown hosts also fall back to China, so "us-east-1" gives NorthAmerica
 * but "us-west-2" gives China.
 */
package com.brilator.neakasa.util

object DataCenterTool {
    const val ChinaHost = "cn-shanghai"

    const val AmericaHost = "us-east-1"
    const val EuropeHost = "eu-central-1"
    const val SingaporeHost = "ap-southeast-1"


    fun currentDataCenter(host:String):RegionCenter {
        if (host.startsWith("cn-")){
           return RegionCenter.China
        }
        return when(host){
            ChinaHost ->{
                RegionCenter.China
            }
            AmericaHost ->{
                RegionCenter.NorthAmerica
            }
            EuropeHost ->{
                RegionCenter.EuropeHost
            }
            SingaporeHost ->{
                RegionCenter.Singapore
            }else -> {
                RegionCenter.China
            }
        }

    }

}
