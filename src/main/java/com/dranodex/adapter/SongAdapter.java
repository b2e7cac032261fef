/*
 * Shows songs in a RecyclerView. Null entries become loading rows, and the others become cards
 * with counts, a rating, a category and a cover, or an animated equalizer for the song now
 * playing. songs is what is displayed and allSongs is the full list; they are the same object
 * until SongFilter searches titles and publishes a new list. A row tap maps the shown song back to
 * its index in allSongs before calling ItemListener.onItemClick. The option button opens a popup
 * whose entries depend on listType and AppState flags.
 */
package com.dranodex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.listener.ItemListener;
import com.dranodex.model.EventMessage;
import com.dranodex.model.Song;
import com.dranodex.soc.PlayerService;
import com.dranodex.soc.R;
import com.dranodex.utils.AlertHelper;
import com.dranodex.utils.AppState;
import com.dranodex.utils.DbHelper;
import com.dranodex.utils.GlobalBus;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final int progressViewType = 0;
	private final int itemViewType = 1;
	private ArrayList<Song> songs;
	private ArrayList<Song> allSongs;
	/**
	 * When it equals "playlist", the popup's add entry is retitled to remove and deletes the song
	 * from the playlist.
	 */
	private String listType;
	private Context context;
	private ItemListener listener;
	private AlertHelper displayHelper;
	private DbHelper dbHelper;
	/**
	 * Created lazily by getFilter and reused for every search.
	 */
	private SongFilter filter;

	public SongAdapter(final Context context, ArrayList<Song> songs, ItemListener list, String listType) {
		this.songs = songs;
		this.allSongs = songs;
		this.context = context;
		this.listType = listType;
		listener = list;
		displayHelper = new AlertHelper(context);
		dbHelper = new DbHelper(context);
	}

	@Override
	public int getItemCount() {
		return songs.size();
	}

	@Override
	public int getItemViewType(int position) {
		return (songs.get(position) != null) ? itemViewType : progressViewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		if (viewType == itemViewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent_songs, parent, false);
			viewHolder = new SongViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
			viewHolder = new SongProgressViewHolder(v);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// set views and data
		if (holder instanceof SongViewHolder) {

			// cast to correct view holder
			final SongViewHolder viewHolder = (SongViewHolder) holder;


			// Views and downloads arrive as strings and are parsed to double for formatNumber;
			// text that isn't numeric throws NumberFormatException here.
			viewHolder.viewsCount.setText(displayHelper.formatNumber(Double.parseDouble(songs.get(position).getViews())));
			viewHolder.downloadsCount.setText(displayHelper.formatNumber(Double.parseDouble(songs.get(position).getDownloads())));
			viewHolder.name.setText(songs.get(position).getTitle());
			viewHolder.duration.setText(songs.get(position).getDuration());
			Picasso.get().load(songs.get(position).getImage())
					.placeholder(R.drawable.placeholder_song)
					.into(viewHolder.cover);
			viewHolder.avgRate.setTypeface(viewHolder.avgRate.getTypeface(), Typeface.BOLD);
			viewHolder.avgRate.setText(songs.get(position).getAverageRating());
			// The same average-rating string is shown as text and parsed to a float for the bar,
			// e.g. "3.5" sets the bar's rating to 3.5.
			viewHolder.ratingBar.setRating(Float.parseFloat(songs.get(position).getAverageRating()));


			// song currently playing? then hide cover image and show the equalizer
			if (PlayerService.isPlaying() && AppState.queue
					.get(AppState.queuePosition).getId().equals(songs.get(position).getId())) {
				// Visibility and animation are set in both branches because holders are recycled:
				// a holder that last showed the playing song must stop its bars when it is rebound
				// to another song.
				viewHolder.cover.setVisibility(View.GONE);
				viewHolder.equalizer.setVisibility(View.VISIBLE);
				viewHolder.equalizer.animateBars();
			} else {
				viewHolder.cover.setVisibility(View.VISIBLE);
				viewHolder.equalizer.setVisibility(View.GONE);
				viewHolder.equalizer.stopBars();
			}

			// Prefers the subcategory name and falls back to the category name only when the
			// subcategory is null.
			if (songs.get(position).getSubCategoryName() != null) {
				viewHolder.category.setText(songs.get(position).getSubCategoryName());
			} else {
				viewHolder.category.setText(songs.get(position).getCategoryName());
			}

			// set click listener for layout
			viewHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the adapter position at tap time, and the size check skips the tap
					// when that position is past the end of the current list. The song is passed
					// on as its index in allSongs, so a row in a filtered list still maps to the
					// full list.
					if (songs.size() > holder.getAdapterPosition())
						listener.onItemClick(findSongIndex(songs.get(holder.getAdapterPosition()).getId()));
				}
			});

			viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read at tap time and stays fixed for this popup; every popup
					// action indexes songs with it.
					showPopupMenu(viewHolder.optionButton, holder.getAdapterPosition());
				}
			});
		}

	}

	/**
	 * Linear scan of allSongs by id that returns the first match and returns 0 when nothing
	 * matches. For example, if a search shows one song that sits fifth in allSongs, the row at
	 * position 0 yields 4.
	 */
	private int findSongIndex(String id) {
		int count = 0;
		for (int i = 0; i < allSongs.size(); i++) {
			if (id.equals(allSongs.get(i).getId())) {
				count = i;
				break;
			}
		}
		return count;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes whenever items before it are removed or
		// inserted.
		return position;
	}

	// progress bar
	private static class SongProgressViewHolder extends RecyclerView.ViewHolder {

		private ProgressBar progressBar;

		private SongProgressViewHolder(View view) {
			super(view);

			progressBar = view.findViewById(R.id.progressBar);
		}
	}

	private void showPopupMenu(ImageView optionButton, final int position) {

		// get popup menu
		PopupMenu popup = new PopupMenu(context, optionButton);
		popup.getMenuInflater().inflate(R.menu.popup_song, popup.getMenu());


		// in a custom playlist the add item becomes a remove item
		if (listType.equals("playlist")) {
			// The entry keeps its id popup_add_song and only its title changes; the click handler
			// below branches on listType to decide what it does.
			Menu menu = popup.getMenu();
			MenuItem itemToHide = menu.findItem(R.id.popup_add_song);
			itemToHide.setTitle(context.getString(R.string.remove));
		}

		// These flags are read each time a popup opens, so a change to them applies to the next
		// popup shown.
		if (!(AppState.queueEnabled)) {
			MenuItem itemToHide = popup.getMenu().findItem(R.id.popup_add_queue);
			itemToHide.setVisible(false);
		}

		// The YouTube entry is offered only when the helper reports it available, which is the
		// case the search intent below relies on.
		if (!(displayHelper.isYoutubeAvailable())) {
			MenuItem itemToHide = popup.getMenu().findItem(R.id.popup_youtube);
			itemToHide.setVisible(false);
		}

		if (!(AppState.downloadEnabled)) {
			MenuItem itemToHide = popup.getMenu().findItem(R.id.popup_download);
			itemToHide.setVisible(false);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.popup_add_song:

						switch (listType) {
							case "playlist": {
								// Removes the song from the database first and then from the
								// in-memory lists; notifyItemRemoved updates only that one row.
								dbHelper.removeFromPlaylist(songs.get(position).getId(), true);
								// While a filter is applied, songs is a copy, so the song is
								// taken out of allSongs too.
								if (songs != allSongs)
									allSongs.remove(songs.get(position));
								// Runs after the allSongs removal, which needs the object still at
								// this position. When no filter is applied, both fields name one
								// list, so this single remove covers both.
								songs.remove(position);
								notifyItemRemoved(position);
								Toast.makeText(context, context.getString(R.string.remove_from_playlist), Toast.LENGTH_SHORT).show();
								// An emptied list is reported through the listener.
								if(songs.size() == 0){
									listener.onListEmpty();
								}
								break;
							}
							default: {
								// Outside a playlist, the entry adds the song to a playlist
								// through the helper.
								displayHelper.addToPlaylist(songs.get(position), true);
								break;
							}
						}
						return true;

					case R.id.popup_add_queue:

						// Appends to the shared AppState queue, the same queue that the
						// playing-row check in onBindViewHolder reads.
						AppState.queue.add(songs.get(position));
						// notify listeners that the queue has changed
						EventMessage message = new EventMessage("", "", null);
						GlobalBus.getBus().post(message);
						Toast.makeText(context, context.getString(R.string.add_to_queue), Toast.LENGTH_SHORT).show();

						return true;

					case R.id.popup_share:

						displayHelper.shareSong(songs.get(position), true);

						return true;

					case R.id.popup_youtube:

						// Targets the YouTube app package with the song title as the query.
						// FLAG_ACTIVITY_NEW_TASK lets the launch work when context is not an
						// Activity.
						Intent intent = new Intent(Intent.ACTION_SEARCH);
						intent.setPackage("com.google.android.youtube");
						intent.putExtra("query",songs.get(position).getTitle());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

						return true;
					case R.id.popup_download:

						displayHelper.download(songs.get(position));

						return true;
					// Ids that match no case are still reported as handled.
					default:
						return true;
				}
			}
		});

		// show popup menu
		popup.show();
	}

	public Filter getFilter() {
		if (filter == null) {

			filter = new SongFilter();
		}
		return filter;
	}

	// song items
	class SongViewHolder extends RecyclerView.ViewHolder {

		TextView viewsCount;
		TextView avgRate;
		TextView downloadsCount;
		TextView name;
		TextView duration;
		TextView category;
		ImageView cover;
		ImageView optionButton;
		ImageView downloadIcon;
		EqualizerView equalizer;
		RatingBar ratingBar;
		RelativeLayout container;

		SongViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.ll_songlist);
			viewsCount = itemView.findViewById(R.id.tv_songlist_views);
			downloadsCount = itemView.findViewById(R.id.tv_songlist_downloads);
			name = itemView.findViewById(R.id.tv_songlist_name);
			duration = itemView.findViewById(R.id.tv_songlist_duration);
			avgRate = itemView.findViewById(R.id.tv_songlist_avg_rate);
			equalizer = itemView.findViewById(R.id.equalizer_view);
			category = itemView.findViewById(R.id.tv_songlist_cat);
			cover = itemView.findViewById(R.id.iv_songlist);
			optionButton = itemView.findViewById(R.id.iv_songlist_option);
			ratingBar = itemView.findViewById(R.id.rb_songlist);
			downloadIcon = itemView.findViewById(R.id.iv_downlaod_icon);

			// Checked once per holder at creation, so toggling downloadEnabled later does not
			// change holders that already exist.
			if (!AppState.downloadEnabled) {
				downloadsCount.setVisibility(View.GONE);
				downloadIcon.setVisibility(View.GONE);
			}
		}
	}

	private class SongFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {

			// Case-insensitive title match, e.g. "love" matches "Endless Love". Null loading
			// entries are skipped, so they never appear in the results.
			String search = charSequence.toString().toLowerCase();
			FilterResults result = new FilterResults();

			if (search.toString().length() > 0) {
				ArrayList<Song> tempList = new ArrayList<Song>();
				int count = allSongs.size();
				for (int i = 0; i < count; i++) {
					if (allSongs.get(i) != null && allSongs.get(i).getTitle().toLowerCase().contains(search)) {
						tempList.add(allSongs.get(i));
					}
				}

				result.count = tempList.size();
				result.values = tempList;

			} else {

				// return all
				synchronized (this) {
					// An empty query returns allSongs itself, so after publishing songs ==
					// allSongs again and a playlist removal edits only one list.
					result.values = allSongs;
					result.count = allSongs.size();
				}

			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread. Swapping songs changes every index used by binding and by the
			// popups, so the whole list is refreshed.
			songs = (ArrayList<Song>) results.values;
			notifyDataSetChanged();
		}
	}
}
