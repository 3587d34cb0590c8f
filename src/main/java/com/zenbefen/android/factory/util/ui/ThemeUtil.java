/*
 * Applies drawables from the active skin, falling back to the app's own resources when SkinManager
 * has no Resources. Both setters share drawable(), so a resource id is looked up in whichever
 * Resources is current at the time of the call.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.ui.theme.loader.SkinManager;

/**
 * 从当前皮肤取图标设到视图上。
 */
public class ThemeUtil {

    public static void setImageResource(Context context, ImageView view, int resId) {
        if (view != null) {
            // A null view is ignored here, unlike in setDrawableLeft.
            view.setImageDrawable(drawable(context, resId));
        }
    }

    public static void setDrawableLeft(Context context, TextView view, int resId) {
        Drawable d = drawable(context, resId);
        // setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic size is
        // set first.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        view.setCompoundDrawables(d, null, null, null);
    }

    @SuppressWarnings("deprecation")
    private static Drawable drawable(Context context, int resId) {
        Resources res = SkinManager.getInstance().getResources();
        // The same integer id is resolved in the skin's Resources. A missing id there throws
        // Resources.NotFoundException.
        return (res != null ? res : context.getResources()).getDrawable(resId);
    }
}
