/*
 * Robolectric tests check MainApplication's start-up and its app-wide services. They cover config
 * values copied into Variable, the receivers it registers, the crash handler that writes a log
 * file, and the two exit styles picked by the exitType template key. They also check the clear-all
 * broadcast that finishes every tracked screen but MainActivity, and DataRequestUtil with
 * ValidateHelper against the local TestServer. setUp empties Variable.ACTIVITY_LIST and reloads
 * configuration so screens or settings from earlier tests don't leak in.
 */
package com.zenbefen.android.factory.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Views;
import com.zenbefen.android.factory.testing.Waits;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private MainApplication app;

    @Before
    public void setUp() {
        app = MainApplication.getInstance();
        // Screens add themselves to this static list, which outlives a test, so it is emptied
        // first.
        Variable.ACTIVITY_LIST.clear();
        ConfigureUtils.init(null);
    }

    @Test
    public void startReadsConfigLogsCrashesAndRegistersReceivers() throws Exception {
        // Parses the same config text the application read, so each Variable value is compared
        // with the field it came from.
        JSONObject config = new JSONObject(ConfigureUtils.readConfig(app));
        assertEquals(config.getJSONObject("template").getString("push_type"), Variable.PUSH_TYPE);
        assertEquals(config.getJSONObject("template").getString("youzan_ua"), Variable.YOUZAN_USER_AGENT);
        assertEquals(config.getJSONObject("api").getJSONObject("BeeCloud").getString("app_id"), Variable.BEECLOUD_APPID);
        assertEquals(config.getJSONObject("api").getJSONObject("BeeCloud").getString("app_secret"), Variable.BEECLOUD_APPSECRET);
        assertFalse(Variable.HAS_NEW_FONT);

        List<String> actions = new ArrayList<>();
        // Only each filter's first action is collected, so a receiver matched on a later action
        // would not appear here.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            actions.add(w.getIntentFilter().getAction(0));
        }
        assertTrue(actions.contains("com.zenbefen.android.app.linhai.clearall"));
        assertTrue(actions.contains(Intent.ACTION_SCREEN_OFF));

        // Calls the default handler directly with a new Thread. It must leave exactly one file
        // under LOG_PATH whose text contains the exception's message.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(new Thread(), new IllegalStateException("boom"));
        File[] logs = new File(Variable.LOG_PATH).listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(logs[0].toPath())).contains("boom"));
    }

    @Test
    public void pressTwoExitsOnSecondPressWithinTwoSeconds() {
        ConfigureUtils.template_map.put("exitType", "pressTwo");
        // With pressTwo, the first call only shows a toast built from the format and argument. The
        // second call comes well within two seconds and finishes the screen.
        Activity screen = Robolectric.buildActivity(BaseActivity.class).create().get();
        app.exitApp(screen, "%s", "临海");
        assertEquals("再按一次退出临海", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        app.exitApp(screen, "%s", "临海");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitDialogQuitsOrCancels() {
        ConfigureUtils.template_map.put("exitType", "dialog");
        Activity screen = Robolectric.buildActivity(BaseActivity.class).create().get();
        // With "dialog", the formatted string becomes the dialog's message. Cancel closes it and
        // keeps the screen. Quit finishes the screen, unregisters every receiver and kills the
        // process.
        app.exitApp(screen, "确定退出%s吗", "临海");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Views.text(dialog.getWindow().getDecorView(), "确定退出临海吗"));
        button(dialog, "取消").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        app.exitApp(screen, "确定退出%s吗", "临海");
        button(ShadowDialog.getLatestDialog(), "退出").performClick();
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void clearAllFinishesSecondScreensOnly() {
        // Only second is resumed, so it becomes app.getActivity(); main is only created.
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).create().resume();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(Variable.ACTIVITY_LIST.contains(second.get()));
        assertTrue(Variable.ACTIVITY_LIST.contains(main.get()));
        assertEquals(second.get(), app.getActivity());

        // The clearall action is one of the receivers registered at start. It finishes every
        // tracked screen except MainActivity.
        app.sendBroadcast(new Intent("com.zenbefen.android.app.linhai.clearall"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.get().isFinishing());
        assertFalse(main.get().isFinishing());
        // Destroying the screen removes it from ACTIVITY_LIST.
        second.destroy();
        assertFalse(Variable.ACTIVITY_LIST.contains(second.get()));
    }

    @Test
    public void requestsAnswerOnMainThreadAndErrorsReachTheirListeners() {
        TestServer.start();
        // Index 0 holds the success body and index 1 the error text. The thread array records
        // where the success callback ran.
        final String[] answer = new String[2];
        final Thread[] thread = new Thread[1];
        DataRequestUtil util = DataRequestUtil.getInstance(app);
        util.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/crash_log"), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                answer[0] = response;
                thread[0] = Thread.currentThread();
            }
        }, null);
        util.request("http://127.0.0.1:1/none", null, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                answer[1] = error;
            }
        });
        Waits.until(() -> answer[0] != null && answer[1] != null);
        // The success listener is called on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        // The crash_log answer counts as invalid, and getHogeValidData returns the server's
        // message from it. An empty string gets a fixed fallback message, and a JSON array of
        // objects is valid.
        assertFalse(ValidateHelper.isValidData(app, answer[0]));
        assertEquals("日志为空", ValidateHelper.getHogeValidData(app, answer[0]));
        assertTrue(ValidateHelper.isValidData(app, "[{\"id\":\"1\"}]"));
        assertEquals("没有数据", ValidateHelper.getHogeValidData(app, ""));
    }

    /**
     * Finds a dialog view by its exact text. The cast fails if that view is not a Button.
     */
    private static Button button(Dialog dialog, String text) {
        return (Button) Views.text(dialog.getWindow().getDecorView(), text);
    }
}
