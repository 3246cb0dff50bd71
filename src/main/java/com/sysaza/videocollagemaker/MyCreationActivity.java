/*
 * Shows the user's saved creations in two tabs, videos and images, served by EditorPagerAdapter
 * inside a ViewPager that is linked to a TabLayout. It also requests a native banner ad and adds
 * it to the page once the ad arrives. openVideo plays a chosen file in VideoViewActivity. The
 * pager is published through the static sharedPager field for as long as the activity lives.
 */
package com.sysaza.videocollagemaker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.ui.fragment.EditorPagerAdapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.material.tabs.TabLayout;

public class MyCreationActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView backButton;
    public CharSequence Titles[];
    public EditorPagerAdapter pagerAdapter;
    /**
     * Static reference to the current pager for use outside this class; it is replaced on each
     * onCreate and cleared in onDestroy, so it keeps no destroyed activity.
     */
    public static ViewPager sharedPager;

    public MyCreationActivity() {
        // Tab order here must match the page count of 2 passed to EditorPagerAdapter.
        this.Titles = new CharSequence[]{"VIDEOS", "IMAGES"};
    }

    public final void initPlaceholder() {
    }

    /**
     * Starts VideoViewActivity with the path in the videopath extra and fromList set to true.
     */
    public void openVideo(String videoPath) {
        Intent videoIntent = new Intent(this, VideoViewActivity.class);
        videoIntent.putExtra("videopath", videoPath + "");
        videoIntent.putExtra("fromList", true);
        startActivity(videoIntent);
    }

    /**
     * Requests a native banner ad. Only after a successful load are the colors set and a banner of
     * type HEIGHT_120 rendered and added to the container. Errors are ignored, so the container
     * stays empty when no ad is served.
     */
    public void loadBannerAd() {
        final NativeAdViewAttributes attributes = new NativeAdViewAttributes();
        final NativeBannerAd banner = new NativeBannerAd(this, getResources().getString(R.string.fb_native_banner));
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                attributes.setBackgroundColor(Color.WHITE);
                attributes.setTitleTextColor(Color.BLACK);
                attributes.setDescriptionTextColor(Color.BLACK);
                attributes.setButtonBorderColor(Color.RED);
                attributes.setButtonTextColor(Color.RED);

                View adView = NativeBannerAdView.render(MyCreationActivity.this, banner, NativeBannerAdView.Type.HEIGHT_120, attributes);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_banner_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };
        banner.setAdListener(listener);
        banner.loadAd();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Banner loading starts right after the layout is set, because the ad callback finds its
        // container in this layout.
        setContentView(R.layout.activity_my_creation);
        loadBannerAd();
        initPlaceholder();
        backButton = (ImageView) findViewById(R.id.imgback);
        this.tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.pagerAdapter = new EditorPagerAdapter(getSupportFragmentManager(), this.Titles, 2, this);
        this.viewPager.setAdapter(this.pagerAdapter);
        sharedPager = this.viewPager;
        // The adapter must be attached before setupWithViewPager, which takes the tab titles from
        // it.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The back arrow behaves exactly like the system Back button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void onDestroy() {
        sharedPager = null;
        super.onDestroy();
    }
}
