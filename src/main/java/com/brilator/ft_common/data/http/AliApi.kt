/*
 * Holds request path strings for the cloud calls, grouped by prefix: /thing for thing model,
 * properties, status and events; /living/home for homes, rooms and control groups; /awss for
 * provisioning; /uc for binding and sharing; and /message/center, /feedback and /living/ota. Many
 * paths have a companion constant with the same name plus Ver holding a version string, and a path
 * without one has no version here. All are const val, so their values are inlined into each caller
 * at compile time, and changing one means rebuilding those callers.
 */
package com.brilator.ft_common.data.http

object AliApi {
    /** 获取物模型描述 */
    const val getDeviceTSL = "/thing/tsl/get"

    /** 查询产品信息 */
    const val queryProductInfo = "/thing/detailInfo/queryProductInfo"

    /** 修改账号信息 */
    const val modifyAliAccountParam = "/iotx/account/modifyAccount"
    /**
     * Version for modifyAliAccountParam, the only /iotx path here.
     */
    const val modifyAliAccountParamVer = "1.0.7"

    /** 生成配网token */
    const val createToken = "/living/awss/token/create"

    /** 配网token上报状态 */
    const val checkToken = "/awss/token/check"
    /**
     * Version for checkToken only; createToken and bindDeviceByTimeWindow, the other token paths,
     * have no version constant.
     */
    const val checkTokenVer = "1.0.10"

    /** token绑定设备 */
    const val bindDeviceByToken = "/awss/token/user/bind"
    const val bindDeviceByTokenVer = "1.0.8"

    /** 时间窗口绑定设备 */
    const val bindDeviceByTimeWindow = "/awss/time/window/user/bind"

    /** 家庭管理 */
    const val createHome = "/living/home/create"
    /**
     * The home, room and control group blocks follow the same create, update, delete, get and
     * query endings under /living/home.
     */
    const val updateHome = "/living/home/update"
    const val deleteHome = "/living/home/delete"
    const val getHomeInfo = "/living/home/get"
    const val getHomeList = "/living/home/query"

    /** 房间管理 */
    const val createRoom = "/living/home/room/create"
    const val updateRoom = "/living/home/room/update"
    const val deleteRoom = "/living/home/room/delete"
    const val getRoomInfo = "/living/home/room/get"
    const val getRoomsOfHome = "/living/home/room/query"

    /** 设备分组 */
    const val createDeviceGroup = "/living/home/controlgroup/create"
    const val deleteDeviceGroup = "/living/home/controlgroup/delete"
    const val updateDeviceGroup = "/living/home/controlgroup/update"
    const val getDeviceGroupInfo = "/living/home/controlgroup/get"
    const val getDeviceGroupsOfHome = "/living/home/controlgroup/query"

    /** 设备管理 */
    const val getDevicesOfHome = "/living/home/element/query"
    /**
     * Room devices use a room/device/query path, while home devices go through element/query with
     * no device segment.
     */
    const val getDevicesOfRoom = "/living/home/room/device/query"
    const val getDevicesOfDeviceGroup = "/living/home/controlgroup/device/query"

    /**
     * Queries at product level under controlgroup, unlike the device-level group query above.
     */
    const val getGroupAbleDevices = "/living/home/controlgroup/product/query"
    /**
     * The only group path with a full segment, separate from updateDeviceGroup.
     */
    const val updateDevicesOfGroup = "/living/home/controlgroup/device/full/update"
    const val reorderGroupInHome = "/living/home/controlgroup/reorder"

    /** 获取设备信息 */
    const val getDeviceInfo = "/thing/info/get"
    const val getDeviceInfoVer = "1.0.4"
    /** 设置设备属性 IotId */
    const val setDeviceProperties = "/thing/properties/set"
    /**
     * setDeviceProperties pairs with 1.0.5, while getDeviceProperties further down pairs with
     * 1.0.4, so get and set on the same resource don't share a version.
     */
    const val setDevicePropertiesVer = "1.0.5"
    /** 分享设备和场景 */
    const val shareDevicesAndScenes = "/uc/shareDevicesAndScenes"
    const val shareDevicesAndScenesVer = "1.0.8"
    /** 按消息类型查询消息数量 */
    const val getMessageCount = "/message/center/record/messagetype/count"
    /** 查询推送消息 */
    const val queryPushMessage = "/message/center/query/push/message"
    const val queryPushMessageVer = "1.0.1"
    /** 更新状态 */
    const val updateAllMessage = "/message/center/message/allupdate"
    /**
     * Sits under the update-status doc comment, but its path ends in alldelete rather than an
     * update.
     */
    const val deleteAllMessage = "/message/center/message/alldelete"
    /** 修改消息的阅读状态 */
    const val modifyMessage = "/message/center/record/modify"
    const val deleteMessage = "/message/center/record/delete"
    /**
     * Version for deleteMessage only; modifyMessage above has none.
     */
    const val deleteMessageVer = "1.0.8"

    /** 获取绑定的所有设备接口 */
    const val listBindingByAccount = "/uc/listBindingByAccount"
    const val listBindingByAccountVer = "1.0.8"
    /** 根据设备查询绑定关系 */
    const val listBindingByDev = "/uc/listBindingByDev"
    /**
     * listBindingByAccount and listBindingByDev share the /uc prefix but carry different versions,
     * 1.0.8 and 1.0.6.
     */
    const val listBindingByDevVer = "1.0.6"
    /** 根据账号和设备获取资料接口 */
    const val getByAccountAndDev = "/uc/getByAccountAndDev"
    /** 生成分享二维码 */
    const val generateShareQR = "/uc/generateShareQrCode"
    const val generateShareQRVer = "1.0.6"
    /** 绑定扫码 */
    const val scanBindByShareQR = "/uc/scanBindByShareQrCode"
    const val scanBindByShareQRVer = "1.0.8"
    /** 确认绑定分享设备或场景 */
    const val confirmShare = "/uc/confirmShare"
    const val confirmShareVer = "1.0.7"

    /** 清空分享通知记录 */
    const val clearShareNoticeList = "/uc/clearShareNoticeList"

    /** 取消分享已绑定的设备接口 */
    const val cancelShare = "/uc/cancelShare"

    /** 获取绑定设备的分享通知记录 */
    const val getShareNoticeList = "/uc/getShareNoticeList"
    const val getShareNoticeListVer = "1.0.9"

    /** 设备解绑 管理员解绑 */
    const val unbindByManager = "/uc/unbindByManager"
    const val unbindByManagerVer = "1.0.6"

    /** 重命名设备昵称 */
    const val setDeviceNickName = "/uc/setDeviceNickName"
    const val setDeviceNickNameVer = "1.0.6"

    /** 设置推送通道 */
    const val bindPushChannel = "/uc/bindPushChannel"

    /** 删除推送通道 */
    const val unbindPushChannel = "/uc/unbindPushChannel"

    /** 获取远程配网设备列表 */
    const val getEnrollList = "/awss/enrollee/list/get"
    /**
     * Filtered variant of getEnrollList under enrollee/product/filter, with no version constant.
     */
    const val getFilterEnrollList = "/awss/enrollee/product/filter"

    /** 获取设备状态 */
    const val getDeviceStatus = "/thing/status/get"

    /** 解绑账号和设备 */
    const val unbindAccountAndDev = "/uc/unbindAccountAndDev"
    const val unbindAccountAndDevVer = "1.0.9"

    /** 获取设备属性 */
    const val getDeviceProperties = "/thing/properties/get"
    const val getDevicePropertiesVer = "1.0.4"

    /** 组控 - 设备服务下发 */
    const val callDeviceGroupService = "/living/controlgroup/service/invoke"
    /**
     * Group control paths sit under /living/controlgroup, not the /living/home/controlgroup prefix
     * used for group management.
     */
    const val setGroupDeviceProperty = "/living/controlgroup/properties/set"

    /** 获取设备事件 */
    const val getEvents = "/thing/events/get"
    const val getEventsVer = "1.0.4"
    /** 根据AppKey获取产品列表 */
    const val getProductListByAppKey = "/thing/productInfo/getByAppKey"
    const val getProductListByAppKeyVer = "1.1.7"
    /** 分享用户列表 */
    const val queryDeviceSharedList = "/living/user/device/shared/query"

    /** 查询设备分享记录 */
    const val queryDeviceShareHistory = "/living/user/device/shared/record/query"

    /** 添加反馈 */
    const val addFeedback = "/feedback/add"

    /** 更新已阅读状态 */
    const val updateReplyReadStatus = "/feedback/reply/status/readable/update"
    /** 根据topicId获取反馈回复 */
    const val queryFeedbackReplyByTopicId = "/feedback/getbytopicId"
    /** 是否展示红点 */
    const val needShowRedDot = "/feedback/redpoint/get"
    /** 查询反馈列表 */
    const val queryFeedbackList = "/feedbacklist/querybyuid"
    /** 查询历史问题 */
    const val queryFeedbackHistory = "/feedbacklist/querybyuid"

    /** 添加反馈回复 */
    const val addFeedbackReply = "/feedback/reply/add"

    /** 确认设备升级 */
    const val confirmOtaUpdate = "/living/ota/confirm"
    const val confirmOtaUpdateVer = "1.0.0"

    /** 固件升级 - 获取升级固件文件url */
    const val getFirmwareInfo = "/living/ota/firmware/file/get"
    const val getFirmwareInfoVer = "1.0.0"
    /** 固件升级 - 获取设备升级进度 */
    const val getFirmwareUpdateProgress = "/living/ota/progress/get"
    /**
     * cancelOtaUpdate and getFirmwareUpdateProgress have no version constant, unlike
     * confirmOtaUpdate and getFirmwareInfo.
     */
    const val cancelOtaUpdate = "/living/ota/cancel"

    /** json字符串批量查询设备最新版本信息 */
    const val QUERY_BY_USER ="/thing/ota/info/queryByUser"
    /**
     * Upper-case names keep the same Ver suffix convention, giving QUERY_BY_USERVer for
     * QUERY_BY_USER.
     */
    const val QUERY_BY_USERVer ="1.0.2"

    /** json字符串按用户批量升级设备 */
    const val BATCH_UPGRADE_BY_USER="/thing/ota/batchUpgradeByUser"
    const val BATCH_UPGRADE_BY_USERVer ="1.0.2"

    /**
     * Timeline events use /living/device, separate from getEvents under /thing/events.
     */
    const val getTimelineEvents = "/living/device/event/timeline/get"
    const val getTimelineEventsVer = "1.0.0"

    /**
     * Path under /living/ota, while the batch OTA queries above use /thing/ota instead.
     */
    const val getOtaNeedUpdateList = "/living/ota/devices/list"

    /** 查询产品Key */
    const val queryProductKey = "/thing/productInfo/queryProductKey"

    /** 注销接口 */
    const val unregisterAccount = "/account/unregister"
    /**
     * The only path under /account.
     */
    const val unregisterAccountVer = "1.0.6"


    /** 调用设备服务 */
    const val invokeDeviceService = "/thing/service/invoke"
    /**
     * Single-device counterpart of callDeviceGroupService: /thing/service/invoke versus
     * /living/controlgroup/service/invoke.
     */
    const val invokeDeviceServiceVer = "1.0.5"

}
