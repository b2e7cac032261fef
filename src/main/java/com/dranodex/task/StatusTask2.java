/*
 * Posts a request body to the server in the background and forwards the success and msg values of
 * the reply's SHIA_ONLINE_COM array to a StatusListener. onStart runs on the UI thread before the
 * request; parseStatus runs on a worker thread; onEnd then receives the result code, status and
 * message.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.listener.StatusListener;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusTask2 extends AsyncTask<String, Void, String> {
	private String status = "0";
	private String message = "";

	private StatusListener listener;
	private RequestBody request;

	public StatusTask2(StatusListener listener, RequestBody request) {
		this.listener = listener;
		this.request = request;
	}

	protected String parseStatus(String... params) {
		try {
			String jsonString = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);
			JSONObject mainObject = new JSONObject(jsonString);
			JSONArray statusArray = mainObject.getJSONArray("SHIA_ONLINE_COM");
			for (int i = 0; i < statusArray.length(); i++) {
				JSONObject obj = statusArray.getJSONObject(i);
				// Only the last element's values survive the loop; an empty array leaves the
				// defaults "0" and "", and a missing key returns "0".
				status = obj.getString("success");
				message = obj.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}

		return "1";
	}

	protected void deliverResult(String result) {
		listener.onEnd(result, this.status, this.message);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStart();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		return parseStatus(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
