package com.zenbefen.android.factory.f;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.HelpCommentCreateActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Waits;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue F job 1: the help comment screen, opened as a link opens it, posting to the content server. */
@RunWith(RobolectricTestRunner.class)
public class HelpCommentCreateTest {
    private ContentServer server;
    private HelpCommentCreateActivity screen;
    private TextView send;
    private EditText input;

    @Before
    public void setUp() {
        server = TestServer.start();
        ConfigureUtils.init(null);
        Variable.SETTING_USER_TOKEN = "";
    }

    private void open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpCommentCreateActivity.class)
                .putExtra("sign", "seekhelp").putExtra("id", id);
        screen = Robolectric.buildActivity(HelpCommentCreateActivity.class, intent).setup().get();
        send = screen.findViewById(R.id.comment_submit_to);
        input = screen.findViewById(R.id.comment_edit_input);
    }

    private List<Map<String, String>> posted(String cid) {
        List<Map<String, String>> rows = new ArrayList<>(server.kept("help_comment"));
        rows.removeIf(r -> !cid.equals(r.get("cid")));
        return rows;
    }

    @Test
    public void postsTextWithCidAndTokenClosesWithResult100() {
        Variable.SETTING_USER_TOKEN = "tok-7";
        open("h1");
        assertEquals(0xffacacac, send.getCurrentTextColor());
        input.setText("求助 回复&1");
        assertEquals(0xff696969, send.getCurrentTextColor());
        send.performClick();
        assertTrue(screen.isFinishing());
        Waits.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, shadowOf(screen).getResultCode());
        List<Map<String, String>> rows = posted("h1");
        assertEquals(1, rows.size());
        assertEquals("求助 回复&1", rows.get(0).get("content"));
        assertEquals("tok-7", rows.get(0).get("access_token"));
    }

    @Test
    public void emptyTextSendsNothing() {
        open("h2");
        input.setText("x");
        input.setText("");
        assertEquals(0xffacacac, send.getCurrentTextColor());
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(posted("h2").isEmpty());
    }

    @Test
    public void offlineKeepsTheText() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open("h3");
        input.setText("离线求助");
        send.performClick();
        assertEquals(screen.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals("离线求助", input.getText().toString());
        assertFalse(screen.isFinishing());
        assertTrue(posted("h3").isEmpty());
    }

    @Test
    public void blankCommentIsRefused() {
        open("h4");
        input.setText("   ");
        send.performClick();
        assertTrue(screen.isFinishing());
        Waits.until(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shadowOf(screen).getResultCode() == 100);
        assertTrue(posted("h4").isEmpty());
    }
}
