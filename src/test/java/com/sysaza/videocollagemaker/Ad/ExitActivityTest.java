/*
 * Drives the exit screen in one Robolectric test. Apps saved under the "service" key through
 * AppUtils fill its list, and a row click opens that app's store page. Back then opens a dialog
 * whose rate, no and yes buttons are checked in turn. The steps share one activity and one dialog,
 * so their order matters: the dialog from the first back serves the rate and no checks, and yes is
 * pressed only after a second back.
 */
package com.sysaza.videocollagemaker.Ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.sysaza.videocollagemaker.HomeTest;
import com.sysaza.videocollagemaker.MyCollageActivity;
import com.sysaza.videocollagemaker.R;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.AppUtils;
import app.adapter.TemplateItem;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void exitScreenListsTheSavedAppsAndItsDialogDecides() {
        // The items are saved before the activity is built, because the list is checked right
        // after setup.
        AppUtils.saveItems(RuntimeEnvironment.getApplication(), "service", HomeTest.apps(5));
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(5, exit.adRecycler.getAdapter().getItemCount());
        HashSet<String> titles = new HashSet<>();
        for (TemplateItem item : exit.adList) {
            titles.add(item.getTitle());
        }
        assertEquals(5, titles.size());
        // The expected link ends with the third item's description, which holds that app's
        // package.
        exit.adRecycler.getChildAt(2).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + exit.adList.get(2).getDescription(),
                shadowOf(exit).getNextStartedActivity().getDataString());

        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_rateus).performClick();
        assertEquals("market://details?id=com.sysaza.videocollagemaker", shadowOf(exit).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // without a store app it stays
        dialog.findViewById(R.id.txt_rateus).performClick();
        // The second rate click is made with activity checks on, so the only thing asserted is
        // that the dialog still shows.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_no).performClick();
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertEquals(MyCollageActivity.class.getName(), home.getComponent().getClassName());
        // Leaving with no must clear the stack above home instead of stacking a new home on top.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        assertTrue(exit.isFinishing());
    }
}
