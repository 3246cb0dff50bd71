/*
 * Shows a shuffled list of promoted apps and replaces the normal back action with an exit dialog.
 * onCreate reads the app list that SkipPage saved under the "service" key and shows it in a
 * one-column grid, where tapping an item opens that app's store page. Pressing back opens a dialog
 * with three choices: rate the app, leave, or return to MyCollageActivity. When SkipPage's static
 * smallAds list has entries, the dialog also shows one of them.
 */
package com.sysaza.videocollagemaker.Ad;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.adapter.TemplateItem;
import app.adapter.ExitAdapter;
import app.adapter.AppUtils;

import com.sysaza.videocollagemaker.MyCollageActivity;
import com.sysaza.videocollagemaker.R;

import java.util.ArrayList;
import java.util.Collections;

public class ExitActivity extends AppCompatActivity {

    public RecyclerView adRecycler;
    public LinearLayout topLayout;
    /**
     * Replaced on each onCreate; the item click handler indexes this same shuffled list that was
     * given to the adapter.
     */
    public static ArrayList<TemplateItem> adList = new ArrayList<>();

    /**
     * Builds a new dialog on every call. If any step of the setup throws, the exception is printed
     * and no dialog appears, so that back press does nothing.
     */
    public void showExitDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.exit_dailog);
            TextView txt_rateus = (TextView) dialog.findViewById(R.id.txt_rateus);
            TextView txt_yes = (TextView) dialog.findViewById(R.id.txt_yes);
            ((TextView) dialog.findViewById(R.id.txt_no)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(ExitActivity.this, MyCollageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ExitActivity.this.startActivity(intent);
                }
            });
            txt_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the store through the market scheme; if no app handles it,
                        // startActivity throws and the exception is dropped.
                        intent.setData(Uri.parse("market://details?id=" + ExitActivity.this.getPackageName()));
                        ExitActivity.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            txt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The "yes" choice finishes only this activity.
                    finish();
                }
            });
            LinearLayout adLayout = (LinearLayout) dialog.findViewById(R.id.dAdLayout);
            // The ad area and the banner start hidden. The ad area is shown only when a small ad
            // exists, and the banner stays hidden in every case.
            adLayout.setVisibility(View.GONE);
            TextView title = (TextView) dialog.findViewById(R.id.dAppTitle);
            TextView desc = (TextView) dialog.findViewById(R.id.dAppDesc);
            Button button = (Button) dialog.findViewById(R.id.dAppButton);
            ImageView imgIcon = (ImageView) dialog.findViewById(R.id.dImgIcon);
            ImageView imgBanner = (ImageView) dialog.findViewById(R.id.dImgBanner);
            imgBanner.setVisibility(View.GONE);
            // Show one randomly picked small ad inside the exit dialog
            if (SkipPage.smallAds != null && SkipPage.smallAds.size() > 0) {
                // Both click listeners capture this one index, so the store link always matches
                // the ad on screen; with three small ads the call is randomInt(0, 2).
                int randomInt = AppUtils.randomInt(0, SkipPage.smallAds.size() - 1);
                adLayout.setVisibility(View.VISIBLE);
                title.setText(SkipPage.smallAds.get(randomInt).getTitle());
                desc.setText(SkipPage.smallAds.get(randomInt).getDescription());
                button.setText(SkipPage.smallAds.get(randomInt).getButton());
                Glide.with(this).load(SkipPage.smallAds.get(randomInt).getIcon()).into(imgIcon);
                adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // appPackage holds the advertised package name; a failed launch, for
                            // instance with no browser or store, is swallowed.
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + SkipPage.smallAds.get(randomInt).getAppPackage());
                            ExitActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (Exception ignored) {
                        }
                    }
                });
                // The button opens the same store page as a tap on the ad area.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + SkipPage.smallAds.get(randomInt).getAppPackage());
                            ExitActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back never closes this screen directly; the dialog decides.
     */
    @Override public void onBackPressed() {
        showExitDialog();
    }

    @Override public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.exit_activity);
        topLayout = (LinearLayout) findViewById(R.id.linTop);
        adRecycler = (RecyclerView) findViewById(R.id.recAds);
        // A span count of 1 gives a single-column list.
        adRecycler.setLayoutManager(new GridLayoutManager(this,1));
        adList = new ArrayList<>();
        // The loaded list replaces the empty one from the line above. If it is null, neither
        // branch runs and topLayout keeps the visibility set in the layout.
        adList = AppUtils.loadItems(this,"service");
        if (adList != null) {
            if (adList.size() > 0) {
                // The order changes on every visit because the list is shuffled.
                Collections.shuffle(adList);
                topLayout.setVisibility(View.VISIBLE);
                adRecycler.setAdapter(new ExitAdapter(this,adList, new ExitAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        try {
                            // getDescription holds the package name here, because SkipPage stores
                            // app_package through setDescription.
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + adList.get(position).getDescription());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            ExitActivity.this.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }));
            } else {
                // INVISIBLE hides the header but keeps its space in the layout.
                topLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

}
