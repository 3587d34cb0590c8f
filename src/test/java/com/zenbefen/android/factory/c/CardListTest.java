package com.zenbefen.android.factory.c;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Waits;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.card.CardItemView2;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;

import contentserver.ContentServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The jobs of issue 4, run on the main screen against the content server. */
@RunWith(RobolectricTestRunner.class)
public class CardListTest {
    private static final String CARD = "http://127.0.0.1:18080/card?appid=linhai";
    private static final String NEWS = "临海召开全市经济工作会议";
    private ContentServer server;
    private ActivityController<MainActivity> controller;
    private ListViewLayout layout;
    private Map<String, String> home;

    @Before
    public void setUp() {
        server = TestServer.start();
        ConfigureUtils.init(null); // as the welcome screen does
        home = ConfigureUtils.module_list.get(0);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger, as on a phone
    }

    /** Opens the main screen with a home module whose api differs as given (null keeps). */
    private void open(String cardUrl, String moreLink) throws Exception {
        Map<String, String> module = new HashMap<String, String>(home);
        JSONObject api = new JSONObject(home.get("api"));
        if (cardUrl != null) api.put("card", cardUrl);
        if (moreLink != null) api.put("moreLink", moreLink);
        module.put("api", api.toString());
        ConfigureUtils.module_list.add(0, module);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        later();
        Waits.until(() -> (layout = find(controller.get().getWindow().getDecorView(), ListViewLayout.class)) != null);
    }

    private static void later() { // what onStart posts for 100 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private void openLoaded() throws Exception {
        open(null, null);
        Waits.until(() -> titles().contains(NEWS));
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private CardListTypeTwoAdapter adapter() {
        return (CardListTypeTwoAdapter) ((HeaderViewListAdapter) layout.getListView().getAdapter()).getWrappedAdapter();
    }

    private List<String> titles() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < adapter().getCount(); i++) list.add(((CardItemBean) adapter().getItem(i)).getTitle());
        return list;
    }

    private View row(String title) {
        return adapter().getView(titles().indexOf(title), null, layout.getListView());
    }

    private CardItemViewHolder holder(String title) {
        return (CardItemViewHolder) row(title).getTag();
    }

    private CardItemBean item(String title) {
        return (CardItemBean) adapter().getItem(titles().indexOf(title));
    }

    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private Intent started() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private static void cache(String url, String time) {
        DBListBean cache = new DBListBean();
        cache.setUrl(url + "&app_type=android");
        cache.setData("[{\"data\":[{\"id\":\"o1\",\"title\":\"缓存新闻\"}]}]");
        cache.setSave_time(time);
        Util.getFinalDb().save(cache);
    }

    @Test
    public void firstLoadShowsCacheThenServerCardsWithHeadersAndDefaults() throws Exception {
        // the cache shows at once; an error answer leaves it
        cache(CARD.replace("linhai", "nobody"), "0");
        open(CARD.replace("linhai", "nobody"), null);
        Waits.until(() -> titles().contains("缓存新闻"));
        cache(CARD, "0");
        open(null, null);
        Waits.until(() -> titles().contains(NEWS));
        assertFalse(titles().contains("缓存新闻"));
        CardItemViewHolder header = holder("要闻");
        assertEquals("要闻", header.header_text.getText().toString());
        assertEquals(Color.parseColor("#1e88e5"), color(header.home_card_header_mark));
        assertEquals(View.GONE, holder("专题").home_card_header_mark.getVisibility());
        assertEquals(View.GONE, holder("专题").header_more.getVisibility());
        header.header_more.performClick();
        assertEquals("http://127.0.0.1:18080/c/news.html", started().getDataString());
        assertEquals("2", item("台州府城文化旅游区获评5A级景区").getCssid());
        assertEquals("4", item("图集：括苍山云海").getCssid());
        assertEquals("6", item("临海杨梅节开幕").getCssid());
        assertTrue(row("临海至杭州高铁线路开工") instanceof CardItemView2);
    }

    @Test
    public void cardsOneToSevenBindTheirItems() throws Exception {
        openLoaded();
        CardItemViewHolder c2 = holder(NEWS);
        assertEquals("临海新闻网", c2.source_tv.getText().toString());
        assertEquals("热", c2.module_lab_tv.getText().toString());
        assertEquals(Color.parseColor("#ff5722"), color(c2.module_lab_tv));
        assertEquals(Color.parseColor("#222222"), c2.card_title_tv.getCurrentTextColor());
        assertEquals(Util.toDip(10), ((LinearLayout.LayoutParams) c2.card_item_layout.getLayoutParams()).leftMargin);
        assertEquals(View.VISIBLE, holder("视频：江南长城航拍").card_playBtn_img.getVisibility());
        int cardWidth = Variable.WIDTH - 4 * Util.toDip(10);
        CardItemViewHolder c1 = holder("紫阳街：千年古街的烟火气");
        assertEquals(cardWidth, c1.card_index_img_layout.getLayoutParams().width);
        assertEquals(cardWidth / 2, c1.card_title_tv.getLayoutParams().height);
        assertEquals(View.VISIBLE, holder("图集：桃渚古城").pic_3.getVisibility());
        assertEquals(Color.parseColor("#e53935"), holder("本周天气与出行提示").card_brief_tv.getCurrentTextColor());
        CardItemViewHolder c6 = holder("临海文旅年卡"); // an ad shows its material
        assertEquals("推广", c6.module_lab_tv.getText().toString());
        assertEquals("http://127.0.0.1:18080/c/ad_purple.png", c6.card_index_img.getTag(R.id.image_loader_url));
        CardItemViewHolder c7 = holder("纪录片《台州府城》");
        assertEquals("讲述一座城的一千二百年", c7.card_brief_tv.getText().toString());
        // the last item of a card is followed by the module's vertical space in its list colour
        CardItemViewHolder last = holder("公交线路调整公告");
        assertEquals(Util.toDip(10), last.card_item_space.getLayoutParams().height);
        assertEquals(Color.parseColor("#f5f5f5"), color(last.card_item_space));
    }

    private void pullDown() {
        ListViewLayout.RefreshListView list = layout.getListView();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int y = 220; y <= 600; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void pullBroadcastAndOnStartReload() throws Exception {
        openLoaded();
        final View before = row(NEWS);
        pullDown();
        assertEquals("正在刷新…", text(layout, "正在"));
        Waits.until(() -> row(NEWS) != before);
        final View second = row(NEWS);
        controller.get().sendBroadcast(new Intent(Constants.REFRESH_MODULE_LIST));
        Waits.until(() -> row(NEWS) != second);
        // with data on screen onStart does not load again
        View third = row(NEWS);
        controller.pause().stop().start().resume();
        later();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(NEWS) == third);
    }

    @Test
    public void emptyAnswerKeepsItems() throws Exception {
        String url = CARD + "&offset=100";
        cache(url, "缓存时间");
        open(url, null);
        Waits.until(() -> !text(layout, "最后更新").contains("缓存时间"));
        assertEquals(List.of("缓存新闻"), titles());
    }

    private static String text(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = text(((ViewGroup) v).getChildAt(i), prefix);
            if (!t.isEmpty()) return t;
        }
        return "";
    }

    @Test
    public void failedRequestShowsFailureAndOnStartRetries() throws Exception {
        open("http://127.0.0.1:1/card?appid=linhai", null);
        Waits.until(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        final int shown = ShadowToast.shownToastCount();
        controller.pause().stop().start();
        later();
        Waits.until(() -> ShadowToast.shownToastCount() > shown);
    }

    private View footer() {
        HeaderViewListAdapter a = (HeaderViewListAdapter) layout.getListView().getAdapter();
        return a.getView(a.getCount() - 1, null, layout.getListView());
    }

    @Test
    public void footerOpensMoreLinkOrHomeAndIsLeftOutForNull() throws Exception {
        open(null, "http://127.0.0.1:18080/c/all.html");
        footer().performClick();
        assertEquals("http://127.0.0.1:18080/c/all.html", started().getDataString());
        open(null, "");
        footer().performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Constants.ClearAllSecondActivity, sent.get(sent.size() - 1).getAction());
        open(null, "null");
        assertEquals(1, layout.getListView().getFooterViewsCount());
    }

    @Test
    public void tapOpensItemMarksReadStoresHistoryAndReportsAds() throws Exception {
        openLoaded();
        CardItemViewHolder v = holder("视频：江南长城航拍");
        v.card_item_layout.performClick();
        v.card_item_layout.performClick();
        Intent intent = started();
        assertEquals("v1", intent.getStringExtra("id"));
        assertEquals("vod", intent.getStringExtra("sign"));
        assertNull(started());
        int readed = RuntimeEnvironment.getApplication().getResources().getColor(R.color.card_title_readed);
        assertEquals(readed, v.card_title_tv.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v1", Util.getFinalDb().findAll(BrowseHistoryDBUtil.BrowseHistoryBean.class).get(0).getContent_id());
        controller.get().sendBroadcast(new Intent(Constants.REFRESH_MODULE_LIST));
        final View old = row("视频：江南长城航拍");
        Waits.until(() -> row("视频：江南长城航拍") != old);
        assertEquals(readed, holder("视频：江南长城航拍").card_title_tv.getCurrentTextColor());
        // an ad reports its show once its image loaded, and its click
        holder("临海杨梅节开幕");
        Waits.until(() -> reported("ad101", "1"));
        holder("临海杨梅节开幕").card_item_layout.performClick();
        intent = started();
        assertEquals("http://127.0.0.1:18080/c/ad101.html", intent.getDataString());
        assertTrue(intent.hasExtra("serializable_bean"));
        Waits.until(() -> reported("ad101", "2"));
    }

    private boolean reported(String ad, String type) {
        for (Map<String, String> row : server.kept("ad_statistics")) {
            if (ad.equals(row.get("ad_id")) && type.equals(row.get("type"))) return true;
        }
        return false;
    }
}
