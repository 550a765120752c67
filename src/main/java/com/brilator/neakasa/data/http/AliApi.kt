/*
 * Collects the relative request paths for the Ali IoT cloud API as compile-time string constants,
 * grouped loosely by path prefix: /thing for products, properties and OTA packages, /uc for
 * binding, sharing and push channels, /living for homes, rooms, device groups and OTA, /awss for
 * provisioning, and /message/center and /feedback for messages and feedback. None carries a scheme
 * or host; AliHttps.post hands such a path to IoTRequestBuilder.setPath with an HTTPS scheme and a
 * separately passed apiVersion.
 */
package com.brilator.neakasa.data.http

/**
 * Each value is a const val, so it is inlined where used and can also appear in when branches and
 * annotation arguments.
 */
object AliApi {
    const val getProductListByAppKey = "/thing/productInfo/getByAppKey"
    const val queryProductKey = "/thing/productInfo/queryProductKey"
    const val queryProductInfo = "/thing/detailInfo/queryProductInfo"

    /**
     * Both sharing queries live under /living/user/device/shared, unlike the share actions below,
     * which use the /uc prefix.
     */
    const val queryDeviceSharedList = "/living/user/device/shared/query"
    const val queryDeviceShareHistory = "/living/user/device/shared/record/query"

    //扫描分享二维码绑定设备
    const val scanBindByShareQR = "/uc/scanBindByShareQrCode"
    /**
     * Every path from here to unbindAccountAndDev sits under /uc, the same prefix used by the
     * nickname, binding-list and push-channel paths further down.
     */
    const val getShareNoticeList = "/uc/getShareNoticeList"
    const val confirmShare = "/uc/confirmShare"
    const val unbindByManager = "/uc/unbindByManager"
    const val clearShareNoticeList = "/uc/clearShareNoticeList"
    const val cancelShare = "/uc/cancelShare"
    const val shareDevicesAndScenes = "/uc/shareDevicesAndScenes"
    const val unbindAccountAndDev = "/uc/unbindAccountAndDev"

    //生成设备分享二维码
    const val generateShareQR = "/uc/generateShareQrCode"

    //设备动作
    const val getDeviceProperties = "/thing/properties/get"
    /**
     * The /thing paths in this group act on a single device; group-wide property setting and
     * service calls use the separate /living/controlgroup paths near the end.
     */
    const val setDeviceProperties = "/thing/properties/set"
    const val getEvents = "/thing/events/get"
    const val getDeviceTSL = "/thing/tsl/get"
    const val getDeviceStatus = "/thing/status/get"
    const val getDeviceInfo = "/thing/info/get"
    const val invokeDeviceService = "/thing/service/invoke"

    //设置设备昵称
    const val setDeviceNickName = "/uc/setDeviceNickName"

    /**
     * OTA paths are split between the /living/ota prefix used here and by getOtaNeedUpdateList and
     * getFirmwareUpdateProgress, and the /thing/ota prefix used by QUERY_BY_USER and
     * BATCH_UPGRADE_BY_USER.
     */
    const val cancelOtaUpdate = "/living/ota/cancel"
    const val confirmOtaUpdate = "/living/ota/confirm"
    const val getFirmwareInfo = "/living/ota/firmware/file/get"

    /**
     * Provisioning paths sit under /awss: token binding here, then time-window binding, token
     * check and the enrollee lists.
     */
    const val bindDeviceByToken = "/awss/token/user/bind"

    // 绑定设备----时间窗口方式
    const val bindDeviceByTimeWindow = "/awss/time/window/user/bind"

    // 检测token是否有效⚠️
    const val checkToken = "/awss/token/check"

    // 获取待配网设备列表------配网接口
    const val getEnrollList = "/awss/enrollee/list/get"

    // 根据productKey获取待配网设备列表 --配网接口
    const val getFilterEnrollList = "/awss/enrollee/product/filter"

    /**
     * Unlike the other provisioning paths, token creation sits under /living/awss rather than
     * /awss.
     */
    const val createToken = "/living/awss/token/create"

    //user的删除接口
    const val unregisterAccount = "/account/unregister"

    //修改账号参数
    const val modifyAliAccountParam = "/iotx/account/modifyAccount"

    /**
     * Most constants use camelCase, but the two OTA package paths below are upper snake case, so
     * callers must use those exact names.
     */
    const val getOtaNeedUpdateList = "/living/ota/devices/list"
    // 查询OTA升级包列表
    const val QUERY_BY_USER = "/thing/ota/info/queryByUser"
    // 指定产品ID和设备名称为设备推送OTA升级包
    const val BATCH_UPGRADE_BY_USER = "/thing/ota/batchUpgradeByUser"

    //根据Product Key和Device Name获取添加了当前用户account的设备信息
    const val getByAccountAndDev = "/uc/getByAccountAndDev"

    //将APP与全部推送服务通道建立连接
    const val bindPushChannel = "/uc/bindPushChannel"

    //客户端和推送服务通道取消侦听和绑定
    const val unbindPushChannel = "/uc/unbindPushChannel"

    /**
     * The message-center paths from here through updateAllMessage all share the /message/center
     * prefix.
     */
    const val queryPushMessage = "/message/center/query/push/message"

    const val deleteMessage = "/message/center/record/delete"

    const val deleteAllMessage = "/message/center/message/alldelete"

    const val getMessageCount = "/message/center/record/messagetype/count"

    const val modifyMessage = "/message/center/record/modify"

    /**
     * queryFeedbackHistory and queryFeedbackList below hold the same string, so both names send
     * requests to one endpoint.
     */
    const val addFeedback = "/feedback/add"

    //查询我提交的反馈
    const val queryFeedbackHistory = "/feedbacklist/querybyuid"

    //当前topicId的所有回复
    const val queryFeedbackReplyByTopicId = "/feedback/getbytopicId"

    const val updateAllMessage = "/message/center/message/allupdate"

    const val getFirmwareUpdateProgress = "/living/ota/progress/get"

    // 查询账户下的绑定关系
    const val listBindingByAccount  = "/uc/listBindingByAccount"

    // 查询设备下的绑定关系
    const val listBindingByDev = "/uc/listBindingByDev"

    //添加回复
    const val addFeedbackReply = "/feedback/reply/add"

    //修改回复状态已读
    const val updateReplyReadStatus = "/feedback/reply/status/readable/update"

    //查询主题列表信息 分页
    const val queryFeedbackList = "/feedbacklist/querybyuid"

    //是否需要显示小红点
    const val needShowRedDot = "/feedback/redpoint/get"

    // -------------------------------- 设备组相关的接口 -------------------------------
    //修改设备组的顺序
    const val reorderGroupInHome = "/living/home/controlgroup/reorder"

    //修改设备组的名称和设备成员
    const val updateDeviceGroup = "/living/home/controlgroup/update"

    //删除某个家庭指定的设备组
    const val deleteDeviceGroup = "/living/home/controlgroup/delete"

    //获取家庭某个设备组的属性
    const val getDeviceGroupInfo = "/living/home/controlgroup/get"

    //根据groupId获取组内的设备
    const val getDevicesOfDeviceGroup = "/living/home/controlgroup/device/query"

    //根据productKey获取家庭中可以加入设备组的设备。
    const val getGroupAbleDevices = "/living/home/controlgroup/product/query"

    //获取设备组列表
    const val getDeviceGroupsOfHome = "/living/home/controlgroup/query"

    //修改控制组的设备某个属性
    const val setGroupDeviceProperty = "/living/controlgroup/properties/set"

    //创建分组
    const val createDeviceGroup = "/living/home/controlgroup/create"

    /**
     * Home and room paths from here on share /living/home, and room paths extend it with /room.
     */
    const val createHome = "/living/home/create"

    const val getHomeList = "/living/home/query"

    //获取家庭详情
    const val getHomeInfo = "/living/home/get"

    //编辑家庭详情
    const val updateHome = "/living/home/update"

    //删除房间
    const val deleteRoom = "/living/home/room/delete"

    //编辑房间
    const val updateRoom = "/living/home/room/update"

    //获取房间详情
    const val getRoomInfo = "/living/home/room/get"

    //获取房间列表
    const val getRoomsOfHome = "/living/home/room/query"

    //删除家庭
    const val deleteHome = "/living/home/delete"

    //创建房间
    const val createRoom = "/living/home/room/create"

    //获取家庭下的设备列表
    const val getDevicesOfHome = "/living/home/element/query"

    //给设备组增减设备
    const val updateDevicesOfGroup = "/living/home/controlgroup/device/full/update"

    //获取房间中的设备列表
    const val getDevicesOfRoom = "/living/home/room/device/query"

    //调用组播服务
    const val callDeviceGroupService = "/living/controlgroup/service/invoke"

}
