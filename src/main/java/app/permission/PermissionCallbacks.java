/*
 * Base class for permission-request callbacks: subclasses must implement the denied and granted
 * handlers. The never-ask-again hook and the denied pass-through have defaults that log through
 * PermissionLogger only when its loggingEnabled flag is set.
 */
package app.permission;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionCallbacks {

    public void handleDeniedPermissions(Context context, ArrayList<String> accepted_permissions, ArrayList<String> denied_permissions) {
        if (PermissionLogger.loggingEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("Just set not to ask again:");
            for (String p : accepted_permissions)
                sb.append(" ").append(p);
            // The message is built from accepted_permissions, and only denied_permissions reaches
            // onPermissionsDenied.
            PermissionLogger.log(sb.toString());
        }

        onPermissionsDenied(context, denied_permissions);
    }

    public abstract void onPermissionsDenied(Context context, ArrayList<String> permission);

    public boolean onNeverAskAgain(Context context, ArrayList<String> permissions) {
        if (PermissionLogger.loggingEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("Set not to ask again:");
            for (String p : permissions) {
                sb.append(" ").append(p);
            }
            PermissionLogger.log(sb.toString());
        }
        // Subclasses may override this; the default only logs and returns false.
        return false;
    }

    /**
     * Called when every permission asked for is granted. No permission list is passed.
     */
    public abstract void onPermissionsGranted();
}
