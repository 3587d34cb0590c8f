package com.zenbefen.android.factory.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.util.CardJosnUtil;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** Rules behind the card list: debounce, read state, class lookup, the server's slicing. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

    @Test
    public void clickWithinOneSecondIsIgnored() {
        final int[] clicks = {0};
        OnClickEffectiveListener l = new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                clicks[0]++;
            }
        };
        l.onClick(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        l.onClick(null);
        assertEquals(1, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        l.onClick(null);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void parsedItemsCarryReadStateButAdsNever() {
        ReadedUtil.saveReaded(Util.getFinalDb(), "news", "n1");
        ReadedUtil.saveReaded(Util.getFinalDb(), "news", "a1");
        List<CardBean> cards = CardJosnUtil.parseCard(Util.getFinalDb(),
                "[{\"is_title\":\"1\",\"data\":[{\"id\":\"n1\"},{\"id\":\"n2\"},{\"id\":\"a1\",\"is_ad\":\"1\"}]}]");
        assertTrue(cards.get(0).getCardItems().get(0).isRead());
        assertFalse(cards.get(0).getCardItems().get(1).isRead());
        assertFalse(cards.get(0).getCardItems().get(2).isRead());
        assertTrue(CardJosnUtil.parseCard(Util.getFinalDb(), "{\"ErrorCode\":\"x\"}").isEmpty());
    }

    @Test
    public void missingCardClassGivesNull() {
        assertNull(ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.views.card.CardItemView99",
                new Class[]{String.class}, new Object[]{""}, "getInstance", new Class[]{String.class}, new Object[]{""}));
        // no String(Object) constructor: the static method builds it
        assertEquals("5", ReflectUtil.invokeByConstructor("java.lang.String", new Class[]{Object.class},
                new Object[]{5}, "valueOf", new Class[]{Object.class}, new Object[]{5}));
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18080/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void serverSlicesCardsByOffsetAndCount() throws Exception {
        TestServer.start();
        JSONArray all = new JSONArray(get("card?appid=linhai"));
        JSONArray part = new JSONArray(get("card?appid=linhai&offset=1&count=2"));
        assertEquals(2, part.length());
        assertEquals(all.getJSONObject(1).getString("id"), part.getJSONObject(0).getString("id"));
        assertEquals(0, new JSONArray(get("card?appid=linhai&offset=" + all.length())).length());
        assertTrue(get("card?appid=nobody").contains("ErrorCode"));
    }
}
