// Stand-in for the Google Mobile Ads SDK (an ad service; the SDK needs Google Play services).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
