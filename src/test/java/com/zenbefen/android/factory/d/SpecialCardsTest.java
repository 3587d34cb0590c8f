package com.zenbefen.android.factory.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardGridAdapter;
import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Waits;
import com.zenbefen.android.factory.util.ChannelManage;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.card.BaseCardItemView;
import com.zenbefen.android.factory.views.card.CardItemView21;
import com.zenbefen.android.factory.views.card.CardItemView8;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Issue D: the special cards in the home list of the main screen, with the content server. */
@RunWith(RobolectricTestRunner.class)
public class SpecialCardsTest {
    private static final String S = "http://127.0.0.1:18080/c/";
    private ContentServer server;
    private Activity main;
    private ListView list;

    @Before
    public void setUp() {
        server = TestServer.start();
        ConfigureUtils.init(null);
        Variable.LOCATION_CITY_NAME = "杭州";
        Variable.SLIDE_LAYOUT_LIST.clear();
    }

    @Test
    public void card8GridOfChildrenOpensOutlinkAndAdReportsClick() {
        GridView g = holder(card("8")).card_gridview;
        assertEquals(5, g.getAdapter().getCount());
        assertEquals(5, columns(g)); // 5 children: one row of 5
        assertEquals("公交", text(g.getAdapter().getView(0, null, g), R.id.card_grid_title));
        g.performItemClick(null, 4, 4);
        assertEquals(S + "ad203.html", opened());
        Waits.until(() -> tracked("ad203", "click") == 1);
    }

    @Test
    public void cards22And23BigPicturesWithConfiguredColumnsAndSpacing() {
        GridView g = holder(card("22")).card_gridview; // config: 2 columns, spacing 4, colour #eeeeee
        assertEquals(2, columns(g));
        assertEquals(Util.toDip(4), g.getHorizontalSpacing());
        assertEquals(0xffeeeeee, ((ColorDrawable) g.getBackground()).getColor());
        assertEquals("古城", text(g.getAdapter().getView(0, null, g), R.id.card_bigpic_title));
        GridView g23 = holder(card("23")).card_gridview;
        assertEquals(3, columns(g23));
        assertEquals(View.GONE, g23.getAdapter().getView(0, null, g23).findViewById(R.id.card_bigpic_title).getVisibility());
        g23.performItemClick(null, 0, 0);
        assertEquals(S + "p3.html", opened());
    }

    @Test
    public void card17SlideshowTurnsReportsAdOncePausesAndIsReleased() {
        SlideImageView slide = card("17").getSlideImageView();
        ViewPager pager = (ViewPager) slide.findViewById(R.id.slide_pager);
        LinearLayout dots = (LinearLayout) slide.findViewById(R.id.slide_dots);
        assertEquals(3, dots.getChildCount());
        assertEquals("临海古城墙迎来游客高峰", text(slide, R.id.slide_title));
        assertTrue(dots.getChildAt(0).isSelected());
        turn(1);
        assertEquals("灵江两岸夜景亮灯", text(slide, R.id.slide_title));
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        turn(4); // the ad page (2) shows twice; its show is reported once
        assertEquals(2, pager.getCurrentItem());
        Waits.until(() -> tracked("ad201", "show") >= 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tracked("ad201", "show"));
        Set<String> links = new HashSet<>(); // pages 1 and 2 are in the pager
        for (int i = 0; i < pager.getChildCount(); i++) {
            ((SlideImageViewItem) pager.getChildAt(i)).getImageView().performClick();
            links.add(opened());
        }
        assertEquals(new HashSet<>(Arrays.asList(S + "n102.html", S + "ad201.html")), links);
        assertTrue(Variable.SLIDE_LAYOUT_LIST.contains(slide));
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        turn(2);
        assertEquals(2, pager.getCurrentItem());
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        turn(1);
        assertEquals(0, pager.getCurrentItem());
        // scrolled out of view it stops, back in view it turns again
        scrollTo(adapter().getCount());
        turn(2);
        assertEquals(0, pager.getCurrentItem());
        scrollTo(0);
        turn(1);
        assertEquals(1, pager.getCurrentItem());
        main.sendBroadcast(new Intent(Constants.REFRESH_MODULE_LIST));
        Waits.until(() -> !Variable.SLIDE_LAYOUT_LIST.contains(slide));
        turn(2);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void card12ShowsCityDateAndServerWeatherAndOpensWeatherModule() {
        CardItemViewHolder h = holder(card("12"));
        Waits.until(() -> h.card_weather_details.getText().length() > 0);
        assertEquals("杭州", h.card_weather_city.getText().toString());
        String week = h.card_weather_week.getText().toString();
        String day = new String[] {"一", "二", "三", "四", "五", "六", "日"}[LocalDate.now().getDayOfWeek().getValue() - 1];
        assertTrue(week, week.startsWith(DataConvertUtil.getNowTime("yyyy年MM月dd日")) && week.endsWith("星期" + day));
        assertEquals("16~22℃", h.card_weather_temperature.getText().toString());
        assertEquals("小雨", h.card_weather_details.getText().toString());
        assertEquals(R.drawable.weather_yu, shadowOf(h.card_weather_icon.getDrawable()).getCreatedFromResId());
        h.card_item_layout.performClick(); // this app holds no weather module
        assertEquals(main.getString(R.string.go2_unsupported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void card19ShowsThreeIndicesRisesRedFallsGreen() {
        CardItemViewHolder h = holder(card("19"));
        Waits.until(() -> h.card_stock3_range.getText().length() > 0);
        assertEquals("上证指数", h.card_stock1_name.getText().toString());
        assertEquals("3245.67", h.card_stock1_num.getText().toString());
        assertEquals("+15.55  +0.48%", h.card_stock1_range.getText().toString());
        assertEquals("-47.42  -0.45%", h.card_stock2_range.getText().toString());
        assertEquals(main.getColor(R.color.card_stock_rise), h.card_stock1_num.getCurrentTextColor());
        assertEquals(main.getColor(R.color.card_stock_fall), h.card_stock2_range.getCurrentTextColor());
        assertEquals(main.getColor(R.color.card_stock_rise), h.card_stock3_range.getCurrentTextColor());
    }

    @Test
    public void card20StoredModulesOpenTheirModule() {
        Util.getFinalDb().save(new ChannelItem("问政", "wenzheng", ""));
        Util.getFinalDb().save(new ChannelItem("视听", "vod", ""));
        GridView g = holder(card("20")).card_gridview;
        assertEquals(2, g.getAdapter().getCount());
        assertEquals("视听", text(g.getAdapter().getView(1, null, g), R.id.card_grid_title));
        g.performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("VodDetailTypeThreeActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("vod", next.getStringExtra("sign"));
    }

    @Test
    public void userModulesFallBackToTheFetchedModules() {
        ModuleBean m = new ModuleBean();
        m.setTitle("应用");
        m.setModule_id("apps");
        ArrayList<ModuleBean> fetched = Variable.mCusAppList;
        Variable.mCusAppList = new ArrayList<>(Collections.singletonList(m));
        assertEquals("apps", ChannelManage.getManage(Util.getFinalDb()).getUserChannel().get(0).getSign());
        Util.getFinalDb().save(new ChannelItem("视听", "vod", ""));
        assertEquals("vod", ChannelManage.getManage(Util.getFinalDb()).getUserChannel().get(0).getSign());
        Variable.mCusAppList = fetched;
    }

    @Test
    public void card21PagesOfIconsWithOneDotAPage() {
        CardItemViewHolder h = holder(card("21"));
        ViewPager pager = h.card_pagerview;
        assertEquals(2, pager.getAdapter().getCount()); // 10 children, 8 a page
        assertEquals(2, h.indicator_layout.getChildCount());
        assertTrue(h.indicator_layout.getChildAt(0).isSelected());
        pager.setCurrentItem(1);
        assertTrue(h.indicator_layout.getChildAt(1).isSelected() && !h.indicator_layout.getChildAt(0).isSelected());
        GridView page2 = (GridView) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(2, page2.getAdapter().getCount());
        page2.performItemClick(null, 1, 1);
        assertEquals(S + "m14.html", opened());
    }

    @Test
    public void card8ColumnRuleIconSizeAndCard21Dots() {
        int[][] countToColumns = {{1, 1}, {4, 4}, {5, 5}, {6, 3}, {7, 4}, {8, 4}, {10, 5}, {11, 4}, {15, 5}};
        for (int[] c : countToColumns) {
            assertEquals("count " + c[0], c[1], columns(bind(CardItemView8.getInstance(app()), c[0]).card_gridview));
        }
        View cell = new CardGridAdapter(app(), null, children(4), 4, 400, 0.5f, 8).getView(0, null, new GridView(app()));
        assertEquals(50, cell.findViewById(R.id.card_grid_icon).getLayoutParams().width);
        // card 21: dots only with more than one page
        assertEquals(View.GONE, bind(CardItemView21.getInstance(app()), 8).indicator_layout.getVisibility());
        assertEquals(2, bind(CardItemView21.getInstance(app()), 9).indicator_layout.getChildCount());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ArrayList<CardPicBean> children(int n) {
        return new ArrayList<>(Collections.nCopies(n, new CardPicBean()));
    }

    /** Binds a card view of the news module to an item with n children, as the list adapter does. */
    private static CardItemViewHolder bind(BaseCardItemView v, int n) {
        CardItemViewHolder h = new CardItemViewHolder();
        v.initView(0, null, h, v, Util.getFinalDb());
        v.setModuleDate(ConfigureUtils.getModuleData("news"));
        CardItemBean bean = new CardItemBean();
        bean.setChilds_data(children(n));
        v.setData(h, bean);
        return h;
    }

    private void scrollTo(int position) {
        list.setSelection(position);
        list.layout(0, 0, Variable.WIDTH, 800);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, 0);
    }

    /** Turns the clock on by n page intervals of the slideshow. */
    private static void turn(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SlideImageView.TURN_INTERVAL));
        }
    }

    private long tracked(String ad, String type) {
        return server.kept("ad_track").stream().filter(r -> ad.equals(r.get("ad")) && type.equals(r.get("t"))).count();
    }

    private String opened() {
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    private static CardItemViewHolder holder(View card) {
        return (CardItemViewHolder) card.getTag();
    }

    /** The grid's column count, which GridView knows once measured. */
    private static int columns(GridView g) {
        g.measure(View.MeasureSpec.makeMeasureSpec(Variable.WIDTH, View.MeasureSpec.EXACTLY), 0);
        return g.getNumColumns();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the main screen once, waits for the server's cards and returns the row of cssid. */
    private BaseCardItemView card(String cssid) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Waits.until(() -> (list = find(main.getWindow().getDecorView())) != null && adapter().getCount() > 0);
        }
        for (int i = 0; i < adapter().getCount(); i++) {
            if (cssid.equals(((CardItemBean) adapter().getItem(i)).getCssid())) {
                return (BaseCardItemView) adapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no card " + cssid);
    }

    private CardListTypeTwoAdapter adapter() {
        return (CardListTypeTwoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ListView find(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return v instanceof ListView ? (ListView) v : null;
    }
}
