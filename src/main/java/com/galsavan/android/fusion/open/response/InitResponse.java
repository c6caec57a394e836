/*
 * Adds nothing to BaseResponse; InitResponseHelper fills only the success flag.
 */
package com.galsavan.android.fusion.open.response;

import com.galsavan.android.fusion.net.model.BaseResponse;

public class InitResponse extends BaseResponse {
}
