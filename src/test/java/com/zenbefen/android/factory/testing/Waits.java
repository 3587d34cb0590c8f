/*
 * Drives Robolectric's paused main looper while network answers come in on other threads: until
 * polls a condition and runs the queued main-thread tasks every 20 ms, and settle uses it to wait
 * until OkHttp's dispatcher holds no call.
 */
package com.zenbefen.android.factory.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds, as answers arrive from other threads. */
public class Waits {

    public static void until(BooleanSupplier condition) {
        // Real time sets the deadline because the answers come from real threads; fail throws,
        // which ends the loop once ten seconds have passed.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the looper until no request is under way, so that no late answer reaches the next test. */
    public static void settle() {
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        until(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
    }
}
