/*
 * Posts a rating request and reports the user's rate as an int to a RatingListener. doInBackground
 * parses the reply into the rate field, and deliverResult passes it on once onStart and the
 * background work have completed.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.utils.AppState;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRateTask extends AsyncTask<String, Void, Boolean> {

    com.dranodex.listener.RatingListener callback;
    private int rate = 0;
    RequestBody request;

    public UserRateTask(com.dranodex.listener.RatingListener callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The post runs before the try block, so anything it throws leaves doInBackground instead
        // of becoming a false result.
        String response = com.dranodex.utils.NetworkHelper.okhttpPost(AppState.SERVER_URL, request);
        try {
            JSONArray ar = new JSONObject(response).getJSONArray("SHIA_ONLINE_COM");

            // Each element overwrites rate, so the last one wins. An empty array or an early
            // failure keeps 0, and a rate that is not a whole number fails the reply.
            for (int i = 0; i < ar.length(); i++) {
                JSONObject json = ar.getJSONObject(i);
                rate = Integer.parseInt(json.getString("user_rate"));
            }

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPreExecute() {

        callback.onStart();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {

        deliverResult(result);
    }

    protected void deliverResult(Boolean result) {

        // The result reaches the listener as the text "true" or "false", followed by two empty
        // strings. On false, rate holds 0 or whatever value an earlier element set before the
        // failure.
        callback.onEnd("" + result, "", "", rate);
        super.onPostExecute(result);
    }
}
