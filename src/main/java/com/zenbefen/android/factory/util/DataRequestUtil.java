/*
 * Sends GET requests through the shared OkHttp client from OkHttpUtils and hands every outcome to
 * its listener on the main thread. request builds the call, OkHttp runs it on its own thread, and
 * both results are passed over with mHandler.post.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：经 OkHttpUtils 发出 GET，结果回到主线程。
 */
public class DataRequestUtil {

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DataRequestUtil() {
    }

    /**
     * The context is not used; each call returns a new instance with its own main-looper Handler.
     */
    public static DataRequestUtil getInstance(Context context) {
        return new DataRequestUtil();
    }

    /** errorListener 可为空 */
    public void request(String url, final SuccessResponseListener successListener,
                        final ErrorResponseListener errorListener) {
        Request request;
        try {
            // Request.Builder throws for malformed or non-HTTP URLs; that becomes an error
            // callback instead of a crash.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            postError(errorListener, String.valueOf(e.getMessage()));
            return;
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(errorListener, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp thread; the body is read fully before the response is closed,
                // since it cannot be read afterwards.
                final String body = response.body().string();
                final int code = response.code();
                response.close();
                // A non-2xx status still counts as success when the body looks like a JSON object,
                // so server error payloads reach successListener; e.g. 500 with "{...}" is
                // success, 500 with HTML gives "HTTP 500".
                if (!response.isSuccessful() && !body.trim().startsWith("{")) {
                    postError(errorListener, "HTTP " + code);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (successListener != null) {
                            successListener.successResponse(body);
                        }
                    }
                });
            }
        });
    }

    private void postError(final ErrorResponseListener errorListener, final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.errorResponse(error);
                }
            }
        });
    }
}
