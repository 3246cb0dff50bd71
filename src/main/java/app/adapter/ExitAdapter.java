/*
 * Shows every TemplateItem of the given list as a row with its title, its subtitle and an image
 * that Glide loads from its URL, and reports each tap to the listener by adapter position. The
 * adapter keeps a reference to the caller's list rather than a copy, so the caller must notify the
 * adapter after changing the list.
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

public class ExitAdapter extends RecyclerView.Adapter<ExitAdapter.ExitViewHolder> {

    public ArrayList<TemplateItem> items;
    public Context context;
    public OnItemClickListener listener;

    public ExitAdapter(Context context, ArrayList<TemplateItem> items, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ExitViewHolder holder, int position) {

        holder.name.setText(items.get(position).getTitle());
        holder.description.setText(items.get(position).getSubtitle());
        Glide
                .with(context)
                .load(items.get(position).getImageUrl())
                .into(holder.icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position captured at bind time and uses it as an index
                // into items.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public ExitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exit_adapter, parent, false);
        return new ExitViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Unlike MainAdapter, there is no cap, so every item gets a row.
        return items.size();
    }

    public class ExitViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView description;

        public ExitViewHolder(View itemView) {
            super(itemView);

            // These ids must exist in exit_adapter, or the fields stay null and binding throws.
            icon = (ImageView) itemView.findViewById(R.id.imgIcon);
            name = (TextView) itemView.findViewById(R.id.txtName);
            description = (TextView) itemView.findViewById(R.id.txtDes);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
