/*
 * Robolectric tests open VodDetailTypeThreeActivity with sign "vod" and an id, as a link does, and
 * check it against the TestServer's vod data. They cover program lists and the pick-list pop-up,
 * audio through AudioService, the notification and incoming calls, video full screen, related
 * items, comments, favourites and sharing. setUp starts the server, resets configuration and the
 * user token, and makes every fake media source last 3000 ms. The helpers read the current
 * controller and screen, which each open replaces, so views must be looked up again after every
 * open. Most checks poll with Waits.until because data arrives asynchronously.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Waits;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/** The vod detail screen, opened as a link opens it. */
@RunWith(RobolectricTestRunner.class)
public class VodDetailTest {
    /**
     * Every media, picture and page URL the server returns starts with this base, so tests compare
     * full URLs built from it.
     */
    private static final String VOD_FILES = "http://127.0.0.1:18080/vod/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned by each open; a reference taken earlier still points at the previous screen.
     */
    private ActivityController<VodDetailTypeThreeActivity> controller;
    private VodDetailTypeThreeActivity screen;

    @Before
    public void setUp() {
        TestServer.start();
        ConfigureUtils.init(null);
        Variable.SETTING_USER_TOKEN = "";
        // Every data source reports a 3000 ms duration. The audio test relies on this when it
        // idles 3000 ms and expects the next program to start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void settle() {
        // Runs after every test, before the next setUp builds fresh state.
        Waits.settle();
    }

    private void open(String id) {
        Intent intent = new Intent(app, VodDetailTypeThreeActivity.class).putExtra("sign", "vod").putExtra("id", id);
        controller = Robolectric.buildActivity(VodDetailTypeThreeActivity.class, intent).setup();
        screen = controller.get();
    }

    /**
     * The view type is taken from the assignment target, and the lookup always goes to the most
     * recently opened screen.
     */
    private <T extends View> T v(int id) {
        return screen.findViewById(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void waitText(int id, String want) {
        Waits.until(() -> want.equals(text(screen.getWindow().getDecorView(), id)));
    }

    /**
     * The main looper is idled first so queued work that starts the service has run.
     * getNextStartedService consumes what it returns, so each call yields the next start or null.
     */
    private Intent service() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private String videoUrl() {
        return shadowOf((VideoView) v(R.id.video_view)).getVideoURIString();
    }

    /**
     * Builds a row from the adapter with no recycled view, so it reflects the adapter's current
     * data and listeners rather than a row already on screen.
     */
    private static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Peeks until a start is recorded, then consumes it, so two calls in a row return two
     * different starts.
     */
    private Intent nextActivity() {
        Waits.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void column() {
        open("11");
        // Id 11 is a video column, showing an update time and its logo. Id 12 shows the audio
        // layout and hides the video one.
        waitText(R.id.vod_detail_select_update_time_tv, "更新至20240501");
        Waits.until(() -> v(R.id.video_logo).getVisibility() == View.VISIBLE);
        open("12");
        Waits.until(() -> v(R.id.vod_detail_audio_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v(R.id.vod_detail_video_layout).getVisibility());
        open("14"); // an audio column with no picture, its only program not yet uploaded
        // The list still gets one row even though that program has no file yet.
        Waits.until(() -> ((ViewGroup) v(R.id.vod_detail_list_ll)).getChildCount() == 1);
        assertEquals(View.VISIBLE, v(R.id.vod_detail_audio_layout).getVisibility());
    }

    @Test
    public void programsAndPopup() {
        open("11");
        // The inline list shows three rows while the pop-up holds all 15. The first program's file
        // is loaded into the video view right away.
        Waits.until(() -> ((ViewGroup) v(R.id.vod_detail_list_ll)).getChildCount() == 3);
        assertEquals(VOD_FILES + "v101.mp4", videoUrl());
        v(R.id.vod_detail_select_layout).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        AdapterView<?> list = pop.getContentView().findViewById(R.id.vod_detail_typethree_pop_xlist);
        assertEquals(15, list.getAdapter().getCount());
        // Positions are zero-based over the files, so row 5 plays v106 (index 0 is v101). The
        // picked pop-up row takes a different text color from the first inline row.
        row(list, 5).performClick();
        assertEquals(VOD_FILES + "v106.mp4", videoUrl());
        assertEquals(0xffd43d3d, ((TextView) row(list, 5).findViewById(R.id.item_name)).getCurrentTextColor());
        assertEquals(0xff333333, ((TextView) v(R.id.vod_detail_list_ll).findViewById(R.id.item_name)).getCurrentTextColor());
        // The select text closes the pop-up. Reopening it and pressing back closes it again, and
        // the screen stays open.
        v(R.id.vod_detail_select_xuanji_tv).performClick();
        assertFalse(pop.isShowing());
        v(R.id.vod_detail_select_layout).performClick();
        screen.onBackPressed();
        assertFalse(pop.isShowing());
        assertFalse(screen.isFinishing()); // back closes only the pop-up
    }

    @Test
    public void audio() {
        open("12");
        waitText(R.id.vod_detail_program_name, "正在播放：早间新闻");
        // Opening an audio column requests AudioService with the first program's URL. Robolectric
        // only records that start, so the test builds and starts the service itself.
        Intent play = service();
        assertEquals(VOD_FILES + "a201.mp3", play.getStringExtra("url"));
        AudioService service = Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        SeekBar bar = v(R.id.vod_detail_audio_footer_seekbar);
        int before = bar.getProgress();
        bar.setProgress(10);
        // The bar has advanced after 1.5 s of playback. Setting it to 10 and firing
        // onStopTrackingTouch seeks, and 600 ms later the bar reads lower than before.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(bar.getProgress() < before);
        // The left button asks the service to pause. Passing that intent to onStartCommand applies
        // it, clears AudioService.playing and stores "pause" in the linhai preferences.
        v(R.id.vod_detail_audio_footer_left_btn).performClick();
        service.onStartCommand(service(), 0, 2);
        assertFalse(AudioService.playing);
        assertEquals("pause", app.getSharedPreferences("linhai", Context.MODE_PRIVATE).getString("audio_play_state", ""));
        v(R.id.vod_detail_audio_footer_left_btn).performClick();
        // A second press asks the service for state "playing". After 3000 ms, the faked duration,
        // playback ends and the second program, a202, is requested.
        Intent resume = service();
        assertEquals("playing", resume.getStringExtra("state"));
        service.onStartCommand(resume, 0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(VOD_FILES + "a202.mp3", service().getStringExtra("url"));
        waitText(R.id.vod_detail_program_name, "正在播放：古城故事");
        controller.pause().stop().start().resume(); // back from another screen
        ((ViewGroup) v(R.id.vod_detail_list_ll)).getChildAt(2).performClick();
        // The inline row at index 2 plays the third program, and pop-up row 3 plays the fourth.
        waitText(R.id.vod_detail_program_name, "正在播放：午间音乐");
        v(R.id.vod_detail_select_layout).performClick();
        row(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.vod_detail_typethree_pop_xlist), 3).performClick();
        waitText(R.id.vod_detail_program_name, "正在播放：晚间评书");
        app.sendBroadcast(new Intent(app.getPackageName() + ".complete")); // the last one's end: the first, once
        waitText(R.id.vod_detail_program_name, "正在播放：早间新闻");
        // Several service starts may be queued by now. All are drained and the last kept, which
        // shows the final request is for a201.
        Intent last = service(), next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            last = next;
        }
        assertEquals(VOD_FILES + "a201.mp3", last.getStringExtra("url"));
        service.onStartCommand(last, 0, 4);
        // The count is taken before leaving, so the assertion proves exactly one new toast.
        int toasts = ShadowToast.shownToastCount();
        controller.pause().stop().destroy(); // leaving while audio plays off Wi-Fi warns once
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.audio_playing_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callAndNotification() {
        open("13");
        app.sendBroadcast(new Intent(app.getPackageName() + ".complete")); // no programs: nothing to play next
        shadowOf(Looper.getMainLooper()).idle();
        // With no program chosen, the play button only shows a prompt toast.
        v(R.id.vod_detail_audio_footer_left_btn).performClick();
        assertEquals("请选择要播放的节目", ShadowToast.getTextOfLatestToast());
        open("12");
        waitText(R.id.vod_detail_program_name, "正在播放：早间新闻");
        // Starting the service posts a notification whose content intent reopens this screen with
        // id 12.
        Robolectric.buildService(AudioService.class, service()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent reopen = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(VodDetailTypeThreeActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("12", reopen.getStringExtra("id"));
        // A ringing phone-state broadcast pauses playback. The play button then requests state
        // "playing" again.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioService.playing);
        v(R.id.vod_detail_audio_footer_left_btn).performClick();
        assertEquals("playing", service().getStringExtra("state"));
    }

    @Test
    public void video() {
        open("11");
        Waits.until(() -> (VOD_FILES + "v101.mp4").equals(videoUrl()));
        VideoView video = v(R.id.video_view);
        // Full screen requests landscape. The test then applies the landscape configuration
        // itself, and the screen's handling of it hides the footer.
        v(R.id.video_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        assertEquals(View.GONE, v(R.id.vod_detail_footer).getVisibility());
        // In full screen, back returns to portrait instead of finishing the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        // Pausing and stopping the screen pauses the video, and destroying it stops the video.
        controller.pause().stop();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        controller.destroy();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void related() {
        open("11");
        // There are four related items. Clicking the first plays v102 in place. With no pop-up or
        // full screen open, back then finishes the screen.
        waitText(R.id.vod_detail_recommend_count_tv, "共4条");
        View first = row(v(R.id.vod_detail_recommend_gv), 0);
        assertEquals("灵江夜景亮灯", text(first, R.id.vod_detail_recommend_name));
        first.performClick();
        assertEquals(VOD_FILES + "v102.mp4", videoUrl());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        open("12"); // related by keyword: program 118, which has no picture
        waitText(R.id.vod_detail_recommend_count_tv, "共4条");
        assertEquals("早间新闻速览", text(row(v(R.id.vod_detail_recommend_gv), 0), R.id.vod_detail_recommend_name));
    }

    @Test
    public void comments() {
        open("12");
        // Id 12 has no comments, so the comment block stays hidden.
        waitText(R.id.vod_detail_comment_count_tv, "0条评论");
        assertEquals(View.GONE, v(R.id.vod_detail_comment_layout).getVisibility());
        // The token is set before this open, so the screen is built with a signed-in user.
        Variable.SETTING_USER_TOKEN = "t";
        open("11");
        waitText(R.id.vod_detail_comment_count_tv, "3条评论");
        waitText(R.id.vod_detail_comment_counts_tv, "3");
        AdapterView<?> list = v(R.id.vod_detail_comment_list);
        Waits.until(() -> list.getAdapter().getCount() == 3 && list.getVisibility() == View.VISIBLE);
        View first = row(list, 0);
        assertEquals("修得真好，周末去走走。", text(first, R.id.vod_detail_content_tv));
        // Row 1's ori content field holds row 0's text.
        assertEquals("修得真好，周末去走走。", text(row(list, 1), R.id.vod_detail_ori_content_tv));
        // The count opens CommentListActivity for content 101 with focus false. The write-comment
        // control sends focus true, as signedInComment shows.
        v(R.id.vod_detail_comment_count_tv).performClick();
        Intent comments = nextActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("101", comments.getStringExtra("content_id"));
        assertFalse(comments.getBooleanExtra("focus", true));
        // The first vote raises row 0's count to 13. A second vote on the same comment is refused
        // with a toast.
        first.findViewById(R.id.vod_detail_zan_iv).performClick();
        Waits.until(() -> "13".equals(text(row(list, 0), R.id.vod_detail_zan_count_tv)));
        first.findViewById(R.id.vod_detail_zan_iv).performClick();
        Waits.until(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        // With comment_should_vote set to "0", a newly opened screen hides the vote button on its
        // rows.
        ConfigureUtils.template_map.put("comment_should_vote", "0");
        open("11");
        AdapterView<?> again = v(R.id.vod_detail_comment_list);
        Waits.until(() -> again.getAdapter().getCount() > 0);
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.vod_detail_zan_iv).getVisibility());
    }

    @Test
    public void signedInComment() {
        Variable.SETTING_USER_TOKEN = "t";
        open("11");
        waitText(R.id.vod_detail_comment_count_tv, "3条评论");
        ((ViewGroup) v(R.id.vod_detail_list_ll)).getChildAt(1).performClick();
        // The second inline program is picked first, then writing a comment opens the list with
        // focus true.
        v(R.id.vod_detail_write_comment_tv).performClick();
        Intent intent = nextActivity();
        assertTrue(intent.getBooleanExtra("focus", false));
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        // Sending empty text only toasts an error. After typing, the post updates the detail
        // screen behind the list, whose count becomes 1 for the program picked at index 1 rather
        // than the 3 shown before.
        comments.findViewById(R.id.comments_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.comments_edit)).setText("期待下一期");
        comments.findViewById(R.id.comments_send).performClick();
        waitText(R.id.vod_detail_comment_count_tv, "1条评论");
        AdapterView<?> list = comments.findViewById(R.id.comments_list);
        Waits.until(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void signedOutSignsInCommentsAndVotes() {
        open("11");
        waitText(R.id.vod_detail_comment_count_tv, "3条评论");
        // Without a token, the write control toasts a sign-in prompt. Within 600 ms it opens the
        // comment list.
        v(R.id.vod_detail_write_comment_iv).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, nextActivity()).setup().get();
        ((EditText) comments.findViewById(R.id.comments_edit)).setText("第一次评论");
        comments.findViewById(R.id.comments_send).performClick();
        waitText(R.id.vod_detail_comment_count_tv, "4条评论"); // the server took the post: it carried a token
        // The token now in Variable is also saved in the linhai preferences under
        // setting_user_token.
        assertEquals(Variable.SETTING_USER_TOKEN, app.getSharedPreferences("linhai", Context.MODE_PRIVATE).getString("setting_user_token", ""));
        AdapterView<?> list = v(R.id.vod_detail_comment_list);
        Waits.until(() -> list.getAdapter().getCount() == 4); // the reload replaces the hot comments
        // Voting works straight after signing in this way.
        row(list, 0).findViewById(R.id.vod_detail_zan_iv).performClick();
        Waits.until(() -> "13".equals(text(row(list, 0), R.id.vod_detail_zan_count_tv)));
    }

    @Test
    public void favourite() {
        open("11");
        // The first click adds a favourite and the second, on a fresh screen, removes it, so the
        // state is kept outside the activity.
        v(R.id.vod_detail_like_iv).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        open("11");
        v(R.id.vod_detail_like_iv).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void share() {
        open("11");
        // Waits for the program list so program 101's share data is loaded before sharing.
        Waits.until(() -> ((ViewGroup) v(R.id.vod_detail_list_ll)).getChildCount() == 3);
        AdapterView<?> grid = v(R.id.vod_detail_share_gv);
        // Grid position 3 is the chooser entry and position 0 is a direct target. Clicking 0
        // starts a named external activity with subject, text and pic_url extras.
        assertEquals("更多", text(row(grid, 3), R.id.item_name));
        assertEquals("微信好友", text(row(grid, 0), R.id.item_name));
        grid.performItemClick(row(grid, 0), 0, 0);
        Intent sent = nextActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertEquals("古城墙修缮完工", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the summary line, a newline, then the page URL followed by its query
        // parameters.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("临海新闻：古城墙修缮完工。\n" + VOD_FILES + "p101.html?_hgOutLink=&id="));
        assertTrue(sent.getStringExtra("pic_url").startsWith(VOD_FILES + "pic_vod.png"));
        // Position 3 wraps the same share intent in a chooser, and the share icon opens a chooser
        // too.
        grid.performItemClick(row(grid, 3), 3, 0);
        Intent chooser = nextActivity();
        assertEquals("古城墙修缮完工", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        v(R.id.vod_detail_share_iv).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());
    }
}
