/*
 * Lists LiveLink entries as cards that show a title, a category and a banner image loaded with
 * Picasso. The RecyclerView callbacks delegate to createHolder and bindHolder, which inflate the
 * live item layout and fill it in. Tapping a card starts the LiveWebview activity with the entry's
 * title and url as extras named "title" and "url".
 */
package com.dranodex.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dranodex.listener.ItemListener;
import com.dranodex.model.LiveLink;
import com.dranodex.soc.LiveWebview;
import com.dranodex.soc.R;
import com.dranodex.utils.AlertHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LiveAdapter extends RecyclerView.Adapter {
    /**
     * Used to start the activity on a click; the intent gets no new-task flag, so this must be a
     * context that can launch activities directly, such as an Activity.
     */
    private Context context;
    private ItemListener listener;
    private ArrayList<LiveLink> items;
    private AlertHelper sizeHelper;

    public LiveAdapter(Context context, ArrayList<LiveLink> items, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        sizeHelper = new AlertHelper(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createHolder returns only LiveHolder instances.
        bindHolder((LiveHolder) holder, position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    //---------------- Non-Override Methods ----------------//

    public LiveHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_item, parent, false);
        return new LiveHolder(v);
    }

    public void bindHolder(LiveHolder holder, final int position) {
        holder.songText.setText(items.get(position).getTitle());
        holder.categoryText.setText(items.get(position).getCategory());

        // Logs the image address under the tag live1 before Picasso loads it into the banner.
        Log.d("live1", items.get(position).getImage());
        Picasso.get().load(items.get(position).getImage()).into(holder.banner);

        // The listener captures the position at bind time and reads the list only when tapped, so
        // it opens whatever entry sits at that index at that moment.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, LiveWebview.class);
                i.putExtra("title", items.get(position).getTitle());
                i.putExtra("url", items.get(position).getUrl());
                context.startActivity(i);
            }
        });
    }

    class LiveHolder extends RecyclerView.ViewHolder {
        RoundedImageView image;
        ImageView moreButton, banner;
        TextView songText, categoryText;
        CardView card;

        LiveHolder(View v) {
            super(v);
            image = v.findViewById(R.id.iv_recent);
            banner = v.findViewById(R.id.tv_live_banner);
            moreButton = v.findViewById(R.id.iv_recent_more);
            songText = v.findViewById(R.id.tv_recent_song);
            categoryText = v.findViewById(R.id.tv_recent_cat);
            card = v.findViewById(R.id.card_live);


        }
    }
    //---------------- Non-Override Methods ----------------//

}
