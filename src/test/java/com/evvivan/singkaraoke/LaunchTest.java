/*
 * Checks launch behavior. The splash must start MainActivity two seconds later and then finish,
 * and start nothing more. A splash that is paused before that point must finish without starting
 * MainActivity. The main screen must show the tabs from the store and open the right screen for
 * each toolbar item. The tab list is reloaded only when TabManagerActivity returns RESULT_OK, even
 * if the store has changed in the meantime.
 */
package com.evvivan.singkaraoke;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvivan.singkaraoke.model.TabModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.YouTubeDataServer;
import unnamed.FavoriteDatabase;

/** The splash leads to the main screen, whose pages and menu follow the store. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashGoesOnToMainAfterTheAdFails() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Karaoke", ((TextView) splash.findViewById(R.id.tvWelcome)).getText().toString());
        // Nothing is started before the looper is advanced, so the hand-off to MainActivity must
        // be posted with a delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes each intent it returns, so a null after five more seconds
        // means no second start took place.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void pausedSplashFinishesWithoutMain() {
        // Pausing right after setup must cancel the pending hand-off, while the splash still
        // finishes.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup().pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void mainShowsStoredTabsAndMenuOpensScreens() throws Exception {
        TestHost.providePicasso();
        YouTubeDataServer server = TestHost.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tab is always Favorites, followed by the keyword tabs from the store; here
        // that is only the seeded "karaoke" tab.
        assertEquals("[Favorites, karaoke]", titles(main));

        // Idling lets the toolbar menu be inflated before its items are looked up.
        shadowOf(getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        ShadowActivity shadow = shadowOf(main);
        Class<?>[] screens = {SearchActivity.class, RecorderActivity.class, SettingsActivity.class};
        int[] items = {R.id.action_search, R.id.action_recordings, R.id.action_settings};
        // items and screens are matched by index; each item must be handled (true) and must start
        // its screen directly.
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.performIdentifierAction(items[i], 0));
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(menu.performIdentifierAction(R.id.action_tabs, 0));
        // The tab manager is the only item here started for a result, so its intent is taken from
        // the for-result queue.
        Intent tabs = shadow.getNextStartedActivityForResult().intent;
        assertEquals(TabManagerActivity.class.getName(), tabs.getComponent().getClassName());

        // A tab is written straight into the store, so the pager only changes if the activity
        // reads the store again.
        FavoriteDatabase database = new FavoriteDatabase(main);
        database.open();
        database.add(new TabModel("pop", 2, true));
        // A cancelled result leaves the pager untouched even though "pop" is now stored.
        shadow.receiveResult(tabs, Activity.RESULT_CANCELED, null);
        assertEquals("[Favorites, karaoke]", titles(main));
        assertTrue(menu.performIdentifierAction(R.id.action_tabs, 0));
        // RESULT_OK makes the activity reload its tabs, so the new tab is appended after the
        // existing ones.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("[Favorites, karaoke, pop]", titles(main));
        server.stop();
    }

    /**
     * Joins the page titles as "[a, b]"; an adapter with no pages gives just "]", because no
     * opening bracket is added when the loop does not run.
     */
    private static String titles(MainActivity main) {
        PagerAdapter adapter = ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(i == 0 ? "[" : ", ").append(adapter.getPageTitle(i));
        }
        return titles.append("]").toString();
    }
}
