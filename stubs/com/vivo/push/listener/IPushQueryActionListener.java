// Stand-in for vivo push (com.vivo.push.listener.IPushQueryActionListener): the answer to a query.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String value);

    void onFail(Integer errorCode);
}
