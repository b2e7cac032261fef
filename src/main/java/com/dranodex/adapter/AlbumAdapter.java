/*
 * Feeds a RecyclerView with album cards and treats each null entry of the list as a loading row
 * drawn with a progress bar. Binding fills in the text, the bold type and a Picasso-loaded cover
 * with a square size computed once. The adapter keeps the list it was given as allAlbums and
 * displays albums. AlbumFilter searches allAlbums by name and swaps albums for the result, so the
 * two fields start as the same list and differ only while a non-empty query is active.
 */
package com.dranodex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dranodex.model.Album;
import com.dranodex.soc.R;
import com.dranodex.utils.AlertHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType: 0 marks a null placeholder entry and 1 marks a
     * real album.
     */
    private final int progressViewType = 0;
    private final int itemViewType = 1;
    /**
     * Created lazily by getFilter and reused for every later search.
     */
    private AlbumFilter filter;
    /**
     * Unfiltered source for searches; albums points back at this same list whenever the query is
     * empty.
     */
    private ArrayList<Album> allAlbums;
    private ArrayList<Album> albums;
    /**
     * Side length of the square cover, computed once in the constructor.
     */
    private int imageSize = 0;
    private Boolean showCount;

    public AlbumAdapter(final Context context, ArrayList<Album> albums, Boolean showCount) {
        this.albums = albums;
        this.showCount = showCount;
        this.allAlbums = albums;
        AlertHelper displayHelper = new AlertHelper(context);
        // Computed here only once, then applied as both the width and the height of every bound
        // cover.
        imageSize = displayHelper.getColumnWidth(2, 5);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder; anything else is an album row.
        return (albums.get(position) != null) ? itemViewType : progressViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == itemViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_albums, parent, false);
            viewHolder = new AlbumViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            viewHolder = new AlbumProgressViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;

            // Layout params are replaced on every bind, so a recycled cover always gets the square
            // imageSize.
            viewHolder.cover.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
            viewHolder.name.setText(albums.get(position).getName());
            viewHolder.year.setText(albums.get(position).getYear());
            viewHolder.artistLabel.setText(albums.get(position).getArtist());
            viewHolder.category.setText(albums.get(position).getCategoryName());
            String year = albums.get(position).getYear();

            viewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.get().load(albums.get(position).getImage())
                    .placeholder(R.drawable.placeholder_song)
                    .into(viewHolder.cover);

            viewHolder.name.setTypeface(viewHolder.name.getTypeface(), Typeface.BOLD);
            viewHolder.year.setTypeface(viewHolder.year.getTypeface(), Typeface.BOLD);
            viewHolder.artistLabel.setTypeface(viewHolder.artistLabel.getTypeface(), Typeface.BOLD);
            viewHolder.category.setTypeface(viewHolder.category.getTypeface(), Typeface.BOLD);
            // artist and artistLabel were looked up with the same id, tv_album_artist, so both
            // point at one view. A year shorter than two characters, such as an empty one, hides
            // the artist text set above. The else branch restores VISIBLE for a recycled row.
            if (year.length() < 2) {
                viewHolder.artist.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.artist.setVisibility(View.VISIBLE);
            }

            // With showCount false, the artist view is always shown and its text rewritten, which
            // overrides the year check. This step reads the holder's current adapter position
            // instead of the bound position.
            if (!showCount) {
                viewHolder.artist.setVisibility(View.VISIBLE);
                viewHolder.artist.setText(albums.get(holder.getAdapterPosition()).getArtist());
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void hideProgressBar() {
        // progressBar is a static field that each new progress holder overwrites. This call
        // therefore hides only the bar of the most recently created loading row, and the field is
        // null until such a row exists.
        AlbumProgressViewHolder.progressBar.setVisibility(View.GONE);
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new AlbumFilter();
        }
        return filter;
    }

    // album items
    class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView year;
        TextView name;
        TextView artist;
        TextView artistLabel;
        TextView category;
        RoundedImageView cover;

        AlbumViewHolder(View itemView) {
            super(itemView);
            year = itemView.findViewById(R.id.tv_album_year);
            name = itemView.findViewById(R.id.tv_album_name);
            artist = itemView.findViewById(R.id.tv_album_artist);
            artistLabel = itemView.findViewById(R.id.tv_album_artist);
            category = itemView.findViewById(R.id.tv_category_name);
            cover = itemView.findViewById(R.id.iv_albums);
        }
    }

    // progress bar
    private static class AlbumProgressViewHolder extends RecyclerView.ViewHolder {

        /**
         * Static, so it is shared by all progress holders and reassigned on each creation; this is
         * what lets hideProgressBar reach it without a holder reference.
         */
        private static ProgressBar progressBar;

        private AlbumProgressViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public Album getAlbum(int position) {
        return albums.get(position);
    }

    /**
     * True for the null entry that the adapter renders as the progress row.
     */
    public boolean isLoadingItem(int position) {
        return albums.get(position) == null;
    }

    private class AlbumFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // Lowercasing both the query and the names makes the match case-insensitive, e.g.
            // "Rock" matches "Classic rock live".
            String search = charSequence.toString().toLowerCase();
            FilterResults result = new FilterResults();

            // Any non-empty query builds a new list. Null placeholder entries are skipped, so the
            // loading row disappears while a search is shown.
            if (search.toString().length() > 0) {

                ArrayList<Album> tempList = new ArrayList<Album>();
                int count = allAlbums.size();

                for (int i = 0; i < count; i++) {
                    if (allAlbums.get(i) != null && allAlbums.get(i).getName().toLowerCase().contains(search)) {
                        tempList.add(allAlbums.get(i));
                    }
                }

                result.count = tempList.size();
                result.values = tempList;

            } else {

                // return all
                synchronized (this) {
                    // An empty query hands back allAlbums itself, not a copy, which restores the
                    // original list reference.
                    result.values = allAlbums;
                    result.count = allAlbums.size();
                }

            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread after performFiltering. Replacing albums changes what
            // getItemCount and binding read, so the whole data set is refreshed.
            albums = (ArrayList<Album>) results.values;
            notifyDataSetChanged();
        }
    }
}
