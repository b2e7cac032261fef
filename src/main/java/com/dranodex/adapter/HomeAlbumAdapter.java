/*
 * Binds a plain list of albums to home-screen cards that show only a bold name and a
 * Picasso-loaded cover. onCreateViewHolder and onBindViewHolder only delegate to the public
 * createHolder and bindHomeAlbum methods, and there is no loading row or filtering.
 */
package com.dranodex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dranodex.model.Album;
import com.dranodex.soc.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeAlbumAdapter extends RecyclerView.Adapter<HomeAlbumAdapter.HomeAlbumViewHolder> {

	private ArrayList<Album> albums;

	public HomeAlbumAdapter(ArrayList<Album> albums) {
		this.albums = albums;
	}

	@Override
	public int getItemCount() {
		return albums.size();
	}

	@Override
	public HomeAlbumAdapter.HomeAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(final HomeAlbumAdapter.HomeAlbumViewHolder holder, int position) {
		bindHomeAlbum(holder, position);
	}

	public void bindHomeAlbum(final HomeAlbumAdapter.HomeAlbumViewHolder holder, int position) {
		// Reapplied on every bind; it keeps the view's current typeface family and forces bold.
		holder.name.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
		holder.name.setText(albums.get(position).getName());

		// The placeholder drawable shows until the cover image is loaded into the recycled view.
		Picasso.get().load(albums.get(position).getImage())
				.placeholder(R.drawable.placeholder_song)
				.into(holder.cover);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public HomeAlbumViewHolder createHolder(ViewGroup parent, int viewType) {
		// Inflated with attachToRoot false because RecyclerView attaches the row view itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_albums_home, parent, false);
		return new HomeAlbumViewHolder(v);
	}

	// home album items
	class HomeAlbumViewHolder extends RecyclerView.ViewHolder {

		TextView name;
		RoundedImageView cover;

		HomeAlbumViewHolder(View itemView) {
			super(itemView);
			cover = itemView.findViewById(R.id.iv_albums);
			name = itemView.findViewById(R.id.tv_album_name);
		}
	}
}
