/*
 * Shows every TemplateItem as a row with its title and an image that Glide loads, with no cap on
 * the count, and reports each tap to the listener by position. The adapter keeps a reference to
 * the caller's list, so the caller must notify the adapter after changing it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.sysaza.videocollagemaker.R;

import java.util.ArrayList;

public class SkipAdapter extends RecyclerView.Adapter<SkipAdapter.SkipViewHolder> {

    public ArrayList<TemplateItem> items;
    public Context context;
    public OnItemClickListener listener;

    public SkipAdapter(Context context, ArrayList<TemplateItem> items, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SkipViewHolder holder, int position) {

        holder.name.setText(items.get(position).getTitle());
        // A TextView only runs a marquee while it is selected, so this lets a long title scroll
        // when the layout sets marquee ellipsizing.
        holder.name.setSelected(true);
        Glide
                .with(context)
                .load(items.get(position).getImageUrl())
                .into(holder.icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position from bind time, and the listener reads items by this index.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public SkipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skip_adapter, parent, false);
        return new SkipViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Every item gets a row, and an empty list shows nothing.
        return items.size();
    }

    public class SkipViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;

        public SkipViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.imgIcon);
            name = (TextView) itemView.findViewById(R.id.txtName);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
