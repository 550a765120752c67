package com.brilator.ft_common.data.model.oss.version_control;

/**
 * One home banner or launch picture of the remote config: its image file (with MD5), where a tap
 * leads, and when it shows (banner_type "launch" for the launch picture; rule_type "every_time"
 * or "every_one" a day).
 */
public class HomeGuideBean {
    public String img;
    public String md5;
    public String banner_type;
    public String rule_type;
    public String uuid;
    public String url;
    public String title;

    public String getImg() {
        return img;
    }

    public String getMd5() {
        return md5;
    }
}
