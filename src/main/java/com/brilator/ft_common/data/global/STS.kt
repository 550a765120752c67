package com.brilator.ft_common.data.global

/**
 * STS授权
 */
data class STS (
    val accessKeyId: String,        //秘钥ID（用户名）
    val accessKeySecret: String,    //秘钥密码(密码)
    val bucketName: String,         //存储桶名
    val endpoint: String,           //域名
    val expiration: Long,           //过期时间
    val securityToken: String,      //密钥Token
)
