/*
 * Loads songs from the server in the background and hands them, with a status flag and message, to
 * a SongListener. parseSongs accepts the song array either directly under SHIA_ONLINE_COM or
 * nested in its first element's songs_list, then separates song entries from status records. The
 * whole reply is written to the debug log twice before parsing.
 */
package com.dranodex.task;

import android.os.AsyncTask;
import android.util.Log;

import com.dranodex.listener.SongListener;
import com.dranodex.model.Song;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListTask extends AsyncTask<String, Void, String> {

	private ArrayList<Song> songs = new ArrayList<Song>();
	private String status = "0";
	private String message = "";

	private SongListener listener;
	private RequestBody request;

	public SongListTask(SongListener listener, RequestBody request) {
		this.listener = listener;
		this.request = request;
	}

	protected String parseSongs(String... params) {
		try {
			String jsonString = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);
			JSONObject mainObject = new JSONObject(jsonString);
			Log.d("videosOps", mainObject.toString());
			JSONArray songArray = mainObject.getJSONArray("SHIA_ONLINE_COM");
			Log.d("loggy", mainObject.toString());
			
			// Some responses wrap the songs in a nested "songs_list" array
			if (songArray.length() > 0 && songArray.getJSONObject(0).has("songs_list")) {
				// Only the first element is checked; e.g. [{"songs_list":[a,b]}, {...}] parses
				// just a and b, and other top-level elements, a status record included, are
				// dropped.
				songArray = songArray.getJSONObject(0).getJSONArray("songs_list");
			}
			
			for (int i = 0; i < songArray.length(); i++) {
				JSONObject obj = songArray.getJSONObject(i);
				// Entries with a success key set status and message instead of adding a song; with
				// no such entry status stays "0" and message stays empty.
				if (!obj.has("success")) {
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
					// Thumbnail URLs get spaces replaced with %20, so "a b.png" becomes
					// "a%20b.png".
					thumbB = obj.getString("mp3_thumbnail_b").replace(" ", "%20");
					thumbS = obj.getString("mp3_thumbnail_s").replace(" ", "%20");
					totalRate = obj.getString("total_rate");
					rateAvg = obj.getString("rate_avg");
					totalViews = obj.getString("total_views");
					totalDownload = obj.getString("total_download");

					Song song = new Song(id, catId, cat_name, mp3Artist, mp3Url, thumbB, thumbS, mp3Title, mp3Dur,
							mp3Desc, totalRate, rateAvg, totalViews, totalDownload);
					songs.add(song);
				} else {
					status = obj.getString("success");
					message = obj.getString("msg");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Songs parsed before the failure are kept and still passed to onEnd alongside "0".
			return "0";
		}

		return "1";
	}

	protected void deliverResult(String result) {
		listener.onEnd(result, this.status, this.message, this.songs);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStart();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		return parseSongs(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
