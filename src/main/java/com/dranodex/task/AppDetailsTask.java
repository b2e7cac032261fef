/*
 * Loads app-wide settings and about-page details from the server and stores them in static
 * AppState fields instead of handing them to the listener. The request body comes from the
 * helper's getApiRequest with the "app_details" action. fetchDetails parses the reply off the UI
 * thread. The StatusListener receives onStart before the work and onEnd with the result flag, code
 * and message after it, so code that reads the AppState fields should wait for onEnd.
 */
package com.dranodex.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dranodex.item.ItemAbout;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;
import com.dranodex.utils.AlertHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDetailsTask extends AsyncTask<String, Void, String> {

    AlertHelper preferences;
    private String message = "", code = "0";
    private com.dranodex.listener.StatusListener listener;

    public AppDetailsTask(Context c, com.dranodex.listener.StatusListener listener) {

        this.listener = listener;
        preferences = new AlertHelper(c);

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
     * A reply without the top-level array still returns "1", leaving AppState untouched and code
     * at "0". Any other exception returns "0".
     */
    protected String fetchDetails(String... str) {

        String response = "";
        try {
            response = NetworkHelper.okhttpPost(
                    AppState.SERVER_URL,
                    preferences
                            .getApiRequest("app_details", 0,
                                    "", "", "", "",
                                    "", "", "", "",
                                    "", "", "", "",
                                    "", "", "", null));

            JSONObject o = new JSONObject(response);

            if (o.has("SHIA_ONLINE_COM")) {

                JSONArray ar = o.getJSONArray("SHIA_ONLINE_COM");

                for (int i = 0; i < ar.length(); i++) {

                    JSONObject json = ar.getJSONObject(i);

                    ItemAbout b = null;

                    // Every non-status element overwrites the same AppState fields, so when there
                    // are several, the last one decides them.
                    if (!json.has("success")) {

                        String name = json.getString("app_name");
                        String logo = json.getString("app_logo");
                        String description = json.getString("app_description");
                        String version = json.getString("app_version");
                        String author = json.getString("app_author");
                        String contact = json.getString("app_contact");
                        String email = json.getString("app_email");
                        String website = json.getString("app_website");
                        String policy = json.getString("app_privacy_policy");
                        String dev = json.getString("app_developed_by");


                        AppState.bannerAdId = json.getString("banner_ad_id");
                        AppState.interstitialAdId = json.getString("interstital_ad_id");

                        // parseBoolean yields true only for "true" in any letter case, so values
                        // such as "1" or "yes" turn the flag off.
                        AppState.isBannerAd = Boolean.parseBoolean(json.getString("banner_ad"));
                        AppState.isInterstitialAd = Boolean.parseBoolean(json.getString("interstital_ad"));
                        AppState.publisherId = json.getString("publisher_id");
                        // A non-integer here throws and ends the parse with "0". By then the two
                        // ad ids, both ad flags and publisherId have already been written above,
                        // while downloadEnabled, packageName and appDetails keep their earlier
                        // values.
                        AppState.interstitialAdClicks = Integer.parseInt(json.getString("interstital_ad_click"));
                        AppState.downloadEnabled = Boolean.parseBoolean(json.getString("song_download"));
                        AppState.packageName = json.getString("package_name");



                        b = new ItemAbout(name, logo, description, version, author, contact, email, website, policy, dev);

                        // appDetails is replaced only after every field of the element has been
                        // read and parsed.
                        AppState.appDetails = b;

                    } else {

                        code = json.getString("success");
                        message = json.getString("msg");
                    }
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
        return fetchDetails(params);
    }
}
