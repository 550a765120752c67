package com.calverex.smart.ipc.debugtool.api;

/**
 * The outcome of one camera operation of the debug tool.
 */
public interface OperationDebugAPICallBack {
    void onSuccess(int sessionId, int requestId, String data);

    void onFailure(int sessionId, int requestId, int errCode);
}
