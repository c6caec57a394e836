/*
 * Holds the fields of a successful pay-order answer, set one by one by the callback that parses
 * it. Per CallbackTest, the JSON keys orderid, cporderid, ukey, tm, signpara, sign and ext fill
 * orderId, cpOrderId, ukey, time, signPara, sign and ext.
 */
package com.galsavan.android.fusion.net.model;

public class PayResponse extends BaseResponse {

    private String orderId;
    private String cpOrderId;
    private String ukey;
    /**
     * Kept as text, unlike the long in TimeResponse, e.g. "99".
     */
    private String time;
    /**
     * Per CallbackTest, the answer's spcialpara object with pay_notify_url added as
     * fixed_pay_notify_url, or "" when the answer has neither key.
     */
    private String specialPara;
    private String signPara;
    private String sign;
    private String ext;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSpecialPara(String specialPara) {
        this.specialPara = specialPara;
    }

    public void setSignPara(String signPara) {
        this.signPara = signPara;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getUkey() {
        return ukey;
    }

    public String getTime() {
        return time;
    }

    public String getSpecialPara() {
        return specialPara;
    }

    public String getSignPara() {
        return signPara;
    }

    public String getSign() {
        return sign;
    }

    public String getExt() {
        return ext;
    }
}
