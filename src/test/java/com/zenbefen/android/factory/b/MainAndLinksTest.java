package com.zenbefen.android.factory.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenbefen.android.factory.CardTypeTwoFragment;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Issue B jobs 4 and 6: the main screen, and links made by Go2Util.join and opened by goTo. */
@RunWith(RobolectricTestRunner.class)
public class MainAndLinksTest {
    private Activity from;

    @Before
    public void setUp() {
        TestServer.start();
        ConfigureUtils.init(null);
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void mainShowsHomeModuleBackExitsAndToHomeClosesSecondScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClass(from, ConfigureUtils.getMainActivity())).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CardTypeTwoFragment);

        Variable.ACTIVITY_LIST.add(from);
        main.toHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(from.isFinishing());
        assertFalse(main.isFinishing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back); // shipped exitType is pressTwo
        assertEquals("再按一次退出临海", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void linkOpensModuleScreenWithSignArgsAndBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "card");
        Go2Util.goTo(from, Go2Util.join("vod", "", Collections.singletonMap("id", "11")), "", "视听", bundle);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.VodDetailTypeThreeActivity", i.getComponent().getClassName());
        assertEquals("vod", i.getStringExtra("sign"));
        assertEquals("11", i.getStringExtra("id"));
        assertEquals("card", i.getStringExtra("from"));
        assertEquals("视听", i.getStringExtra("title"));
    }

    @Test
    public void outLinkWinsOverDefaultLink() {
        String out = Go2Util.join("seekhelp", "HelpCommentCreateActivity", Collections.singletonMap("id", "a&b=c"));
        Go2Util.goTo(from, Go2Util.join("vod", "", null), out, "", null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.HelpCommentCreateActivity", i.getComponent().getClassName());
        assertEquals("seekhelp", i.getStringExtra("sign"));
        assertEquals("a&b=c", i.getStringExtra("id"));
    }

    @Test
    public void httpLinkOpensBrowser() {
        Go2Util.goTo(from, Go2Util.join("vod", "", null), "https://example.com/a?b=1", "", null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/a?b=1", i.getDataString());
    }

    @Test
    public void moduleThisAppDoesNotHoldDoesNotCrash() {
        Go2Util.goTo(from, Go2Util.join("weather", "Weather", null), "", "", null);
        Go2Util.goTo(from, Go2Util.join("news", "", null), "", "", null); // its ui is a fragment
        Go2Util.startDetailActivity(from, "", "Guide", null, null);
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals("暂不支持该功能", ShadowToast.getTextOfLatestToast());
    }
}
