package com.sysaza.videocollagemaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Home screen block that shows a native ad once one is handed to setNativeAd.
 */
public class TemplateView extends FrameLayout {

    public TextView headline;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headline = new TextView(context);
        addView(headline);
    }

    /**
     * Only the headline is shown. The ad is read at once, so a null ad throws
     * NullPointerException.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        headline.setText(ad.getHeadline());
    }
}
