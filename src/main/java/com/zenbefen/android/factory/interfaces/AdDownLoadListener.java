/*
 * Single-method callback; view work inside onNext must be posted to the main thread.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 启动广告处理完后的回调，可能在非主线程调用。
 */
public interface AdDownLoadListener {

    void onNext();
}
