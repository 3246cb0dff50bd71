package com.sysaza.videocollagemaker;

import android.app.Activity;

public class CollageActivity extends Activity {
}
