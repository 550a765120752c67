/*
 * Turns a finished RegisterResult2 into a success or failure call on the caller's CommonCallback,
 * with the rule chosen by the result's status. Statuses 1 and 4 compare the raw code against a
 * fixed success code. Any other status looks up an ErrorCodeMapper, which supplies the public
 * code, the message and the success flag. Every failure is also sent to ReportManager with the
 * device id, even when no callback was given.
 */
package com.alibaba.sdk.android.push.vip;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxService;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.internal.ErrorCodeMapper;
import com.alibaba.sdk.android.push.common.global.SdkErrorEnum;
import com.alibaba.sdk.android.push.common.global.VIPErrorEnum;
import com.alibaba.sdk.android.push.report.ReportManager;

import java.util.HashMap;
import java.util.Map;

/**
 * callback 转换，错误码封装
 */
public final class CallbackConverter {

    static AmsLogger logger = AmsLogger.getLogger("MPS:CallbackConvert");

    /**
     * Keyed by status; only status 2, the value that setResult and markDone assign, has a mapper,
     * so the default branch expects results in that state.
     */
    static Map<Integer, ErrorCodeMapper> converters = new HashMap<Integer, ErrorCodeMapper>();

    static {
        converters.put(2, new ErrorCodeMapper());
    }

    /**
     * 回调转换，成功错误解析
     *
     * @param callback 回调
     * @param result 注册结果
     */
    public static void dispatchResult(CommonCallback callback, RegisterResult2 result) {
        // default appears before case 4 in the source, but Java still matches case 4 by value, so
        // only statuses other than 1 and 4 reach default.
        switch (result.getStatus()) {
            case 1: {
                // Status 1 succeeds only when the code equals VIPErrorEnum.OK; the result's own
                // message is passed on in both outcomes.
                if (result.getCode() == VIPErrorEnum.OK.getErrorCode()) {
                    if (callback != null) {
                        callback.onSuccess(result.getMessage());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(String.valueOf(result.getCode()), result.getMessage());
                    }
                    reportError(String.valueOf(result.getCode()), result.getMessage());
                }
                break;
            }
            default: {
                // Here success is decided by the mapper from the code, not by
                // RegisterResult2.isSuccess.
                ErrorCodeMapper mapper = converters.get(result.getStatus());
                String code = mapper.getCode(result.getCode());
                boolean isSuccess = mapper.isSuccess(result.getCode());
                String message = mapper.getMessage(result.getCode());
                logger.i("[AMS]errorCode:" + code + " -- process:" + isSuccess + " -- message:" + message);
                if (isSuccess) {
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, message);
                    }
                    reportError(code, message);
                }
                break;
            }
            case 4: {
                if (result.getCode() == SdkErrorEnum.SUCCESS.getErrorCode()) {
                    if (callback != null) {
                        callback.onSuccess(result.getMessage());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(String.valueOf(result.getCode()), result.getMessage());
                    }
                    reportError(String.valueOf(result.getCode()), result.getMessage());
                }
                break;
            }
        }
    }

    /**
     * 注册错误记录上报
     */
    private static void reportError(String code, String message) {
        // Either service may be absent, in which case the error is not reported.
        SecurityBoxService securityBoxService = SecurityBoxServiceFactory.getSecurityBoxService();
        ReportManager reportManager = ReportManager.getInstance();
        if (reportManager != null && securityBoxService != null) {
            reportManager.reportErrorInit(code, message, securityBoxService.getMpsDeviceId());
        }
    }

}
