/*
 * Fetches an artist list with the caller's request body and turns each reply element into an
 * Artist for an ArtistListener. onStart runs before the work, and fetchArtists parses off the UI
 * thread into the shared fields items, code and message. deliverResult then passes those fields
 * with the result flag to onEnd.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.model.Artist;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistListTask extends AsyncTask<String, Void, String> {

    com.dranodex.interfaces.ArtistListener listener;
    private ArrayList<Artist> items = new ArrayList<>();
    private String code = "0", message = "";
    private RequestBody request;

    public ArtistListTask(com.dranodex.interfaces.ArtistListener listener, RequestBody request) {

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
     * Returns "1" only when every element parses. A failure returns "0" but keeps the artists
     * already added, and onEnd still receives them alongside that "0".
     */
    protected String fetchArtists(String... str) {

        String response = "";
        try {
            response = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);

            JSONObject o = new JSONObject(response);

            JSONArray ar = o.getJSONArray("SHIA_ONLINE_COM");

            for (int i = 0; i < ar.length(); i++) {

                JSONObject json = ar.getJSONObject(i);

                Artist b = null;

                // Status elements set code and message instead of adding an artist. When several
                // appear, the last one's values are the ones reported, and code stays "0" if none
                // appear.
                if (!json.has("success")) {

                    String id = json.getString("id");
                    String name = json.getString("artist_name");
                    String image = json.getString("artist_image");
                    String imageThumb = json.getString("artist_image_thumb");


                    b = new Artist(id, name, image, imageThumb);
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
        return fetchArtists(params);
    }
}
