/*
 * Shows an animated welcome text while an interstitial ad loads, then moves on to MainActivity. If
 * the ad loads it is shown, and closing it navigates. If loading fails, navigation follows 1.2
 * seconds later. A 4.5 second fallback navigates if no ad has loaded by then. On the failure and
 * timeout paths, and before showing the ad, canNavigate checks that the screen is neither
 * finishing nor paused; otherwise the splash just finishes.
 */
package com.evvivan.singkaraoke;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

public final class SplashScreen extends AppCompatActivity {
    /**
     * Set in onPause and cleared in onResume; isActive treats a paused screen as unable to
     * navigate.
     */
    private boolean isPaused;
    public InterstitialAd interstitialAd;
    /**
     * Lazily created map from view id to view, filled by findViewCached.
     */
    private HashMap viewCache;

    /**
     * Static wrappers around the private isActive and launchMain, used from the ad listener and
     * the delayed runnables.
     */
    public static final boolean canNavigate(SplashScreen screen) {
        return screen.isActive();
    }

    public static final void navigateToMain(SplashScreen screen) {
        screen.launchMain();
    }

    /**
     * Looks up a view once and caches it by id. A null result is stored too, but get then returns
     * null, so the next call looks it up again.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash_screen);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anime_bottom_to_top);

        TextView tvWelcome = (TextView) findViewCached(R.id.tvWelcome);
        tvWelcome.setAnimation(animation);

        // The ad unit id comes from a string resource.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getString(R.string.ads_interstitial_splash));
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.addTestDevice(this.getString(R.string.test_device_id_1));
        requestBuilder.addTestDevice(this.getString(R.string.test_device_id_2));
        requestBuilder.addTestDevice(this.getString(R.string.test_device_id_3));
        requestBuilder.addTestDevice(this.getString(R.string.test_device_id_4));
        requestBuilder.addTestDevice(this.getString(R.string.test_device_id_5));
        AdRequest adRequest = requestBuilder.build();

        this.interstitialAd.loadAd(adRequest);

         this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                SplashScreen.navigateToMain(SplashScreen.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SplashScreen.canNavigate(SplashScreen.this)) {
                            SplashScreen.navigateToMain(SplashScreen.this);
                        } else {
                           SplashScreen.this.finish();
                        }

                    }
                }, 1200L);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown only while the screen is active, with the welcome text hidden
                // behind it; otherwise the splash finishes without showing it.
                if (SplashScreen.canNavigate(SplashScreen.this)) {
                     SplashScreen.this.getInterstitialAd().show();
                    TextView welcomeView = (TextView)  SplashScreen.this.findViewCached(R.id.tvWelcome);
                    welcomeView.setVisibility(View.GONE);
                } else {
                    SplashScreen.this.finish();
                }

            }
        });

        // fall back to the main screen if no ad has loaded in time
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                // If an ad has loaded, its listener decides what happens, so this timer does
                // nothing.
                if ( SplashScreen.this.getInterstitialAd().isLoaded()) {
                      return;
                   }

                    if ( SplashScreen.canNavigate(SplashScreen.this)) {
                        SplashScreen.navigateToMain( SplashScreen.this);
                    } else {
                         SplashScreen.this.finish();
                    }
                 }
        }, 4500L);
    }

    @Override
    public void onPause() {
        this.isPaused = true;
      super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isPaused = false;
    }

    /**
     * Starts MainActivity and finishes the splash so going back does not return to it; an
     * exception from startActivity is swallowed and also skips finish.
     */
    private final void launchMain() {
        try {
            this.startActivity(new Intent(this, MainActivity.class));
             this.finish();
        } catch (Exception ex) {}
    }

    /**
     * True only while the activity is not finishing and was not paused since its last resume.
     */
    private final boolean isActive() {
        return !this.isFinishing() && !this.isPaused;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
