/*
 * Fetches playlists from the server on a worker thread and hands them, with a status flag and
 * message, to a PlaylistListener on the UI thread. parsePlaylists sorts each element of the reply
 * array into either a Playlist or a status record, and deliverResult passes the collected list
 * even when parsing stopped early.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.listener.PlaylistListener;
import com.dranodex.model.Playlist;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistTask extends AsyncTask<String, Void, String> {
	private ArrayList<Playlist> playlists = new ArrayList<Playlist>();
	private String status = "0";
	private String message = "";

	private PlaylistListener listener;
	private RequestBody request;

	public PlaylistTask(PlaylistListener listener, RequestBody request) {
		this.listener = listener;
		this.request = request;
	}

	protected String parsePlaylists(String... params) {
		try {
			String jsonString = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);
			JSONObject mainObject = new JSONObject(jsonString);
			JSONArray playlistArray = mainObject.getJSONArray("SHIA_ONLINE_COM");
			for (int i = 0; i < playlistArray.length(); i++) {
				JSONObject obj = playlistArray.getJSONObject(i);
				// Elements with a success key are status records, not playlists; e.g. [{pid...},
				// {success:"0", msg:"..."}] yields one playlist and status "0".
				if (!obj.has("success")) {
					String id, name, imageUrl, thumbUrl;
					id = obj.getString("pid");
					name = obj.getString("playlist_name");
					imageUrl = obj.getString("playlist_image");
					thumbUrl = obj.getString("playlist_image_thumb");

					Playlist list = new Playlist(id, name, imageUrl, thumbUrl);
					playlists.add(list);
				} else {
					status = obj.getString("success");
					message = obj.getString("msg");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Playlists added before the failing element stay in the list and are still delivered
			// with result "0".
			return "0";
		}

		return "1";
	}

	protected void deliverResult(String result) {
		listener.onEnd(result, this.status, this.message, this.playlists);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStart();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		return parsePlaylists(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
