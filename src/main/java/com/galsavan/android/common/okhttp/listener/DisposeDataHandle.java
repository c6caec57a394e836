/*
 * CommonCallback posts these to the main looper with its own request's msgWhat and params; its
 * failures carry code -1.
 */
package com.galsavan.android.common.okhttp.listener;

import android.os.Bundle;

/** Receives a request's result on the main thread; msgWhat and params tell the requests apart. */
public interface DisposeDataHandle {
    void onSuccess(int msgWhat, Bundle params, Object data);

    void onFailure(int msgWhat, Bundle params, int code, String msg);
}
