/*
 * Robolectric tests drive the help-comment screen against the local TestServer. Each case opens
 * HelpCommentCreateActivity with sign "seekhelp" and an id, types into the input and clicks
 * submit. It then checks the button's text color, whether the screen finishes, the toast, the
 * result code and the row the server kept. The send helper fills the screen and send fields that
 * the assertions read afterwards, so every test calls it first.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Waits;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The help comment screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpCommentCreateTest {
    /**
     * Both fields are set by send and are replaced on each call.
     */
    private HelpCommentCreateActivity screen;
    private TextView send;

    /**
     * The server is started and configuration is reset before the activity is built, so each case
     * starts from the same settings. The text is set before the click so submit reads it. The
     * input is returned so a test can check what text stays in it.
     */
    private EditText send(String id, String text) {
        TestServer.start();
        ConfigureUtils.init(null);
        screen = Robolectric.buildActivity(HelpCommentCreateActivity.class,
                new Intent().putExtra("sign", "seekhelp").putExtra("id", id)).setup().get();
        send = screen.findViewById(R.id.comment_submit_to);
        EditText input = screen.findViewById(R.id.comment_edit_input);
        input.setText(text);
        send.performClick();
        return input;
    }

    /**
     * Takes the first help_comment row stored under this cid. It returns null when the server
     * stored nothing, which tests use to prove nothing was posted.
     */
    private static Map<String, String> posted(String cid) {
        List<Map<String, String>> rows = TestServer.kept("help_comment", "cid", cid);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void postsTextWithCidAndTokenThenCloses() {
        // The token is in place only while send runs and is cleared right after. The kept row's
        // access_token therefore shows it was read during the click.
        Variable.SETTING_USER_TOKEN = "tok-7";
        send("h1", "求助 回复&1");
        Variable.SETTING_USER_TOKEN = "";
        assertEquals(0xff696969, send.getCurrentTextColor());
        assertTrue(screen.isFinishing());
        // The toast follows the asynchronous post's answer, so it is polled for rather than
        // asserted at once.
        Waits.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, shadowOf(screen).getResultCode());
        Map<String, String> r = posted("h1");
        assertEquals("求助 回复&1", r.get("content"));
        assertEquals("tok-7", r.get("access_token"));
    }

    @Test
    public void emptyTextSendsNothing() {
        send("h2", "");
        // Empty text leaves the button a different color from the sent case, keeps the screen open
        // and shows no toast at all.
        assertEquals(0xffacacac, send.getCurrentTextColor());
        assertFalse(screen.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineKeepsTheText() {
        // With no active network, the screen stops before posting and keeps the typed text.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        assertEquals("离线求助", send("h3", "离线求助").getText().toString());
        assertEquals(screen.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(posted("h3"));
    }

    @Test
    public void refusedPostShowsFailure() {
        // Whitespace-only text passes the screen's own check and closes it, but the server keeps
        // no row. The failure toast follows and the result code is not 100.
        send("h4", "   ");
        assertTrue(screen.isFinishing());
        Waits.until(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(100, shadowOf(screen).getResultCode());
        assertNull(posted("h4"));
    }
}
