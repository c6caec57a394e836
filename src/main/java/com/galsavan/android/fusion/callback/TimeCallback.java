/*
 * Turns a server-time reply into a TimeResponse. transform normalises the raw body, decrypting it
 * with DES when it is not already JSON, and parseJson reads JSON text. A body with a time field is
 * a success, and anything else is reported as error -1 with message "error".
 */
package com.galsavan.android.fusion.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.common.JsonChecker;
import com.galsavan.android.common.okhttp.listener.DisposeDataHandle;
import com.galsavan.android.common.okhttp.response.CommonCallback;
import com.galsavan.android.fusion.net.model.TimeResponse;
import com.galsavan.android.fusion.net.config.DesConfig;

import org.json.JSONObject;

public class TimeCallback extends CommonCallback<TimeResponse> {

    public TimeCallback(int msgWhat, Bundle params, DisposeDataHandle handle) {
        super(msgWhat, params, handle);
    }

    @Override
    protected void parseJson(int msgWhat, String response) throws Exception {
        JSONObject rb = new JSONObject(response);
        // Success depends only on the presence of time. The body has no code or msg, so code 1 and
        // an empty message are filled in.
        boolean success = rb.has("time");
        if (success) {
            TimeResponse timeResponse = new TimeResponse();
            timeResponse.setSuccess(success);
            timeResponse.setCode(1);
            timeResponse.setMessage("");
            timeResponse.setTime(rb.getLong("time"));
            notifyDataChanged(timeResponse);
        } else {
            notifyErrorHappened(-1, "error");
        }
    }

    @Override
    protected String transform(String orgResp) {
        // TextUtils.isEmpty also covers null, so empty input and an empty or null decryption
        // result both come back as "" rather than null.
        if (TextUtils.isEmpty(orgResp)) {
            return "";
        }
        // Responses that are not plain JSON are DES-encrypted
        if (!JsonChecker.isJsonString(orgResp)) {
            orgResp = CipherDES.decrypt(orgResp, DesConfig.key, DesConfig.iv);
        }
        if (TextUtils.isEmpty(orgResp)) {
            return "";
        }
        return orgResp;
    }
}
