/*
 * Shows a splash screen: it makes sure the app's folder exists on external storage, sets the text
 * view's font from the fonts.ttf asset, and after splashDelay milliseconds opens SkipPage and
 * closes itself. The Handler and Runnable are kept in fields so that a back press can cancel the
 * pending launch.
 */
package com.sysaza.videocollagemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import com.sysaza.videocollagemaker.Ad.SkipPage;

import java.io.File;

public class MainActivity extends Activity {

    public TextView txt;
    public Handler handler;
    public Runnable runnable;
    /**
     * Splash duration in milliseconds passed to postDelayed, here three seconds.
     */
    public static int splashDelay = 3000;


    public void createAppFolder() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + this.getResources().getString(R.string.app_folder_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the delayed launch so SkipPage does not open after the user has already left.
        handler.removeCallbacks(runnable);
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        createAppFolder();

        txt = findViewById(R.id.txt);

        Typeface custom_fonts = Typeface.createFromAsset(getAssets(), "fonts.ttf");

        txt.setTypeface(custom_fonts);

        handler = new Handler();


        runnable = new Runnable() {

            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, SkipPage.class));
                // Finishing takes the splash off the back stack, so Back from SkipPage does not
                // return here.
                finish();
            }
        };


        handler.postDelayed(runnable, splashDelay);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
