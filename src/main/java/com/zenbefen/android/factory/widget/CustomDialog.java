/*
 * Builds a dialog without a title bar, entirely in code: a white vertical column with an optional
 * image, a title, an optional message and a row of equal-width buttons. The image and message stay
 * gone until their setters run. Each added button dismisses the dialog before it runs its own
 * listener.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用对话框：图片、标题、内容和一排按钮。按钮点击后关闭对话框，再调用其监听（可为空）。
 */
public class CustomDialog extends Dialog {

    private final ImageView image;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // The padding is in raw pixels, not scaled for screen density.
        root.setPadding(30, 30, 30, 30);
        image = new ImageView(context);
        image.setVisibility(View.GONE);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        message = new TextView(context);
        message.setTextColor(Color.DKGRAY);
        message.setVisibility(View.GONE);
        buttons = new LinearLayout(context);
        root.addView(image);
        root.addView(title);
        root.addView(message);
        root.addView(buttons);
        setContentView(root);
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
        image.setVisibility(View.VISIBLE);
    }

    /**
     * Overloads Dialog.setTitle for String arguments and writes the title view, not the window
     * title, which is turned off.
     */
    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    public void addButton(String text, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closed even if the listener throws. A
                // null listener just closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Width 0 with weight 1 splits the row equally, so three buttons each get a third.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
