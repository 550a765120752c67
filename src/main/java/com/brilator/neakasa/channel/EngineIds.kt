/*
 * Holds the keys under which engines are stored in FlutterEngineCache; EngineMain keys the main
 * engine.
 */
package com.brilator.neakasa.channel

/** flutter 引擎 ID  */
object EngineIds {
    const val EngineMain = "FlutterEngine"
    const val EngineCommunity = "Engine_Community"
}
