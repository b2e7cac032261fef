/*
 * Runs a search request on a worker thread and collects matching albums, artists and songs into
 * three lists that go to a SearchListener on the UI thread. Here the reply's SHIA_ONLINE_COM value
 * is an object holding three arrays, and no status or message is read. onStart precedes the
 * request; onEnd receives the result code and all three lists, which may be partly filled if
 * parsing failed.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.listener.SearchListener;
import com.dranodex.model.Album;
import com.dranodex.model.Artist;
import com.dranodex.model.Song;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTask extends AsyncTask<String, Void, String> {

	private SearchListener listener;
	private RequestBody request;
	private ArrayList<Song> songs = new ArrayList<Song>();
	private ArrayList<Album> albums = new ArrayList<Album>();
	private ArrayList<Artist> artists = new ArrayList<Artist>();

	public SearchTask(SearchListener listener, RequestBody request) {
		this.listener = listener;
		this.request = request;
	}

	protected String parseSearch(String... params) {
		try {
			String jsonString = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);

			JSONObject mainObject = new JSONObject(jsonString);
			// getJSONObject throws if SHIA_ONLINE_COM is absent or not an object, giving result
			// "0" with all three lists empty.
			JSONObject results = mainObject.getJSONObject("SHIA_ONLINE_COM");

			// The arrays are read in the order albums, artists, songs, and each is required: if
			// search_artist is missing, albums already added are still delivered while artists and
			// songs stay empty.
			JSONArray albumArray = results.getJSONArray("search_album");
			for (int i = 0; i < albumArray.length(); i++) {
				JSONObject obj = albumArray.getJSONObject(i);

				String aid, albumName, albumImage, albumImageThumb;
				aid = obj.getString("aid");
				albumName = obj.getString("album_name");
				albumImage = obj.getString("album_image");
				albumImageThumb = obj.getString("album_image_thumb");

				Album album = new Album(aid, albumName, albumImage, albumImageThumb);
				albums.add(album);
			}

			JSONArray artistArray = results.getJSONArray("search_artist");
			for (int i = 0; i < artistArray.length(); i++) {
				JSONObject obj = artistArray.getJSONObject(i);

				String id, artistName, artistImage, artistImageThumb;
				id = obj.getString("id");
				artistName = obj.getString("artist_name");
				artistImage = obj.getString("artist_image");
				artistImageThumb = obj.getString("artist_image_thumb");

				Artist artist = new Artist(id, artistName, artistImage, artistImageThumb);
				artists.add(artist);
			}

			JSONArray songArray = results.getJSONArray("search_songs");
			for (int i = 0; i < songArray.length(); i++) {
				JSONObject obj = songArray.getJSONObject(i);
				String id, catId, cat_name, mp3Artist, mp3Title, mp3Url, mp3Desc, mp3Dur, thumbB, thumbS, totalRate,
						rateAvg, totalViews, totalDownload;
				id = obj.getString("id");
				catId = obj.getString("cat_id");
				cat_name = obj.getString("category_name");
				mp3Artist = obj.getString("mp3_artist");
				mp3Title = obj.getString("mp3_title");
				mp3Url = obj.getString("mp3_url");
				mp3Desc = obj.getString("mp3_description");
				mp3Dur = obj.getString("mp3_duration");
				// Spaces in thumbnail URLs become %20, so "my img.jpg" turns into "my%20img.jpg";
				// other fields are kept as sent.
				thumbB = obj.getString("mp3_thumbnail_b").replace(" ", "%20");
				thumbS = obj.getString("mp3_thumbnail_s").replace(" ", "%20");
				totalRate = obj.getString("total_rate");
				rateAvg = obj.getString("rate_avg");
				totalViews = obj.getString("total_views");
				totalDownload = obj.getString("total_download");

				// The constructor takes mp3Url and both thumbnails before mp3Title, and mp3Dur
				// before mp3Desc, which differs from the order the fields are read in.
				Song song = new Song(id, catId, cat_name, mp3Artist, mp3Url, thumbB, thumbS, mp3Title, mp3Dur,
						mp3Desc, totalRate, rateAvg, totalViews, totalDownload);
				songs.add(song);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}

		return "1";
	}

	protected void deliverResult(String result) {
		listener.onEnd(result, songs, artists, albums);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStart();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		return parseSearch(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
