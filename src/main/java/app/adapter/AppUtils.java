/*
 * Static helpers: loadItems and saveItems keep a TemplateItem list as one Gson JSON string under a
 * caller-chosen key in the default shared preferences, so both calls must use the same label. The
 * other methods return fixed request strings, a random number and a connectivity check.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Random;

public class AppUtils {

    public static ArrayList<TemplateItem> loadItems(Context context, String label) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // With no value under label the string is null and Gson returns null rather than an empty
        // list, so callers must check for null.
        String json = sharedPreferences.getString(label, null);

        return gson.fromJson(json, new TypeToken<ArrayList<TemplateItem>>() {
        }.getType());
    }

    public static void saveItems(Context context, String label, ArrayList<TemplateItem> adsItems) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(adsItems);

        editor.putString(label, json);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static String getServerUrl() {
        return "http://apps.example/api/catalog/list";
    }

    public static String getCodeParam() {
        return "code";
    }

    public static String getPackageParam() {
        return "package";
    }

    public static String getAppKey() {
        return "peach";
    }

    public static int randomInt(int min, int max) {
        Random rand = new Random();
        // Both bounds are inclusive: min 3 and max 5 give nextInt(3), which is 0 to 2, plus 3, so
        // 3 to 5. A max below min makes the bound non-positive, and nextInt throws.
        return rand.nextInt((max - min) + 1) + min;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
