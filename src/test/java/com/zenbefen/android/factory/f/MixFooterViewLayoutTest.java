package com.zenbefen.android.factory.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.MixFooterViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Issue F job 2: the footer bar built in a screen. */
@RunWith(RobolectricTestRunner.class)
public class MixFooterViewLayoutTest {
    private static final int[] BUTTONS = {R.id.comment_layout, R.id.mix_footer_share_layout,
            R.id.mix_footer_download_layout, R.id.mix_footer_commentNum_layout, R.id.mix_footer_faver_layout};
    private Activity screen;
    private MixFooterViewLayout footer;

    @Before
    public void setUp() {
        ConfigureUtils.init(null);
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        footer = build();
    }

    private MixFooterViewLayout build() {
        MixFooterViewLayout f = new MixFooterViewLayout(screen);
        screen.setContentView(f);
        return f;
    }

    private int shown(int id) {
        return footer.findViewById(id).getVisibility();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) footer.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buttonsCallListenerAndCountShows() {
        for (int id : BUTTONS) {
            footer.findViewById(id).performClick();
        }
        final StringBuilder calls = new StringBuilder();
        footer.setMixFooterLayoutListener(new MixFooterViewLayout.MixFooterLayoutListener() {
            public void comment() { calls.append("comment,"); }
            public void share() { calls.append("share,"); }
            public void downloadPic() { calls.append("download,"); }
            public void goCommentList() { calls.append("list,"); }
            public void goFaver() { calls.append("faver"); }
        });
        for (int id : BUTTONS) {
            footer.findViewById(id).performClick();
        }
        assertEquals("comment,share,download,list,faver", calls.toString());
        assertEquals(View.VISIBLE, shown(R.id.mix_footer_share_layout));
        footer.setCommentNum(12);
        assertEquals(View.VISIBLE, shown(R.id.mix_footer_commentNum));
        assertEquals("12", footer.getCommentNumView().getText().toString());
    }

    @Test
    public void shareIsHiddenWithoutSharePlatforms() throws Exception {
        String config = ConfigureUtils.readConfig(screen).replaceFirst("\"share_plat\"\\s*:\\s*\\[[^\\]]*\\]", "\"share_plat\": []");
        Files.write(new File(screen.getFilesDir(), ConfigureUtils.CONFIG_NAME).toPath(), config.getBytes("UTF-8"));
        footer = build();
        assertEquals(View.GONE, shown(R.id.mix_footer_share_layout));
    }

    @Test
    public void nightAndDayStyles() {
        TextView hint = footer.findViewById(R.id.comment_text);
        footer.setStyle(true);
        assertEquals(0xff333333, ((ColorDrawable) footer.getBackground()).getColor());
        assertEquals(screen.getResources().getColor(R.color.night_text_color), hint.getCurrentTextColor());
        assertEquals(R.drawable.mix_footer_share_night, icon(R.id.mix_footer_share_btn));
        footer.changeStyle(false);
        assertEquals(0xffffffff, ((ColorDrawable) footer.getBackground()).getColor());
        assertEquals(0xffa1a1a1, hint.getCurrentTextColor());
        assertEquals(R.drawable.mix_footer_share, icon(R.id.mix_footer_share_btn));
    }

    @Test
    public void isShowPhotoOrFaverAsConfigured() {
        footer.isShow("1");
        assertEquals(View.VISIBLE, shown(R.id.mix_footer_download_layout));
        assertEquals(View.GONE, shown(R.id.mix_footer_faver_layout));
        assertEquals(R.drawable.mix_footer_share_photo, icon(R.id.mix_footer_share_btn));
        footer.isShow("0");
        assertEquals(View.GONE, shown(R.id.mix_footer_download_layout));
        assertEquals(View.VISIBLE, shown(R.id.mix_footer_faver_layout));
        ConfigureUtils.template_map.put("isCanFaver", "0");
        footer.isShow("2");
        assertEquals(View.GONE, shown(R.id.mix_footer_faver_layout));
    }
}
