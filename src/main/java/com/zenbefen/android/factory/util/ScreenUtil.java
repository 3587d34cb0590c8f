/*
 * Records the screen size and density in Variable.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.variable.Variable;

public class ScreenUtil {

    /** 记录屏幕宽高与密度 */
    public static void initScreenProperties(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // min and max make WIDTH the short side in any orientation: 1920x1080 gives WIDTH 1080 and
        // HEIGHT 1920.
        Variable.WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
        Variable.HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
        Variable.DESITY = dm.density;
    }
}
