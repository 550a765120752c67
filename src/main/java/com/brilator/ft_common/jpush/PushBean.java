package com.brilator.ft_common.jpush;

/**
 * A push message as a vendor channel hands it over when its notification is opened; _j_data_
 * holds the extras JSON that PushMsgHandler acts on.
 */
public class PushBean {
    private String _j_data_;

    public String get_j_data_() {
        return _j_data_;
    }
}
