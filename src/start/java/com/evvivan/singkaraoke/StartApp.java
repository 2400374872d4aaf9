/*
 * Walks the app from launch to its first keyword results and prints what a user would see. The
 * order matters: the local YouTubeDataServer and Picasso are set up before any activity is built,
 * the splash's delayed hand-off is released by advancing the paused main looper, and the intent
 * the splash started is reused to build MainActivity. Page 1 of the pager is then selected and the
 * test waits until its list has rows. Up to five of those rows are printed, and the server is
 * stopped last.
 */
package com.evvivan.singkaraoke;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.YouTubeDataServer;

/**
 * Starts the app in its host, Robolectric: the YouTube Data API stand-in runs and its address goes
 * in pref_youtube_root_url, the launcher SplashScreen opens and is waited out, and what MainActivity
 * then shows is printed. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        YouTubeDataServer server = TestHost.startServer();
        TestHost.providePicasso();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.tvWelcome)).getText());
        // Robolectric's main looper is paused, so the splash's posted delayed work only runs when
        // its clock is advanced; five seconds covers the wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Returns the intent the splash passed to startActivity, or null if it started nothing
        // within those five seconds.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        ViewPager pager = main.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Page " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        // Page 0 holds the favorites and page 1 holds the first keyword tab, which is the one
        // loading rows from the server.
        pager.setCurrentItem(1);
        // The result of idleUntil is ignored, so a timeout is not a failure here; that is why the
        // loop below also checks for a null list.
        TestHost.idleUntil(() -> pager.findViewById(R.id.rv_home) != null
                && ((RecyclerView) pager.findViewById(R.id.rv_home)).getChildCount() > 0);
        RecyclerView rows = pager.findViewById(R.id.rv_home);
        System.out.println("Keyword tab \"" + pager.getAdapter().getPageTitle(1) + "\":");
        // Prints at most five rows; with three bound rows, Math.min(5, 3) = 3.
        for (int i = 0; rows != null && i < Math.min(5, rows.getChildCount()); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  " + text(row, R.id.video_title) + " | " + text(row, R.id.video_dutation_text)
                    + " | " + text(row, R.id.video_view_count) + " | " + text(row, R.id.video_like_count));
        }
        // Only reached if nothing above throws, so a failure leaves the server running until the
        // process ends.
        server.stop();
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
