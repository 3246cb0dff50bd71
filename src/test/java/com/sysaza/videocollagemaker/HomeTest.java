/*
 * Tests the home screen's app list, its add and album buttons, back and the more menu. apps builds
 * fake catalogue entries that ExitActivityTest also uses. clearCatalogue empties SkipPage's static
 * lists before each test because they decide what back does. Permission answers go through
 * PermissionLogger.AskActivity, which is built from the intent home starts and answered by calling
 * onRequestPermissionsResult directly.
 */
package com.sysaza.videocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sysaza.videocollagemaker.Ad.ExitActivity;
import com.sysaza.videocollagemaker.Ad.SkipPage;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.AppUtils;
import app.adapter.SettingsItem;
import app.adapter.TemplateItem;
import app.permission.PermissionLogger;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Two permissions, matching the two-element result arrays passed with request code 1.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * For example, apps(3) gives "App 0" to "App 2" with descriptions com.example.app0 to app2;
     * store links take the package from the description.
     */
    public static ArrayList<TemplateItem> apps(int count) {
        ArrayList<TemplateItem> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TemplateItem item = new TemplateItem();
            item.setTitle("App " + i);
            item.setDescription("com.example.app" + i);
            apps.add(item);
        }
        return apps;
    }

    @Before
    public void clearCatalogue() {
        // Static lists outlive each test; if they were not cleared, an earlier test's apps would
        // change what back does.
        SkipPage.serviceApps.clear();
        SkipPage.smallAds.clear();
    }

    MyCollageActivity home() {
        return Robolectric.buildActivity(MyCollageActivity.class).setup().get();
    }

    String started(android.app.Activity activity) {
        // Robolectric pops the next started intent, so each call reads a newer one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsAtMostSixSavedAppsNewestFirst() {
        AppUtils.saveItems(RuntimeEnvironment.getApplication(), "service", apps(8));
        MyCollageActivity home = home();
        // With 8 saved, home shows 6, and the last one saved, App 7, comes first.
        assertEquals(6, home.appRecycler.getAdapter().getItemCount());
        assertEquals("App 7", home.appList.get(0).getTitle());
        home.appRecycler.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app7",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void addWithStoragePermissionOpensEveryFrame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MyCollageActivity home = home();
        home.addButton.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CollageFrameSelectionActivity.class.getName(), next.getComponent().getClassName());

        CollageFrameSelectionActivity frames = Robolectric.buildActivity(CollageFrameSelectionActivity.class, next).setup().get();
        // Five frames in three columns.
        assertEquals(5, frames.frameGrid.getAdapter().getCount());
        assertEquals(3, ((GridView) frames.frameGrid).getNumColumns());
        // a cell scrolled out and handed back for another frame shows that frame
        ListAdapter grid = frames.frameGrid.getAdapter();
        // The cell made for position 0 is handed back as the convertView for position 4. Its
        // bitmap must equal a freshly made cell for 4, so a reused view shows the new frame and
        // not frame 0.
        View recycled = grid.getView(4, grid.getView(0, null, frames.frameGrid), frames.frameGrid);
        assertTrue(frameShown(recycled).sameAs(frameShown(grid.getView(4, null, frames.frameGrid))));
    }

    static Bitmap frameShown(View cell) {
        return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.grid_image)).getDrawable()).getBitmap();
    }

    @Test
    public void permissionIsAskedThenRefusalToastsAndConsentOpensAlbum() {
        MyCollageActivity home = home();
        home.albumButton.performClick();
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(PermissionLogger.AskActivity.class.getName(), ask.getComponent().getClassName());
        PermissionLogger.AskActivity asking = Robolectric.buildActivity(PermissionLogger.AskActivity.class, ask).setup().get();
        // The ask screen's own start is cleared so the next check sees only what follows the
        // answer.
        shadowOf(home).clearNextStartedActivities();
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        asking.onRequestPermissionsResult(1, STORAGE, refused);
        assertEquals("Allow Permission First !", ShadowToast.getTextOfLatestToast());
        // A refusal starts nothing from home.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        home.albumButton.performClick();
        asking = Robolectric.buildActivity(PermissionLogger.AskActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(home).clearNextStartedActivities();
        asking.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Consent finishes the ask screen and opens MyCreationActivity from home.
        assertTrue(asking.isFinishing());
        assertEquals(MyCreationActivity.class.getName(), started(home));
    }

    @Test
    public void backOpensTheExitScreenOnlyWithMoreThanTenApps() {
        // With 11 apps, more than ten, back starts the exit screen and finishes home.
        SkipPage.serviceApps.addAll(apps(11));
        MyCollageActivity home = home();
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());

        // With 10 apps left, back shows a dialog filled from the first small ad instead.
        SkipPage.serviceApps.remove(0);
        SettingsItem ad = new SettingsItem();
        ad.setTitle("Beauty Camera");
        ad.setDescription("Selfies");
        ad.setButton("Install");
        ad.setAppPackage("com.example.beauty");
        SkipPage.smallAds.add(ad);
        home = home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Beauty Camera", ((TextView) dialog.findViewById(R.id.dAppTitle)).getText().toString());
        assertEquals("Selfies", ((TextView) dialog.findViewById(R.id.dAppDesc)).getText().toString());
        assertEquals("Install", ((TextView) dialog.findViewById(R.id.dAppButton)).getText().toString());
        dialog.findViewById(R.id.dAppButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.beauty",
                shadowOf(home).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app here
        // With no store app, rate leaves the dialog up, and no then closes it while home stays.
        dialog.findViewById(R.id.txt_rateus).performClick();
        dialog.findViewById(R.id.txt_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Only yes finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreMenuSharesRatesAndOpensThePrivacyPage() {
        MyCollageActivity home = home();
        // Each menu choice closes the popup, so the menu is opened again before every choice.
        home.moreImage.performClick();
        home.popupWindow.getContentView().findViewById(R.id.llSetting).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        // Share wraps a send intent in a chooser, and its text holds this app's store id.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.sysaza.videocollagemaker"));
        assertFalse(home.popupWindow.isShowing());

        home.moreImage.performClick();
        home.popupWindow.getContentView().findViewById(R.id.llRate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.sysaza.videocollagemaker",
                shadowOf(home).getNextStartedActivity().getDataString());

        home.moreImage.performClick();
        home.popupWindow.getContentView().findViewById(R.id.llMore).performClick();
        // The last item opens the privacy page.
        assertEquals("https://privacy-policy.example/apps", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
