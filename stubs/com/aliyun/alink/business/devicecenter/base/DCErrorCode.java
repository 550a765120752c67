// Stand-in for the device-center SDK's DCErrorCode.
package com.aliyun.alink.business.devicecenter.base;

public class DCErrorCode {
    public String code;
    public String codeName;
    public String msg;
    public String subcode;
    public Throwable exception;

    public DCErrorCode(String codeName, String code, String msg) {
        this.codeName = codeName;
        this.code = code;
        this.msg = msg;
    }
}
