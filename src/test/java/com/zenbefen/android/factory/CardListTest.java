/*
 * Drives the home card list end to end under Robolectric. Each test opens MainActivity through
 * HomeScreen with the home module's api pointed at the local TestServer, waits for cards, then
 * checks adapter rows and their holders, the pull header, toasts and started intents. open()
 * inserts an edited copy of the home module at index 0 of ConfigureUtils.module_list, where setUp
 * found the home module. cache() seeds the database cache that a screen shows before its request
 * returns.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.bean.*;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.testing.*;
import com.zenbefen.android.factory.util.*;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.card.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

/** The home card list as a user runs it, on the main screen against the content server. */
@RunWith(RobolectricTestRunner.class)
public class CardListTest {
    /**
     * S is the prefix of the links the server's cards return.
     */
    private static final String CARD = "http://127.0.0.1:18080/card?appid=linhai", S = "http://127.0.0.1:18080/cards/";
    private static final String NEWS = "临海召开全市经济工作会议", VIDEO = "视频：江南长城航拍", AD = "临海杨梅节开幕";
    private HomeScreen screen;
    private ActivityController<MainActivity> controller;
    private ListViewLayout layout;
    private Map<String, String> home;

    @Before
    public void setUp() {
        TestServer.start();
        ConfigureUtils.init(null); // as the welcome screen does
        // home is the unedited module that open() copies each time.
        home = ConfigureUtils.module_list.get(0);
        // Touch mode on, so clicks behave as they do on a touch screen.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void settle() {
        Waits.settle();
    }

    /** Opens the main screen with the home module's api changed as given (null keeps). */
    private void open(String cardUrl, String moreLink) throws Exception {
        // Works on a copy, so the stored home module stays unchanged for the next open.
        Map<String, String> module = new HashMap<>(home);
        // The api is stored as a JSON string; it is parsed, edited and written back.
        JSONObject api = new JSONObject(home.get("api"));
        if (cardUrl != null) api.put("card", cardUrl);
        if (moreLink != null) api.put("moreLink", moreLink);
        module.put("api", api.toString());
        ConfigureUtils.module_list.add(0, module);
        screen = new HomeScreen();
        controller = screen.controller;
        layout = screen.layout;
    }

    private String text(String prefix) {
        TextView v = Views.text(layout, prefix);
        // Returns "" when Views.text finds nothing, so asserting "" means the label is not on
        // screen.
        return v == null ? "" : v.getText().toString();
    }

    private CardListTypeTwoAdapter adapter() {
        return screen.adapter();
    }

    private List<String> titles() {
        List<String> list = new ArrayList<>();
        // Reads titles from the adapter, not the screen, so rows that are off screen count too.
        for (int i = 0; i < adapter().getCount(); i++) list.add(((CardItemBean) adapter().getItem(i)).getTitle());
        return list;
    }

    private View row(String title) {
        // Asks the adapter for the title's row with no view to reuse. The reload tests count on
        // the same object coming back until the data changes.
        return adapter().getView(titles().indexOf(title), null, layout.getListView());
    }

    private CardItemViewHolder holder(String title) {
        // A row's tag is its CardItemViewHolder.
        return (CardItemViewHolder) row(title).getTag();
    }

    private static int color(View v) {
        // Throws if the background is not a plain colour.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private Intent started() {
        // Pops the next started activity, so each call consumes one; it gives null when none is
        // left.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private static void cache(String url) {
        DBListBean cache = new DBListBean();
        // The cache key is the request url with &app_type=android appended.
        cache.setUrl(url + "&app_type=android");
        cache.setData("[{\"data\":[{\"id\":\"o1\",\"title\":\"缓存新闻\"}]}]");
        // A marker save time, so the refresh-time label shows whether the cached answer is still
        // on screen.
        cache.setSave_time("缓存时间");
        Util.getFinalDb().save(cache);
    }

    private void openLoaded() throws Exception {
        open(null, null);
        Waits.until(() -> titles().contains(NEWS));
    }

    @Test
    public void firstLoadShowsCacheThenServerCards() throws Exception {
        // Stores a cache of "[1]", which is not card data.
        Util.save(Util.getFinalDb(), DBListBean.class, "[1]", CARD.replace("linhai", "broken") + "&app_type=android");
        open(CARD.replace("linhai", "broken"), null); // a cache that does not parse shows nothing
        assertEquals(0, adapter().getCount());
        cache(CARD.replace("linhai", "nobody"));
        open(CARD.replace("linhai", "nobody"), null); // an error answer leaves the cache
        Waits.until(() -> titles().contains("缓存新闻"));
        cache(CARD);
        openLoaded();
        // The server's answer replaced the cache rather than adding to it.
        assertFalse(titles().contains("缓存新闻"));
        CardItemViewHolder header = holder("要闻");
        assertEquals("要闻", header.header_text.getText().toString());
        // The mark takes the header's front_color.
        assertEquals(Color.parseColor("#1e88e5"), color(header.home_card_header_mark));
        // This header has its mark turned off and no more_link.
        assertEquals(View.GONE, holder("专题").home_card_header_mark.getVisibility());
        assertEquals(View.GONE, holder("专题").header_more.getVisibility());
        header.header_more.performClick();
        assertEquals(S + "news.html", started().getDataString());
        String[] cssids = {"2", "4", "6"}, untitled = {"台州府城文化旅游区获评5A级景区", "图集：括苍山云海", AD};
        // Items without a header row keep their own cssid; the three untitled items pair with 2, 4
        // and 6.
        for (int i = 0; i < 3; i++) assertEquals(cssids[i], ((CardItemBean) adapter().getItem(titles().indexOf(untitled[i]))).getCssid());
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
        assertEquals(View.VISIBLE, holder(VIDEO).card_playBtn_img.getVisibility());
        // The card width is the screen less four 10-dip margins, and the image height is half of
        // that. Example: with a 1080 px screen and toDip(10) at 30, 1080 - 120 = 960, so the
        // height is 480.
        int cardWidth = Variable.WIDTH - 4 * Util.toDip(10);
        CardItemViewHolder c1 = holder("紫阳街：千年古街的烟火气");
        assertEquals(Variable.WIDTH, c1.card_index_img_layout.getLayoutParams().width); // imageWidthAsScreenRatio 1
        assertEquals(cardWidth / 2, c1.card_index_img_layout.getLayoutParams().height);
        assertEquals(cardWidth / 2, c1.card_title_tv.getLayoutParams().height);
        assertEquals(View.VISIBLE, holder("图集：桃渚古城").pic_3.getVisibility());
        assertEquals(Color.parseColor("#e53935"), holder("本周天气与出行提示").card_brief_tv.getCurrentTextColor());
        CardItemViewHolder c6 = holder("临海文旅年卡"); // an ad shows its material
        assertEquals("推广", c6.module_lab_tv.getText().toString());
        // The image loader tags the view with its url, so this checks the requested image without
        // loading it.
        assertEquals(S + "ad_purple.png", c6.card_index_img.getTag(R.id.image_loader_url));
        assertEquals("讲述一座城的一千二百年", holder("纪录片《台州府城》").card_brief_tv.getText().toString());
        // the last item of a card is followed by the module's vertical space in its list colour
        CardItemViewHolder last = holder("公交线路调整公告");
        assertEquals(Util.toDip(10), last.card_item_space.getLayoutParams().height);
        assertEquals(Color.parseColor("#f5f5f5"), color(last.card_item_space));
    }

    @Test
    public void pullBroadcastAndOnStartReload() throws Exception {
        openLoaded();
        // Keeps the row object so a rebuilt row shows that a reload happened.
        View before = row(NEWS);
        pull();
        // The header label just after release, before the server answers.
        assertEquals("正在刷新…", text("正在"));
        Waits.until(() -> row(NEWS) != before);
        View second = row(NEWS);
        controller.get().sendBroadcast(new Intent(Constants.REFRESH_MODULE_LIST));
        Waits.until(() -> row(NEWS) != second);
        View third = row(NEWS); // with data on screen onStart does not load again
        // A full stop and start round trip. HomeScreen.later, the sleep and idling the main looper
        // give any delayed reload time to run.
        controller.pause().stop().start().resume();
        HomeScreen.later();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(NEWS) == third);
    }

    /** Drags the list down from its top and lets go. */
    private void pull() {
        long t = SystemClock.uptimeMillis();
        // DOWN at 200, then 20 MOVE events of 20 px each, then UP at 620. Each move grows the
        // header by 10, so it ends 200 px tall.
        for (int y = 200; y <= 620; y += 20) {
            int action = y == 200 ? MotionEvent.ACTION_DOWN : y == 620 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.getListView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
    }

    @Test
    public void emptyAnswerKeepsItemsAndFailureRetriesOnStartAndPull() throws Exception {
        String empty = "http://127.0.0.1:18080/vod/list?column_id=none"; // a valid empty list
        cache(empty);
        open(empty, null);
        // The empty answer ends the load and replaces the cached time in the label, yet the cached
        // item stays.
        Waits.until(() -> !text("最后更新").contains("缓存时间"));
        assertEquals(List.of("缓存新闻"), titles());
        // Port 1 refuses the connection, so the load fails.
        open("http://127.0.0.1:1/card?appid=linhai", null);
        Waits.until(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        int shown = ShadowToast.shownToastCount();
        // Restarting after a failure loads again, which shows as one more toast.
        controller.pause().stop().start();
        HomeScreen.later();
        Waits.until(() -> ShadowToast.shownToastCount() > shown);
        for (int i = 1; i <= 2; i++) { // a failed refresh ends, so the next pull loads again
            int before = ShadowToast.shownToastCount();
            pull();
            Waits.until(() -> ShadowToast.shownToastCount() > before);
            // The header has left the refreshing state, so the next pull can start.
            assertEquals("", text("正在"));
        }
    }

    private View footer() {
        HeaderViewListAdapter a = (HeaderViewListAdapter) layout.getListView().getAdapter();
        // The footer is the last entry of the wrapping HeaderViewListAdapter, after the header row
        // and the cards.
        return a.getView(a.getCount() - 1, null, layout.getListView());
    }

    @Test
    public void footerOpensMoreLinkOrHome() throws Exception {
        // A moreLink opens its page, an empty one broadcasts ClearAllSecondActivity, and the text
        // "null" removes the footer.
        open(null, S + "all.html");
        footer().performClick();
        assertEquals(S + "all.html", started().getDataString());
        open(null, "");
        footer().performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Constants.ClearAllSecondActivity, sent.get(sent.size() - 1).getAction());
        open(null, "null");
        assertEquals(0, layout.getListView().getFooterViewsCount());
    }

    @Test
    public void tapOpensItemMarksReadStoresHistoryAndReportsAds() throws Exception {
        openLoaded();
        CardItemViewHolder v = holder(VIDEO);
        v.card_item_layout.performClick();
        v.card_item_layout.performClick(); // too soon: ignored
        Intent intent = started();
        assertEquals("v1", intent.getStringExtra("id"));
        assertEquals("vod", intent.getStringExtra("sign"));
        // Only one activity was started.
        assertNull(started());
        int readed = RuntimeEnvironment.getApplication().getResources().getColor(R.color.card_title_readed);
        // The title takes the read colour at once.
        assertEquals(readed, v.card_title_tv.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idle();
        // The history row is written by work posted to the main looper, hence the idle.
        assertEquals(1, Util.getFinalDb().findAllByWhere(BrowseHistoryDBUtil.BrowseHistoryBean.class, "content_id = ?", "v1").size());
        controller.get().sendBroadcast(new Intent(Constants.REFRESH_MODULE_LIST));
        View old = row(VIDEO);
        Waits.until(() -> row(VIDEO) != old);
        // The read state survives a reload.
        assertEquals(readed, holder(VIDEO).card_title_tv.getCurrentTextColor());
        holder(AD); // an ad reports its image's show, then its click
        Waits.until(() -> reported("ad101", "1"));
        holder(AD).card_item_layout.performClick();
        intent = started();
        assertEquals(S + "ad101.html", intent.getDataString());
        assertEquals("ad101", ((CustomAdBean) intent.getSerializableExtra("serializable_bean")).getAd_id());
        Waits.until(() -> reported("ad101", "2"));
    }

    private static boolean reported(String ad, String type) {
        // Looks among TestServer's kept ad_statistics records for one with this ad_id and type.
        return !TestServer.kept("ad_statistics", "ad_id", ad, "type", type).isEmpty();
    }
}
