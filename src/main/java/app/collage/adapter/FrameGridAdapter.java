/*
 * Supplies a grid with one square cell per drawable resource id in frameIds, and each cell shows
 * that frame image. The constructor reads the screen width once, which requires the context to be
 * a CollageFrameSelectionActivity. New cells are inflated from row_frame_select and sized to a
 * third of that width in both dimensions, so three fit across. Recycled cells only get their image
 * swapped.
 */
package app.collage.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysaza.videocollagemaker.CollageFrameSelectionActivity;
import com.sysaza.videocollagemaker.R;

public class FrameGridAdapter extends BaseAdapter {
    public Context context;
    public final int[] frameIds;
    public int screenWidth = 0;

    public FrameGridAdapter(Context context, int[] frameIds) {
        this.context = context;
        this.frameIds = frameIds;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((CollageFrameSelectionActivity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public int getCount() {
        return frameIds.length;
    }

    @Override
    public Object getItem(int i) {
        // Items are not backed by objects: getItem always returns null and getItemId always
        // returns 0, so callers must use the position to index frameIds.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled view keeps its size; only its image is bound to frame i.
        if (view != null) {
            ((ImageView) view.findViewById(R.id.grid_image)).setImageResource(frameIds[i]);
            return view;
        } else {
            view = new View(context);
            LinearLayout linearLayout = null;
            view = inflater.inflate(R.layout.row_frame_select, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.grid_image);
            linearLayout = (LinearLayout) view.findViewById(R.id.lnr_main);

            // Integer division drops the remainder. For example, a 1080-pixel width gives
            // 360-pixel squares, and a 1081-pixel width also gives 360.
            linearLayout.getLayoutParams().width = this.screenWidth / 3;
            linearLayout.getLayoutParams().height = this.screenWidth / 3;

            imageView.setImageResource(frameIds[i]);
            return view;


        }
    }
}
