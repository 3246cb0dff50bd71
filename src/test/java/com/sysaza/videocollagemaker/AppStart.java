/*
 * Walks the app from launch to exit as a user would and saves a PNG of each screen reached. Each
 * step builds the activity the previous one started, via JourneyTest.next. Before some steps the
 * main looper is idled past the splash delay, or until the catalogue list appears. The catalogue
 * server and the media provider are set up before the splash is built, and the finally block stops
 * the server even when a step fails.
 */
package com.sysaza.videocollagemaker;

import static com.sysaza.videocollagemaker.JourneyTest.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sysaza.videocollagemaker.Ad.ExitActivity;
import com.sysaza.videocollagemaker.Ad.SkipPage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.permission.PermissionLogger;
import catalogue.CatalogueServer;
import com.android.providers.media.MediaProvider;

/**
 * The app's start: the catalogue stand-in serves stubs/catalogue/catalogue.json, the media
 * provider stand-in answers content://media, the launcher intent opens the splash, and each activity the app starts is built in turn, as Android would.
 * Each screen reached is saved under target/screens/. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Counter shared by every save call, numbering the files in the order they are taken.
     */
    int shots = 0;

    void save(Activity activity) throws Exception {
        // Idling first lets pending layout and posted work finish before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which comes from the Config qualifiers of 360 by
        // 640 dp at xhdpi.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third screen taken on MyCollageActivity becomes
        // "03-MyCollageActivity.png"; the two-digit prefix keeps the files sorted in the order
        // taken.
        String name = String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name);
    }

    @Test
    public void start() throws Exception {
        CatalogueServer server = new CatalogueServer(new File("stubs/catalogue/catalogue.json"));
        server.useAsProxy();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.sysaza.videocollagemaker", MainActivity.class.getName());
            MainActivity splash = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            save(splash);
            // Advancing the clock by exactly the splash delay fires the splash's delayed start of
            // the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.splashDelay));

            SkipPage catalogue = next(splash, SkipPage.class);
            // This polls like SkipPageTest.await but for up to 15 s; the screen is saved even if
            // the list never loads.
            long end = System.currentTimeMillis() + 15000;
            while (catalogue.serviceRecycler.getAdapter() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            save(catalogue);

            catalogue.skipButton.performClick();
            MyCollageActivity home = next(catalogue, MyCollageActivity.class);
            save(home);

            home.addButton.performClick(); // the user allows storage, picks "1 over 2"
            // Request code 1, with two granted results matching the two STORAGE permissions.
            next(home, PermissionLogger.AskActivity.class).onRequestPermissionsResult(1, HomeTest.STORAGE,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            CollageFrameSelectionActivity frames = next(home, CollageFrameSelectionActivity.class);
            save(frames);
            // The item click needs the grid's child view at position 3, which exists because setup
            // has laid the grid out.
            frames.frameGrid.performItemClick(frames.frameGrid.getChildAt(3), 3, 0);
            save(next(frames, CollageActivity.class));

            // The stub catalogue leaves 12 apps in SkipPage.serviceApps, more than ten, so back
            // starts the exit screen rather than showing a dialog.
            home.onBackPressed();
            save(next(home, ExitActivity.class));
        } finally {
            server.stop();
        }
    }
}
