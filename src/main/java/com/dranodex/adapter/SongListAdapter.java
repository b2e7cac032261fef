/*
 * Shows Song2 entries as video rows in a RecyclerView and draws null entries as a loading row with
 * a progress bar. Each bound row shows the formatted view count, title, duration and thumbnail,
 * plus either the category name or the artist. It hides the thumbnail of the song the player is
 * playing right now. Tapping a row first reports the position to the ItemListener and then opens
 * the SingleVideo activity with the song's fields as string extras.
 */
package com.dranodex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dranodex.listener.ItemListener;
import com.dranodex.model.Song2;
import com.dranodex.soc.PlayerService;
import com.dranodex.soc.R;
import com.dranodex.soc.SingleVideo;
import com.dranodex.utils.AlertHelper;
import com.dranodex.utils.AppState;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter {
    /**
     * The displayed list is the same object as allSongs from the constructor, since nothing here
     * replaces either reference.
     */
    private ArrayList<Song2> songs;
    private ArrayList<Song2> allSongs;
    private ItemListener listener;
    private Context context;
    private String category;
    private AlertHelper sizeHelper;

    private final int viewTypeProgress = 0;
    private int viewTypeSong = 1;

    public SongListAdapter(Context context, ArrayList<Song2> songs, ItemListener listener, String category) {
        this.songs = songs;
        this.allSongs = songs;
        this.context = context;
        this.category = category;
        this.listener = listener;
        sizeHelper = new AlertHelper(context);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become progress rows; any other entry is a song row.
        return songs.get(position) != null ? viewTypeSong : viewTypeProgress;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Song rows use the single video layout, and a progress holder is made for the remaining
        // type.
        if (viewType == viewTypeSong) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_single, parent, false);
            return new SongHolder(v);
        }

        else if (viewType == viewTypeSong) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_single_two, parent, false);
            return new SongHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Progress holders need no binding, so only song rows are filled in.
        if (holder instanceof SongHolder) {
            final SongHolder songHolder = (SongHolder) holder;

            // The views string must parse as a number, so "1500" becomes 1500.0 before
            // formatNumber; a null or non-numeric value throws here.
            songHolder.viewsText.setText(sizeHelper.formatNumber(Double.parseDouble(songs.get(position).getViews())));
            songHolder.nameText.setText(songs.get(position).getTitle());
            songHolder.durationText.setText(songs.get(position).getDuration());

            // The song placeholder shows until the thumbnail has loaded.
            Picasso.get().load(songs.get(position).getImage()).placeholder(R.drawable.placeholder_song).into(songHolder.thumbnail);

            // The thumbnail of the song that is currently playing is hidden
            if (PlayerService.isPlaying() && AppState.playList.get(AppState.playPos).getId().equals(songs.get(position).getId())) {
                // Because of the short-circuit, the playlist is read only while PlayerService
                // reports playing, and AppState.playPos must then be a valid index into
                // AppState.playList.
                songHolder.thumbnail.setVisibility(View.GONE);
            }
            else {
                // Setting the thumbnail visible again matters because a recycled holder may have
                // been hidden for the song that was playing.
                songHolder.thumbnail.setVisibility(View.VISIBLE);
            }

            // The category name wins when present; otherwise the artist fills the same text view.
            if (songs.get(position).getCategoryName() != null) {
                songHolder.categoryText.setText(songs.get(position).getCategoryName());
            }
            else {
                songHolder.categoryText.setText(songs.get(position).getArtist());
            }


            // The position is captured at bind time, so a tap reads the song found at that index
            // in the list at that moment.
            songHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told before the activity starts.
                    listener.onItemClick(position);
                    // All extras come from the same song, under the keys title, video, artist,
                    // description, views and category.
                    Intent i = new Intent(context, SingleVideo.class);
                    i.putExtra("title", songs.get(position).getTitle());
                    i.putExtra("video", songs.get(position).getVideo());
                    i.putExtra("artist", songs.get(position).getArtist());
                    i.putExtra("description", songs.get(position).getDescription());
                    i.putExtra("views", songs.get(position).getViews());
                    i.putExtra("category", songs.get(position).getCategory());
                    // The intent carries no new-task flag, so context must be able to start
                    // activities directly.
                    context.startActivity(i);
                }
            });

            songHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }


    class SongHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView viewsText, nameText, durationText, categoryText;
        RoundedImageView thumbnail;
        ImageView optionButton;

        SongHolder(View v) {
            super(v);

            container = v.findViewById(R.id.ll_songlist);
            viewsText = v.findViewById(R.id.tv_songlist_views);
            nameText = v.findViewById(R.id.tv_songlist_name);
            durationText = v.findViewById(R.id.tv_songlist_duration);
            categoryText = v.findViewById(R.id.tv_songlist_cat);
            thumbnail = v.findViewById(R.id.iv_songlist);
            optionButton = v.findViewById(R.id.iv_songlist_option);
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
