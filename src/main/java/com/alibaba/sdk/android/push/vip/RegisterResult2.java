/*
 * Mutable record of one registration attempt, shared by the callbacks, the loop handler and
 * CallbackConverter. Its status tells CallbackConverter how to read the code; setResult and
 * markDone both move the status to 2.
 */
package com.alibaba.sdk.android.push.vip;

final class RegisterResult2 {

    private int status;

    private int code ;
    private String message;
    private boolean isSuccess = false;
    private boolean hasResult = false;

    public RegisterResult2(int status, int code, String message) {
        this.status = status;
        this.code = code;
        this.message = message;
    }

    public final int getStatus() {
        return status;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    /**
     * Sets all outcome fields at once and raises hasResult, which stays true until clearResult;
     * setCode and setMessage alone leave the status and flags unchanged.
     */
    public final void setResult(int code, String message, boolean isSuccess) {
        status = 2;
        this.code = code;
        this.message = message;
        this.isSuccess = isSuccess;
        hasResult = true;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void markDone() {
        status = 2;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return message;
    }

    public final  boolean isSuccess() {
        return isSuccess  ;
    }
    
    public  final boolean hasResult() {
        return hasResult;
    }

    public final void clearResult() {
        hasResult = false;
    }

}
