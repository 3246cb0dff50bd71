/*
 * Tests the album screen and its two tabs: VideoFolderFragment lists images and MediaVideoFragment
 * lists videos from the app folder on external storage. Static helpers make files of a chosen age
 * and open the album. They also find a tab's ListView by fragment class, bind rows through its
 * adapter and read row titles. Two more take the shared uri from a chooser and answer the delete
 * dialog; JourneyTest and VideoViewActivityTest reuse these helpers. prepare must run before files
 * are made or the album opens.
 */
package com.sysaza.videocollagemaker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.ui.fragment.MediaVideoFragment;
import app.ui.fragment.VideoFolderFragment;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    File root;

    /** Registers the media provider stand-in and forgets FileProvider's roots of earlier tests. */
    static File prepare() throws Exception {
        // The provider is registered under the authority "media", so MediaStore queries from the
        // app and from the tests reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The cache is reached by reflection through the private static field sCache;
        // getDeclaredField throws NoSuchFieldException if that field is absent.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Only the path is returned; the folder itself is made by file when a first file is
        // written.
        return new File(Environment.getExternalStorageDirectory(), "Video Collage Maker");
    }

    @Before
    public void setUp() throws Exception {
        root = prepare();
    }

    /** An empty file, the given minutes old. */
    static File file(File dir, String name, int minutesOld) throws IOException {
        File f = new File(dir, name);
        // mkdirs lets nested names such as "sub/deep/d.jpg" work, and opening then closing the
        // stream leaves an empty file.
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
        // For example, 5 minutes old sets the time 300000 ms back; the long literal keeps the
        // product in long arithmetic.
        f.setLastModified(System.currentTimeMillis() - minutesOld * 60000L);
        return f;
    }

    /** The album as MyCollageActivity's Album starts it. */
    static MyCreationActivity openAlbum() {
        // setup runs create, start and resume, so the tab fragments have views when the helpers
        // below search them.
        return Robolectric.buildActivity(MyCreationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCreationActivity.class)).setup().get();
    }

    static ListView list(MyCreationActivity album, Class<? extends Fragment> tab) {
        // Returns the first attached fragment that is an instance of the tab class; its view must
        // already exist.
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return (ListView) f.getView().findViewById(R.id.gvMyVideo);
        }
        // No such tab among the fragments fails the test, with the class as the message.
        throw new AssertionError(tab);
    }

    static View row(MyCreationActivity album, Class<? extends Fragment> tab, int position) {
        ListView list = list(album, tab);
        // A fresh row is bound with no convertView, so clicks on it reach the listeners the
        // adapter sets in getView.
        return list.getAdapter().getView(position, null, list);
    }

    static List<String> titles(MyCreationActivity album, Class<? extends Fragment> tab) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list(album, tab).getAdapter();
        // A tab whose list has no adapter gives an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((TextView) row(album, tab, i).findViewById(R.id.tvVideoTitle)).getText().toString());
        }
        return titles;
    }

    /** The stream of the share intent wrapped in the chooser the activity started last. */
    static Uri sharedUri(Activity activity) {
        // Reads and removes the last started intent, a chooser whose EXTRA_INTENT carries the
        // share intent with the file in EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static void answerDelete(View row, int button) {
        row.findViewById(R.id.btnDelete).performClick();
        // Clicks the given button of the latest AlertDialog, then idles the main looper so posted
        // work such as toasts and list refreshes runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumRowsOpenTheViewerShareAndDelete() throws Exception {
        // The jpg is the only image, so it is row 0 of the image tab. The videos are ordered
        // newest first by age: newest.mp4 (1 min), clip.mp4 (5) and older.mp4 (9), which puts clip
        // at row 1.
        File jpg = file(root, "collage_1.jpg", 5);
        File mp4 = file(root, "clip.mp4", 5);
        File older = file(root, "older.mp4", 9);
        file(root, "newest.mp4", 1);
        MyCreationActivity album = openAlbum();

        View row = row(album, VideoFolderFragment.class, 0);
        row.findViewById(R.id.ivVideoThumb).performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(jpg.getPath(), viewer.getStringExtra("videopath"));
        row.findViewById(R.id.btnShare).performClick();
        // The shared uri comes from FileProvider: the app's provider authority, the root name
        // "external", and the folder's space escaped as %20.
        assertEquals("content://com.sysaza.videocollagemaker.provider/external/Video%20Collage%20Maker/collage_1.jpg",
                sharedUri(album).toString());
        answerDelete(row, DialogInterface.BUTTON_POSITIVE);
        assertFalse(jpg.exists());
        // The image tab is empty at once after the positive answer.
        assertEquals(0, list(album, VideoFolderFragment.class).getAdapter().getCount());
        assertEquals("Image Deleted Successfully", ShadowToast.getTextOfLatestToast());

        row = row(album, MediaVideoFragment.class, 1);
        row.performClick();
        assertEquals(mp4.getPath(), shadowOf(album).getNextStartedActivity().getStringExtra("videopath"));
        row(album, MediaVideoFragment.class, 2); // the next row bound too, as on a taller screen
        row.findViewById(R.id.btnShare).performClick();
        assertEquals("content://com.sysaza.videocollagemaker.provider/external/Video%20Collage%20Maker/clip.mp4",
                sharedUri(album).toString());
        answerDelete(row, DialogInterface.BUTTON_POSITIVE);
        assertFalse(mp4.exists());
        assertEquals("Video Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // the provider's change reaches the tab's cursor, which requeries itself
        for (long end = System.currentTimeMillis() + 5000; list(album, MediaVideoFragment.class).getCount() > 2
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(asList("newest.mp4", "older.mp4"), titles(album, MediaVideoFragment.class));
        // With clip.mp4 gone, older.mp4 is now at row 1.
        row(album, MediaVideoFragment.class, 1).performClick();
        assertEquals(older.getPath(), shadowOf(album).getNextStartedActivity().getStringExtra("videopath"));
    }

    @Test
    public void tabsListNewestFirstOnlyWhatBelongsToThem() throws Exception {
        // Image ages are e 20, d 30, c 40, a 50 and b 60 minutes, so newest first gives e, d, c,
        // a, b, including files in sub and sub/deep. Videos in three extensions order v3, v2, v1.
        // tmp.jpg under TMPIMG, notes.txt and the mp4 outside the app folder belong to neither
        // tab.
        file(root, "b.jpg", 60);
        file(root, "sub/a.jpg", 50);
        file(root, "c.jpg", 40);
        file(root, "sub/deep/d.jpg", 30);
        file(root, "e.jpg", 20);
        file(root, "TMPIMG/tmp.jpg", 1);
        file(root, "v1.mp4", 50);
        file(root, "sub/v2.3gp", 40);
        file(root, "v3.webm", 30);
        file(root, "notes.txt", 1);
        file(root.getParentFile(), "Movies/elsewhere.mp4", 1);
        MyCreationActivity album = openAlbum();

        assertEquals(asList("e.jpg", "d.jpg", "c.jpg", "a.jpg", "b.jpg"), titles(album, VideoFolderFragment.class));
        // Opening the album deletes the TMPIMG file as well as leaving it unlisted.
        assertFalse(new File(root, "TMPIMG/tmp.jpg").exists());
        assertEquals(asList("v3.webm", "v2.3gp", "v1.mp4"), titles(album, MediaVideoFragment.class));
    }

    @Test
    public void recreatedAlbumListsBothTabsAndItsRowsOpenTheViewer() throws Exception {
        File jpg = file(root, "collage_1.jpg", 5);
        File mp4 = file(root, "clip.mp4", 5);
        // recreate destroys and rebuilds the activity, so both tabs are checked for listing and
        // opening the viewer after being restored.
        MyCreationActivity album = Robolectric.buildActivity(MyCreationActivity.class).setup().recreate().get();

        assertEquals(asList("collage_1.jpg"), titles(album, VideoFolderFragment.class));
        assertEquals(asList("clip.mp4"), titles(album, MediaVideoFragment.class));
        row(album, VideoFolderFragment.class, 0).findViewById(R.id.ivVideoThumb).performClick();
        assertEquals(jpg.getPath(), shadowOf(album).getNextStartedActivity().getStringExtra("videopath"));
        row(album, MediaVideoFragment.class, 0).performClick();
        assertEquals(mp4.getPath(), shadowOf(album).getNextStartedActivity().getStringExtra("videopath"));
    }

    @Test
    public void deleteAsksFirstAndNoKeepsTheFile() throws Exception {
        File jpg = file(root, "collage_1.jpg", 5);
        File mp4 = file(root, "clip.mp4", 5);
        MyCreationActivity album = openAlbum();

        // Negative answers on both tabs leave both files, keep the image row, and show no toast.
        answerDelete(row(album, VideoFolderFragment.class, 0), DialogInterface.BUTTON_NEGATIVE);
        answerDelete(row(album, MediaVideoFragment.class, 0), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(jpg.exists() && mp4.exists());
        assertEquals(1, list(album, VideoFolderFragment.class).getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
