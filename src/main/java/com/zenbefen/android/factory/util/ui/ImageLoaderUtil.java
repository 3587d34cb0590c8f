/*
 * Loads a network image into an ImageView. All overloads lead to the seven-argument one. It tags
 * the view with the URL, enqueues an OkHttp call and writes successful bodies to a per-URL file in
 * the cache directory. On network failure it decodes that file instead. Decoding runs on the
 * OkHttp callback thread, and only setting the drawable and calling the listener is posted to the
 * main thread. A result is dropped if the view has since been tagged with another URL.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片加载：经 OkHttpUtils 下载，按目标宽高缩小解码，在主线程设到 ImageView 上。
 * 下载的图片存于应用的缓存目录，连不上服务器时从那里加载。
 */
public class ImageLoaderUtil {

    /** 小图与大图的占位图 */
    public static int loading_50 = R.drawable.loading_50;
    /**
     * Passed by callers as defaultRes.
     */
    public static int loading_400 = R.drawable.loading_400;

    /** 加载结果；onResourceReady 收到 Drawable */
    public static abstract class LoadingImageListener {
        /**
         * Callers receive the BitmapDrawable and choose T at the call site, so the cast is theirs.
         */
        public abstract <T> void onResourceReady(T resource);

        /**
         * Empty by default, so listeners only override it when they care about failure.
         */
        public void onLoadFailed() {
        }
    }

    public static void loadingImg(Context context, String url, ImageView imageView) {
        // Zero placeholder and zero size mean nothing is shown first and the image is decoded at
        // full size.
        loadingImg(context, url, imageView, 0, null, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, url, imageView, 0, null, width, height);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int defaultRes, int width,
                                  int height) {
        loadingImg(context, url, imageView, defaultRes, null, width, height);
    }

    /** defaultRes 为下载完成前的图（0 不设）；width、height 为解码尺寸（0 为原图）；listener 可为空 */
    public static void loadingImg(final Context context, final String url, final ImageView imageView,
                                  int defaultRes, final LoadingImageListener listener, final int width,
                                  final int height) {
        if (defaultRes != 0) {
            // Set at once, so a reused view does not keep showing the previous image while
            // loading.
            imageView.setImageResource(defaultRes);
        }
        // 列表复用同一 ImageView 时，只有最后请求的地址能设图
        imageView.setTag(R.id.image_loader_url, url);
        Request request;
        try {
            // OkHttp rejects null, malformed or non-http(s) URLs here. Those go straight to
            // onLoadFailed without touching the cache.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            failed(listener);
            return;
        }
        // The file name is the hex of String.hashCode; a hash of -1 gives "img_ffffffff".
        final File cached = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("image " + url + ": " + e);
                try {
                    // readAllBytes throws when nothing was cached for this URL, which falls
                    // through to the failure path.
                    show(Files.readAllBytes(cached.toPath()));
                } catch (IOException notCached) {
                    show(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before closing, even for error statuses.
                byte[] bytes = response.body().bytes();
                boolean ok = response.isSuccessful();
                response.close();
                if (ok) {
                    // Only successful bodies are cached, and each one overwrites the file from the
                    // previous load of that URL.
                    Files.write(cached.toPath(), bytes);
                }
                // An error status is treated like a failed download, but the cached copy is not
                // consulted.
                show(ok ? bytes : null);
            }

            private void show(byte[] bytes) {
                // Decoding stays off the main thread. Both a missing body and a body that is not
                // an image become null.
                final Bitmap bitmap = bytes != null ? decode(bytes, width, height) : null;
                if (bitmap == null) {
                    failed(listener);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the result if the view was re-tagged with another URL meanwhile.
                        // onResourceReady is then not called either.
                        if (!TextUtils.equals(url, (String) imageView.getTag(R.id.image_loader_url))) {
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        imageView.setImageDrawable(drawable);
                        if (listener != null) {
                            listener.onResourceReady(drawable);
                        }
                    }
                });
            }
        });
    }

    /** 按宽高取 2 的幂缩小比例解码；不是图片时为 null */
    private static Bitmap decode(byte[] bytes, int width, int height) {
        // The first pass reads only the size, without allocating pixels. For data that is not an
        // image, outWidth is -1 and the loop below stops at once.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        // Doubles the sample while the halved image still covers the target. For 1000x800 and a
        // 200x200 target: 500x400 fits, 250x200 fits, 125x100 does not, so the sample is 4 and the
        // result is 250x200. A zero width or height keeps the sample at 1.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static void failed(final LoadingImageListener listener) {
        if (listener != null) {
            // Posted so onLoadFailed always runs on the main thread, like onResourceReady.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed();
                }
            });
        }
    }
}
