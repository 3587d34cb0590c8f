/*
 * Builds WelcomeActivity on Robolectric's paused clock and moves the main looper on in 100 ms
 * steps until the welcome screen starts another activity. It then builds that activity from the
 * captured Intent. After about three wall-clock seconds of further looper steps, it walks every
 * view under the decor view and prints each shown, non-empty TextView. classOf turns the Intent's
 * component name back into a class that Robolectric can build.
 */
package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Views;
import com.zenbefen.android.factory.testing.Waits;
import com.zenbefen.android.factory.welcome.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not a test; the test command leaves it out): starts the content server,
 * launches the welcome screen as the launcher does, follows it to the main screen and prints
 * what that screen shows. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestServer.start();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A one-element array lets the lambda hand back the Intent it found, since a lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        // The ad shows for its time on the paused clock: move the clock on while waiting.
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so the intent is stored at
            // once. The loop ends on the first non-null.
            return (next[0] = shadowOf(welcome).getNextStartedActivity()) != null;
        });
        System.out.println("welcome screen opened " + next[0].getComponent().getClassName());
        Activity main = Robolectric.buildActivity(classOf(next[0]), next[0]).setup().get();
        // The deadline is wall time, not looper time. Each pass still moves the looper 100 ms, so
        // delayed work on the main screen runs before anything is printed.
        long end = System.currentTimeMillis() + 3000;
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return System.currentTimeMillis() > end;
        });
        System.out.println("main screen " + main.getClass().getSimpleName() + " shows:");
        for (View v : Views.all(main.getWindow().getDecorView())) {
            // Subclasses of TextView, such as buttons, are printed too. Hidden or empty ones are
            // skipped.
            if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + ((TextView) v).getText());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The cast holds only if the named class is an Activity. A class that cannot be found
            // fails the run through a RuntimeException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
