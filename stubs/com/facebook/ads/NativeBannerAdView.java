// Stand-in for the Facebook Audience Network SDK: no ad ever fills, so every screen takes its no-ad branch.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {

    public enum Type {
        HEIGHT_120
    }

    /** Never reached, since no banner loads; gives an empty view. */
    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        return new View(context);
    }
}
