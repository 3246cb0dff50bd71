package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks runtime permissions, asks for the missing ones through AskActivity, and reports to a
 * PermissionCallbacks: its no-arg onPermissionsGranted when all are granted,
 * handleDeniedPermissions otherwise.
 */
public class PermissionLogger {

    public static boolean loggingEnabled = false;

    public static void log(String message) {
        Log.d("Permissions", message);
    }

    /**
     * rationale and options are not used by any screen; callers pass null.
     */
    public static void check(Context context, String[] permissions, String rationale, Bundle options, PermissionCallbacks callbacks) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When nothing is missing, this runs at once and no activity is started.
            callbacks.onPermissionsGranted();
            return;
        }
        // Held statically, so a second check made before the first answer replaces it.
        AskActivity.callbacks = callbacks;
        Intent intent = new Intent(context, AskActivity.class);
        // Only the missing permissions are asked for.
        intent.putExtra("permissions", missing.toArray(new String[0]));
        context.startActivity(intent);
    }

    /**
     * Android hands a permission answer to an activity, so this one asks and passes it on.
     */
    public static class AskActivity extends Activity {

        public static PermissionCallbacks callbacks;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is not checked when the answer comes.
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            // An empty answer leaves denied empty and so counts as all granted.
            for (int i = 0; i < permissions.length; i++) {
                (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
            }
            // The ask screen is closed before the callback runs.
            finish();
            if (denied.isEmpty()) {
                callbacks.onPermissionsGranted();
            } else {
                callbacks.handleDeniedPermissions(this, granted, denied);
            }
        }
    }
}
