package com.zenbefen.android.factory.c;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.CardJosnUtil;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Rules behind the card list: debounce, read state, class lookup. */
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
}
