/*
 * Shows Artist entries as round, square cards in a RecyclerView, using the category card layout
 * with its overlay image hidden, and treats a null entry as a loading row with a progress bar. The
 * constructor works out one cell size, and every bind applies it to the card, thumbnail and
 * divider. allItems keeps the full list and items the shown one. The filter swaps items for the
 * entries whose names contain the query, or back to allItems for an empty query.
 */
package com.dranodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dranodex.model.Artist;
import com.dranodex.soc.R;
import com.dranodex.utils.AlertHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchableCategoryAdapter extends RecyclerView.Adapter {
    /**
     * The shown list starts as the same object as allItems and is replaced by each published
     * filter result.
     */
    private ArrayList<Artist> items;
    /**
     * Full list that the filter searches and hands back on an empty query.
     */
    private ArrayList<Artist> allItems;
    /**
     * Side of every cell, taken from AlertHelper.getColumnWidth(3, 20) at construction and not
     * recomputed.
     */
    private int itemSize = 0;
    /**
     * Created lazily by getFilter and reused after that.
     */
    private CategoryFilter filter;
    /**
     * 1 marks an artist row and 0 a null loading row.
     */
    private final int viewTypeCategory = 1;
    private final int viewTypeProgress = 0;

    public SearchableCategoryAdapter(Context context, ArrayList<Artist> items) {
        this.items = items;
        this.allItems = items;
        AlertHelper ah = new AlertHelper(context);
        itemSize = ah.getColumnWidth(3, 20);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder; any other entry is an artist.
        return items.get(position) != null ? viewTypeCategory : viewTypeProgress;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeCategory) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cat, parent, false);
            return new CategoryHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Progress rows get no binding here, so their bar stays as it was inflated.
        if (holder instanceof CategoryHolder) {
            final CategoryHolder categoryHolder = (CategoryHolder) holder;

            // The overlay from the shared category layout is hidden on every artist card.
            categoryHolder.overlay.setVisibility(View.GONE);
            // All three views get the same itemSize square, so the card, image and divider line
            // up.
            categoryHolder.divider.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
            categoryHolder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
            categoryHolder.card.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));

            // Half the side rounds the card and image; for itemSize 240 the radius is 120.
            categoryHolder.card.setRadius(itemSize/2);
            categoryHolder.thumbnail.setCornerRadius(itemSize/2);

            categoryHolder.titleText.setText(items.get(position).getName());
            categoryHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The artist placeholder shows until the image at getImage has loaded into the
            // thumbnail.
            Picasso.get().load(items.get(position).getImage()).placeholder(R.drawable.placeholder_artist).into(categoryHolder.thumbnail);
        }
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }


    class CategoryHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RoundedImageView thumbnail;
        ImageView overlay;
        CardView card;
        LinearLayout container;
        View divider;

        CategoryHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.tv_cat);
            thumbnail = v.findViewById(R.id.iv_cat);
            overlay = v.findViewById(R.id.iv);
            card = v.findViewById(R.id.cv_cat);
            container = v.findViewById(R.id.ll);
            divider = v.findViewById(R.id.view_cat);
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        /**
         * An instance field, so each progress row keeps its own bar.
         */
        private ProgressBar progressBar;

        private ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    public boolean isLoading(int position) {
        // The position indexes the shown list, which may be filtered.
        return items.get(position) == null;
    }

    public Artist getItem(int position) {
        // After filtering, positions refer to matches, so 0 is the first matching artist and not
        // the first entry of allItems.
        return items.get(position);
    }

    private class CategoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lower-casing both the query and each name makes the match case-insensitive, so "ADE"
            // matches "Adele"; a null query throws on toString.
            charSequence = charSequence.toString().toLowerCase();

            FilterResults filterResults = new FilterResults();

            // A non-empty query builds a new list holding only the matches, in their order in
            // allItems.
            if (charSequence.toString().length() > 0) {
                ArrayList<Artist> filteredItems = new ArrayList<>();

                for (int i = 0, l = allItems.size(); i < l; i++) {
                    Artist artist = allItems.get(i);
                    // contains matches anywhere in the name. A null entry is the loading row and
                    // is skipped; each other name must be non-null here, or this line throws.
                    if (artist != null && artist.getName().toLowerCase().contains(charSequence)) {
                        filteredItems.add(allItems.get(i));
                    }
                }

                filterResults.count = filteredItems.size();
                filterResults.values = filteredItems;
            }
            else {
                // An empty query publishes allItems itself, not a copy, so items and allItems
                // become one object again.
                synchronized (this) {
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread after filtering; the whole list is redrawn, since no per-item
            // changes are worked out.
            items = (ArrayList<Artist>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
