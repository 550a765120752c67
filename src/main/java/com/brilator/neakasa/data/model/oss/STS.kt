package com.brilator.neakasa.data.model.oss

/**
 *sts凭证模型
 */
data class STS(

    val accessKeyId: String,

    val accessKeySecret: String,

    // bucket 名
    val bucketName:String,

    //oss 地址
    val endpoint: String,

    //过期时间，单位为秒
    val expiration: Int,

    //安全令牌
    val securityToken: String
)
