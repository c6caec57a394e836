/*
 * Mutable holder for the fields every answer shares: a success flag, a numeric code and a message.
 * They stay false, 0 and null until set, and subclasses add their own.
 */
package com.galsavan.android.fusion.net.model;

public class BaseResponse {

    private boolean success;
    private int code;
    private String message;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
