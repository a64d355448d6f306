/*
 * Binds a list of App records to rows showing each name and icon, and opens the tapped app by its
 * package name through ExtraOperations.openApp. The list is held by reference, so changes to it
 * appear only after the caller notifies the adapter.
 */
package com.rallevik.addonsformcpe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonsformcpe.R;
import com.rallevik.addonsformcpe.model.App;
import com.rallevik.addonsformcpe.utils.ExtraOperations;
import com.bumptech.glide.Glide;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<App> apps;
    private Context context;

    public AppsAdapter(Context context, List<App> lstApps) {
        this.context = context;
        this.apps = lstApps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // There is only one row type, so viewType is not consulted.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder controller = (MyViewHolder) holder;
        App app = apps.get(position);
        controller.tvTitle.setText(app.getName());
        // A null image starts no load and clears the icon the row showed before.
        if (app.getImage() != null) {
            Glide.with(context).load(app.getImage()).into(controller.ivApp);
        } else {
            Glide.with(context).clear(controller.ivApp);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return apps != null ? apps.size() : 0;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivApp;
        TextView tvTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            this.ivApp = itemView.findViewById(R.id.ivApp);
            this.tvTitle = itemView.findViewById(R.id.tvTitle);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position is read when the row is tapped, so it indexes the list as it is
                    // at that moment.
                    int position = getAdapterPosition();
                    ExtraOperations.openApp(apps.get(position).getPackage_name(), context);
                }
            });
        }
    }
}
