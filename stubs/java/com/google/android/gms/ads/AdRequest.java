// Stands in for Google Mobile Ads' AdRequest: a request that the ad stand-ins never fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Reports no fill on the main looper, to the listener set by then. */
    static void postNoFill(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
