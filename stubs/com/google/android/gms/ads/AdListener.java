// Stand-in for the Google Mobile Ads SDK: no ad ever fills, so every screen takes its no-ad branch.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
