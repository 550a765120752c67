/*
 * Reports the result of a network removal: success or a RemoveErrorCode.
 */
package com.brilator.ft_common.util.wifiutils.wifiRemove;

public interface RemoveSuccessListener {
    void success();
    void failed(RemoveErrorCode errorCode);
}
