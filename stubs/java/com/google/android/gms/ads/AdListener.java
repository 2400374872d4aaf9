// Stands in for Google Mobile Ads' AdListener: the listener base the app extends; every body is empty.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
