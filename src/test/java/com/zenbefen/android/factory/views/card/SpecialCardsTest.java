/*
 * Tests each special card type in the home list of the real main screen, with its data served by
 * the stub content server. card opens the main screen once per test through HomeScreen, waits for
 * the adapter to fill, then builds the row of the first item with the given cssid; h reads that
 * row's view holder from its tag. Clicks are checked through the data of the next started
 * activity, and ad reports through the rows the server kept. Each test starts a fresh server and
 * config and waits afterwards for running requests to end.
 */
package com.zenbefen.android.factory.views.card;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.bean.*;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.testing.*;
import com.zenbefen.android.factory.util.*;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.card.*;
import com.zenbefen.android.factory.views.slide.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The special cards in the home list of the main screen, with the content server. */
@RunWith(RobolectricTestRunner.class)
public class SpecialCardsTest {
    /**
     * Prefix of the links the served cards carry; opened() results are compared against it.
     */
    private static final String S = "http://127.0.0.1:18080/cards/";
    private HomeScreen home;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        TestServer.start();
        ConfigureUtils.init(null);
        // Set before the screen opens; card 12 shows this city name.
        Variable.LOCATION_CITY_NAME = "杭州";
    }

    @After
    public void settle() {
        Waits.settle();
    }

    @Test
    public void card8GridOfChildrenOpensOutlink() {
        BaseCardItemView v = card("8");
        GridView g = h(v).card_gridview;
        assertEquals(5, columns(g));
        View cell = g.getAdapter().getView(0, null, g);
        assertEquals("公交", text(cell, R.id.card_grid_title));
        int w = ReflectionHelpers.getField(v, "cardWidth"); // moduleIconPercent 0.8
        // The icon width is the card width split over five columns, times 0.8: for a card width of
        // 1000, 1000 / 5 = 200 and 200 * 0.8f = 160. The division is integer division before the
        // float multiply, as in this expression.
        assertEquals((int) (w / 5 * 0.8f), cell.findViewById(R.id.card_grid_icon).getLayoutParams().width);
        g.performItemClick(null, 4, 4);
        assertEquals(S + "ad203.html", opened());
    }

    @Test
    public void cards22And23BigPicturesWithConfiguredColumnsAndSpacing() {
        GridView g = h(card("22")).card_gridview; // config: 2 columns, spacing 4, colour #eeeeee
        assertEquals(2, columns(g));
        // The configured spacing is in dp, so it is compared after conversion to pixels.
        assertEquals(Util.toDip(4), g.getHorizontalSpacing());
        assertEquals(0xffeeeeee, ((ColorDrawable) g.getBackground()).getColor());
        assertEquals("古城", text(g.getAdapter().getView(0, null, g), R.id.card_grid_title));
        g = h(card("23")).card_gridview;
        assertEquals(3, columns(g));
        assertEquals(View.GONE, g.getAdapter().getView(0, null, g).findViewById(R.id.card_grid_title).getVisibility());
        g.performItemClick(null, 0, 0);
        assertEquals(S + "p3.html", opened());
    }

    @Test
    public void card17SlideshowTurnsReportsAdOncePausesAndIsReleased() throws Exception {
        SlideImageView slide = card("17").getSlideImageView();
        ViewPager pager = slide.findViewById(R.id.slide_pager);
        ViewGroup dots = slide.findViewById(R.id.slide_dots);
        assertEquals("临海古城墙迎来游客高峰", text(slide, R.id.slide_title));
        turn(1);
        assertEquals("灵江两岸夜景亮灯", text(slide, R.id.slide_title));
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        ((SlideImageViewItem) pager.getChildAt(1)).getImageView().performClick();
        assertEquals(S + "n102.html", opened());
        // A fixed real-time wait rather than Waits.until, because this checks that nothing
        // arrives.
        Thread.sleep(300); // a report would have reached the server by now: a plain slide sends none
        assertTrue(TestServer.kept("ad_statistics", "ad_id", "ad201", "type", "2").isEmpty());
        turn(4); // the ad page (2) shows twice; its show is reported once
        assertEquals(2, pager.getCurrentItem());
        Waits.until(() -> tracked("ad201", "show") >= 1);
        // Runs anything still queued before counting again, so a second show report would fail the
        // equality.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tracked("ad201", "show"));
        List<SlideImageViewItem> pages = ReflectionHelpers.getField(slide, "items");
        pages.get(2).getImageView().performClick(); // the ad page reports its click and hands on its ad
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(S + "ad201.html", ad.getDataString());
        assertEquals("ad201", ((CustomAdBean) ad.getSerializableExtra("serializable_bean")).getAd_id());
        Waits.until(() -> tracked("ad201", "click") == 1);
        // With the screen off the slideshow stays on page 2 through two intervals; after screen
        // on, one interval turns it and the pager wraps back to page 0.
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        turn(2);
        assertEquals(2, pager.getCurrentItem());
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        turn(1);
        assertEquals(0, pager.getCurrentItem());
        scrollTo(adapter().getCount()); // out of view it stops, back in view it turns
        turn(2);
        assertEquals(0, pager.getCurrentItem());
        scrollTo(0);
        turn(1);
        assertEquals(1, pager.getCurrentItem());
        main.sendBroadcast(new Intent(Constants.REFRESH_MODULE_LIST));
        // The refresh broadcast reloads the list; the old slideshow must leave
        // Variable.SLIDE_LAYOUT_LIST and its pager must lose its adapter.
        Waits.until(() -> !Variable.SLIDE_LAYOUT_LIST.contains(slide));
        assertNull(pager.getAdapter());
    }

    @Test
    public void slideshowBuiltLowerInTheListIsReleasedOnNewData() {
        card("17");
        CardListTypeTwoAdapter other = new CardListTypeTwoAdapter(main, ConfigureUtils.module_list.get(0));
        // The slideshow item lands at position 1 in this second adapter, below another row,
        // instead of at the top; appending an empty list then counts as new data.
        other.appendData(new ArrayList<>(List.of(adapter().getItem(1), adapter().getItem(0)))); // header, slideshow
        SlideImageView slide = ((BaseCardItemView) other.getView(1, null, list)).getSlideImageView();
        other.appendData(new ArrayList<>());
        assertNull(((ViewPager) slide.findViewById(R.id.slide_pager)).getAdapter());
    }

    @Test
    public void card12ShowsCityDateAndServerWeatherAndOpensWeatherModule() {
        CardItemViewHolder h = h(card("12"));
        // The weather text arrives from the server after the row is built, so wait for the details
        // before reading them.
        Waits.until(() -> h.card_weather_details.length() > 0);
        assertEquals("杭州 16~22℃ 小雨", "" + h.card_weather_city.getText() + ' ' + h.card_weather_temperature.getText() + ' '
                + h.card_weather_details.getText());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 indexes the seven
        // characters: Monday is 2, giving index 1.
        char day = "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        assertEquals(DataConvertUtil.getNowTime("yyyy年MM月dd日") + "    星期" + day, "" + h.card_weather_week.getText());
        assertEquals(R.drawable.weather_yu, shadowOf(h.card_weather_icon.getDrawable()).getCreatedFromResId());
        h.card_item_layout.performClick(); // this app holds no weather module
        assertEquals(main.getString(R.string.go2_unsupported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void card19ShowsThreeIndicesRisesRedFallsGreen() {
        CardItemViewHolder h = h(card("19"));
        Waits.until(() -> h.card_stock3_range.length() > 0);
        assertEquals("上证指数 3245.67 +15.55  +0.48%", "" + h.card_stock1_name.getText() + ' ' + h.card_stock1_num.getText()
                + ' ' + h.card_stock1_range.getText());
        assertEquals(main.getColor(R.color.card_stock_rise), h.card_stock1_num.getCurrentTextColor());
        assertEquals(main.getColor(R.color.card_stock_fall), h.card_stock2_range.getCurrentTextColor());
    }

    @Test
    public void card20UserModulesOpenTheirModule() {
        ModuleBean m = new ModuleBean(); // no stored choice: the modules fetched on the welcome screen
        m.setModule_id("apps");
        Variable.mCusAppList.add(0, m);
        // The first user channel comes from Variable.mCusAppList while the database holds no saved
        // choice; the module is removed again so the card reads only the ChannelItem saved next.
        assertEquals("apps", ChannelManage.getManage(Util.getFinalDb()).getUserChannel().get(0).getSign());
        Variable.mCusAppList.remove(m);
        Util.getFinalDb().save(new ChannelItem("视听", "vod", ""));
        GridView g = h(card("20")).card_gridview;
        assertEquals(1, g.getAdapter().getCount());
        assertEquals("视听", text(g.getAdapter().getView(0, null, g), R.id.card_grid_title));
        g.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("vod", next.getStringExtra("sign"));
        assertTrue(next.getComponent().getClassName().endsWith("VodDetailTypeThreeActivity"));
    }

    @Test
    public void card21PagesOfIconsWithOneDotAPage() {
        CardItemViewHolder h = h(card("21"));
        ViewPager pager = h.card_pagerview;
        assertEquals(2, pager.getAdapter().getCount()); // 10 children, 8 a page
        assertEquals(2, h.indicator_layout.getChildCount());
        pager.setCurrentItem(1);
        assertTrue(h.indicator_layout.getChildAt(1).isSelected() && !h.indicator_layout.getChildAt(0).isSelected());
        ((GridView) pager.getAdapter().instantiateItem(pager, 1)).performItemClick(null, 1, 1);
        assertEquals(S + "m14.html", opened());
    }

    /**
     * Puts position at the top, lays the list out at screen width and 800 px tall so its visible
     * rows are settled, then calls the list's own scroll listener, read from the private
     * mOnScrollListener field, with the idle state, as a finished scroll would.
     */
    private void scrollTo(int position) {
        list.setSelection(position);
        list.layout(0, 0, Variable.WIDTH, 800);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Each step advances the paused looper's clock by one TURN_INTERVAL and runs what falls due,
     * which is one automatic page turn while the slideshow runs.
     */
    private static void turn(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SlideImageView.TURN_INTERVAL));
        }
    }

    private static int tracked(String ad, String type) {
        return TestServer.kept("ad_track", "ad", ad, "t", type).size();
    }

    private String opened() {
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    /**
     * Card rows keep their CardItemViewHolder in the view tag.
     */
    private static CardItemViewHolder h(View card) {
        return (CardItemViewHolder) card.getTag();
    }

    private static int columns(GridView g) {
        // getNumColumns is only settled by a measure, so the grid is measured at the screen width
        // first; a height spec of 0 is UNSPECIFIED.
        g.measure(View.MeasureSpec.makeMeasureSpec(Variable.WIDTH, View.MeasureSpec.EXACTLY), 0);
        return g.getNumColumns();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row of cssid in the home list of the main screen (opened once). */
    private BaseCardItemView card(String cssid) {
        if (main == null) {
            home = new HomeScreen();
            main = home.controller.get();
            list = home.layout.getListView();
            Waits.until(() -> adapter().getCount() > 0);
        }
        int i = 0;
        // Scans from the top and takes the first match; the row is built fresh with no
        // convertView, so it is not the view the list itself shows.
        while (!cssid.equals(((CardItemBean) adapter().getItem(i)).getCssid())) {
            i++;
        }
        return (BaseCardItemView) adapter().getView(i, null, list);
    }

    private CardListTypeTwoAdapter adapter() {
        return home.adapter();
    }
}
