/*
 * Tests the catalogue screen against a CatalogueServer that serves a JSON file and is set as
 * proxy. A good file must fill the lists, the saved items and the grid. A broken one must keep the
 * loading view, and no network must send the user straight home. open starts the server before the
 * activity is built, await pumps the main looper while the fetch runs, and tearDown stops
 * whichever server the test started. SkipPage's static lists hold the parsed catalogue, so the
 * assertions read them directly.
 */
package com.sysaza.videocollagemaker.Ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sysaza.videocollagemaker.MyCollageActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adapter.AppUtils;
import app.adapter.TemplateItem;
import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class SkipPageTest {

    /**
     * Set by open and read by the tests and tearDown; it stays null in the offline test, which is
     * why tearDown checks for null.
     */
    CatalogueServer server;

    SkipPage open(File catalogue) throws Exception {
        server = new CatalogueServer(catalogue);
        // The proxy is set before setup because the tests await the fetch's result immediately
        // after building the activity.
        server.useAsProxy();
        return Robolectric.buildActivity(SkipPage.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms; each pass idles the main looper so results posted from the
        // fetch run, then sleeps 20 ms, so there are at most about 500 passes.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void catalogueIsFetchedSavedAndShownWithoutThisApp() throws Exception {
        SkipPage page = open(new File("stubs/catalogue/catalogue.json"));
        // The adapter appears only once results arrive, so its presence marks the end of loading.
        assertTrue(await(() -> page.serviceRecycler.getAdapter() != null));
        // The server keeps the last request body, which must carry both this app's package and the
        // code field.
        assertTrue(server.lastRequestBody.contains("package=com.sysaza.videocollagemaker"));
        assertTrue(server.lastRequestBody.contains("code=peach"));

        // 13 apps in the file, one of them this app's own package
        assertEquals(12, SkipPage.serviceApps.size());
        assertEquals(2, SkipPage.smallAds.size());
        assertEquals("Beauty Camera", SkipPage.smallAds.get(0).getTitle());
        assertEquals(1, SkipPage.mediumAds.size());
        // The list reloaded from storage must match what is shown and must not contain this app's
        // own package.
        ArrayList<TemplateItem> saved = AppUtils.loadItems(page, "service");
        assertEquals(12, saved.size());
        for (TemplateItem item : saved) {
            assertFalse(item.getDescription().contains(page.getPackageName()));
        }
        assertEquals(View.VISIBLE, page.listContainer.getVisibility());
        assertEquals(View.GONE, page.loadingContainer.getVisibility());
        assertEquals(12, page.serviceRecycler.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) page.serviceRecycler.getLayoutManager()).getSpanCount());

        // A manual measure and a 900 by 1600 layout create the recycler's children so that
        // getChildAt(1) is not null.
        page.serviceRecycler.measure(0, 0);
        page.serviceRecycler.layout(0, 0, 900, 1600);
        page.serviceRecycler.getChildAt(1).performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + SkipPage.serviceApps.get(1).getDescription(),
                store.getDataString());

        // Skip must open home and finish the catalogue screen, so back never returns to it.
        page.skipButton.performClick();
        assertEquals(MyCollageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void badJsonLeavesTheLoadingBlockAndBackStays() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.json");
        // Each entry carries only app_name, which the test expects to leave nothing shown.
        Files.write(bad.toPath(), "{\"data\":[{\"applist\":[{\"app_name\":\"x\"}]}]}".getBytes());
        SkipPage page = open(bad);
        assertTrue(await(() -> server.lastRequestBody != null));
        // Once the request has arrived, 300 ms plus an idle give the failed parse time to post any
        // screen change before the asserts run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, page.serviceRecycler.getAdapter());
        assertEquals(View.GONE, page.listContainer.getVisibility());
        assertEquals(View.VISIBLE, page.loadingContainer.getVisibility());

        // Back while loading does not finish the page.
        page.onBackPressed();
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutNetworkItGoesStraightHome() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page go home at once without building its list.
        shadowOf(cm).setActiveNetworkInfo(null);
        SkipPage page = Robolectric.buildActivity(SkipPage.class).setup().get();
        assertEquals(MyCollageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
