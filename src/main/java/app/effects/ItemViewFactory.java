package app.effects;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaza.videocollagemaker.R;

import java.util.ArrayList;

import app.editor.EditorConfig;

/**
 * Builds the items of the editor's horizontal lists. The clickable view of each item goes into the
 * caller's list with the activity as its OnClickListener; the activity finds the tapped item by
 * its position in that list.
 */
public class ItemViewFactory {

    public Activity activity;

    public ItemViewFactory(Activity activity) {
        this.activity = activity;
    }

    // Tool item: an entry of 0 in toolIconIds has no drawable, so its item is listed but not shown.
    public LinearLayout createImageItem(int i, ArrayList<ImageView> list) {
        LinearLayout item = newItem();
        ImageView icon = new ImageView(activity);
        icon.setLayoutParams(new LinearLayout.LayoutParams(dp(48), dp(48)));
        if (EditorConfig.toolIconIds[i] != 0) {
            icon.setImageResource(EditorConfig.toolIconIds[i]);
        } else {
            // The hidden item still goes into the list, so list positions keep matching the
            // indexes of toolIconIds.
            item.setVisibility(View.GONE);
        }
        // The cast throws ClassCastException unless the activity implements OnClickListener.
        icon.setOnClickListener((OnClickListener) activity);
        item.addView(icon);
        // Here the icon, not the item, is listed and clickable, so the tapped view is the icon.
        list.add(icon);
        return item;
    }

    // Crop ratio item: the ratio's name as a word.
    public LinearLayout createTextItem(int i, ArrayList<LinearLayout> list) {
        LinearLayout item = newItem();
        TextView text = new TextView(activity);
        // i must be a valid index of EditorConfig.ratioNames.
        text.setText(EditorConfig.ratioNames[i]);
        text.setTextColor(Color.WHITE);
        item.addView(text);
        item.setBackgroundResource(R.drawable.crop_deselection);
        // Here the whole item is clickable and listed.
        item.setOnClickListener((OnClickListener) activity);
        list.add(item);
        return item;
    }

    // Stroke size item: the stroke's drawable.
    public LinearLayout createStrokeItem(int i, ArrayList<LinearLayout> list) {
        LinearLayout item = newItem();
        ImageView icon = new ImageView(activity);
        icon.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
        icon.setImageResource(EditorConfig.strokeResIds[i]);
        item.addView(icon);
        item.setBackgroundResource(R.drawable.crop_deselection);
        item.setOnClickListener((OnClickListener) activity);
        list.add(item);
        return item;
    }

    private LinearLayout newItem() {
        LinearLayout item = new LinearLayout(activity);
        // The width wraps the content and the height fills the strip.
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        item.setGravity(android.view.Gravity.CENTER);
        item.setPadding(dp(4), dp(4), dp(4), dp(4));
        return item;
    }

    private int dp(int v) {
        // Truncates toward zero, so 4 dp at density 1.33 gives 5 px, not 5.32.
        return (int) (v * activity.getResources().getDisplayMetrics().density);
    }
}
