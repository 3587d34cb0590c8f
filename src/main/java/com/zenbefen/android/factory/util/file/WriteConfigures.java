/*
 * Downloads the configuration from the baseset/config endpoint, tagged with the app's version
 * code. When the answer passes ValidateHelper.isValidData, the raw text is saved to
 * ConfigureUtils.CONFIG_NAME in the app's files directory. The listener is called exactly once on
 * every path: valid, invalid, failed write or request error. Callers can therefore always go on
 * with whatever configuration is already present.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载商家配置，存到 ConfigureUtils.readConfig 先读的位置，下次启动生效。
 */
public class WriteConfigures {

    /**
     * Callback that ends the download in every outcome, not only on success.
     */
    public interface DownloadConfiguresListener {
        /** 下载结束（失败时也调用，继续用已有的配置） */
        void downloadsuccess();
    }

    public static void downloadConfigures(final Context context, final DownloadConfiguresListener listener) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/config")
                + "&version_code=" + Util.getVersionCode(context);
        DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid answer leaves any earlier saved file untouched.
                if (ValidateHelper.isValidData(context, response)) {
                    try {
                        // FileOutputStream replaces the whole file rather than appending to it.
                        FileOutputStream out = new FileOutputStream(
                                new File(context.getFilesDir(), ConfigureUtils.CONFIG_NAME));
                        // The text is stored as UTF-8 bytes. A failed write is only logged, and
                        // the listener below still fires.
                        out.write(response.getBytes("UTF-8"));
                        out.close();
                    } catch (Exception e) {
                        LogUtil.e("save config: " + e);
                    }
                }
                // Sits outside the validity check, so invalid answers also continue the caller's
                // flow.
                listener.downloadsuccess();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The request error text is ignored, and the caller continues as on success.
                listener.downloadsuccess();
            }
        });
    }
}
