/*
 * Fetches an album list by posting a caller-built request body to the server URL and parsing the
 * reply into Album objects for an AlbumListener. onPreExecute signals onStart on the UI thread,
 * and doInBackground delegates to fetchAlbums off the UI thread. onPostExecute then hands the
 * result flag and the shared fields items, code and message to onEnd through deliverResult. Those
 * fields are filled only by the background parse and are read only after it finishes.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.model.Album;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListTask extends AsyncTask<String, Void, String> {

    com.dranodex.interfaces.AlbumListener listener;
    private ArrayList<Album> items = new ArrayList<>();
    /**
     * These stay "0" and empty unless a reply element carries a success key; when several elements
     * do, the last one's values are reported.
     */
    private String code = "0", message = "";
    private RequestBody request;

    public AlbumListTask(com.dranodex.interfaces.AlbumListener listener, RequestBody request) {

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
     * Returns "1" only if the whole reply parses. Any exception, such as a missing key or bad
     * JSON, gives "0", yet albums added before the failure stay in items and are still delivered
     * with that "0".
     */
    protected String fetchAlbums(String... str) {

        String response = "";
        try {
            response = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);

            JSONObject o = new JSONObject(response);

            JSONArray ar = o.getJSONArray("SHIA_ONLINE_COM");

            for (int i = 0; i < ar.length(); i++) {

                JSONObject json = ar.getJSONObject(i);

                Album b = null;

                // An element holding a success key is a status record rather than an album, so it
                // fills code and message and adds nothing to items.
                if (!json.has("success")) {

                    String apId = json.getString("aid");
                    String albumName = json.getString("album_name");
                    String albumImage = json.getString("album_image");
                    String albumImageThumb = json.getString("album_image_thumb");
                    String albumYear = json.getString("album_year");
                    String artistName = json.getString("artist_name");
                    String categoryName = json.getString("category_name");

                    b = new Album(apId, albumName, albumImage, albumImageThumb, artistName, albumYear, categoryName);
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
        return fetchAlbums(params);
    }
}
