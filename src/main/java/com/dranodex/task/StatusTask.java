/*
 * Posts a caller-built request and reports only a status code and message to a StatusListener, for
 * calls whose reply carries no other data. onStart runs before the work, fetchStatus parses the
 * reply off the UI thread, and onEnd receives the result flag, code and message.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusTask extends AsyncTask<String, Void, String> {

    com.dranodex.listener.StatusListener listener;
    private String code = "0", message = "";
    private RequestBody request;

    public StatusTask(com.dranodex.listener.StatusListener listener, RequestBody request) {

        this.listener = listener;
        this.request = request;

    }

    @Override
    protected void onPreExecute() {

        listener.onStart();

        super.onPreExecute();
    }


    @Override
    protected void onPostExecute(String result) {

        deliverResult(result);
    }

    protected void deliverResult(String result) {

        listener.onEnd(result, code, message);
        super.onPostExecute(result);
    }


    /**
     * Each element overwrites code and message, so the last one wins. An empty array returns "1"
     * with code "0" and an empty message.
     */
    protected String fetchStatus(String... str) {

        String response = "";
        try {
            response = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);

            JSONObject o = new JSONObject(response);

            JSONArray ar = o.getJSONArray("SHIA_ONLINE_COM");

            for (int i = 0; i < ar.length(); i++) {

                JSONObject json = ar.getJSONObject(i);

                // A missing success or msg key throws and makes the method return "0"; code may
                // already hold the new value when msg is the missing one.
                code = json.getString("success");
                message = json.getString("msg");

            }

            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchStatus(params);
    }
}
