/*
 * Holds Flutter route paths; FlutterEngineManager uses InitPath as the main engine's initial
 * route.
 */
package com.brilator.neakasa.channel

/** flutter 启动入口 */
object EngineEntries {
    const val InitPath = "/"

    const val Splash: String = "/Splash"

    const val CommunityEntry: String = "/main/community";
}
