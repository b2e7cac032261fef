/*
 * Shows Category entries as square, rounded cards in a RecyclerView, and draws a null entry as a
 * loading row with a progress bar. The constructor works out one cell size, and every bind applies
 * it to the card, thumbnail and divider. Two list references are kept: allItems holds the full
 * list handed in, and items is what the view shows, which the filter replaces with the matching
 * subset or with allItems again. getItemViewType picks the layout in onCreateViewHolder, and
 * onBindViewHolder then dispatches on the holder class it gets back.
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
import com.dranodex.model.Category;
import com.dranodex.soc.R;
import com.dranodex.utils.AlertHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * The displayed list starts as the very same object as allItems, so changes to the passed list
     * show in both until a published filter result replaces this reference.
     */
    private ArrayList<Category> items;
    /**
     * Full unfiltered list that the filter searches and hands back on an empty query.
     */
    private ArrayList<Category> allItems;
    /**
     * Side given to each cell's card, thumbnail and divider; it is set once in the constructor and
     * not recomputed on bind.
     */
    private int itemSize = 0;
    /**
     * Created lazily by getFilter and reused after that.
     */
    private CategoryFilter filter;
    /**
     * View type codes: 1 for a real category and 0 for a null placeholder that shows the progress
     * bar.
     */
    private final int viewTypeCategory = 1;
    private final int viewTypeProgress = 0;

    public CategoryAdapter(Context context, ArrayList<Category> items) {
        this.items = items;
        this.allItems = items;
        AlertHelper ah = new AlertHelper(context);
        // The size comes from AlertHelper.getColumnWidth(3, 20) and is computed only here.
        itemSize = ah.getColumnWidth(3, 20);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row at this position; any other entry is a category.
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
        if (holder instanceof CategoryHolder) {
            final CategoryHolder categoryHolder = (CategoryHolder) holder;

            // All three views are forced to the same itemSize square, so the card, image and
            // divider line up.
            categoryHolder.divider.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
            categoryHolder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
            categoryHolder.card.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));

            // Half the side rounds the card and image: for itemSize 301 the integer division gives
            // 150, so each corner is close to a full half-circle.
            categoryHolder.card.setRadius(itemSize/2);
            categoryHolder.thumbnail.setCornerRadius(itemSize/2);

            categoryHolder.titleText.setText(items.get(position).getName());
            categoryHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Picasso shows the artist placeholder until the image from getImage loads, and a new
            // bind into the same recycled thumbnail replaces the earlier request.
            Picasso.get().load(items.get(position).getImage()).placeholder(R.drawable.placeholder_artist).into(categoryHolder.thumbnail);
        }
        else {
            // Only the progress item is left, so there is nothing more to load
            if (getItemCount() == 1) {
                // The static bar reached here belongs to the most recently created progress
                // holder.
                ProgressHolder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so an id follows the row and not the category.
        return i;
    }


    class CategoryHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RoundedImageView thumbnail;
        CardView card;
        LinearLayout container;
        View divider;

        CategoryHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.tv_cat);
            thumbnail = v.findViewById(R.id.iv_cat);
            card = v.findViewById(R.id.cv_cat);
            container = v.findViewById(R.id.ll);
            divider = v.findViewById(R.id.view_cat);
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so every ProgressHolder shares it and it holds the bar of the last one created;
         * hideProgress and the bind reach it through the class.
         */
        private static ProgressBar progressBar;

        private ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    public void hideProgress() {
        // If no progress row has been inflated yet the static field is still null, and this call
        // throws.
        ProgressHolder.progressBar.setVisibility(View.GONE);
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    public boolean isLoading(int position) {
        // True where the entry is the null loading placeholder; the position indexes the shown
        // list, which may be filtered.
        return items.get(position) == null;
    }

    public Category getItem(int position) {
        // Reads from the displayed list, so after filtering position 0 is the first match and not
        // the first entry of allItems.
        return items.get(position);
    }

    private class CategoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lower-casing both the query and each name below makes the match case-insensitive; a
            // null query throws on toString.
            charSequence = charSequence.toString().toLowerCase();

            FilterResults filterResults = new FilterResults();

            // A non-empty query builds a fresh list of matches; for example, query "ro" keeps
            // "Rock" and "Retro" but not "Jazz", and it never keeps the loading row.
            if (charSequence.toString().length() > 0) {
                ArrayList<Category> filteredItems = new ArrayList<>();

                for (int i = 0, l = allItems.size(); i < l; i++) {
                    Category category = allItems.get(i);
                    // A null entry is the loading row and is skipped; each other name must be
                    // non-null here, or this line throws.
                    if (category != null && category.getName().toLowerCase().contains(charSequence)) {
                        filteredItems.add(allItems.get(i));
                    }
                }

                filterResults.count = filteredItems.size();
                filterResults.values = filteredItems;
            }
            else {
                // An empty query hands back the full list itself, not a copy, so after publishing,
                // items and allItems are the same object again.
                synchronized (this) {
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread after filtering, swaps the displayed list, and then redraws
            // every row, since no per-item changes are worked out.
            items = (ArrayList<Category>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
