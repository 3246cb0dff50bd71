/*
 * Shows one saved output file, either a JPEG image or a video, chosen by the path in the
 * "videopath" extra. For a video, a VideoView is driven by a play/pause button and a SeekBar whose
 * range is the clip length in milliseconds. While the video plays, a Handler re-posts
 * progressUpdater every 500 ms to move the bar and the elapsed-time label. isVideoPlaying is the
 * shared flag that the play button, the lifecycle callbacks and the seek handler read to decide
 * whether playback should run. Share sends the file through a FileProvider URI; delete removes it,
 * shows a spinner and after two seconds opens MyCollageActivity and closes this screen.
 */
package com.sysaza.videocollagemaker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity implements
        OnSeekBarChangeListener {

    public RelativeLayout seekbarLayout;
    public ImageView screenImage;
    public ImageView playButton, shareButton, deleteButton, backButton;
    public TextView startTimeText, endTimeText, titleText, videoTitleText;
    public SeekBar seekBar;
    public VideoView videoView;

    /**
     * Clip length in milliseconds, set in onPrepared; it stays 0 until the player is prepared, so
     * the end checks in progressUpdater compare against 0 before then.
     */
    public int duration = 0;

    /**
     * Created on the main thread with the activity, so every runnable posted here runs on the UI
     * thread.
     */
    public Handler myHandler = new Handler();

    /**
     * True while the thumbnail or image is in front of the video surface; the first play tap swaps
     * them.
     */
    public boolean isFirstPlay = true;
    /**
     * Read from the "fromList" extra; it decides whether back only finishes or starts
     * MyCollageActivity.
     */
    public boolean fromList = false;
    /**
     * Set when the path ends in ".jpg"; it picks the MIME type used for sharing.
     */
    public boolean isImage = false;

    public boolean isVideoPlaying = false;

    /**
     * Routes the on-screen back button through onBackPressed, so both back paths pause and
     * navigate the same way.
     */
    public OnClickListener backOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            onBackPressed();

        }
    };

    public OnClickListener deleteOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Playback and the progress loop stop before the file is touched, so no tick runs
            // against a removed file.
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    myHandler.removeCallbacks(progressUpdater);
                }
            }

            File fdelete = new File(videoPath);
            // An already missing file ends the handler here: no dialog and no navigation.
            if (!fdelete.exists())
                return;
            if (fdelete.delete()) {
                if (videoView != null) videoView.pause();
                File leftover = new File(videoPath);
                if (leftover.exists()) {
                    leftover.delete();
                }
                // Asks the media scanner to look at the path again so the media store can drop the
                // entry; no callback is passed, so nothing waits for the scan.
                MediaScannerConnection.scanFile(VideoViewActivity.this,
                        new String[] { videoPath }, null, null);
                progressDialog = new ProgressDialog(VideoViewActivity.this);
                progressDialog.setMessage("Deleting...");
                progressDialog.show();
                progressDialog
                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getVolumeControlStream();
                // The spinner can't be cancelled, so the user waits the fixed 2000 ms until
                // navigateRunnable dismisses it; onDestroy drops this post if the screen closes
                // first.
                myHandler.postDelayed(navigateRunnable, 2000);

            } else {
                // A failed delete only logs, and the screen stays as it is.
                System.out.println("file not Deleted :");

            }

        }
    };

    public OnClickListener shareOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    myHandler.removeCallbacks(progressUpdater);
                }
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            String type = "*/*";
            if (isImage) {
                type = "image/*";
            } else {
                type = "video/*";
            }
            shareIntent.setType(type);
            // Wraps the file in a content URI from the provider whose authority is the package
            // name plus ".provider"; getUriForFile throws IllegalArgumentException for a path
            // outside that provider's configured roots.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    getApplicationContext(),
                    getPackageName() + ".provider",
                    new File(videoPath)));
            startActivity(Intent.createChooser(shareIntent, "Share this"));

        }
    };

    public OnClickListener playOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The first tap hides the still image and shows the video surface.
            if (isFirstPlay) {

                screenImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                isFirstPlay = false;
            }
            if (!isVideoPlaying) {
                // Playback resumes from the bar's position in milliseconds, so a drag made while
                // paused takes effect; the first progress tick comes 500 ms later. The flag is
                // flipped after either branch, so it always matches the state just set.
                videoView.seekTo(seekBar.getProgress());
                videoView.start();
                myHandler.postDelayed(progressUpdater, 500);
                playButton.setBackgroundResource(R.drawable.pause);
            } else {
                videoView.pause();
                myHandler.removeCallbacks(progressUpdater);
                playButton.setBackgroundResource(R.drawable.play);
            }
            isVideoPlaying = !isVideoPlaying;

        }
    };

    public ProgressDialog progressDialog = null;

    public Runnable navigateRunnable = new Runnable() {
        // Posted only by the delete handler, which sets progressDialog first.
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MyCollageActivity, and
        // finish closes this screen.
        public void run() {

            progressDialog.dismiss();
            myHandler.removeCallbacks(navigateRunnable);

            Intent i = new Intent(VideoViewActivity.this, MyCollageActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    };

    /**
     * One tick of the progress loop. While the video plays, it copies the current position to the
     * bar and label and re-posts itself in 500 ms. Once the player has stopped, it pins the bar
     * and label to the full length and does not re-post.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                int position = videoView.getCurrentPosition();
                seekBar.setProgress(position);
                try {
                    startTimeText.setText("" + formatTime(position));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Exact equality: positions are sampled every 500 ms, so this runs only if a tick
                // lands exactly on the end; a finished clip is otherwise reset by onCompletion.
                if (position == duration) {
                    seekBar.setProgress(0);
                    startTimeText.setText("00:00");
                    myHandler.removeCallbacks(progressUpdater);
                } else {
                    myHandler.postDelayed(progressUpdater, 500);
                }

            } else {
                seekBar.setProgress(duration);
                try {
                    startTimeText.setText("" + formatTime(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                myHandler.removeCallbacks(progressUpdater);
            }
        }
    };

    @SuppressLint({ "NewApi", "DefaultLocale" })
    @TargetApi(9)
    public static String formatTime(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS
                .toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis)
                - TimeUnit.MINUTES
                .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Binds the views from lay_videoview_layout and attaches the listeners; it must run after
     * setContentView, and onCreate calls it before any view field is used. The activity itself
     * receives SeekBar events.
     */
    public final void initViews() {

        videoView = findViewById(R.id.vvScreen);
        screenImage = findViewById(R.id.ivScreen);

        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(shareOnClickListener);

        deleteButton = findViewById(R.id.img_delete2);
        deleteButton.setOnClickListener(deleteOnClickListener);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(backOnClickListener);

        titleText = findViewById(R.id.textViewTitle);

        seekBar = findViewById(R.id.sbVideo);
        seekBar.setOnSeekBarChangeListener(this);

        startTimeText = findViewById(R.id.tvStartVideo);
        endTimeText = findViewById(R.id.tvEndVideo);

        playButton = findViewById(R.id.btnPlayVideo);
        playButton.setOnClickListener(playOnClickListener);

        videoTitleText = findViewById(R.id.tvVideoTitle);
        seekbarLayout = findViewById(R.id.ll_seekbar);
    }

    /**
     * Requests a native banner for the placement id in R.string.fb_native_banner. Only onAdLoaded
     * acts: it styles and renders a 120-high view and appends it to native_banner_ad_container.
     * Load errors are ignored, so the container just stays empty.
     */
    public void loadNativeBannerAd() {

        final   NativeAdViewAttributes viewAttributes  = new NativeAdViewAttributes();

        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this,
                getResources().getString(R.string.fb_native_banner));

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                viewAttributes.setBackgroundColor(Color.WHITE);
                viewAttributes.setTitleTextColor(Color.BLACK);
                viewAttributes.setDescriptionTextColor(Color.BLACK);
                viewAttributes.setButtonBorderColor(Color.RED);
                viewAttributes.setButtonTextColor(Color.RED);
                View view = NativeBannerAdView.render(VideoViewActivity.this, nativeBannerAd,
                        NativeBannerAdView.Type.HEIGHT_120, viewAttributes);
                LinearLayout nativeBannerAdContainer = (LinearLayout) findViewById(R.id.native_banner_ad_container);
                nativeBannerAdContainer.addView(view);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeBannerAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();

            }
        }

        if (fromList) {
            finish();
        } else {
            Intent i = new Intent(VideoViewActivity.this, MyCollageActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

    /**
     * Path from the "videopath" extra; it is used for the title, the type check, playback, sharing
     * and deletion. A missing extra leaves it null, and new File(null) in onCreate then throws
     * NullPointerException.
     */
    public String videoPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on while this screen is open; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_videoview_layout);


        loadNativeBannerAd();

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videopath");
        fromList = intent.getBooleanExtra("fromList", false);

        initViews();

        isFirstPlay = true;
        String vname = "";
        File file = new File(videoPath);
        // The title stays empty for a missing file, but the type check and playback setup still
        // run.
        if (file.exists()) {
            vname += file.getName();
        }
        videoTitleText.setText(vname);


        // Only a case-sensitive ".jpg" suffix counts as an image; any other name, such as ".jpeg"
        // or ".JPG", takes the video branch.
        String extension = file.getName().endsWith(".jpg") ? "jpg" : "mp4";


        if (extension.contains("jpg")) {
            isImage = true;
            // Images are shown from a file URI, and the seek controls are hidden.
            Uri uri = Uri.parse("file://" + videoPath);
            screenImage.setImageURI(uri);
            seekbarLayout.setVisibility(View.GONE);
        } else {
            seekbarLayout.setVisibility(View.VISIBLE);

            // The thumbnail is extracted off the UI thread and stays in front of the video surface
            // until the first play tap.
            VideoThumbnailTask thumbnailTask = new VideoThumbnailTask();
            thumbnailTask.execute();

            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
            seekBar.setProgress(0);
            videoView.seekTo(0);

            videoView.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    Toast.makeText(getApplicationContext(),
                            "Video Player Not Supproting", Toast.LENGTH_SHORT).show();

                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own.
                    return true;
                }
            });

            videoView.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Once prepared, the bar's maximum becomes the length in milliseconds, so bar
                    // progress means playback position everywhere in this class.
                    duration = videoView.getDuration();
                    seekBar.setMax(duration);
                    startTimeText.setText("00:00");
                    try {
                        endTimeText.setText("" + formatTime(duration));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            });

            videoView.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restores the start state; because the bar is reset to 0, the next play tap
                    // starts the clip from the beginning.
                    playButton.setBackgroundResource(R.drawable.play);
                    seekBar.setProgress(0);
                    startTimeText.setText("00:00");
                    myHandler.removeCallbacks(progressUpdater);
                    isVideoPlaying = false;
                    isFirstPlay = true;

                }
            });

        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (videoView != null) {
            if (videoView.isActivated()) {
                videoView.suspend();
                videoView.destroyDrawingCache();
            }
        }
        // What is still posted, the progress loop or the move home after a delete, goes with the
        // screen.
        myHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player stops with the screen; onResume plays on from the seek bar's position.
        if (isVideoPlaying) {
            videoView.pause();
            myHandler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start the flag is false, so nothing plays until the play tap.
        if (isVideoPlaying) {
            videoView.seekTo(seekBar.getProgress());
            videoView.start();
            myHandler.postDelayed(progressUpdater, 500);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking happens only when the finger lifts, since onProgressChanged is empty. If the
        // video was playing, start continues from the new position, and the progress loop keeps
        // running.
        int timeTrack = seekBar.getProgress();
        videoView.seekTo(timeTrack);
        try {
            startTimeText.setText("" + formatTime(timeTrack));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (isVideoPlaying) {
            videoView.start();
        }
    }

    /**
     * Reads videoPath in the background and builds a MINI_KIND frame. createVideoThumbnail returns
     * null when no frame can be decoded, and setImageBitmap(null) then clears the image.
     */
    public class VideoThumbnailTask extends AsyncTask<String, Object, Bitmap> {

        @Override
        public Bitmap doInBackground(String... params) {
            return ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Images.Thumbnails.MINI_KIND);
        }

        @Override
        public void onPostExecute(Bitmap result) {

            screenImage.setImageBitmap(result);

        }
    }
}
