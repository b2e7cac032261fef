/*
 * Posts a login request body and reports the outcome to a LoginListener: onStart before the work,
 * then onEnd with the result flag, success code, message, user id and name. fetchLogin parses the
 * reply off the UI thread into fields that deliverResult reads afterwards.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, String> {

    com.dranodex.interfaces.LoginListener listener;
    /**
     * userId and name stay empty unless an element reports success "1".
     */
    private String userId = "", name = "", success = "0", message = "";
    private RequestBody request;

    public LoginTask(com.dranodex.interfaces.LoginListener listener, RequestBody request) {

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

        listener.onEnd(result, success, message, userId, name);
        super.onPostExecute(result);
    }


    protected String fetchLogin(String... str) {

        String response = "";
        try {
            response = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);

            JSONObject o = new JSONObject(response);

            JSONArray ar = o.getJSONArray("SHIA_ONLINE_COM");

            for (int i = 0; i < ar.length(); i++) {

                JSONObject json = ar.getJSONObject(i);

                success = json.getString("success");

                // Only "1" counts as success. If the user_id or name key is then missing, the
                // parse ends with "0" before msg is read.
                if (success.equals("1")) {

                    userId = json.getString("user_id");
                    name = json.getString("name");
                }
                // With several elements, each one overwrites success and message, but userId and
                // name keep the values of the last successful element.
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
        return fetchLogin(params);
    }
}
