/*
 * Supplies a list widget with one row per font, each row showing the font's display name set in
 * that font, which is loaded from the app's assets. Names and asset paths are parallel static
 * arrays read with the same position, and that position also serves as the item id.
 */
package app.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysaza.videocollagemaker.R;

public class FontAdapter extends BaseAdapter {

    public static String[] fontNames = { "MyRaid Pro", "Curlz MT", "Chiller",
            "Forte", "Gigi Regular", "Harrington" };

    /**
     * Each path must sit at the same index as its name in fontNames; getView reads both arrays
     * with one position, so a shorter array here throws on the last rows.
     */
    public static String[] fontPaths = { "font/myriad_pro.ttf",
            "font/curlz.ttf", "font/chiller.ttf", "font/forte.ttf",
            "font/gigi.ttf", "font/harington.ttf" };

    public LayoutInflater inflater;
    public Context context;

    public FontAdapter(Context c) {
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c;
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int pos) {
        return fontNames[pos];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        // A new row is inflated on every call, the view passed in is not reused, and the typeface
        // below is loaded from assets each time.
        View v = inflater.inflate(R.layout.row_fontlist, null);

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.label = (TextView) v.findViewById(R.id.tvFontList);
        viewHolder.label.setText("" + fontNames[pos]);

        AssetManager am = context.getAssets();
        Typeface tf = Typeface.createFromAsset(am, fontPaths[pos]);

        if (tf != null) {
            viewHolder.label.setTypeface(tf);
        }
        return v;
    }

    public class ViewHolder {
        public TextView label;
    }
}
