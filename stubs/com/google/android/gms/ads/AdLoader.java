// Stand-in for the Google Mobile Ads SDK: no ad ever fills, so every screen takes its no-ad branch.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            // The listener is dropped, not stored.
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }

    /** Nothing fills: the native-ad listener is never called. */
    public void loadAd(AdRequest request) {
    }
}
