/*
 * Runs every request task against FakeApi and checks the arguments each one hands to its
 * listener's onEnd. on() builds a proxy listener of any type that records the onEnd arguments and
 * whether they came on the main thread. run() executes a task and waits for that record. Replies
 * are built with obj() from space-separated key lists, where each key holds its own name followed
 * by an id, so a value such as "album_name2" shows which row a parsed field came from. top() wraps
 * each reply under the single key the tasks read. check(), at() and sizes() read the recorded
 * arguments, whose first three are the result, the status code and the message.
 */
package com.dranodex.task;

import static org.junit.Assert.*;

import android.os.AsyncTask;
import android.os.Looper;

import com.dranodex.FakeApi;
import com.dranodex.interfaces.*;
import com.dranodex.listener.*;
import com.dranodex.model.*;
import com.dranodex.utils.AlertHelper;
import com.dranodex.utils.AppState;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * Each key list is fed to obj(). A value read back tells both the key and the row it came
     * from.
     */
    static final String ALBUM = "aid album_name album_image album_image_thumb album_year artist_name category_name";
    static final String ARTIST = "id artist_name artist_image artist_image_thumb";
    static final String EVENT = "total_events id event_title event_description event_created_date event_start_date"
            + " event_end_date event_phone event_country event_city event_status event_link total_views"
            + " event_attending event_by event_poster_b event_poster_s event_thumbnail_b event_thumbnail_s"
            + " event_featured";
    static final String SONG = "id cat_id category_name mp3_artist mp3_title mp3_url mp3_description mp3_duration"
            + " mp3_thumbnail_b mp3_thumbnail_s total_rate rate_avg total_views total_download";

    private FakeApi api;
    /**
     * Null until onEnd runs. on() clears it, so run() waits for the current task's call and not an
     * earlier one.
     */
    private Object[] end;
    /**
     * Set in the proxy from the thread that called onEnd, and checked in run().
     */
    private boolean onMain;

    @Before
    public void setUp() throws Exception {
        api = new FakeApi();
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    /** A listener of the given type that records the arguments of onEnd. */
    private <T> T on(Class<T> type) {
        end = null;
        // Every listener method returns null. Only onEnd is recorded.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getName().equals("onEnd")) {
                onMain = Looper.myLooper() == Looper.getMainLooper();
                end = args;
            }
            return null;
        }));
    }

    private Object[] run(AsyncTask<String, ?, ?> task) {
        task.execute();
        // If onEnd never runs, the test waits here.
        FakeApi.waitUntil(() -> end != null);
        assertTrue("onEnd on the main thread", onMain);
        return end;
    }

    private static RequestBody req(String method) {
        // Builds the body for the given method with page 2 and user id "7". The first test checks
        // that the form carries these as "2 7".
        return new AlertHelper(RuntimeEnvironment.getApplication()).getApiRequest(method, 2, "7", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", null);
    }

    /** An object whose keys each hold the key's name followed by id, then the given pairs. */
    private static JSONObject obj(String id, String keys, Object... pairs) throws Exception {
        JSONObject o = new JSONObject();
        // Splitting "" gives one empty key, which is skipped. obj("", "", ...) therefore holds
        // only the given pairs.
        for (String key : keys.split(" "))
            if (!key.isEmpty())
                o.put(key, key + id);
        // Pairs alternate key and value and are put after the generated keys, so a pair overrides
        // a key. For example, mp3_thumbnail_b "my cover.jpg" replaces "mp3_thumbnail_b2".
        for (int i = 0; i < pairs.length; i += 2)
            o.put((String) pairs[i], pairs[i + 1]);
        return o;
    }

    private static JSONObject st(String success, String msg) throws Exception {
        // st("1", "Albums") gives {"success":"1","msg":"Albums"}.
        return obj("", "", "success", success, "msg", msg);
    }

    private static JSONArray list(Object... items) {
        return new JSONArray(Arrays.asList(items));
    }

    private static String top(Object value) throws Exception {
        return new JSONObject().put("SHIA_ONLINE_COM", value).toString();
    }

    /** What onEnd received, when it received no list. */
    private String said(AsyncTask<String, ?, ?> task) {
        // Used for listeners that get no list, so every argument is printed.
        return Arrays.toString(run(task));
    }

    /** Checks result, code and message and returns the delivered list, of the given size. */
    private static List<?> check(Object[] end, String head, int size) {
        // Only the first three arguments are compared, for example "[1, 1, Albums]".
        assertEquals(head, Arrays.toString(Arrays.copyOf(end, 3)));
        assertEquals(size, ((List<?>) end[3]).size());
        return (List<?>) end[3];
    }

    private static Object at(Object[] end, int list, int index) {
        return ((List<?>) end[list]).get(index);
    }

    /** The result, then the size of each list after it. */
    private static String sizes(Object[] end) {
        // sizes() reads end[0] as a string. The home result "1 1 1 2 3 1" is the result followed
        // by five list sizes.
        StringBuilder s = new StringBuilder((String) end[0]);
        for (int i = 1; i < end.length; i++)
            s.append(' ').append(((List<?>) end[i]).size());
        return s.toString();
    }

    @Test
    public void listTasksDeliverTheirItemsAndTheStatusRowAmongThem() throws Exception {
        // The status row sits among the items. It supplies the code and message but is not counted
        // as an item.
        api.reply("albums", top(list(obj("1", ALBUM), st("1", "Albums"), obj("2", ALBUM))));
        api.reply("artists", top(list(obj("1", ARTIST), st("1", "Artists"), obj("2", ARTIST))));
        api.reply("categories", top(list(st("1", "Categories"), obj("1", "cid category_name category_image"))));
        api.reply("playlists", top(list(obj("1", "pid playlist_name playlist_image playlist_image_thumb"),
                st("1", "Playlists"))));
        api.reply("events", top(list(obj("1", EVENT, "event_lat", "1.5", "event_long", "2.5"),
                st("1", "Events"), obj("2", EVENT))));

        // Three rows with one status row among them give two albums. Index 1 is the row after the
        // status row.
        List<?> albums = check(run(new AlbumListTask(on(AlbumListener.class), req("albums"))), "[1, 1, Albums]", 2);
        Album album = (Album) albums.get(1);
        assertEquals("album_name2 artist_name2 album_year2 category_name2", album.getName() + " "
                + album.getArtist() + " " + album.getYear() + " " + album.getCategoryName());
        Map<String, String> form = api.sent("albums").get(0);
        assertEquals("2 7", form.get("page") + " " + form.get("user_id"));

        Object artist = check(run(new ArtistListTask(on(ArtistListener.class), req("artists"))), "[1, 1, Artists]",
                2).get(0);
        assertEquals("artist_name1", ((Artist) artist).getName());
        Object category = check(run(new CategoryListTask(on(CategoryListener.class), req("categories"))),
                "[1, 1, Categories]", 1).get(0);
        assertEquals("category_name1", ((Category) category).getName());
        check(run(new PlaylistTask(on(PlaylistListener.class), req("playlists"))), "[1, 1, Playlists]", 1);

        List<?> events = check(run(new EventListTask(on(EventListener.class), req("events"))), "[1, 1, Events]", 2);
        Event withPlace = (Event) events.get(0), without = (Event) events.get(1);
        assertEquals("event_title1", withPlace.getTitle());
        assertEquals("1.5 2.5", withPlace.getLatitude() + " " + withPlace.getLongitude());
        // An event without event_lat and event_long gets a fixed pair of coordinates.
        assertEquals("24.8607 67.0011", without.getLatitude() + " " + without.getLongitude());
    }

    @Test
    public void songAndVideoListsReadNestedArraysAndStatusRows() throws Exception {
        // The status row lies outside the songs_list object, so it is dropped. The code is 0 and
        // the message empty, while both songs are read.
        api.reply("songs", top(list(obj("", "", "songs_list", list(obj("1", SONG),
                obj("2", SONG, "mp3_thumbnail_b", "my cover.jpg"))), st("1", "Dropped"))));
        api.reply("videos", top(list(obj("", "", "video", list(new JSONObject(FakeApi.video(1, "One")),
                st("1", "Videos"), new JSONObject(FakeApi.video(2, "Two")))))));

        List<?> songs = check(run(new SongListTask(on(SongListener.class), req("songs"))), "[1, 0, ]", 2);
        Song song = (Song) songs.get(1);
        // The space in the cover name is sent as %20: "my cover.jpg" becomes "my%20cover.jpg".
        assertEquals("mp3_title2 mp3_url2 my%20cover.jpg", song.getTitle() + " " + song.getUrl() + " "
                + song.getImage());

        List<?> videos = check(run(new VideoListTask(on(SearchCallback.class), req("videos"))), "[1, 1, Videos]", 2);
        Song2 two = (Song2) videos.get(1);
        assertEquals("Two https://vimeo.com/2", two.getTitle() + " " + two.getVideo());
        // The video image link has its space encoded the same way.
        assertEquals("http://localhost:1/big%202.jpg", two.getImage());
    }

    @Test
    public void homeDeliversItsFiveSections() throws Exception {
        api.reply("home", top(obj("", "",
                "home_banner", list(obj("1", "bid banner_title banner_sort_info banner_image total_songs",
                        "songs_list", list(obj("1", SONG)))),
                "latest_live", list(obj("1", "id link_title link_information link_image link_url link_date")),
                "latest_artist", list(obj("1", ARTIST), obj("2", ARTIST)),
                "latest_album", list(obj("1", ALBUM)),
                "trending_songs", list(obj("1", SONG), obj("2", SONG), obj("3", SONG)))));

        Object[] home = run(new HomeTask(on(HomeListener.class), req("home")));
        // After the result come banner 1, album 1, artist 2, songs 3 and live 1, in the order the
        // listener receives them.
        assertEquals("1 1 1 2 3 1", sizes(home));
        assertEquals("album_name1", ((Album) at(home, 2, 0)).getName());
        assertEquals("artist_name2", ((Artist) at(home, 3, 1)).getName());
        assertEquals("mp3_title3", ((Song) at(home, 4, 2)).getTitle());
        LiveLink link = (LiveLink) at(home, 5, 0);
        assertEquals("link_title1 link_url1", link.getTitle() + " " + link.getUrl());
    }

    @Test
    public void searchDeliversSongsArtistsAndAlbums() throws Exception {
        api.reply("search", top(obj("", "", "search_album", list(obj("1", ALBUM)),
                "search_artist", list(obj("1", ARTIST), obj("2", ARTIST)), "search_songs", list(obj("1", SONG)))));

        Object[] found = run(new SearchTask(on(SearchListener.class), req("search")));
        // After the result come songs 1, artists 2 and albums 1.
        assertEquals("1 1 2 1", sizes(found));
        assertEquals("mp3_title1", ((Song) at(found, 1, 0)).getTitle());
        assertEquals("artist_name2", ((Artist) at(found, 2, 1)).getName());
        assertEquals("album_name1", ((Album) at(found, 3, 0)).getName());
    }

    @Test
    public void statusTasksReportTheLastRow() throws Exception {
        // The five status tasks share one constructor shape, so each is built the same way.
        List<BiFunction<StatusListener, RequestBody, AsyncTask<String, ?, ?>>> tasks = List.of(StatusTask::new,
                StatusTask2::new, ActionStatusTask::new, MessageStatusTask::new, ProfileStatusTask::new);
        // The one queued reply answers all five requests. Of its two status rows, the last one
        // ("1", "Saved") is reported.
        api.reply("status", top(list(st("0", "First"), st("1", "Saved"))));
        for (var task : tasks)
            assertEquals("[1, 1, Saved]", said(task.apply(on(StatusListener.class), req("status"))));
        assertEquals(5, api.sent("status").size());
    }

    @Test
    public void loginTasksReportTheUser() throws Exception {
        api.reply("login", top(list(obj("", "", "success", "1", "user_id", "u7", "name", "Ann", "msg", "Welcome"))),
                top(list(st("0", "Wrong password"))));
        // The arguments are result, code, message, user id and name. A failed login leaves the id
        // and name empty.
        assertEquals("[1, 1, Welcome, u7, Ann]", said(new LoginTask(on(LoginListener.class), req("login"))));
        assertEquals("[1, 0, Wrong password, , ]", said(new LoginTask(on(LoginListener.class), req("login"))));

        AppState.itemUser = null;
        api.reply("login2", top(list(obj("", "user_id name email phone", "success", "1"))));
        // A successful row stores the user in AppState.itemUser. A row without the user keys
        // reports code 0 even with success "1", and no message is passed on.
        assertEquals("[1, 1, ]", said(new LoginTask2(on(StatusListener.class), req("login2"))));
        assertNotNull(AppState.itemUser);
        api.reply("login2", top(list(st("1", "Wrong password"))));
        assertEquals("[1, 0, ]", said(new LoginTask2(on(StatusListener.class), req("login2"))));
    }

    @Test
    public void ratingTasksDeliverTheRate() throws Exception {
        api.reply("rate", top(list(obj("", "", "success", "1", "msg", "Rated", "rate_avg", "4"))),
                top(list(st("1", "No average"))));
        api.reply("user_rate", top(list(obj("", "", "user_rate", "3"))), top(list(obj("", "", "user_rate", "4.5"))));

        assertEquals("[1, 1, Rated, 4]", said(new RatingTask(on(RatingListener.class), req("rate"))));
        // A reply without rate_avg reports a rate of 0.
        assertEquals("[1, 1, No average, 0]", said(new RatingTask(on(RatingListener.class), req("rate"))));
        // A whole rate of "3" gives true and 3. A rate of "4.5" gives false and 0.
        assertEquals("[true, , , 3]", said(new UserRateTask(on(RatingListener.class), req("user_rate"))));
        assertEquals("[false, , , 0]", said(new UserRateTask(on(RatingListener.class), req("user_rate"))));

        api.reply("rate", top(list(obj("", "", "success", "1", "msg", "Rated", "rate_avg", "4.6"))));
        // A fractional average arrives as a whole number: 4.6 gives 5.
        assertEquals("[1, 1, Rated, 5]", said(new RatingTask(on(RatingListener.class), req("rate"))));
    }

    @Test
    public void appDetailsGoIntoAppState() throws Exception {
        AppState.appDetails = null;
        api.reply("app_details", top(list(obj("1", "app_name app_logo app_description app_version app_author"
                + " app_contact app_email app_website app_privacy_policy app_developed_by banner_ad_id"
                + " interstital_ad_id publisher_id package_name", "banner_ad", "TRUE", "interstital_ad", "yes",
                "interstital_ad_click", "5", "song_download", "true"))));

        // This task takes a context instead of a request body, and it reports code 0 with an empty
        // message.
        assertEquals("[1, 0, ]", said(new AppDetailsTask(RuntimeEnvironment.getApplication(),
                on(StatusListener.class))));
        assertNotNull(AppState.appDetails);
        assertEquals("banner_ad_id1 package_name1 5", AppState.bannerAdId + " " + AppState.packageName + " "
                + AppState.interstitialAdClicks);
        // "TRUE" and "true" both turn a flag on, while "yes" leaves it off. The click count "5" is
        // copied as given.
        assertEquals("true false true", AppState.isBannerAd + " " + AppState.isInterstitialAd + " "
                + AppState.downloadEnabled);
        assertEquals(1, api.sent("app_details").size());
    }

    @Test
    public void aMissingKeyGivesZeroAndKeepsWhatWasRead() throws Exception {
        // The third row lacks most album keys. Reading stops there with result 0, keeping the
        // first album and the code and message of the status row before it. The fourth row is
        // never read.
        api.reply("albums", top(list(obj("1", ALBUM), st("1", "Albums"), obj("2", "aid album_name"),
                obj("3", ALBUM))));
        api.reply("home", top(obj("", "", "home_banner", list(), "latest_live",
                list(obj("1", "id link_title link_information link_image link_url link_date")),
                "latest_album", list(obj("1", ALBUM)), "trending_songs", list(obj("1", SONG)))));
        api.reply("search", top(obj("", "", "search_album", list(obj("1", ALBUM)),
                "search_artist", list(obj("1", ARTIST)))));
        api.reply("status", top(list(st("1", "Saved"), obj("", "", "success", "0"))));

        check(run(new AlbumListTask(on(AlbumListener.class), req("albums"))), "[0, 1, Albums]", 1);
        // Without latest_artist, the result is 0 and only the live list keeps its row. The album
        // and songs given in the reply come back empty.
        assertEquals("0 0 0 0 0 1", sizes(run(new HomeTask(on(HomeListener.class), req("home")))));
        // Without search_songs, the result is 0 with no songs, while one artist and one album are
        // kept.
        assertEquals("0 0 1 1", sizes(run(new SearchTask(on(SearchListener.class), req("search")))));
        // The last row has no msg, so the code is 0 and the earlier message "Saved" is kept.
        assertEquals("[0, 0, Saved]", said(new StatusTask(on(StatusListener.class), req("status"))));
    }

    @Test
    public void anUnreachableServerGivesZero() throws Exception {
        // The server is started only to get a free address and then shut down, so requests to that
        // address fail. SERVER_URL is static and keeps this value after the test.
        MockWebServer closed = new MockWebServer();
        closed.start();
        AppState.SERVER_URL = closed.url("/api").toString();
        closed.shutdown();

        // Each task reports result 0, code 0 and empty values when it cannot connect.
        check(run(new AlbumListTask(on(AlbumListener.class), req("albums"))), "[0, 0, ]", 0);
        assertEquals("[0, 0, ]", said(new StatusTask(on(StatusListener.class), req("status"))));
        assertEquals("[0, 0, , 0]", said(new RatingTask(on(RatingListener.class), req("rate"))));
        assertEquals("[false, , , 0]", said(new UserRateTask(on(RatingListener.class), req("user_rate"))));
    }
}
