/*
 * Carries the server time as a long from the answer's time field, whether the answer was plain or
 * DES-encrypted.
 */
package com.galsavan.android.fusion.net.model;

public class TimeResponse extends BaseResponse {

    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
