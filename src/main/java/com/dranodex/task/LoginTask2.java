/*
 * Sends a login request body to the server in the background and, when the reply carries a user
 * id, stores the account in the shared AppState.itemUser before telling a StatusListener. onStart
 * fires before the request, and onEnd gets the parse result code, the status and an empty message,
 * because this task never reads a msg key.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.listener.StatusListener;
import com.dranodex.model.UserAccount;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginTask2 extends AsyncTask<String, Void, String> {
	private String status = "0";
	private String message = "";

	private StatusListener listener;
	private RequestBody request;

	public LoginTask2(StatusListener listener, RequestBody request) {
		this.listener = listener;
		this.request = request;
	}

	protected String login(String... params) {
		try {
			String jsonString = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);
			JSONObject mainObject = new JSONObject(jsonString);
			JSONArray userArray = mainObject.getJSONArray("SHIA_ONLINE_COM");
			for (int i = 0; i < userArray.length(); i++) {
				JSONObject obj = userArray.getJSONObject(i);
				status = obj.getString("success");
				// optString returns null when user_id is absent, which marks the login as failed:
				// status is forced to "0" whatever success said, and AppState.itemUser keeps its
				// previous value.
				String id = obj.optString("user_id", null);
				if (id != null) {
					String name = obj.getString("name");
					String email = obj.getString("email");
					String phone = obj.getString("phone");
					UserAccount user = new UserAccount(id, name, email, phone);
					AppState.itemUser = user;
				}else{
					status = "0";
				}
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
		return login(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
