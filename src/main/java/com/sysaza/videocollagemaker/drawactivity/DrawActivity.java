package com.sysaza.videocollagemaker.drawactivity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The draw tool: strokes over the editor's photo.
 */
public class DrawActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
