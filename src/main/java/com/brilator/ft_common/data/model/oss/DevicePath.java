/*
 * Constant request paths, each starting with a slash and holding no host. They fall into feedback,
 * device info, message center, and the /uc sharing and binding calls.
 */
package com.brilator.ft_common.data.model.oss;

public class DevicePath {

    //添加反馈信息
    public static final String ADD_FEEDBACK = "/feedback/add";
    //通过uid查询反馈列表
    public static final String GET_FEEDBACK_LIST = "/feedbacklist/querybyuid";
    //通过topicId查询反馈消息
    public static final String GET_FEEDBACK_MESSAGE = "/feedback/getbytopicId";
    //通过flag查询反馈状态
    public static final String RED_POINT_FEEDBACK = "/feedback/redpoint/get";
    //通过topId 修改反馈状态flag
    public static final String UPDATE_FEEDBACK_STATUS = "/feedback/reply/status/readable/update";
    //添加反馈消息
    public static final String REPLY_ADD_FEEDBACK = "/feedback/reply/add";

    //查询设备信息
    public static final String GET_DEVICE_INFO = "/thing/info/get";

    //删除消息
    public static final String DELETE_MSG = "/message/center/record/delete";
    //push
    public static final String PUSH_MESSAGE_NEW = "/message/center/query/push/message";

    /**
     * From here on every path sits under the /uc prefix; keep new sharing or binding endpoints
     * inside this group so the prefix stays consistent.
     */
    public static final String SHARE_DEVICES_AND_SCENES = "/uc/shareDevicesAndScenes";
    public static final String GET_SHARE_NOTICE_LIST = "/uc/getShareNoticeList";
    public static final String CONFIRM_SHARE = "/uc/confirmShare";
    //解绑设备
    public static final String UN_BIND = "/uc/unbindAccountAndDev";
    /**
     * Two binding listings with the same shape, one keyed by device and one by account in the
     * path.
     */
    public static final String LIST_BINDING_BY_DEV = "/uc/listBindingByDev";
    public static final String LIST_BINDING_BY_ACCOUNT = "/uc/listBindingByAccount";
    /**
     * 通过二维码重置绑定关系
     */
    public static final String SCAN_BIND_BY_SHARE_QRCODE = "/uc/scanBindByShareQrCode";
    /**
     * Sits alongside SCAN_BIND_BY_SHARE_QRCODE above, which also uses the share QR code.
     */
    public static final String GENERATE_SHARE_QRCODE = "/uc/generateShareQrCode";
    public static final String UNBIND_BY_MANAGER = "/uc/unbindByManager";
}
