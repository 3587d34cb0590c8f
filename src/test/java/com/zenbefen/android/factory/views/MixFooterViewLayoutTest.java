/*
 * Tests the footer bar in a bare activity: its buttons and listener, the comment count, share
 * visibility from the config, and its day and night styles. build runs ConfigureUtils.init before
 * making a new footer, so a config written to app storage only affects footers made after the next
 * init. contrast and luminance compute the WCAG contrast ratio used to check that the comment
 * count stays readable.
 */
package com.zenbefen.android.factory.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The footer bar in a screen. */
@RunWith(RobolectricTestRunner.class)
public class MixFooterViewLayoutTest {
    private static final int[] BUTTONS = {R.id.comment_layout, R.id.mix_footer_share_layout,
            R.id.mix_footer_download_layout, R.id.mix_footer_commentNum_layout, R.id.mix_footer_faver_layout};
    /**
     * JUnit makes a new test instance per test, so each test gets its own host activity.
     */
    private Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private MixFooterViewLayout footer;

    private MixFooterViewLayout build() {
        ConfigureUtils.init(null);
        footer = new MixFooterViewLayout(screen);
        screen.setContentView(footer);
        return footer;
    }

    private int shown(int id) {
        return footer.findViewById(id).getVisibility();
    }

    /** The contrast ratio of two colours, as WCAG counts it. */
    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        // Lighter luminance over darker, each plus 0.05: white on black gives (1 + 0.05) / (0 +
        // 0.05) = 21, equal colours give 1. The test asks for at least 4.5.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double sum = 0, w[] = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1, 2 the shift of 16, 8 and 0 bits picks the red, green and blue bytes;
            // the alpha byte is never read. Each channel is linearised by the sRGB curve before it
            // is weighted.
            double c = (color >> (16 - 8 * i) & 0xff) / 255.0;
            sum += w[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    private int icon(int id) {
        // Compares icons by the drawable resource they were created from rather than by their
        // pixels.
        return shadowOf(((ImageView) footer.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buttonsCallListenerAndCountShows() {
        build();
        // Clicks before any listener is set must not throw.
        for (int id : BUTTONS) footer.findViewById(id).performClick();
        StringBuilder calls = new StringBuilder();
        footer.setMixFooterLayoutListener(new MixFooterViewLayout.MixFooterLayoutListener() {
            public void comment() { calls.append('c'); }
            public void share() { calls.append('s'); }
            public void downloadPic() { calls.append('d'); }
            public void goCommentList() { calls.append('l'); }
            public void goFaver() { calls.append('f'); }
        });
        for (int id : BUTTONS) footer.findViewById(id).performClick();
        // Each callback appends one letter, in BUTTONS order, so a button wired to the wrong
        // callback shows up as letters out of place.
        assertEquals("csdlf", calls.toString());
        footer.setCommentNum(12);
        assertEquals(View.VISIBLE, shown(R.id.mix_footer_commentNum));
        assertEquals("12", footer.getCommentNumView().getText().toString());
    }

    @Test
    public void shareFollowsTheConfigInForceAndHidesWithoutPlatforms() throws Exception {
        build();
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")), "UTF-8");
        // Stores a copy of the shipped config under CONFIG_NAME with the share_plat key renamed to
        // none, so the stored config names no share platforms.
        screen.openFileOutput(ConfigureUtils.CONFIG_NAME, Context.MODE_PRIVATE).write(config.replace("\"share_plat\"", "\"none\"").getBytes("UTF-8"));
        screen.setContentView(footer = new MixFooterViewLayout(screen)); // a downloaded config waits for the next start
        assertEquals(View.VISIBLE, shown(R.id.mix_footer_share_layout));
        // build calls init again, which reads the stored config, so only this footer hides share.
        build();
        assertEquals(View.GONE, shown(R.id.mix_footer_share_layout));
    }

    @Test
    public void stylesAndIsShow() {
        TextView hint = build().findViewById(R.id.comment_text);
        footer.setStyle(true);
        assertEquals(screen.getResources().getColor(R.color.night_text_color), hint.getCurrentTextColor());
        TextView count = footer.getCommentNumView(); // on its own ground, readable on the night footer as on the day one
        assertTrue(contrast(count.getCurrentTextColor(), ((ColorDrawable) count.getBackground()).getColor()) >= 4.5);
        assertEquals(R.drawable.mix_footer_share_night, icon(R.id.mix_footer_share_btn));
        footer.changeStyle(false);
        assertEquals(0xffa1a1a1, hint.getCurrentTextColor());
        assertEquals(R.drawable.mix_footer_share, icon(R.id.mix_footer_share_btn));
        footer.isShow("1");
        assertEquals(View.VISIBLE, shown(R.id.mix_footer_download_layout));
        assertEquals(View.GONE, shown(R.id.mix_footer_faver_layout));
        assertEquals(R.drawable.mix_footer_share_photo, icon(R.id.mix_footer_share_btn));
        footer.isShow("0");
        assertEquals(View.GONE, shown(R.id.mix_footer_download_layout));
        assertEquals(View.VISIBLE, shown(R.id.mix_footer_faver_layout));
        // The faver button also follows template_map: with isCanFaver set to "0", isShow("2")
        // hides it.
        ConfigureUtils.template_map.put("isCanFaver", "0");
        footer.isShow("2");
        assertEquals(View.GONE, shown(R.id.mix_footer_faver_layout));
    }
}
