/*
 * Loads the home screen's content in one request and splits it into five lists for a HomeListener:
 * banners with their songs, live links, artists, albums and trending songs. onStart runs first,
 * and fetchHome parses the reply off the UI thread into the list fields. deliverResult then passes
 * all five lists with the result flag to onEnd. Unlike the list tasks, no status code or message
 * is read or delivered.
 */
package com.dranodex.task;

import android.os.AsyncTask;

import com.dranodex.model.Album;
import com.dranodex.model.Artist;
import com.dranodex.item.ItemBanner;
import com.dranodex.model.LiveLink;
import com.dranodex.model.Song;
import com.dranodex.utils.AppState;
import com.dranodex.utils.NetworkHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTask extends AsyncTask<String, Void, String> {

    com.dranodex.interfaces.HomeListener listener;
    /**
     * The five lists are filled only by fetchHome and read only after it finishes. They start
     * empty, so a failed parse still passes non-null lists to onEnd.
     */
    private ArrayList<ItemBanner> banners = new ArrayList<>();
    private ArrayList<Album> albums = new ArrayList<>();
    private ArrayList<Artist> artists = new ArrayList<>();
    private ArrayList<Song> songs = new ArrayList<>();
    private ArrayList<LiveLink> liveLinks = new ArrayList<>();
    private RequestBody request;

    public HomeTask(com.dranodex.interfaces.HomeListener listener, RequestBody request) {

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

        listener.onEnd(result, banners, albums, artists, songs, liveLinks);
        super.onPostExecute(result);
    }


    /**
     * The top-level value is an object holding named arrays, read in a fixed order: banners, live
     * links, artists, albums, trending songs. A missing array or key stops the parse with "0", so
     * lists already filled are delivered while every later list stays empty. For example, a
     * missing latest_artist leaves banners and liveLinks filled and artists, albums and songs
     * empty.
     */
    protected String fetchHome(String... str) {

        String response = "";
        try {
            response = NetworkHelper.okhttpPost(AppState.SERVER_URL, request);

            JSONObject o = new JSONObject(response);

            // getJSONObject throws if the top-level value is an array, as it is in the other
            // tasks' replies, so this task depends on the home reply having the object shape.
            JSONObject mainObj = o.getJSONObject("SHIA_ONLINE_COM");

            JSONArray bannerArr = mainObj.getJSONArray("home_banner");

            for (int j = 0; j < bannerArr.length(); j++) {

                JSONObject bannerObj = bannerArr.getJSONObject(j);

                String bannerId = bannerObj.getString("bid");
                String bannerTitle = bannerObj.getString("banner_title");
                String bannerDescription = bannerObj.getString("banner_sort_info");
                String bannerImage = bannerObj.getString("banner_image");
                String totalSongs = bannerObj.getString("total_songs");

                // Each banner gets its own song list, created fresh for that banner so songs never
                // mix between banners.
                JSONArray songArr = bannerObj.getJSONArray("songs_list");

                ArrayList<Song> items = new ArrayList<>();

                for (int a = 0; a < songArr.length(); a++) {

                    JSONObject s = songArr.getJSONObject(a);

                    String id = s.getString("id");
                    String cid = s.getString("cat_id");
                    String category = s.getString("category_name");
                    String artist = s.getString("mp3_artist");
                    String title = s.getString("mp3_title");
                    String url = s.getString("mp3_url");
                    String description = s.getString("mp3_description");
                    String duration = s.getString("mp3_duration");
                    // Only spaces are replaced, so a thumbnail "x y.png" becomes "x%20y.png" while
                    // any other characters stay as sent.
                    String image = s.getString("mp3_thumbnail_b").replace(" ", "%20");
                    String imageS = s.getString("mp3_thumbnail_s").replace(" ", "%20");
                    String total_rate = s.getString("total_rate");
                    String rating = s.getString("rate_avg");
                    String views = s.getString("total_views");
                    String totalDownload = s.getString("total_download");

                    Song sc = new Song(id, cid, category, artist, url, image, imageS, title, duration, description, total_rate, rating, views, totalDownload);

                    items.add(sc);
                }

                // A banner is added only after all its songs parse. If one song fails, that banner
                // and every section after it are dropped.
                banners.add(new ItemBanner(bannerId, bannerTitle, bannerImage, bannerDescription, totalSongs, items));

            }

            JSONArray linkArr = mainObj.getJSONArray("latest_live");

            for (int j = 0; j < linkArr.length(); j++) {

                JSONObject linkObj = linkArr.getJSONObject(j);

                String id = linkObj.getString("id");
                String title = linkObj.getString("link_title");
                String info = linkObj.getString("link_information");
                String image = linkObj.getString("link_image");
                String url = linkObj.getString("link_url");
                String date = linkObj.getString("link_date");

                // The single link_image value fills both image arguments of LiveLink.
                LiveLink linkItem = new LiveLink(id, title, image, image, info, url, date);

                liveLinks.add(linkItem);

            }

            JSONArray artistArr = mainObj.getJSONArray("latest_artist");

            for (int i = 0; i < artistArr.length(); i++) {

                JSONObject json = artistArr.getJSONObject(i);

                String id = json.getString("id");
                String name = json.getString("artist_name");
                String image = json.getString("artist_image");
                String imageThumb = json.getString("artist_image_thumb");


                Artist b = new Artist(id, name, image, imageThumb);
                artists.add(b);

            }

            JSONArray albumArr = mainObj.getJSONArray("latest_album");

            for (int i = 0; i < albumArr.length(); i++) {

                JSONObject json = albumArr.getJSONObject(i);

                String apId = json.getString("aid");
                String albumName = json.getString("album_name");
                String albumImage = json.getString("album_image");
                String albumImageThumb = json.getString("album_image_thumb");
                String albumYear = json.getString("album_year");


                // Latest albums use the five-argument Album constructor, so unlike AlbumListTask
                // they carry no artist or category name.
                Album b = new Album(apId, albumName, albumImage, albumImageThumb, albumYear);
                albums.add(b);

            }

            JSONArray songArr = mainObj.getJSONArray("trending_songs");

            for (int i = 0; i < songArr.length(); i++) {

                JSONObject json = songArr.getJSONObject(i);

                String id = json.getString("id");
                String cid = json.getString("cat_id");
                String category = json.getString("category_name");
                String artist = json.getString("mp3_artist");
                String title = json.getString("mp3_title");
                String url = json.getString("mp3_url");
                String description = json.getString("mp3_description");
                String duration = json.getString("mp3_duration");
                String image = json.getString("mp3_thumbnail_b").replace(" ", "%20");
                String imageS = json.getString("mp3_thumbnail_s").replace(" ", "%20");
                String total_rate = json.getString("total_rate");
                String rating = json.getString("rate_avg");
                String views = json.getString("total_views");
                String totalDownload = json.getString("total_download");

                // Trending songs are parsed exactly like banner songs, with the same fields and
                // the same space replacement in the thumbnail URLs.
                Song sc = new Song(id, cid, category, artist, url, image, imageS, title, duration, description, total_rate, rating, views, totalDownload);

                songs.add(sc);
            }

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchHome(params);
    }
}
