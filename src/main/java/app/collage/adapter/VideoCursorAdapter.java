/*
 * Binds the rows of a video media cursor to list items. Each item shows a Glide thumbnail loaded
 * from the MediaStore video URI built from the row's _id, the _display_name as its title, and a
 * square card as wide as the screen. The item view and its delete button carry the row position as
 * a tag. Click handlers move the shared cursor back to that position before reading _data, because
 * the cursor sits wherever the last bind or click left it. Tapping the item opens
 * VideoViewActivity, share sends the file through a FileProvider, and delete goes through
 * DeleteClickListener.
 */
package app.collage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.sysaza.videocollagemaker.MyCreationActivity;
import com.sysaza.videocollagemaker.R;
import com.sysaza.videocollagemaker.VideoViewActivity;

import java.io.File;

public final class VideoCursorAdapter extends ResourceCursorAdapter {
    public Context context;
    public int screenWidth = 0;

    /**
     * The context must be a MyCreationActivity, because the constructor casts it to read the
     * display width.
     */
    public VideoCursorAdapter(Context context, int layout, Cursor c) {
        super(context, layout, c);
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((MyCreationActivity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Returns the _id as a decimal string so it can be appended as a path segment to the content
     * URI; throws if the cursor has no _id column.
     */
    public final String getVideoId(Cursor cursor) {
        return "" + cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    /**
     * Reads the named column of the cursor's current row as a string, so callers must position the
     * cursor first; throws IllegalArgumentException when the column is absent.
     */
    public String getColumnValue(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    @Override
    @SuppressLint("NewApi")
    public void bindView(View view, Context viewContext, final Cursor cursor) {
        ImageView videoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
        videoThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoId(cursor));
        Glide.with(this.context).load(uri.toString()).into(videoThumb);

        String videoTitle = getColumnValue(cursor, "_display_name");

        // Card width and height both equal the screen width. The margins are raw pixels and are
        // not scaled for screen density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.screenWidth,
                this.screenWidth);
        params.setMargins(24, 12, 24, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LinearLayout rl_layout = (LinearLayout) view.findViewById(R.id.rl_layout);
        ((CardView) view.findViewById(R.id.card_view)).setLayoutParams(params);
        ((TextView) view.findViewById(R.id.tvVideoTitle)).setText(videoTitle);
        // This position is what both click handlers below read back to reposition the cursor.
        view.setTag(cursor.getPosition());

        ImageView btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
        ImageView btnShare = (ImageView) view.findViewById(R.id.btnShare);
        btnDelete.setTag(Integer.valueOf(cursor.getPosition()));
        btnDelete.setOnClickListener(new DeleteClickListener(this, cursor));
        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the position from the item view captured by bindView, because the share
                // button itself carries no tag.
                cursor.moveToPosition(Integer.parseInt("" + view.getTag()));
                String videoPath = getColumnValue(cursor, "_data");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The authority is the package name plus ".provider". The file must lie under a
                // root that this FileProvider exposes, or getUriForFile throws.
                Uri videoUri = FileProvider.getUriForFile(viewContext.getApplicationContext(), viewContext.getPackageName() + ".provider",
                        new File(videoPath));
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                context.startActivity(Intent.createChooser(shareIntent, "Share this"));
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the item view itself, so its tag is the position set in bindView.
                int position = Integer.parseInt("" + v.getTag());
                cursor.moveToPosition(position);
                String videoPath = getColumnValue(cursor, "_data");
                Intent i = new Intent(context, VideoViewActivity.class);
                i.putExtra("videopath", "" + videoPath);
                i.putExtra("fromList", true);
                context.startActivity(i);
            }
        });

    }
}
