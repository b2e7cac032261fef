/*
 * Binds a list of Artist entries into RecyclerView rows, each showing the artist name and an
 * image. The framework callbacks pass straight through to the public createHolder and bindHolder
 * methods, which do the work and can also be called directly. Every entry must be non-null, since
 * this adapter has no progress view type.
 */
package com.dranodex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dranodex.model.Artist;
import com.dranodex.soc.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeArtistAdapter extends RecyclerView.Adapter {
    private ArrayList<Artist> items;

    public HomeArtistAdapter(ArrayList<Artist> items) {
        this.items = items;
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
        // The cast holds because createHolder produces only ArtistHolder instances.
        bindHolder((ArtistHolder) holder, position);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    //---------------- Non-Override Methods ----------------//

    public ArtistHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_artist, parent, false);
        return new ArtistHolder(v);
    }

    public void bindHolder(ArtistHolder holder, final int position) {
        holder.nameText.setText(items.get(position).getName());
        // Picasso shows the artist placeholder in the rounded image until the image at getImage
        // has loaded.
        Picasso.get().load(items.get(position).getImage()).placeholder(R.drawable.placeholder_artist).into(holder.image);
    }

    //---------------- Non-Override Methods ----------------//

    class ArtistHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        RoundedImageView image;

        ArtistHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.tv_home_artist);
            image = v.findViewById(R.id.iv_home_artist);
        }
    }
}
