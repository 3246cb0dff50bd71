/*
 * Tests VideoViewActivity, the viewer the album opens with a "videopath" extra. The tests cover
 * playback controls, seeking, sharing, deleting, resuming after a stop, choosing between still
 * image and video, and time formatting. Files are made in the folder prepare returns. openFromRow
 * clicks through the album so the viewer gets the album's own intent. Robolectric's VideoView only
 * records calls, so each test sets a duration and fires the prepared listener itself before
 * touching the controls.
 */
package com.sysaza.videocollagemaker;

import static com.sysaza.videocollagemaker.MyCreationActivityTest.file;
import static com.sysaza.videocollagemaker.MyCreationActivityTest.openAlbum;
import static com.sysaza.videocollagemaker.MyCreationActivityTest.row;
import static com.sysaza.videocollagemaker.MyCreationActivityTest.sharedUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ui.fragment.MediaVideoFragment;
import app.ui.fragment.VideoFolderFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    File root;

    @Before
    public void setUp() throws Exception {
        root = MyCreationActivityTest.prepare();
    }

    /** The viewer built from the intent a click on the first row of the tab starts. */
    static VideoViewActivity openFromRow(Class<? extends androidx.fragment.app.Fragment> tab) {
        MyCreationActivity album = openAlbum();
        View row = row(album, tab, 0);
        (tab == MediaVideoFragment.class ? row : row.findViewById(R.id.ivVideoThumb)).performClick();
        // The album's started intent, removed from its queue, becomes the viewer's intent.
        return Robolectric.buildActivity(VideoViewActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
    }

    static int colour(View v) {
        // Reads the top-left pixel of the background; the background must be a BitmapDrawable or
        // the cast fails.
        return ((BitmapDrawable) v.getBackground()).getBitmap().getPixel(0, 0);
    }

    static void touch(View v, int action, float x) {
        // One pointer at x and the view's vertical middle, with down time 0 and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0));
    }

    @Test
    public void videoPlaysPausesSeeksSharesAndAfterDeleteGoesHome() throws Exception {
        File clip = file(root, "clip.mp4", 1);
        VideoViewActivity viewer = openFromRow(MediaVideoFragment.class);
        assertEquals("clip.mp4", viewer.videoTitleText.getText().toString());
        assertEquals(View.VISIBLE, viewer.seekbarLayout.getVisibility());
        ShadowVideoView video = shadowOf(viewer.videoView);
        // The video is set as a file uri built from the path.
        assertEquals(Uri.fromFile(clip).toString(), video.getVideoURIString());
        // Robolectric's VideoView plays nothing; report the 125 s clip as prepared, as a player would.
        video.setDuration(125000);
        video.getOnPreparedListener().onPrepared(null);
        // 125000 ms is 125 s, that is 2 min 5 s, shown as "02:05".
        assertEquals("02:05", viewer.endTimeText.getText().toString());

        int play = colour(viewer.playButton);
        viewer.playButton.performClick();
        assertTrue(viewer.videoView.isPlaying());
        assertEquals(0xfffb8c00, colour(viewer.playButton)); // pause art
        viewer.playButton.performClick();
        assertFalse(viewer.videoView.isPlaying());
        assertEquals(play, colour(viewer.playButton));

        // drag the seek bar to its middle and let go
        touch(viewer.seekBar, MotionEvent.ACTION_DOWN, 1);
        touch(viewer.seekBar, MotionEvent.ACTION_MOVE, viewer.seekBar.getWidth() / 2f);
        // While the thumb is still dragged the start time stays at 00:00, so the label changes
        // only on release.
        assertEquals("00:00", viewer.startTimeText.getText().toString());
        touch(viewer.seekBar, MotionEvent.ACTION_UP, viewer.seekBar.getWidth() / 2f);
        int at = viewer.seekBar.getProgress();
        // The middle of the bar over 125000 ms is about 62500; the test accepts a wide band around
        // it.
        assertTrue(at > 30000 && at < 95000);
        assertEquals(VideoViewActivity.formatTime(at), viewer.startTimeText.getText().toString());
        // Letting go also seeks the video to the same position.
        assertEquals(at, viewer.videoView.getCurrentPosition());

        viewer.shareButton.performClick();
        assertEquals("content://com.sysaza.videocollagemaker.provider/external/Video%20Collage%20Maker/clip.mp4",
                sharedUri(viewer).toString());

        viewer.deleteButton.performClick();
        // Tapping delete removes the file at once and shows a dialog, with no confirmation step.
        assertFalse(clip.exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // At 1990 ms nothing has started; the next 10 ms reach 2000 ms, when the home screen
        // starts with FLAG_ACTIVITY_CLEAR_TOP and the viewer finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertNull(shadowOf(viewer).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent home = shadowOf(viewer).getNextStartedActivity();
        assertEquals(MyCollageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void leftWhilePlayingItPlaysOnFromWhereItWasOnReturn() throws Exception {
        File clip = file(root, "clip.mp4", 1);
        // Built directly with the extras rather than through the album, with "fromList" set to
        // true.
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("videopath", clip.getPath()).putExtra("fromList", true)).setup();
        VideoViewActivity viewer = controller.get();
        shadowOf(viewer.videoView).setDuration(125000);
        shadowOf(viewer.videoView).getOnPreparedListener().onPrepared(null);
        viewer.playButton.performClick();
        viewer.videoView.seekTo(40000); // 40 s played
        // 600 ms lets the viewer's posted progress updates copy the 40000 ms position to the seek
        // bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(40000, viewer.seekBar.getProgress());

        controller.pause().stop();
        viewer.videoView.stopPlayback(); // the player goes with the hidden surface
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After restart and resume the viewer has to restore the 40000 ms position and start
        // playing again by itself.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(viewer.videoView.isPlaying());
        assertEquals(40000, viewer.videoView.getCurrentPosition());
        assertEquals(40000, viewer.seekBar.getProgress());
    }

    @Test
    public void onlyALowerCaseJpgIsShownAsAStillImage() throws Exception {
        File jpg = new File(root, "collage.jpg");
        root.mkdirs();
        // A real 8x8 JPEG is written so it decodes into screenImage.
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        VideoViewActivity viewer = openFromRow(VideoFolderFragment.class);
        // A lower-case .jpg counts as an image: the seek bar is hidden, the image view has a
        // drawable and the VideoView gets no uri.
        assertTrue(viewer.isImage);
        assertEquals(View.GONE, viewer.seekbarLayout.getVisibility());
        assertNotNull(viewer.screenImage.getDrawable());
        assertNull(shadowOf(viewer.videoView).getVideoURIString());

        // An empty file with an upper-case .JPG is opened through openVideo, and the viewer treats
        // it as a video.
        File upper = file(root, "photo.JPG", 1);
        MyCreationActivity album = openAlbum();
        album.openVideo(upper.getPath());
        viewer = Robolectric.buildActivity(VideoViewActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        assertFalse(viewer.isImage);
        assertEquals(View.VISIBLE, viewer.seekbarLayout.getVisibility());
        assertEquals(Uri.fromFile(upper).toString(), shadowOf(viewer.videoView).getVideoURIString());
    }

    @Test
    public void formatTimeGivesMinutesAndSeconds() {
        assertEquals("00:00", VideoViewActivity.formatTime(0));
        assertEquals("00:59", VideoViewActivity.formatTime(59999));
        assertEquals("02:05", VideoViewActivity.formatTime(125000));
        // Minutes do not wrap at the hour: 3725000 ms is 62 min 5 s. 59999 ms truncates to 59 s.
        assertEquals("62:05", VideoViewActivity.formatTime(3725000));
    }
}
