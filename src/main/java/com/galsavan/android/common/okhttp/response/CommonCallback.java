/*
 * Carries one OkHttp call from its background thread to the main thread. The body is read, passed
 * through transform and then to the subclass's parseJson, which reports by calling
 * notifyDataChanged or notifyErrorHappened. A network failure, or any exception while reading or
 * parsing, becomes code -1 with the exception's message, which may be null.
 */
package com.galsavan.android.common.okhttp.response;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galsavan.android.common.okhttp.listener.DisposeDataHandle;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** An OkHttp callback that parses the answer and hands the result to the handle on the main thread. */
public abstract class CommonCallback<T> implements Callback {

    private final int msgWhat;
    private final Bundle params;
    private final DisposeDataHandle handle;

    public CommonCallback(int msgWhat, Bundle params, DisposeDataHandle handle) {
        this.msgWhat = msgWhat;
        this.params = params;
        this.handle = handle;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        notifyErrorHappened(-1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Try-with-resources closes the body on every path; a null body throws here and so also
        // ends as -1.
        try (ResponseBody body = response.body()) {
            parseJson(msgWhat, transform(body.string()));
        } catch (Exception e) {
            notifyErrorHappened(-1, e.getMessage());
        }
    }

    /**
     * Lets subclasses rewrite the raw body before parseJson sees it; the default passes it
     * unchanged.
     */
    protected String transform(String orgResp) {
        return orgResp;
    }

    protected abstract void parseJson(int msgWhat, String response) throws Exception;

    protected void notifyDataChanged(final T data) {
        // The Handler is on the main looper, so the handle always runs on the main thread, as
        // CallbackTest checks.
        new Handler(Looper.getMainLooper()).post(() -> handle.onSuccess(msgWhat, params, data));
    }

    protected void notifyErrorHappened(final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(() -> handle.onFailure(msgWhat, params, code, msg));
    }
}
