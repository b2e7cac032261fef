/*
 * Lists events in a RecyclerView. Null entries render as a progress-bar row, and the others render
 * as event cards with a view count, title, date-time prefix, venue text, attendance and a Picasso
 * image. The cover is hidden while the player reports playback and the current item of the shared
 * AppState queue has the event's id. Tapping a card copies the event's fields into intent extras
 * and starts the EventDetail activity with the adapter's context.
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
import com.dranodex.model.Event;
import com.dranodex.soc.EventDetail;
import com.dranodex.soc.PlayerService;
import com.dranodex.soc.R;
import com.dranodex.utils.AlertHelper;
import com.dranodex.utils.AppState;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 0 identifies the null loading entry and 1 an event card.
     */
    private final int progressViewType = 0;
    private final int itemViewType = 1;
    private ArrayList<Event> events;
    private ArrayList<Event> allEvents;
    private Context context;
    private ItemListener listener;
    private AlertHelper displayHelper;
    private String sourceName;


    public EventAdapter(final Context context, ArrayList<Event> events, ItemListener list, String sourceName) {
        this.events = events;
        // allEvents and events start as the same list reference.
        this.allEvents = events;
        this.context = context;
        this.sourceName = sourceName;
        listener = list;
        displayHelper = new AlertHelper(context);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become the progress row; onCreateViewHolder inflates by this code.
        return (events.get(position) != null) ? itemViewType : progressViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == itemViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_event_single, parent, false);
            return new EventViewHolder(v);
        } else if (viewType == itemViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_event_single, parent, false);
            return new EventViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new EventProgressViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof EventViewHolder) {

            // cast to correct view holder
            final EventViewHolder viewHolder = (EventViewHolder) holder;

            // getViews is a string parsed to double before formatting, so text that isn't numeric
            // throws NumberFormatException during binding.
            viewHolder.views.setText(displayHelper.formatNumber(Double.parseDouble(events.get(position).getViews())));
            viewHolder.name.setText(events.get(position).getTitle());
            // Shows only the first ten characters of the date-time string; a string shorter than
            // ten characters throws StringIndexOutOfBoundsException.
            viewHolder.duration.setText(events.get(position).getDateTime().substring(0, 10));
            Picasso.get().load(events.get(position).getImage())
                    .placeholder(R.drawable.placeholder_song)
                    .into(viewHolder.cover);

            // item currently playing? then hide cover image
            if (PlayerService.isPlaying() && AppState.queue
                    .get(AppState.queuePosition).getId().equals(events.get(position).getId())) {
                // Both branches set visibility because a recycled holder may still carry a GONE
                // cover from an earlier row. While playing, the check indexes AppState.queue with
                // queuePosition, so that position must be valid.
                viewHolder.cover.setVisibility(View.GONE);
            } else {
                viewHolder.cover.setVisibility(View.VISIBLE);
            }

            // With a venue, the text is the city, a space, then the venue; without one, the null
            // venue value is what gets passed to setText.
            if (events.get(position).getVenue() != null) {
                viewHolder.category.setText(events.get(position).getCity() + " " + events.get(position).getVenue());
            } else {
                viewHolder.category.setText(events.get(position).getVenue());
            }
            // Leading space and suffix around the count, e.g. 12 attending becomes " 12 Going".
            viewHolder.attending.setText(" " + events.get(position).getAttending() + " Going");

            // set click listener for layout
            viewHolder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs at tap time but indexes events with the position captured when the row
                    // was bound, not the holder's current adapter position. The location extra is
                    // built as venue, " - ", then city, the reverse of the card text.
                    Intent i = new Intent(context, EventDetail.class);
                    i.putExtra("title", events.get(position).getTitle());
                    i.putExtra("desc", events.get(position).getDescription());
                    i.putExtra("phone", events.get(position).getPhone());
                    i.putExtra("status", events.get(position).getStatus());
                    i.putExtra("by", events.get(position).getPostedBy());
                    i.putExtra("eventImage", events.get(position).getEventImage());
                    i.putExtra("location", events.get(position).getVenue() + " - " + events.get(position).getCity());
                    i.putExtra("attending", events.get(position).getAttending());
                    i.putExtra("datetime", events.get(position).getDateTime());
                    i.putExtra("lat", events.get(position).getLatitude());
                    i.putExtra("long", events.get(position).getLongitude());
                    context.startActivity(i);
                }
            });

            viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    // progress bar
    private static class EventProgressViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        private EventProgressViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar);
        }
    }


    // event items
    class EventViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView cover;
        TextView views;
        TextView duration;
        TextView name;
        TextView category;
        RelativeLayout container;
        ImageView optionButton;
        TextView attending;

        /**
         * Each child view is looked up once when the holder is created and reused across all later
         * binds.
         */
        EventViewHolder(View itemView) {
            super(itemView);
            attending = itemView.findViewById(R.id.tv_attending);
            container = itemView.findViewById(R.id.ll_songlist);
            views = itemView.findViewById(R.id.tv_songlist_views);
            name = itemView.findViewById(R.id.tv_songlist_name);
            duration = itemView.findViewById(R.id.tv_songlist_duration);
            category = itemView.findViewById(R.id.tv_songlist_cat);
            cover = itemView.findViewById(R.id.iv_songlist);
            optionButton = itemView.findViewById(R.id.iv_songlist_option);
        }
    }
}
