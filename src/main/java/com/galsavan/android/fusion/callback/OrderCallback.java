/*
 * Parses the JSON reply to an order request into a PayResponse and passes it on through
 * notifyDataChanged, or passes the server's code and msg through notifyErrorHappened. Only code 1
 * counts as success, and any other code takes the error path. On success the data object must
 * contain orderid and cporderid. The keys ukey, tm, signpara, sign and ext fall back to empty
 * strings, so the PayResponse never holds null for them.
 */
package com.galsavan.android.fusion.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.galsavan.android.common.okhttp.listener.DisposeDataHandle;
import com.galsavan.android.common.okhttp.response.CommonCallback;
import com.galsavan.android.fusion.net.model.PayResponse;

import org.json.JSONObject;

public class OrderCallback extends CommonCallback<PayResponse> {

    public OrderCallback(int msgWhat, Bundle params, DisposeDataHandle handle) {
        super(msgWhat, params, handle);
    }

    @Override
    protected void parseJson(int msgWhat, String response) throws Exception {
        JSONObject rb = new JSONObject(response);
        // getInt and getString throw JSONException when code or msg is missing; parseJson declares
        // throws Exception, so a malformed body leaves this method without either notify call.
        int code = rb.getInt("code");
        String msg = rb.getString("msg");
        boolean success = code == 1;
        if (success) {
            PayResponse payResponse = new PayResponse();
            payResponse.setSuccess(success);
            payResponse.setCode(code);
            payResponse.setMessage(msg);

            // getJSONObject throws when data is absent, so a success reply without data never
            // reaches notifyDataChanged.
            JSONObject d = rb.getJSONObject("data");
            payResponse.setOrderId(d.getString("orderid"));
            payResponse.setCpOrderId(d.getString("cporderid"));
            payResponse.setUkey(d.has("ukey") ? d.getString("ukey") : "");
            payResponse.setTime(d.optString("tm", ""));
            String pay_notify_url = "";
            if (d.has("pay_notify_url")) {
                pay_notify_url = d.getString("pay_notify_url");
            }
            // A non-empty pay_notify_url is merged into the special parameters as "fixed_pay_notify_url"
            if (d.has("spcialpara")) {
                String specialpara = d.getString("spcialpara");
                if (!TextUtils.isEmpty(pay_notify_url)) {
                    try {
                        JSONObject spj;
                        // An empty spcialpara starts a fresh object. For example, an empty
                        // spcialpara with pay_notify_url "u" becomes {"fixed_pay_notify_url":"u"}.
                        if (TextUtils.isEmpty(specialpara)) {
                            spj = new JSONObject();
                        } else {
                            // If specialpara is not valid JSON this throws, the empty catch
                            // swallows it, and specialpara keeps its original text without the
                            // URL.
                            spj = new JSONObject(specialpara);
                        }
                        spj.put("fixed_pay_notify_url", pay_notify_url);
                        specialpara = spj.toString();
                    } catch (Exception e) {
                    }
                }
                payResponse.setSpecialPara(specialpara);
            } else {
                // Without spcialpara, the field becomes an object holding only the URL, or "" when
                // no URL was sent.
                if (!TextUtils.isEmpty(pay_notify_url)) {
                    try {
                        JSONObject spj = new JSONObject();
                        spj.put("fixed_pay_notify_url", pay_notify_url);
                        payResponse.setSpecialPara(spj.toString());
                    } catch (Exception e) {
                        payResponse.setSpecialPara("");
                    }
                } else {
                    payResponse.setSpecialPara("");
                }
            }
            payResponse.setSignPara(d.has("signpara") ? d.getString("signpara") : "");
            payResponse.setSign(d.has("sign") ? d.getString("sign") : "");
            payResponse.setExt(d.has("ext") ? d.getString("ext") : "");
            notifyDataChanged(payResponse);
        } else {
            notifyErrorHappened(code, msg);
        }
    }
}
