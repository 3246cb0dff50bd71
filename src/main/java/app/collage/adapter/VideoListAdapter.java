/*
 * Shows a list of video file paths, newest first, as square cards with a Glide thumbnail, the file
 * name, and delete and share buttons. The constructor sorts the caller's list by last-modified
 * time and copies it into videoPaths, which every later callback indexes by adapter position. Rows
 * are recycled through a ViewHolder kept in the view tag, and each getView call rebinds listeners
 * that capture that call's position. After confirmation, delete removes the file, its list entry
 * and its MediaStore record; tapping a thumbnail hands the path to MyCreationActivity.openVideo.
 */
package app.collage.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.sysaza.videocollagemaker.MyCreationActivity;
import com.sysaza.videocollagemaker.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class VideoListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<String> videoPaths = new ArrayList<>();
    public int screenWidth = 0;

    @SuppressLint("WrongConstant")
    public VideoListAdapter(Context context, ArrayList<String> arrayList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The sort changes the caller's list in place. Comparing b before a puts the newest file
        // first: files modified at 300 and 100 ms sort as 300, then 100. A missing file reports 0,
        // so it sinks to the end.
        Collections.sort(arrayList, (a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));
        videoPaths.addAll(arrayList);
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((MyCreationActivity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Caches most child views so findViewById runs once per inflated row rather than on every
     * rebind.
     */
    public class ViewHolder {
        public ImageView deleteButton;
        public ImageView shareButton;
        public ImageView thumbnail;
        public LinearLayout layout;
        public TextView titleView;
    }

    @Override
    public int getCount() {
        return videoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return videoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever an earlier entry is deleted.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout params declared on the row's root in XML are not
            // applied.
            convertView = inflater.inflate(R.layout.row_video_listadapter, null);

            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.ivVideoThumb);
            holder.deleteButton = convertView.findViewById(R.id.btnDelete);
            holder.titleView = convertView.findViewById(R.id.tvVideoTitle);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.rl_layout);
            holder.shareButton = convertView.findViewById(R.id.btnShare);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

        holder.deleteButton.setVisibility(View.VISIBLE);

        // Listeners below capture this position. After a deletion, notifyDataSetChanged makes the
        // list call getView again, which rebinds listeners with current positions.
        final String path = videoPaths.get(position).toString();

        holder.titleView.setText(new File(path).getName());
        Glide.with(this.context).load("file://" + path).into(holder.thumbnail);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.screenWidth,
                this.screenWidth);
        params.setMargins(24, 12, 24, 12);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ((CardView) convertView.findViewById(R.id.card_view)).setLayoutParams(params);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MyCreationActivity) context).openVideo(path);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // The list entry is removed only if the file still exists and is
                                // deleted; the list is refreshed either way.
                                File fdelete = new File(videoPaths.get(position).toString());
                                if (fdelete.exists() && fdelete.delete()) {
                                    // Removing by index shifts later entries down one. Deleting
                                    // position 2 of 5, for example, makes the old position 3 the
                                    // new 2.
                                    videoPaths.remove(position);
                                        // Drops the file's MediaStore row so media queries stop
                                        // listing the deleted file.
                                        removeFromMediaStore(context.getContentResolver(),fdelete);
                                    Toast.makeText(context, "Image Deleted Successfully", Toast.LENGTH_SHORT).show();
                                }
                                notifyDataSetChanged();
                                break;

                        }
                    }
                };

                new AlertDialog.Builder(context).setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The file must lie under a root exposed by the package's ".provider"
                // FileProvider, or getUriForFile throws.
                Uri selectedImage = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".provider",
                        new File(videoPaths.get(position).toString()));
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, selectedImage);
                context.startActivity(Intent.createChooser(shareIntent, "Share this"));
            }
        });
        return convertView;
    }
    /**
     * Deletes MediaStore file rows whose _data equals the file's canonical path, falling back to
     * the absolute path if canonicalization throws. If nothing matched and the two paths differ,
     * for example through a symlinked directory, it retries with the absolute path. A row stored
     * under either form is therefore removed.
     */
    public static void removeFromMediaStore(ContentResolver contentResolver, File file) {
        String filePath;
        try {
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            filePath = file.getAbsolutePath();
        }

        Uri uriForFilesByPath = MediaStore.Files.getContentUri("external");
        int delete = contentResolver.delete(uriForFilesByPath, "_data=?", new String[]{filePath});
        // delete returns the number of rows removed, so 0 means no row matched the first path.
        if (delete == 0 && !filePath.equals(file.getAbsolutePath())) {
            contentResolver.delete(uriForFilesByPath, "_data=?", new String[]{file.getAbsolutePath()});
        }
    }

}
