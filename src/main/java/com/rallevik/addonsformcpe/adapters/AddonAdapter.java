/*
 * Shows add-ons as grid cards with a title, image, category, version, an optional trending badge
 * and a price, filters them by title, and opens AddonDetailActivity for a tapped card. Two lists
 * drive it: addons is what is displayed, and addonsAll is the pool the filter searches. The filter
 * rebuilds addons in place from addonsAll. addList and updateList replace addons and append to
 * addonsAll, while resetList only empties what is shown. Binding and clicks both index into
 * addons, so they always reflect the list currently on screen.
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

import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonsformcpe.R;
import com.rallevik.addonsformcpe.activities.AddonDetailActivity;
import com.rallevik.addonsformcpe.model.Addon;
import com.bumptech.glide.Glide;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final int LAYOUT = 0;
    /**
     * Every item the filter can match; the constructor copies the given list into it.
     */
    private List<Addon> addonsAll;
    /**
     * The displayed list; it holds the caller's list object itself, so filtering modifies that
     * object.
     */
    private List<Addon> addons;
    private Context context;

    public AddonAdapter(Context context, List<Addon> lstAddons) {
        this.context = context;
        this.addons = lstAddons;
        addonsAll = new ArrayList<>(lstAddons);
    }

    /**
     * Shows li as given and appends it to the pool, so the pool grows with each call while the
     * view shows only the latest list.
     */
    public void addList(List<Addon> li) {
        this.addons = li;
        addonsAll.addAll(li);
        notifyDataSetChanged();
    }

    /**
     * Assigning an empty list is overwritten at once by addList, which sets addons to li.
     */
    public void updateList(List<Addon> li) {
        this.addons = new ArrayList<Addon>();
        this.addList(li);
        notifyDataSetChanged();
    }

    /**
     * Empties the view but keeps addonsAll, so a later filter call brings the items back.
     */
    public void resetList() {
        this.addons = new ArrayList<Addon>();
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * A single shared Filter instance; getFilter always returns it.
     */
    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Addon> filteredList = new ArrayList<>();
            // An empty query restores the full pool.
            if (constraint.toString().isEmpty()) {
                filteredList.addAll(addonsAll);
            } else {
                // Case-insensitive substring match on the title: query "gun" keeps "Big Guns Pack"
                // and drops "Cars".
                for (Addon addon : addonsAll) {
                    if (addon.getTitle().toLowerCase().contains(constraint.toString()
                            .toLowerCase())) {
                        filteredList.add(addon);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing and refilling the same list object, rather than assigning a new one, keeps
            // the caller's reference in step with what is shown.
            addons.clear();
            addons.addAll(((List) results.values));
            notifyDataSetChanged();
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // getItemViewType always returns LAYOUT, so this inflating branch is the one taken.
        switch (viewType) {
            case LAYOUT:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content, parent, false);
                return new MyViewHolder(itemView);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case LAYOUT:
                MyViewHolder controller = (MyViewHolder) holder;
                Addon addon = addons.get(position);

                // Visibility is reset before each bind because holders are recycled and could
                // still carry the badge from another item.
                controller.tvTrending.setVisibility(View.GONE);
                if (addon.getOutstanding().equals("yes")) {
                    // The badge shows only for outstanding "yes" items whose category has at most
                    // 5 characters: "Mobs" (4) shows it, "Vehicles" (8) does not.
                    if (addon.getCategory().length() <= 5) {
                        controller.tvTrending.setVisibility(View.VISIBLE);
                    }
                }
                controller.tvTitle.setText(addon.getTitle());
                if (addon.getImg() != null) {
                    Glide.with(context).load(addon.getImg()).into(controller.ivAddon);
                } else {
                    // A null image cancels any pending load into this recycled view and clears the
                    // old picture.
                    Glide.with(context).clear(controller.ivAddon);
                }
                controller.tvCategory.setText(addon.getCategory());
                controller.tvVersion.setText(addon.getVersion());

                controller.tvPrice.setVisibility(View.GONE);
                // The price shows for any download type other than exactly "Free"
                // (case-sensitive), as the numeric fee converted to text.
                if (!addon.getDownload_type().equals("Free")) {
                    controller.tvPrice.setVisibility(View.VISIBLE);
                    controller.tvPrice.setText(String.valueOf(addon.getDownload_fee()));
                }

                break;
            default:
                break;
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (addons == null) {
            return 0;
        } else {
            return addons.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return LAYOUT;
    }

    /**
     * Logs a fixed marker through Logger.d, then starts the intent from the context; a null intent
     * is ignored.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAddon;
        TextView tvTitle, tvCategory, tvVersion, tvPrice, tvTrending;

        MyViewHolder(View itemView) {
            super(itemView);
            this.ivAddon = itemView.findViewById(R.id.ivAddon);
            this.tvTrending = itemView.findViewById(R.id.tvTrending);
            this.tvTitle = itemView.findViewById(R.id.tvTitle);
            this.tvCategory = itemView.findViewById(R.id.tvCategory);
            this.tvVersion = itemView.findViewById(R.id.tvVersion);
            this.tvPrice = itemView.findViewById(R.id.tvPrice);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it points into the current, possibly
                    // filtered, addons list.
                    int position = getAdapterPosition();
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
                    // The cast needs addons to be a Serializable list, such as the ArrayList that
                    // Gson or the filter produces.
                    intent.putExtra("LIST", (Serializable) addons);
                    intent.putExtra("obj", addons.get(position));
                    startActivitySafely(context, intent);
                }
            });
        }
    }
}
