package com.brilator.arouter.data

import java.io.Serializable

/**
 * Serializable lets instances go through Java serialization; every field is a Long, Int or String,
 * and userReadStatus is the only mutable one.
 */
data class FeedbackDto (
    val id: Long, //问题单ID
    val userId: String, //问题创建方Id
    val product: String?, //设备类型
    val title: String?, //问题单标题
    val questionType: String, // 问题单类型
    val phoneModel: String,   //手机型号
    val SN: String?, // 设备编号
    val area: String, // 地区
    val desc: String?, // 问题描述
    val deviceNickName:String, //设备昵称
    val status:Int,    //问题单状态
    var userReadStatus:Int, //用户是否查看
    val isSolved: Int, //是否解决
    val remarks:String?, //反馈解决信息
    val created_at:String, //创建时间
    val updated_at:String, //更新时间
):Serializable
