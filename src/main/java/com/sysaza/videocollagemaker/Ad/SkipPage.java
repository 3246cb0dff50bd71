/*
 * Fetches a promotion feed from a server, shows the promoted apps in a three-column grid, and lets
 * the user go on to MyCollageActivity through a skip button, which may first show an interstitial
 * ad. loadAds posts this app's package name and key through Volley. The response is parsed on a
 * background thread into three static lists, and a main-thread handler is then signalled. The
 * handler saves serviceApps under "service" for ExitActivity and fills the grid. ExitActivity's
 * exit dialog also reads smallAds. Without network this screen is skipped at once, and because
 * back is ignored, the skip button is the only way on.
 */
package com.sysaza.videocollagemaker.Ad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.adapter.TemplateItem;
import app.adapter.MediumAd;
import app.adapter.SkipAdapter;
import app.adapter.SettingsItem;
import app.adapter.AppUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sysaza.videocollagemaker.MyCollageActivity;
import com.sysaza.videocollagemaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkipPage extends AppCompatActivity {

    /**
     * These static lists outlive the activity. loadAds clears all three before each fetch, and the
     * parsing thread fills them, leaving out entries whose package contains this app's own package
     * name.
     */
    public static ArrayList<TemplateItem> serviceApps = new ArrayList<>();
    public static ArrayList<SettingsItem> smallAds = new ArrayList<>();
    public static ArrayList<MediumAd> mediumAds = new ArrayList<>();
    /**
     * Stays 0 until skip is pressed, then becomes 1. onAdClosed navigates only when it is 1.
     */
    public int exitAfterAd;
    public TextView skipButton;
    public LinearLayout listContainer, loadingContainer;
    public RecyclerView serviceRecycler;
    public InterstitialAd interstitialAd;
    public RequestQueue requestQueue;

    // Message 1: ads parsed successfully; 2: JSON error; 3: missing data
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (serviceApps.size() > 0) {
                    // Persisting the list lets ExitActivity show it later without a new request.
                    AppUtils.saveItems(SkipPage.this,"service",SkipPage.serviceApps);
                    listContainer.setVisibility(View.VISIBLE);
                    loadingContainer.setVisibility(View.GONE);
                    serviceRecycler.setAdapter(new SkipAdapter(SkipPage.this,serviceApps, new SkipAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            try {
                                // The package name sits in the description field, so it builds the
                                // store link.
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + serviceApps.get(position).getDescription());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                SkipPage.this.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }

                    }));
                }
            }
            // Returning false lets Handler continue to its own handleMessage.
            return false;
        }
    });

    /**
     * Static accessors to the instance fields, used by the anonymous classes below.
     */
    public static InterstitialAd getInterstitialAd(SkipPage skipPage) {
        return skipPage.interstitialAd;
    }

    public static Handler getMessageHandler(SkipPage skipPage) {
        return skipPage.messageHandler;
    }

    /**
     * Shows the loading view, empties the shared lists, and queues the POST. The grid only
     * reappears after the handler receives message 1.
     */
    public void loadAds() {
        listContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        serviceApps.clear();
        smallAds.clear();
        mediumAds.clear();
        // POST makes getParams below the request body.
        Request<String> request = new StringRequest(Request.Method.POST, AppUtils.getServerUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Parsing runs off the main thread; the result goes back only as a handler
                // message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The expected shape is a "data" array whose elements 0, 1 and 2 hold
                            // "applist", "small_ad" and "medium_ad". A missing key or a shorter
                            // array throws JSONException and sends message 2, and any items added
                            // before that point stay in the lists.
                            JSONArray data = new JSONObject(response).getJSONArray("data");
                            JSONArray appList = data.getJSONObject(0).getJSONArray("applist");
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject app = appList.getJSONObject(i);
                                String title = app.getString("app_name");
                                String icon = app.getString("app_icon");
                                String appPackage = app.getString("app_package");
                                String description = app.getString("app_description");
                                TemplateItem templateItem = new TemplateItem();
                                templateItem.setTitle(title);
                                templateItem.setImageUrl(icon);
                                // The package is stored as the description and the app description
                                // as the subtitle. Readers build store links from getDescription.
                                templateItem.setDescription(appPackage);
                                templateItem.setSubtitle(description);
                                // A substring test, so any package that contains this app's
                                // package name is skipped as well.
                                if (!appPackage.contains(SkipPage.this.getPackageName())) {
                                    SkipPage.serviceApps.add(templateItem);
                                }
                            }
                            JSONArray smallAdList = data.getJSONObject(1).getJSONArray("small_ad");
                            for (int j = 0; j < smallAdList.length(); j++) {
                                JSONObject ad = smallAdList.getJSONObject(j);
                                String title = ad.getString("title");
                                String icon = ad.getString("icon");
                                String description = ad.getString("description");
                                String appPackage = ad.getString("app_package");
                                String button = ad.getString("button");
                                SettingsItem settingsItem = new SettingsItem();
                                settingsItem.setTitle(title);
                                settingsItem.setIcon(icon);
                                settingsItem.setDescription(description);
                                settingsItem.setAppPackage(appPackage);
                                settingsItem.setButton(button);
                                if (!appPackage.contains(SkipPage.this.getPackageName())) {
                                    SkipPage.smallAds.add(settingsItem);
                                }
                            }
                            JSONArray mediumAdList = data.getJSONObject(2).getJSONArray("medium_ad");
                            for (int k = 0; k < mediumAdList.length(); k++) {
                                JSONObject ad = mediumAdList.getJSONObject(k);
                                String title = ad.getString("title");
                                String icon = ad.getString("icon");
                                String description = ad.getString("description");
                                String appPackage = ad.getString("app_package");
                                String button = ad.getString("button");
                                String banner = ad.getString("banner");
                                MediumAd mediumAd = new MediumAd();
                                mediumAd.setTitle(title);
                                mediumAd.setIcon(icon);
                                mediumAd.setDescription(description);
                                mediumAd.setAppPackage(appPackage);
                                mediumAd.setButton(button);
                                mediumAd.setBanner(banner);
                                if (!appPackage.contains(SkipPage.this.getPackageName())) {
                                    SkipPage.mediumAds.add(mediumAd);
                                }
                            }
                            // Sent only after all three arrays have been parsed.
                            SkipPage.getMessageHandler(SkipPage.this).sendEmptyMessage(1);
                        } catch (JSONException e) {
                            SkipPage.getMessageHandler(SkipPage.this).sendEmptyMessage(2);
                            e.printStackTrace();
                        } catch (NullPointerException e2) {
                            SkipPage.getMessageHandler(SkipPage.this).sendEmptyMessage(3);
                            e2.printStackTrace();
                        }
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only printed. No message is sent, so the loading view stays
                // visible.
                volleyError.printStackTrace();
            }
        }) {
            // POST parameters identifying this app to the ad server
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(AppUtils.getPackageParam(), SkipPage.this.getPackageName());
                hashMap.put(AppUtils.getCodeParam(), AppUtils.getAppKey());
                return hashMap;
            }
        };
        // The first attempt waits 90000 ms, and one retry is allowed. With a multiplier of 1.0,
        // the retry timeout grows by its own value to 180000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));
        // A new request queue is created on every call; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Starts loading the full-screen ad during onCreate so it may be ready by the time skip is
     * pressed.
     */
    public final void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Navigates only for the ad shown from the skip button, then closes this page.
                if (exitAfterAd == 1){
                    Intent intent = new Intent(SkipPage.this, MyCollageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SkipPage.this.startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        // Stops the queue from the most recent loadAds. It is null when no fetch ran, as in the
        // offline path.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.skippage_layout);
        exitAfterAd = 0;
        skipButton = (TextView) findViewById(R.id.cardSkip);
        listContainer = (LinearLayout) findViewById(R.id.linTop1);
        loadingContainer = (LinearLayout) findViewById(R.id.linTop2);
        serviceRecycler = (RecyclerView) findViewById(R.id.recService);
        // Three columns for the promoted-app grid.
        serviceRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        setupInterstitialAd();
        // Without network, the fetch is skipped and the user goes straight to MyCollageActivity.
        if (AppUtils.isNetworkAvailable(this)) {
            loadAds();
        } else {
            Intent intent = new Intent(this, MyCollageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before show() so that onAdClosed knows this close should navigate.
                exitAfterAd = 1;
                // If no ad is ready, the user moves on at once instead of waiting.
                if (getInterstitialAd(SkipPage.this).isLoaded()) {
                    getInterstitialAd(SkipPage.this).show();
                } else {
                    Intent intent = new Intent(SkipPage.this, MyCollageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SkipPage.this.startActivity(intent);
                    finish();
                }
            }
        });
    }
}
