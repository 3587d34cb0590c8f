package com.zenbefen.android.factory.e;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.CommentListActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import android.widget.EditText;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.VodDetailTypeThreeActivity;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Waits;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Issue E: the vod detail screen as a link opens it (sign "vod", column id), against the content server. */
@RunWith(RobolectricTestRunner.class)
public class VodDetailTest {
    private static final String E = "http://127.0.0.1:18080/e/";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<VodDetailTypeThreeActivity> controller;
    private VodDetailTypeThreeActivity screen;

    @Before
    public void setUp() {
        TestServer.start();
        ConfigureUtils.init(null);
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private VodDetailTypeThreeActivity open(String id) {
        Intent intent = new Intent(app, VodDetailTypeThreeActivity.class).putExtra("sign", "vod").putExtra("id", id);
        controller = Robolectric.buildActivity(VodDetailTypeThreeActivity.class, intent).setup();
        screen = controller.get();
        return screen;
    }

    private <T extends View> T v(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void waitText(int id, String want) {
        Waits.until(() -> want.equals(text(id)));
    }

    private Intent nextService() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private String videoUrl() {
        return shadowOf((VideoView) v(R.id.video_view)).getVideoURIString();
    }

    private View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private int nameColor(View row) {
        return ((TextView) row.findViewById(R.id.item_name)).getCurrentTextColor();
    }

    // Job 1
    @Test
    public void columnGivesUpdateDateAndChoosesAudioOrVideoArea() {
        open("11");
        waitText(R.id.vod_detail_select_update_time_tv, "更新至20240501");
        assertEquals(View.VISIBLE, v(R.id.vod_detail_video_layout).getVisibility());
        assertEquals(View.GONE, v(R.id.vod_detail_audio_layout).getVisibility());
        Waits.until(() -> v(R.id.video_logo).getVisibility() == View.VISIBLE);
        open("12");
        Waits.until(() -> v(R.id.vod_detail_audio_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v(R.id.vod_detail_video_layout).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.vod_detail_audio_layout_1).getVisibility());
    }

    // Job 2 (video) and job 10
    @Test
    public void firstFifteenProgramsThreeInlineAllInPopupFirstPlaysTapPlaysAndMarks() {
        open("11");
        Waits.until(() -> ((android.view.ViewGroup) v(R.id.vod_detail_list_ll)).getChildCount() == 3);
        assertEquals(E + "v101.mp4", videoUrl());
        v(R.id.vod_detail_select_layout).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        AdapterView<?> popList = pop.getContentView().findViewById(R.id.vod_detail_typethree_pop_xlist);
        assertEquals(15, popList.getAdapter().getCount());
        View sixth = row(popList, 5);
        sixth.performClick();
        assertEquals(E + "v106.mp4", videoUrl());
        assertEquals(0xffd43d3d, nameColor(row(popList, 5)));
        assertEquals(0xff333333, nameColor(row(popList, 0)));
        v(R.id.vod_detail_select_xuanji_tv).performClick();
        assertFalse(pop.isShowing());
        v(R.id.vod_detail_select_layout).performClick();
        assertTrue(pop.isShowing());
        screen.onBackPressed();
        assertFalse(pop.isShowing());
    }

    // Job 2 (audio) and job 3
    @Test
    public void audioPlaysFirstPausesResumesFollowsProgressSeeksAndGoesOnAtTheEnd() {
        open("12");
        waitText(R.id.vod_detail_program_name, "正在播放：早间新闻");
        Intent play = nextService();
        assertEquals("play", play.getStringExtra("state"));
        assertEquals(E + "a201.mp3", play.getStringExtra("url"));
        // the service plays it and reports its progress; the seek bar follows and seeks
        AudioService service = Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(AudioService.playing);
        SeekBar bar = v(R.id.vod_detail_audio_footer_seekbar);
        int before = bar.getProgress();
        assertTrue(before > 0 && before < 100);
        bar.setProgress(10);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(bar.getProgress() < before);
        // footer button pauses and resumes through the service
        ImageView button = v(R.id.vod_detail_audio_footer_left_btn);
        button.performClick();
        Intent pause = nextService();
        assertEquals("pause", pause.getStringExtra("state"));
        service.onStartCommand(pause, 0, 2);
        assertFalse(AudioService.playing);
        assertEquals("pause", app.getSharedPreferences("linhai", Context.MODE_PRIVATE).getString("audio_play_state", ""));
        button.performClick();
        Intent resume = nextService();
        assertEquals("playing", resume.getStringExtra("state"));
        service.onStartCommand(resume, 0, 3);
        // at the end the next program plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(E + "a202.mp3", nextService().getStringExtra("url"));
        assertEquals("正在播放：古城故事", text(R.id.vod_detail_program_name));
        // after the last, the first
        app.sendBroadcast(new Intent(app.getPackageName() + ".complete"));
        app.sendBroadcast(new Intent(app.getPackageName() + ".complete"));
        app.sendBroadcast(new Intent(app.getPackageName() + ".complete"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在播放：早间新闻", text(R.id.vod_detail_program_name));
    }

    // Job 3: call, notification, nothing chosen
    @Test
    public void callPausesAndNotificationReopensColumn() {
        open("13");
        v(R.id.vod_detail_audio_footer_left_btn).performClick();
        assertEquals("请选择要播放的节目", ShadowToast.getTextOfLatestToast());
        open("12");
        waitText(R.id.vod_detail_program_name, "正在播放：早间新闻");
        Intent play = nextService();
        Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("临海之声", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("正在播放：早间新闻 2024-05-04", n.extras.getString(Notification.EXTRA_TEXT));
        Intent reopen = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(VodDetailTypeThreeActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("vod", reopen.getStringExtra("sign"));
        assertEquals("12", reopen.getStringExtra("id"));

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioService.playing);
        v(R.id.vod_detail_audio_footer_left_btn).performClick();
        assertEquals("playing", nextService().getStringExtra("state"));
    }

    // Job 4 (full screen) and job 10 (back in landscape)
    @Test
    public void videoPausesOnStopStopsOnDestroyAndGoesFullScreenAndBack() {
        open("11");
        Waits.until(() -> (E + "v101.mp4").equals(videoUrl()));
        VideoView video = v(R.id.video_view);
        v(R.id.video_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        assertEquals(View.GONE, v(R.id.vod_detail_footer).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(app.getResources().getConfiguration());
        assertEquals(View.VISIBLE, v(R.id.vod_detail_footer).getVisibility());
        assertTrue(shadowOf(video).getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START);
        controller.pause().stop();
        assertEquals(org.robolectric.shadows.ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        controller.destroy();
        assertEquals(org.robolectric.shadows.ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
    }

    // Job 5
    @Test
    public void relatedProgramsExcludeThePlayingOneAndPlayWhenTapped() {
        open("11");
        waitText(R.id.vod_detail_recommend_count_tv, "共4条");
        AdapterView<?> grid = v(R.id.vod_detail_recommend_gv);
        View first = row(grid, 0);
        assertEquals("灵江夜景亮灯", ((TextView) first.findViewById(R.id.vod_detail_recommend_name)).getText().toString());
        first.performClick();
        assertEquals(E + "v102.mp4", videoUrl());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    // Job 6
    @Test
    public void hotCommentsWithCountOpenCommentScreenAndVoteOnce() {
        Variable.SETTING_USER_TOKEN = "tok-e";
        Variable.SETTING_USER_ID = "u1";
        open("11");
        waitText(R.id.vod_detail_comment_count_tv, "3条评论");
        assertEquals("3", text(R.id.vod_detail_comment_counts_tv));
        AdapterView<?> list = v(R.id.vod_detail_comment_list);
        Waits.until(() -> list.getAdapter().getCount() == 3 && list.getVisibility() == View.VISIBLE);
        View first = row(list, 0);
        assertEquals("修得真好，周末去走走。", ((TextView) first.findViewById(R.id.vod_detail_content_tv)).getText().toString());
        View reply = row(list, 1);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.vod_detail_content_rl).getVisibility());
        assertEquals("修得真好，周末去走走。", ((TextView) reply.findViewById(R.id.vod_detail_ori_content_tv)).getText().toString());

        v(R.id.vod_detail_comment_count_tv).performClick();
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("101", comments.getStringExtra("content_id"));
        assertEquals("vod", comments.getStringExtra("mod_uniqueid"));
        assertEquals("livmedia", comments.getStringExtra("app_uniqueid"));
        assertFalse(comments.getBooleanExtra("focus", true));

        first.findViewById(R.id.vod_detail_zan_iv).performClick();
        Waits.until(() -> "13".equals(((TextView) row(list, 0).findViewById(R.id.vod_detail_zan_count_tv)).getText().toString()));
        assertEquals(1, VodUtil.getSupportDate(Util.getFinalDb(), "vod", "c1", "u1").size());
        first.findViewById(R.id.vod_detail_zan_iv).performClick();
        Waits.until(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentsHiddenWithoutCommentsAndVotingHiddenByTemplate() {
        open("12");
        waitText(R.id.vod_detail_comment_count_tv, "0条评论");
        Waits.until(() -> v(R.id.vod_detail_comment_list).getVisibility() == View.GONE);
        assertEquals(View.GONE, v(R.id.vod_detail_comment_layout).getVisibility());
        ConfigureUtils.template_map.put("comment_should_vote", "0");
        open("11");
        AdapterView<?> list = v(R.id.vod_detail_comment_list);
        Waits.until(() -> list.getAdapter().getCount() > 0);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.vod_detail_zan_iv).getVisibility());
    }

    // Job 7
    @Test
    public void signedInCommentIsPostedAndVodScreenReloadsItsCount() {
        Variable.SETTING_USER_TOKEN = "tok-e";
        open("11");
        waitText(R.id.vod_detail_comment_count_tv, "3条评论");
        ((android.view.ViewGroup) v(R.id.vod_detail_list_ll)).getChildAt(1).performClick();
        v(R.id.vod_detail_write_comment_tv).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("focus", false));
        assertEquals("102", intent.getStringExtra("content_id"));
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        ((EditText) comments.findViewById(R.id.comments_edit)).setText("期待下一期");
        comments.findViewById(R.id.comments_send).performClick();
        waitText(R.id.vod_detail_comment_count_tv, "1条评论");
        AdapterView<?> list = comments.findViewById(R.id.comments_list);
        Waits.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("期待下一期", ((CommentBean) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void signedOutCommentAsksToSignInAndOpensUserCentre() {
        open("11");
        waitText(R.id.vod_detail_comment_count_tv, "3条评论");
        v(R.id.vod_detail_write_comment_iv).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the user centre is a module this app does not hold: its link is tried and refused
        assertEquals(app.getString(R.string.go2_unsupported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentScreenRefusesEmptyTextAndAsksSignedOutUserToSignIn() {
        Intent intent = new Intent(app, CommentListActivity.class).putExtra("sign", "vod").putExtra("content_id", "105");
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        comments.findViewById(R.id.comments_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.comments_edit)).setText("好");
        comments.findViewById(R.id.comments_send).performClick();
        assertEquals(app.getString(R.string.go2_unsupported), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("请先登录"));
    }

    // Job 8
    @Test
    public void likeAddsAndRemovesTheColumnAndReopeningShowsIt() {
        open("11");
        v(R.id.vod_detail_like_iv).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        open("11");
        v(R.id.vod_detail_like_iv).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(VodUtil.getAllPrograms().contains("11"));
    }

    // Job 9 (the grid shares to the platform it shows)
    @Test
    public void shareGridSharesToTheShownPlatformAndMoreOpensSystemSheet() {
        open("11");
        Waits.until(() -> ((android.view.ViewGroup) v(R.id.vod_detail_list_ll)).getChildCount() == 3);
        AdapterView<?> grid = v(R.id.vod_detail_share_gv);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("微信好友", ((TextView) row(grid, 0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("更多", ((TextView) row(grid, 3).findViewById(R.id.item_name)).getText().toString());
        grid.performItemClick(row(grid, 0), 0, 0);
        Waits.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("古城墙修缮完工", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("临海新闻：古城墙修缮完工。\n" + E + "p101.html?_hgOutLink=&id="));
        assertTrue(sent.getStringExtra("pic_url").startsWith(E + "pic_vod.png"));
        grid.performItemClick(row(grid, 2), 2, 0);
        Waits.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("com.sina.weibo", shadowOf(screen).getNextStartedActivity().getPackage());
        grid.performItemClick(row(grid, 3), 3, 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("古城墙修缮完工", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        v(R.id.vod_detail_share_iv).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void favouritesAndShareTextRules() {
        assertEquals(1, VodUtil.addProgram("31"));
        assertEquals(0, VodUtil.addProgram("31"));
        assertEquals(1, VodUtil.delProgram("31"));
        assertEquals(0, VodUtil.delProgram("31"));
        assertEquals("", ShareUtils.getShareContent("null"));
        String longText = new String(new char[120]).replace('\0', '字');
        assertEquals(101, ShareUtils.getShareContent(longText).length());
    }
}
