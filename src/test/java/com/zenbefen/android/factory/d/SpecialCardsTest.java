package com.zenbefen.android.factory.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardGridAdapter;
import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Waits;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** Issue D: the special cards in the home list of the main screen, with the content server. */
@RunWith(RobolectricTestRunner.class)
public class SpecialCardsTest {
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
        CardItemViewHolder h = holder(card("8"));
        assertEquals(5, h.card_gridview.getAdapter().getCount());
        assertEquals(5, h.card_gridview.getNumColumns()); // 5 children: one row of 5
        assertEquals("公交", title(h.card_gridview, 0, R.id.card_grid_title));
        h.card_gridview.performItemClick(null, 4, 4);
        assertEquals("http://127.0.0.1:18080/c/ad203.html", shadowOf(main).getNextStartedActivity().getDataString());
        Waits.until(() -> tracked("ad203", "click") == 1);
    }

    @Test
    public void cards22And23BigPicturesWithConfiguredColumnsAndSpacing() {
        Map<String, String> style = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(
                ConfigureUtils.getModuleData("news"), "_listStyleSet/22", ""));
        CardItemViewHolder h22 = holder(card("22"));
        GridView g = h22.card_gridview;
        assertEquals(Integer.parseInt(style.get("gridColumn")), g.getNumColumns());
        assertEquals(Util.toDip(Integer.parseInt(style.get("horizontalSpacing"))), g.getHorizontalSpacing());
        assertEquals(ConfigureUtils.getMultiColor(style, "spacingColor", "#ffffff"), ((ColorDrawable) g.getBackground()).getColor());
        assertEquals("古城", title(g, 0, R.id.card_bigpic_title));
        GridView g23 = holder(card("23")).card_gridview;
        assertEquals(3, g23.getAdapter().getCount());
        assertEquals(View.GONE, g23.getAdapter().getView(0, null, g23).findViewById(R.id.card_bigpic_title).getVisibility());
        g23.performItemClick(null, 0, 0);
        assertEquals("http://127.0.0.1:18080/c/p3.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void card17SlideshowTurnsReportsAdOncePausesAndIsReleased() {
        BaseCardItemView card = card("17");
        SlideImageView slide = card.getSlideImageView();
        ViewPager pager = (ViewPager) slide.findViewById(R.id.slide_pager);
        LinearLayout dots = (LinearLayout) slide.findViewById(R.id.slide_dots);
        assertEquals(3, dots.getChildCount());
        assertEquals("临海古城墙迎来游客高峰", ((TextView) slide.findViewById(R.id.slide_title)).getText().toString());
        assertTrue(dots.getChildAt(0).isSelected());
        turn();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("灵江两岸夜景亮灯", ((TextView) slide.findViewById(R.id.slide_title)).getText().toString());
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        turn(); // the ad page: its show is reported once, also when shown again
        turn();
        turn();
        turn();
        assertEquals(2, pager.getCurrentItem());
        Waits.until(() -> tracked("ad201", "show") >= 1);
        assertEquals(1, tracked("ad201", "show"));
        // tapping a picture opens its outlink (pages 1 and 2 are in the pager now)
        java.util.Set<String> opened = new java.util.HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ((SlideImageViewItem) pager.getChildAt(i)).getImageView().performClick();
            opened.add(shadowOf(main).getNextStartedActivity().getDataString());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("http://127.0.0.1:18080/c/n102.html",
                "http://127.0.0.1:18080/c/ad201.html")), opened);
        assertTrue(Variable.SLIDE_LAYOUT_LIST.contains(slide));
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        turn();
        turn();
        assertEquals(2, pager.getCurrentItem());
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        turn();
        assertEquals(0, pager.getCurrentItem());
        main.sendBroadcast(new Intent(Constants.REFRESH_MODULE_LIST));
        Waits.until(() -> !Variable.SLIDE_LAYOUT_LIST.contains(slide));
        turn();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void card12ShowsCityDateAndServerWeather() {
        CardItemViewHolder h = holder(card("12"));
        Waits.until(() -> h.card_weather_details.getText().length() > 0);
        assertEquals("杭州", h.card_weather_city.getText().toString());
        String week = h.card_weather_week.getText().toString();
        assertTrue(week, week.startsWith(DataConvertUtil.getNowTime("yyyy年MM月dd日")) && week.endsWith(
                new String[] {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"}[
                        java.time.LocalDate.now().getDayOfWeek().getValue() - 1]));
        assertEquals("16~22℃", h.card_weather_temperature.getText().toString());
        assertEquals("小雨", h.card_weather_details.getText().toString());
        assertEquals(R.drawable.weather_yu, shadowOf(h.card_weather_icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void card19ShowsThreeIndicesRisesRedFallsGreen() {
        CardItemViewHolder h = holder(card("19"));
        Waits.until(() -> h.card_stock3_range.getText().length() > 0);
        assertEquals("上证指数", h.card_stock1_name.getText().toString());
        assertEquals("3245.67", h.card_stock1_num.getText().toString());
        assertEquals("+15.55  +0.48%", h.card_stock1_range.getText().toString());
        assertEquals("-47.42  -0.45%", h.card_stock2_range.getText().toString());
        assertEquals("创业板指", h.card_stock3_name.getText().toString());
        int rise = main.getResources().getColor(R.color.card_stock_rise);
        int fall = main.getResources().getColor(R.color.card_stock_fall);
        assertEquals(rise, h.card_stock1_num.getCurrentTextColor());
        assertEquals(fall, h.card_stock2_num.getCurrentTextColor());
        assertEquals(fall, h.card_stock2_range.getCurrentTextColor());
        assertEquals(rise, h.card_stock3_range.getCurrentTextColor());
    }

    @Test
    public void card20StoredModulesOpenTheirModule() {
        Util.getFinalDb().save(new ChannelItem("视频", "vod", ""));
        Util.getFinalDb().save(new ChannelItem("问政", "wenzheng", ""));
        CardItemViewHolder h = holder(card("20"));
        assertEquals(2, h.card_gridview.getAdapter().getCount());
        assertEquals("问政", title(h.card_gridview, 1, R.id.card_grid_title));
        assertEquals(View.GONE, h.card_pagerview.getVisibility());
        h.card_gridview.performItemClick(null, 0, 0); // a module this app does not hold: no crash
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
        assertEquals("http://127.0.0.1:18080/c/m14.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void card8ColumnRuleAndIconSize() {
        int[][] countToColumns = {{1, 1}, {4, 4}, {5, 5}, {6, 3}, {7, 4}, {8, 4}, {10, 5}, {11, 4}, {15, 5}};
        for (int[] c : countToColumns) {
            assertEquals("count " + c[0], c[1], bind(CardItemView8.getInstance(app()), c[0]).card_gridview.getNumColumns());
        }
        GridView parent = new GridView(app());
        View cell = new CardGridAdapter(app(), null, children(4), 4, 400, 0.5f, 8).getView(0, null, parent);
        assertEquals(50, cell.findViewById(R.id.card_grid_icon).getLayoutParams().width);
    }

    @Test
    public void card21DotsOnlyWithMoreThanOnePage() {
        CardItemViewHolder one = bind(CardItemView21.getInstance(app()), 8);
        assertEquals(1, one.card_pagerview.getAdapter().getCount());
        assertEquals(View.GONE, one.indicator_layout.getVisibility());
        CardItemViewHolder two = bind(CardItemView21.getInstance(app()), 9);
        assertEquals(2, two.indicator_layout.getChildCount());
        assertEquals(View.VISIBLE, two.indicator_layout.getVisibility());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ArrayList<CardPicBean> children(int n) {
        ArrayList<CardPicBean> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            CardPicBean p = new CardPicBean();
            p.setTitle("t" + i);
            list.add(p);
        }
        return list;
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

    /** Turns the clock on by one page interval of the slideshow. */
    private void turn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SlideImageView.TURN_INTERVAL));
    }

    private long tracked(String ad, String type) {
        return server.kept("ad_track").stream().filter(r -> ad.equals(r.get("ad")) && type.equals(r.get("t"))).count();
    }

    private static CardItemViewHolder holder(View card) {
        return (CardItemViewHolder) card.getTag();
    }

    private static String title(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    /** Opens the main screen once, waits for the server's cards and returns the row of cssid. */
    private BaseCardItemView card(String cssid) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Waits.until(() -> (list = find(main.getWindow().getDecorView())) != null && adapter().getCount() > 0);
        }
        CardListTypeTwoAdapter adapter = adapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (cssid.equals(((CardItemBean) adapter.getItem(i)).getCssid())) {
                return (BaseCardItemView) adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no card " + cssid);
    }

    private CardListTypeTwoAdapter adapter() {
        return (CardListTypeTwoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }
}
