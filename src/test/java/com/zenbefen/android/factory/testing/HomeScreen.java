/*
 * Opens the main activity under Robolectric and hands tests the home fragment's list layout and
 * the card adapter behind it. The constructor first runs the tasks posted with a delay, then finds
 * the fragment in main_content and reads its private listViewLayout field by reflection, so a test
 * only needs new HomeScreen() before it inspects the list.
 */
package com.zenbefen.android.factory.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The main screen as the app opens it, with the home module's card list. */
public class HomeScreen {
    /**
     * setup() takes the activity through create, start, resume and visible, so the fragment is
     * attached before the constructor looks for it.
     */
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final ListViewLayout layout;

    public HomeScreen() {
        later();
        Object home = controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
        layout = ReflectionHelpers.getField(home, "listViewLayout");
    }

    /** Runs what the list's onStart posts for 100 ms later. */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    public CardListTypeTwoAdapter adapter() {
        // The list wraps its adapter in a HeaderViewListAdapter because it has header or footer
        // views, so the card adapter is unwrapped before the cast.
        return (CardListTypeTwoAdapter) ((HeaderViewListAdapter) layout.getListView().getAdapter()).getWrappedAdapter();
    }
}
