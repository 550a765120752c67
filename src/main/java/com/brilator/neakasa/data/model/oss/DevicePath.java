/*
 * Request path constants for server endpoints covering device details, unbinding, user feedback,
 * the message center, and device and scene sharing. Each value begins with a slash and carries no
 * host or query string, so the base address and parameters are added by whichever code sends the
 * request. The class holds no instance state.
 */
package com.brilator.neakasa.data.model.oss;

/**
 * Each constant is a compile-time String constant, so the compiler copies its value into every
 * class that reads it; after changing a path, those classes must be recompiled too.
 */
public class DevicePath {
     //iot物接口

        //设备
        //查询设备详情
        public static final String GET_DEVICE_INFO = "/thing/info/get";
    //主账号解绑分享账号设备
        public static final String UN_BIND = "/uc/unbindAccountAndDev";
        //    用户反馈
        //查询意见反馈列表
        public static final String GET_FEEDBACK_LIST="/feedbacklist/querybyuid";
        //手机端新增意见反馈
        public static final String ADD_FEEDBACK="/feedback/add";
        //根据id查询回复展示
        public static final String GET_FEEDBACK_MESSAGE = "/feedback/getbytopicId";
        //更新反馈状态
        public static final String UPDATE_FEEDBACK_STATUS = "/feedback/reply/status/readable/update";
        //获取反馈消息是否有红点
        public static final String RED_POINT_FEEDBACK = "/feedback/redpoint/get";
        //回复反馈记录
        public static final String REPLY_ADD_FEEDBACK = "/feedback/reply/add";

        //删除消息推送
        public static final String DELETE_MSG = "/message/center/record/delete";
        //查询消息推送列表（分页）
        public static final String PUSH_MESSAGE_NEW = "/message/center/query/push/message";
        //获取入驻申请记录
        public static final String GET_SHARE_NOTICE_LIST = "/uc/getShareNoticeList";
        //确认入驻申请
        public static final String CONFIRM_SHARE = "/uc/confirmShare";
    //获取设备和分享码绑定关系列表(设备)
    public static final String LIST_BINDING_BY_DEV = "/uc/listBindingByDev";
    //获取设备和分享码绑定关系列表(账户)
    public static final String LIST_BINDING_BY_ACCOUNT = "/uc/listBindingByAccount";
    //场景分享权限接口统一
    public static final String SHARE_DEVICES_AND_SCENES = "/uc/shareDevicesAndScenes";
    //分享者角色解绑自己
    public static final String UNBIND_BY_MANAGER = "/uc/unbindByManager";
    //分享二维码
    public static final String GENERATE_SHARE_QRCODE = "/uc/generateShareQrCode";
    //扫描二维码绑定
    public static final String SCAN_BIND_BY_SHARE_QRCODE = "/uc/scanBindByShareQrCode";

}
