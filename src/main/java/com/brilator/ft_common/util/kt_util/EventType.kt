/*
 * Lists the tracked events; each constant's typeName is the snake_case string EventTracking
 * reports as the event id, independent of the constant's Kotlin name.
 */
package com.brilator.ft_common.util.kt_util

enum class EventType(val typeName: String) {
    ConfigNet("config_net"),
    MapClean("map_clean"),
    DeviceStatus("device_status"),
    MapPage("map_page"),
    DeviceSettings("device_settings"),
    HomePage("home_page"),
    HomeTab("home_tab"),
    UserTab("user_tab"),
    AdBanner("ad_banner"),
    AboutUs("about_us"),
    CatBoxDetail("cat_box_detail"),
    CatBoxSettings("cat_box_settings"),
    DavidOperation("david_operation")


}
