/*
 * Drives the app through Robolectric in one run, from the splash screen to the album. Each started
 * intent is handed to the activity it names. The helper next checks that the previous screen
 * started the expected class, then builds that activity from the same intent, so extras arrive as
 * they would in the app. Before the splash starts, the test seeds a clip, grants storage
 * permission and clears the active network. It then fills two collage cells, saves, checks the
 * viewer and checks what each album tab lists.
 */
package com.sysaza.videocollagemaker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.sysaza.videocollagemaker.Ad.SkipPage;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.fragment.MediaVideoFragment;
import app.ui.fragment.VideoFolderFragment;

/**
 * The screens as the app itself joins them, from the launcher: a collage is made, saved, shown in
 * the viewer and found again in My creations; a video on storage stays apart from the photos.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call reads the
     * next start the screen made.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void fromTheLauncherACollageIsSavedViewedAndListed() throws Exception {
        MyCreationActivityTest.file(MyCreationActivityTest.prepare(), "clip.mp4", 5);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HomeTest.STORAGE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper for exactly the splash delay runs the splash's posted start of
        // SkipPage; with less time there would be no intent to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.splashDelay));
        MyCollageActivity home = next(next(splash, SkipPage.class), MyCollageActivity.class);

        home.addButton.performClick();
        CollageFrameSelectionActivity frames = next(home, CollageFrameSelectionActivity.class);
        // The frame at position 1 is chosen, and performItemClick is passed that position with id
        // 0.
        View frame = frames.frameGrid.getChildAt(1);
        frames.frameGrid.performItemClick(frame, 1, 0);
        CollageActivity collage = next(frames, CollageActivity.class);
        CollageActivityTest.fill(collage, 0, CollageActivityTest.RED);
        // a gallery app answers with the photo's content uri, found by its path
        File photo = CollageActivityTest.photo("g.png", CollageActivityTest.GREEN);
        // The media provider is asked for the _id of the row whose _data column is the photo's
        // path; ContentUris appends that id to the images uri.
        Cursor found = collage.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{photo.getPath()}, null);
        found.moveToFirst();
        CollageActivityTest.fill(collage, 1, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found.getLong(0)));
        // The cell's top-left pixel being GREEN shows the content uri was resolved and decoded
        // into the cell.
        assertEquals(CollageActivityTest.GREEN, ((BitmapDrawable) collage.cells.get(1).getDrawable()).getBitmap().getPixel(0, 0));
        collage.findViewById(R.id.btn_save).performClick();

        VideoViewActivity viewer = next(collage, VideoViewActivity.class);
        String name = new File(viewer.videoPath).getName();
        assertEquals(name, viewer.videoTitleText.getText().toString());
        // For the saved collage the viewer hides its seek bar row.
        assertEquals(View.GONE, viewer.seekbarLayout.getVisibility());
        viewer.backButton.performClick();
        home = next(viewer, MyCollageActivity.class);

        home.albumButton.performClick();
        MyCreationActivity album = next(home, MyCreationActivity.class);
        // The saved collage is listed only in the VideoFolderFragment tab, and the seeded clip
        // only in MediaVideoFragment.
        assertEquals(asList(name), MyCreationActivityTest.titles(album, VideoFolderFragment.class));
        assertEquals(asList("clip.mp4"), MyCreationActivityTest.titles(album, MediaVideoFragment.class));
    }
}
