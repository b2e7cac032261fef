/*
 * Loads videos from the server on a worker thread and delivers them as Song2 objects, with a
 * status flag and message, to a SearchCallback on the UI thread. parseVideos accepts the video
 * array either directly under SHIA_ONLINE_COM or nested in its first element's video key, then
 * separates video entries from status records; deliverResult passes whatever was collected, even
 * after a failure.
 */
package com.dranodex.task;

import android.os.AsyncTask;
import android.util.Log;

import com.dranodex.listener.SearchCallback;
import com.dranodex.model.Song2;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListTask extends AsyncTask<String, Void, String> {
	private ArrayList<Song2> videos = new ArrayList<Song2>();
	private String status = "0";
	private String message = "";

	private SearchCallback listener;
	private RequestBody request;

	public VideoListTask(SearchCallback listener, RequestBody request) {
		this.listener = listener;
		this.request = request;
	}

	protected String parseVideos(String... params) {
		try {
			String jsonString = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);
			JSONObject mainObject = new JSONObject(jsonString);
			Log.d("videosOps", mainObject.toString());
			JSONArray videoArray = mainObject.getJSONArray("SHIA_ONLINE_COM");
			Log.d("loggy", mainObject.toString());

			// Some responses wrap the videos in a nested "video" array
			if (videoArray.length() > 0 && videoArray.getJSONObject(0).has("video")) {
				// Only the first element is tested, so for [{"video":[x,y]},
				// {"success":"1","msg":"ok"}] just x and y are parsed and the status record is
				// skipped, leaving status "0".
				videoArray = videoArray.getJSONObject(0).getJSONArray("video");
			}

			for (int i = 0; i < videoArray.length(); i++) {
				JSONObject obj = videoArray.getJSONObject(i);
				// Each video entry must carry all 21 keys read below; one missing key throws, ends
				// the loop and returns "0" with only the earlier videos in the list.
				if (!obj.has("success")) {
					String total_videos, id_vid, cat_id, video_type, video_title, video_year, video_link, video_duration,
							video_singer, video_description, total_rate, rate_avg, video_view, video_download, cid,
							cat_name, cat_image, cat_image_thumb, video_thumbnail_b, video_thumbnail_s, videoFeatured;
					total_videos = obj.getString("total_videos");
					id_vid = obj.getString("id");
					cat_id = obj.getString("cat_id");
					video_type = obj.getString("video_file_type");
					video_title = obj.getString("video_title");
					video_year = obj.getString("video_year");
					video_link = obj.getString("video_link");
					video_duration = obj.getString("video_duration");
					video_singer = obj.getString("video_artist");
					video_description = obj.getString("video_description");
					total_rate = obj.getString("total_rate");
					rate_avg = obj.getString("rate_avg");
					video_view = obj.getString("total_views");
					video_download = obj.getString("total_download");
					cid = obj.getString("cid");
					cat_name = obj.getString("category_name");
					cat_image = obj.getString("category_image");
					// Spaces become %20 in category_image_thumb and both video thumbnails, e.g. "v
					// 1.jpg" to "v%201.jpg", while category_image is passed as sent.
					cat_image_thumb = obj.getString("category_image_thumb").replace(" ", "%20");
					video_thumbnail_b = obj.getString("video_thumbnail_b").replace(" ", "%20");
					video_thumbnail_s = obj.getString("video_thumbnail_s").replace(" ", "%20");
					videoFeatured = obj.getString("video_featured");

					// Song2 receives the values in the same order they are read above, starting
					// with total_videos.
					Song2 video = new Song2(total_videos, id_vid, cat_id, video_type, video_title, video_year, video_link,
							video_duration, video_singer, video_description, total_rate, rate_avg, video_view,
							video_download, cid, cat_name, cat_image, cat_image_thumb, video_thumbnail_b,
							video_thumbnail_s, videoFeatured);
					videos.add(video);
				} else {
					// A status record sets the status and message that onEnd reports; if several
					// appear, the last one wins.
					status = obj.getString("success");
					message = obj.getString("msg");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}

		return "1";
	}

	protected void deliverResult(String result) {
		listener.onEnd(result, this.status, this.message, this.videos);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStart();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		return parseVideos(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
