/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: it holds
 * one shared okhttp3 client, the members this app calls, and hands every request on to okhttp3.
 */
package com.zhy.http.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;
    private OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public OkHttpUtils setConnectTimeout(long timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
