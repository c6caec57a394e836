/*
 * Builds an InitResponse with only the success flag set; code stays 0 and message null, since the
 * init code travels separately.
 */
package com.galsavan.android.fusion.open.helper;

import com.galsavan.android.fusion.open.response.InitResponse;

public class InitResponseHelper {

    public static InitResponse ZoneInitResponseFactory(boolean success) {
        InitResponse response = new InitResponse();
        response.setSuccess(success);
        return response;
    }
}
