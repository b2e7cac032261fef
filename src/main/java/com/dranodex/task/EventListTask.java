/*
 * Fetches events with the caller's request, builds Event objects from the reply and passes them to
 * an EventListener. onStart fires first, fetchEvents parses the reply off the UI thread, and
 * deliverResult passes the result flag, items, code and message to onEnd. The reply's array either
 * lists events directly or wraps them in a nested array under its first element, and fetchEvents
 * accepts both shapes.
 */
package com.dranodex.task;

import android.os.AsyncTask;
import android.util.Log;

import com.dranodex.model.Event;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventListTask extends AsyncTask<String, Void, String> {

    com.dranodex.interfaces.EventListener listener;
    private ArrayList<Event> items = new ArrayList<>();
    /**
     * latitude and longitude are scratch fields that are rewritten for each event just before it
     * is built, not values for the task as a whole.
     */
    private String code = "0", message = "",
            latitude, longitude;
    private RequestBody request;

    public EventListTask(com.dranodex.interfaces.EventListener listener, RequestBody request) {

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
     * Returns "1" when the whole reply parses and "0" on any exception; events built before the
     * failure stay in items and are still delivered.
     */
    protected String fetchEvents(String... str) {

        String response = "";
        try {
            response = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);

            JSONObject o = new JSONObject(response);

            Log.d("videosOps", o.toString());

            JSONArray ar = o.getJSONArray("SHIA_ONLINE_COM");

            Log.d("loggy", o.toString());

            // Only the first element is checked for the nested array. If it has one, the loop
            // walks that array and ignores any other top-level elements.
            if (ar.length() > 0 && ar.getJSONObject(0).has("video")) {
                ar = ar.getJSONObject(0).getJSONArray("video");
            }

            for (int i = 0; i < ar.length(); i++) {

                JSONObject json = ar.getJSONObject(i);

                Event b = null;

                if (!json.has("success")) {

                    String vd = json.getString("total_events");
                    String id = json.getString("id");
                    String title = json.getString("event_title");
                    String description = json.getString("event_description");
                    String created_date = json.getString("event_created_date");
                    String start_date = json.getString("event_start_date");
                    String end_date = json.getString("event_end_date");
                    String phone = json.getString("event_phone");
                    String country = json.getString("event_country");
                    String city = json.getString("event_city");
                    String status = json.getString("event_status");
                    String link = json.getString("event_link");
                    String totalViews = json.getString("total_views");
                    String attending = json.getString("event_attending");
                    String by = json.getString("event_by");
                    String selectedPosterUrl = json.getString("event_poster_b");
                    // Spaces in the small poster and both thumbnail strings become %20, so "a
                    // b.jpg" becomes "a%20b.jpg". Other characters, and the large poster URL as a
                    // whole, are left unchanged.
                    String selectedPosterUrlS = json.getString("event_poster_s").replace(" ", "%20");
                    String selectedThumbUrl = json.getString("event_thumbnail_b").replace(" ", "%20");
                    String selectedThumbUrlS = json.getString("event_thumbnail_s").replace(" ", "%20");
                    String featured = json.getString("event_featured");


                    // The test searches the element's whole JSON text, so a value containing that
                    // text also passes. Once it passes, a missing event_long key fails the entire
                    // reply.
                    if(json.toString().contains("event_lat")) {

                        latitude = json.getString("event_lat");
                        longitude = json.getString("event_long");

                    }else {
                        // Events without coordinates get these fixed default strings rather than
                        // empty values.
                        latitude = "24.8607";
                        longitude = "67.0011";
                    }

                    // The constructor takes longitude before latitude, the reverse of the order in
                    // which they are read.
                    b = new Event(id, totalViews, title, description,
                            created_date, start_date, end_date, phone,
                            country, city, status, link,
                            selectedThumbUrl, selectedThumbUrlS, selectedPosterUrl, selectedPosterUrlS,
                            attending, by, vd, featured, longitude, latitude);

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
        return fetchEvents(params);
    }
}
