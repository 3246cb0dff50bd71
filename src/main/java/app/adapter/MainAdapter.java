/*
 * Shows at most the first six TemplateItems of the given list as tiles, each with a title and an
 * image that Glide loads, and passes the tapped position to the listener. The adapter keeps a
 * reference to the caller's list, so the caller owns it and must notify the adapter after changing
 * it.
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

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainViewHolder> {

    public ArrayList<TemplateItem> items;
    public Context context;
    public OnItemClickListener listener;

    public MainAdapter(Context context, ArrayList<TemplateItem> items, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {

        holder.name.setText(items.get(position).getTitle());
        Glide
                .with(context)
                .load(items.get(position).getImageUrl())
                .into(holder.icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions only run from 0 to 5, so the listener can index the same list
                // directly.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the tile itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_adapter, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Caps the count at six, so extra items are never bound: ten items give 6 and four give 4.
        return items.size() > 6 ? 6 : items.size();
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;

        public MainViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.imgIcon);
            name = (TextView) itemView.findViewById(R.id.txtName);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
