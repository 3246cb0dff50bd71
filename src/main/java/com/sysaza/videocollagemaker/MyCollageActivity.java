/*
 * Serves as the home screen: two buttons lead to frame selection or the user's creations, a menu
 * popup offers share, rate and privacy policy links, and a grid lists promoted apps loaded by
 * AppUtils. Each button first records its target in pendingAction and then asks for storage
 * permissions through PermissionLogger. Once permission is granted, a loaded interstitial is shown
 * and onAdClosed opens the recorded screen; with no ad ready, the screen opens at once. Back
 * either hands off to ExitActivity or shows an exit dialog, depending on how many service apps
 * SkipPage holds.
 */
package com.sysaza.videocollagemaker;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.adapter.AppUtils;
import app.adapter.MainAdapter;
import app.adapter.TemplateItem;
import app.permission.PermissionCallbacks;
import app.permission.PermissionLogger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sysaza.videocollagemaker.Ad.ExitActivity;
import com.sysaza.videocollagemaker.Ad.SkipPage;

import java.util.ArrayList;
import java.util.Collections;

public class MyCollageActivity extends FragmentActivity implements View.OnClickListener {

    public LinearLayout addButton;
    public LinearLayout albumButton;
    public ImageView moreImage;
    public PopupWindow popupWindow;


    public LinearLayout adsLayout;
    public RecyclerView appRecycler;
    public ArrayList<TemplateItem> appList;
    public ScrollView appScroll;

    public InterstitialAd interstitialAd;
    // Screen to open after the interstitial closes: 1 = frame selection, 2 = my creations
    public int pendingAction;

    /**
     * Storage permissions that must be granted before either the creations screen or frame
     * selection can open.
     */
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.lay_mycollage);
        // Zero matches neither case in onAdClosed, so an ad closed before any button tap opens
        // nothing.
        pendingAction = 0;
        adsLayout = (LinearLayout) findViewById(R.id.linAds);
        appScroll = findViewById(R.id.nesScroll);
        appRecycler = (RecyclerView) findViewById(R.id.listAppListFooter);
        // Promoted apps are laid out three per row.
        appRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Keeps the grid from taking focus inside the surrounding scroll view.
        appRecycler.setFocusable(false);
        adsLayout = (LinearLayout) findViewById(R.id.linAds);


        moreImage = findViewById(R.id.img_more);
        moreImage.setOnClickListener(menuClickListener);



        addButton = findViewById(R.id.btn_add);
        albumButton = findViewById(R.id.album);
        albumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before the permission check because, when the interstitial is shown,
                // navigation happens later in onAdClosed and depends on this value.
                pendingAction = 2;

                // A denial only shows a toast and leaves pendingAction as set above.
                PermissionLogger.check(MyCollageActivity.this, permissions, null, null, new PermissionCallbacks() {
                    @Override
                    public void onPermissionsDenied(Context context, ArrayList<String> deniedList) {
                        Toast.makeText(MyCollageActivity.this, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionsGranted() {
                        // A loaded ad is shown and the screen then opens from onAdClosed. If no ad
                        // is ready the screen opens directly, so the user reaches it either way.
                        if (MyCollageActivity.getInterstitialAd(MyCollageActivity.this).isLoaded()) {
                            MyCollageActivity.getInterstitialAd(MyCollageActivity.this).show();
                        } else {
                            startActivity(new Intent(MyCollageActivity.this, MyCreationActivity.class));

                        }
                    }
                });


            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Value 1 makes onAdClosed open CollageFrameSelectionActivity.
                pendingAction = 1;

                PermissionLogger.check(MyCollageActivity.this, permissions, null, null, new PermissionCallbacks() {
                    @Override
                    public void onPermissionsDenied(Context context, ArrayList<String> deniedList) {
                        Toast.makeText(MyCollageActivity.this, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionsGranted() {
                        if (MyCollageActivity.getInterstitialAd(MyCollageActivity.this).isLoaded()) {
                            MyCollageActivity.getInterstitialAd(MyCollageActivity.this).show();
                        } else {
                            startActivity(new Intent(MyCollageActivity.this, CollageFrameSelectionActivity.class));

                        }
                    }
                });

            }
        });


        // The interstitial is created here at the end of onCreate, so the button handlers above
        // only read it once the activity is set up.
        loadAppList();
        loadNativeAd();
        loadInterstitialAd();

    }

    /**
     * Builds a cancelable exit dialog with no title: No dismisses it, Yes dismisses it and
     * finishes the activity, and Rate us opens this app's Play Store entry. When SkipPage.smallAds
     * has entries, one is picked at random and shown as a promoted-app card; otherwise the card
     * stays hidden. Any exception while building the dialog is printed and the dialog is not
     * shown.
     */
    public void showExitDialog() {
        try {
            final Dialog dialog = new Dialog(MyCollageActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.exit_dailog);

            TextView txt_rateus = dialog.findViewById(R.id.txt_rateus);
            TextView txt_yes = dialog.findViewById(R.id.txt_yes);
            TextView txt_no = dialog.findViewById(R.id.txt_no);

            txt_no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            txt_rateus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The market scheme is handled by a store app. When nothing can handle it,
                        // startActivity throws and the catch below ignores it.
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });

            txt_yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });


            final LinearLayout adLayout = dialog.findViewById(R.id.dAdLayout);
            // The promoted-app card and the banner start hidden, and the card is shown only when
            // there is an ad to fill it.
            adLayout.setVisibility(View.GONE);
            TextView appTitle = dialog.findViewById(R.id.dAppTitle);
            TextView appDesc = dialog.findViewById(R.id.dAppDesc);
            Button appButton = dialog.findViewById(R.id.dAppButton);
            ImageView imgIcon = dialog.findViewById(R.id.dImgIcon);
            ImageView imgBanner = dialog.findViewById(R.id.dImgBanner);
            imgBanner.setVisibility(View.GONE);

            if (SkipPage.smallAds != null && SkipPage.smallAds.size() > 0) {
                // The bounds are 0 and size - 1, for example 0 and 4 for five ads. Both click
                // handlers capture this same index, so they open the app that is displayed.
                final int index = AppUtils.randomInt(0, SkipPage.smallAds.size() - 1);

                adLayout.setVisibility(View.VISIBLE);
                appTitle.setText(SkipPage.smallAds.get(index).getTitle());
                appDesc.setText(SkipPage.smallAds.get(index).getDescription());
                appButton.setText(SkipPage.smallAds.get(index).getButton());
                Glide.with(this)
                        .load(SkipPage.smallAds.get(index).getIcon())
                        .into(imgIcon);

                adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tapping either the card or its button opens the Play Store web page
                            // for the ad's package.
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + SkipPage.smallAds.get(index).getAppPackage());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });


                appButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + SkipPage.smallAds.get(index).getAppPackage());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });

            }

            dialog.show();

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {

        // The list must hold more than ten apps: with exactly ten the exit dialog is shown
        // instead. With eleven or more, ExitActivity is started and the default back handling then
        // finishes this activity.
        if (SkipPage.serviceApps != null && SkipPage.serviceApps.size() > 10) {

            final Intent main = new Intent(this, ExitActivity.class);
            // CLEAR_TOP removes activities above an ExitActivity already in the task instead of
            // stacking a second one.
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(main);

            super.onBackPressed();

        } else {
            showExitDialog();
        }

    }


    /**
     * Fills the footer grid from the items AppUtils stores under the "service" key. An empty list
     * hides the ads section, while a null list leaves both the section's visibility and the grid
     * unchanged.
     */
    public final void loadAppList() {

        appList = new ArrayList<>();

        appList = AppUtils.loadItems(this, "service");

        if (appList != null) {

            if (appList.size() > 0) {
                // Reverses the stored order, so the last stored item appears first in the grid.
                Collections.reverse(appList);
                adsLayout.setVisibility(View.VISIBLE);

                MainAdapter appAdapter = new MainAdapter(this, appList, new MainAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        try {
                            // Each item's description field is used as the package name in the
                            // Play Store link.
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appList.get(position).getDescription());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });
                appRecycler.setAdapter(appAdapter);
            } else {
                adsLayout.setVisibility(View.GONE);
            }

            // Resets the scroll position to the top after the grid has been filled or hidden.
            appScroll.scrollTo(0, 0);
        }
    }

    /**
     * Builds a new popup on each tap of the more icon. Its three rows route to this activity's
     * onClick, which dismisses the popup.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popupWindow = new PopupWindow(MyCollageActivity.this);
            // Giving the popup a background, together with setOutsideTouchable, lets a touch
            // outside it dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            View customLayout = getLayoutInflater().inflate(R.layout.pop_window, null);
            popupWindow.setContentView(customLayout);
            LinearLayout share = customLayout.findViewById(R.id.llSetting);
            LinearLayout rate = customLayout.findViewById(R.id.llRate);
            LinearLayout privacypolicy = customLayout.findViewById(R.id.llMore);
            share.setOnClickListener(MyCollageActivity.this);
            rate.setOnClickListener(MyCollageActivity.this);
            privacypolicy.setOnClickListener(MyCollageActivity.this);
            popupWindow.setFocusable(true);
            popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            // Shown below the icon, moved 20 pixels down.
            popupWindow.showAsDropDown(view, 0, 20);
        }
    };

    @Override
    public void onClick(View v) {
        // Go by the code, not the ids: llSetting shares a download link, llRate opens this app's
        // Play Store page and llMore opens the privacy policy. These rows exist only inside the
        // popup, so popupWindow is set whenever this runs.
        switch (v.getId()) {
            case R.id.llSetting: {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + ". Click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(i, "Share using"));
                popupWindow.dismiss();
                break;
            }
            case R.id.llRate:
                popupWindow.dismiss();
                String appPackageName = getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                        + appPackageName)));
                break;
            case R.id.llMore:
                popupWindow.dismiss();
                Uri uri = Uri.parse("https://privacy-policy.example/apps");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void loadNativeAd() {
        // The template view becomes visible only when a native ad arrives; if loading fails it
        // stays as the layout left it.
        TemplateView template = findViewById(R.id.my_template);
        // The ad unit id comes from the Unified string resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.Unified));
        builder.forUnifiedNativeAd(
                ad -> {
                    template.setVisibility(View.VISIBLE);
                    template.setNativeAd(ad);
                });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public final void loadInterstitialAd() {
        // Each call replaces the field with a new InterstitialAd and requests one ad for it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached right after loadAd. Only onAdClosed does any work, opening the
        // screen chosen by pendingAction.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorcode) {

            }

            public void onAdClosed() {
                if (pendingAction == 1) {
                    startActivity(new Intent(MyCollageActivity.this, CollageFrameSelectionActivity.class));

                }
                if (pendingAction == 2) {
                    startActivity(new Intent(MyCollageActivity.this, MyCreationActivity.class));

                }

            }
        });
    }

    /**
     * Returns the activity's interstitial field, which is null until loadInterstitialAd has run.
     */
    public static InterstitialAd getInterstitialAd(MyCollageActivity activity) {
        return activity.interstitialAd;
    }

}
