package com.evvivan.singkaraoke;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.d;
import com.google.android.gms.ads.h;

import java.util.HashMap;

/**
 * Welcome screen. It loads an interstitial and then moves on to MainActivity through the ad
 * callbacks or a 4.5 s fallback.
 */
public final class SplashScreen extends AppCompatActivity {
    private boolean isPaused;
    public h interstitialAd;
    private HashMap viewCache;

    /**
     * Static bridges let the anonymous callbacks reach the private methods.
     */
    public static final boolean canNavigate(SplashScreen screen) {
        return screen.isActive();
    }

    public static final void navigateToMain(SplashScreen screen) {
        screen.launchMain();
    }

    /**
     * Caches findViewById results by id. A null result is stored, but because null reads as not
     * cached, that id is looked up again next time.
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

    public final h getInterstitialAd() {
        return this.interstitialAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash_screen);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anime_bottom_to_top);

        TextView tvWelcome = (TextView) findViewCached(ViewIds.tvWelcome);
        tvWelcome.setAnimation(animation);

        this.interstitialAd = new h(this);
        this.interstitialAd.a(this.getString(R.string.ads_interstitial_splash));
        d.a requestBuilder = new d.a();
        requestBuilder.b("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.b(this.getString(R.string.test_device_id_1));
        requestBuilder.b(this.getString(R.string.test_device_id_2));
        requestBuilder.b(this.getString(R.string.test_device_id_3));
        requestBuilder.b(this.getString(R.string.test_device_id_4));
        requestBuilder.b(this.getString(R.string.test_device_id_5));
        d adRequest = requestBuilder.a();

        this.interstitialAd.a(adRequest);

         this.interstitialAd.a(new com.google.android.gms.ads.b() {
            @Override
            public void a() {
                // This callback navigates straight away, without checking isActive.
                SplashScreen.navigateToMain(SplashScreen.this);
            }

            @Override
            public void a(int errorCode) {
                super.a(errorCode);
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
            public void d() {
                super.d();
                // The ad is shown only while the screen is in front and not finishing. Otherwise
                // the splash ends without opening the main screen.
                if (SplashScreen.canNavigate(SplashScreen.this)) {
                     SplashScreen.this.getInterstitialAd().c();
                    TextView welcomeView = (TextView)  SplashScreen.this.findViewCached(ViewIds.tvWelcome);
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
                if ( SplashScreen.this.getInterstitialAd().b()) {
                      return;
                   }

                    if ( SplashScreen.canNavigate(SplashScreen.this)) {
                        SplashScreen.navigateToMain( SplashScreen.this);
                    } else {
                         // A splash that was sent to the background finishes without opening the
                         // main screen.
                         SplashScreen.this.finish();
                    }
                 }
        }, 4500L);
    }

    @Override
    public void onPause() {
        // isActive reads this flag. It is cleared again in onResume.
        this.isPaused = true;
      super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isPaused = false;
    }

    /**
     * If startActivity throws, finish is skipped and the splash stays open.
     */
    private final void launchMain() {
        try {
            this.startActivity(new Intent(this, MainActivity.class));
             this.finish();
        } catch (Exception ex) {}
    }

    /**
     * Checked before every delayed navigation, so a paused or finishing splash never launches the
     * main screen.
     */
    private final boolean isActive() {
        return !this.isFinishing() && !this.isPaused;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
