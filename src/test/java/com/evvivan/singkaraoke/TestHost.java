package com.evvivan.singkaraoke;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.YouTubeDataServer;

/** The host's part before the app runs: Picasso's provider, and the Data API stand-in with its setting. */
public final class TestHost {

    private TestHost() {
    }

    public static void providePicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.evvivan.singkaraoke.com.squareup.picasso");
    }

    /** Starts the Data API stand-in and points pref_youtube_root_url at it. */
    public static YouTubeDataServer startServer() throws IOException {
        YouTubeDataServer server = YouTubeDataServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_youtube_root_url", server.rootUrl()).commit();
        return server;
    }

    /**
     * Material keeps the current snackbar in a static manager. One left there by an earlier test makes the next
     * snackbar wait in line, held only weakly, so a garbage collection in between drops it unseen.
     */
    public static void forgetSnackbars() throws ReflectiveOperationException {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads), for at most 10 s. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 200; wait++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
