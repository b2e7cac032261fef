/*
 * Fetches categories with the caller-supplied request and delivers them as Category objects to a
 * CategoryListener. The task reports onStart and parses the reply off the UI thread in
 * fetchCategories. It then hands the result flag, the collected items and any status code and
 * message to onEnd.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.model.Category;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListTask extends AsyncTask<String, Void, String> {

    com.dranodex.interfaces.CategoryListener listener;
    private ArrayList<Category> items = new ArrayList<>();
    /**
     * code stays "0" and message stays empty when no element carries a success key.
     */
    private String code = "0", message = "";
    private RequestBody request;

    public CategoryListTask(com.dranodex.interfaces.CategoryListener listener, RequestBody request) {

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

        listener.onEnd(result, code, message, items);
        super.onPostExecute(result);
    }


    /**
     * A missing key, bad JSON or a network exception yields "0". Categories parsed before the
     * failure remain in items and are delivered with that "0".
     */
    protected String fetchCategories(String... str) {

        String response = "";
        try {
            response = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);

            JSONObject o = new JSONObject(response);

            JSONArray ar = o.getJSONArray("SHIA_ONLINE_COM");

            for (int i = 0; i < ar.length(); i++) {

                JSONObject json = ar.getJSONObject(i);

                Category b = null;

                // Each element is either a category, read from three keys, or a status record, and
                // both kinds may appear in one reply.
                if (!json.has("success")) {

                    String id = json.getString("cid");
                    String name = json.getString("category_name");
                    String image = json.getString("category_image");

                    b = new Category(id, name, image);
                    items.add(b);

                } else {
                    code = json.getString("success");
                    message = json.getString("msg");
                }

            }

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchCategories(params);
    }
}
