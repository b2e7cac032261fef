/*
 * Submits a rating request to the server in the background and reports the status, message and
 * average rating to a RatingListener. parseRating reads these from the reply's array, and
 * deliverResult turns the average text into a whole number before calling onEnd on the UI thread.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.listener.RatingListener;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatingTask extends AsyncTask<String, Void, String> {
	private String message = "";
	private String status = "0";
	/**
	 * Stays "0" when no element has rate_avg, so onEnd then receives 0.
	 */
	private String rateAvg = "0";

	private RatingListener listener;
	private RequestBody request;

	public RatingTask(RatingListener listener, RequestBody request) {
		this.listener = listener;
		this.request = request;
	}

	protected String parseRating(String... params) {
		String jsonString = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);
		try {
			JSONObject mainObject = new JSONObject(jsonString);
			JSONArray ratingArray = mainObject.getJSONArray("SHIA_ONLINE_COM");
			for (int i = 0; i < ratingArray.length(); i++) {
				JSONObject obj = ratingArray.getJSONObject(i);
				status = obj.getString("success");
				message = obj.getString("msg");
				// rate_avg is optional, while success and msg are required; a missing success or
				// msg ends parsing with "0".
				if (obj.has("rate_avg"))
					rateAvg = obj.getString("rate_avg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}

		return "1";
	}

	protected void deliverResult(String result) {
		// rateAvg is an average, so a value like "4.5" is rounded to the nearest whole number.
		listener.onEnd(result, this.status, this.message, Math.round(Float.parseFloat(this.rateAvg)));
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStart();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		return parseRating(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
