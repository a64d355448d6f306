/*
 * Feeds a RecyclerView with at most ten addon cards taken from a shuffled list, and lets a search
 * filter narrow them by title. Two lists are kept: addons is what the rows show and what the
 * filter rewrites, while addonsAll is the pool every search runs over. addList and updateList grow
 * that pool, and resetList empties only the visible rows. Tapping a row opens AddonDetailActivity
 * with that addon's fields and the visible list as extras.
 */
package com.rallevik.addonsformcpe.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonsformcpe.R;
import com.rallevik.addonsformcpe.activities.AddonDetailActivity;
import com.rallevik.addonsformcpe.model.Addon;
import com.bumptech.glide.Glide;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * Visible rows; the filter clears and refills this same list object, so it has to be mutable.
     */
    private List<Addon> addons;
    /**
     * Search pool; it only grows through addList and none of the shown methods clear it.
     */
    private List<Addon> addonsAll;

    /**
     * The only view type; getItemViewType returns it for every position.
     */
    private final static int LAYOUT = 0;

    public RelatedAdapter(Context context, List<Addon> lstAddon) {
        this.context = context;
        this.addons = lstAddon;
        // The caller's list becomes the visible list and is shuffled in place, while the pool is a
        // copy shuffled separately, so the two orders usually differ.
        this.addonsAll = new ArrayList<> (lstAddon);
        Collections.shuffle(addons);
        Collections.shuffle(addonsAll);

    }
    /**
     * Makes the given list the visible one and appends it to the pool, so items from earlier calls
     * stay searchable.
     */
    public void addList(List<Addon> addons) {
        this.addons = addons;
        this.addonsAll.addAll(addons);
        notifyDataSetChanged();
    }
    public void updateList(List<Addon> addons) {
        // The empty list set here is replaced at once inside addList, so the net effect matches
        // calling addList directly.
        this.addons = new ArrayList<> ();
        addList(addons);
        notifyDataSetChanged();
    }
    public void resetList() {
        // Hides every row but leaves the pool intact, so a later empty search brings all items
        // back.
        this.addons = new ArrayList<> ();
        notifyDataSetChanged();
    }

    Filter filter = new Filter() {

        //RUNS IN BACKGROUND THREAD
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            //CREATE NEW ARRAYLIST
            List<Addon> filterList = new ArrayList<> ();

            //CHECK IF CONSTRAINT FILTER HAS TEXT IN IT OR NOT
            if (constraint.toString().isEmpty()) {
                //IF NOTHING, ADD ALL ITEMS FROM ADDONS LIST
                filterList.addAll(addonsAll);
            } else {
                //ITERATE AND FILTER BY TITLE FROM LIST
                for (Addon addon : addonsAll) {
                    // Case-insensitive substring match: a search for "car" keeps "Race Cars" but
                    // drops "Tractor".
                    if (addon.getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterList.add(addon);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filterList;
            return filterResults;
        }

        //RUNS IN UI THREAD, PUBLISH FILTERED DATA TO ADDONS LIST
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears and refills in place, so the same list object keeps backing both the rows and
            // the click handler.
            addons.clear();
            addons.addAll((Collection<? extends Addon>) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case LAYOUT:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content, parent, false);
                viewHolder = new MyViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case LAYOUT:
                MyViewHolder myViewHolder = ((MyViewHolder) holder);
                Addon addon = addons.get(position);
                // Holders are recycled, so the badge is reset before each bind; otherwise a row
                // could keep an earlier addon's badge.
                myViewHolder.tvTrending.setVisibility(View.GONE);
                if (addon.getOutstanding().equals("yes")) {
                    myViewHolder.tvTrending.setVisibility(View.VISIBLE);
                }
                myViewHolder.tvTitle.setText(addon.getTitle());
                if(addon.getImg() != null){
                    Glide.with(context).load(addon.getImg()).into(myViewHolder.ivAddon);
                } else {
                    // Clearing cancels any pending load, so a recycled view does not go on showing
                    // the previous addon's image.
                    Glide.with(context).clear(myViewHolder.ivAddon);
                }
                myViewHolder.tvCategory.setText(addon.getCategory());
                myViewHolder.tvVersion.setText(addon.getVersion());
                myViewHolder.tvPrice.setVisibility(View.GONE);
                // The price shows for any download type other than exactly "Free", and the fee is
                // shown as its plain string value.
                if(!addon.getDownload_type().equals("Free")){
                    myViewHolder.tvPrice.setVisibility(View.VISIBLE);
                    myViewHolder.tvPrice.setText(String.valueOf(addon.getDownload_fee()));
                }
                break;
        }
    }

    // SHOWS AT MOST 10 ITEMS
    @Override
    public int getItemCount() {
        // Caps the row count: 25 addons give 10 rows and 7 give 7, so matches past the tenth are
        // never displayed.
        if (addons.size() >= 10) {
            return 10;
        }
        return addons.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAddon;
        TextView tvTrending, tvTitle, tvCategory, tvVersion, tvPrice;

        MyViewHolder(View itemView) {
            super(itemView);
            ivAddon = itemView.findViewById(R.id.ivAddon);
            tvTrending = itemView.findViewById(R.id.tvTrending);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            tvVersion = itemView.findViewById(R.id.tvVersion);
            tvPrice = itemView.findViewById(R.id.tvPrice);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the row is no longer tied to data, for example when it was
                    // removed before the tap was handled, so nothing is opened.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Each field goes as its own extra, and the whole addon also goes under "obj".
                    Intent intent = new Intent(context, AddonDetailActivity.class);
                    intent.putExtra("id", addons.get(position).getId());
                    intent.putExtra("title", addons.get(position).getTitle());
                    intent.putExtra("description", addons.get(position).getDescription());
                    intent.putExtra("category", addons.get(position).getCategory());
                    intent.putExtra("version", addons.get(position).getVersion());
                    intent.putExtra("outstanding", addons.get(position).getOutstanding());
                    intent.putExtra("url", addons.get(position).getUrl());
                    intent.putExtra("thumbnail", addons.get(position).getImg());
                    intent.putExtra("download_type", addons.get(position).getDownload_type());
                    intent.putExtra("download_fee", addons.get(position).getDownload_fee());
                    // The cast throws ClassCastException unless the visible list is Serializable at
                    // runtime; this passes the whole visible list, not just the ten rows shown.
                    intent.putExtra("LIST", (Serializable) addons);
                    intent.putExtra("obj", addons.get(position));
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return LAYOUT;
    }
}
