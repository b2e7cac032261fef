/*
 * Exercises SongAdapter inside a real RecyclerView set as the activity's content, so rows are laid
 * out as children and read by index. The static state in AppState (queue, flags, play list) is
 * reset in setUp, and the test object can subscribe to GlobalBus to collect posted EventMessages,
 * unregistering in tearDown. Row actions go through the popup menu: a click on a row's option icon
 * opens it, and its item-click listener is then invoked directly. Effects are checked on the songs
 * list, the playlist database table, started intents, the download manager and the ItemListener
 * calls recorded in heard.
 */
package com.dranodex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.FakeApi;
import com.dranodex.listener.ItemListener;
import com.dranodex.model.EventMessage;
import com.dranodex.model.Song;
import com.dranodex.model.Song2;
import com.dranodex.soc.PlayerService;
import com.dranodex.soc.R;
import com.dranodex.utils.AppState;
import com.dranodex.utils.DbHelper;
import com.dranodex.utils.GlobalBus;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

/**
 * The fixed screen size is the space the list is laid out in; show waits for every row to become a
 * child.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SongAdapterTest {

    private Activity activity;
    private RecyclerView list;
    private ArrayList<Song> songs;
    private SongAdapter adapter;
    /**
     * Records listener calls in order, so tests can check both what was reported and that nothing
     * was.
     */
    private final List<String> heard = new ArrayList<>();
    private final ItemListener listener = new ItemListener() {
        @Override
        public void onItemClick(int position) {
            heard.add("click " + position);
        }

        @Override
        public void onListEmpty() {
            heard.add("empty");
        }
    };

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // AppState fields are static and outlive a test, so each test starts with an empty queue,
        // queue actions on and downloads off.
        AppState.queue.clear();
        AppState.queueEnabled = true;
        AppState.downloadEnabled = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        songs = new ArrayList<>();
        songs.add(song("1", "Morning hymn", "1500", "4.5"));
        songs.add(song("2", "Evening hymn", "2000000", "3"));
        songs.add(song("3", "Night prayer", "12", "5"));
    }

    @After
    public void tearDown() {
        if (GlobalBus.getBus().isRegistered(this))
            GlobalBus.getBus().unregister(this);
    }

    /**
     * The stream URL carries the id, which the share and download checks rely on; views and rating
     * vary per song for the count-format and rating checks.
     */
    private static Song song(String id, String title, String views, String rating) {
        return new Song(id, "9", "Hymns", "Choir", "http://localhost:1/song" + id + ".mp3", "http://localhost:1/big.jpg",
                "small.jpg", title, "4:05", "About " + title, "10", rating, views, "250");
    }

    /**
     * Every call builds a new adapter and list over the same songs list, so removals made by the
     * adapter show up in the test's list.
     */
    private void show(String listType) {
        adapter = new SongAdapter(activity, songs, listener, listType);
        list = new RecyclerView(activity, null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Waits until the list has laid out one child per adapter item.
        FakeApi.waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The latest popup is the one this click just opened.
     */
    private Menu menu(int row) {
        list.getChildAt(row).findViewById(R.id.iv_songlist_option).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private void choose(int row, int item) {
        Menu menu = menu(row);
        // Calls the popup's listener with the chosen item, as a tap on that entry would.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(item));
    }

    @Test
    public void listsSongsAndATapGivesTheSongsIndexInTheWholeList() {
        // A trailing null becomes a loading row at index 3.
        songs.add(null);
        show("online");

        assertEquals("Morning hymn", text(0, R.id.tv_songlist_name));
        // 1500 shows as "1.5K" and 2000000 as "2M".
        assertEquals("1.5K", text(0, R.id.tv_songlist_views));
        assertEquals("2M", text(1, R.id.tv_songlist_views));
        assertEquals("250", text(0, R.id.tv_songlist_downloads));
        assertEquals("4:05", text(0, R.id.tv_songlist_duration));
        assertEquals("4.5", text(0, R.id.tv_songlist_avg_rate));
        assertEquals(4.5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.rb_songlist)).getRating(), 0.01f);
        assertEquals("Hymns", text(0, R.id.tv_songlist_cat));
        // The downloads field holds "250" but stays hidden here.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_songlist_downloads).getVisibility());
        assertNotNull(list.getChildAt(3).findViewById(R.id.progressBar));

        // The null is dropped so the filter sees songs only; "night" leaves just the third song.
        songs.remove(3);
        adapter.getFilter().filter("night");
        FakeApi.waitUntil(() -> adapter.getItemCount() == 1);
        list.getChildAt(0).findViewById(R.id.ll_songlist).performClick();
        // The click reports 2, the song's index in the full list, not its filtered position 0.
        assertEquals(List.of("click 2"), heard);
    }

    @Test
    public void theFilterNarrowsByTitleAndAnEmptyQueryBringsBackAll() {
        songs.add(null);
        show("online");
        // "HYMN" matches both hymns regardless of case; the empty query returns all four items,
        // the null row included.
        adapter.getFilter().filter("HYMN");
        FakeApi.waitUntil(() -> adapter.getItemCount() == 2);
        adapter.getFilter().filter("nothing like it");
        FakeApi.waitUntil(() -> adapter.getItemCount() == 0);
        adapter.getFilter().filter("");
        FakeApi.waitUntil(() -> adapter.getItemCount() == 4);
    }

    @Test
    public void theSongNowPlayingShowsTheEqualizer() {
        // Song 2 is put at the queue position, and the play list gets an entry whose URL the
        // shadow media player knows, so the service can start playing.
        AppState.queue.add(songs.get(1));
        AppState.queuePosition = 0;
        AppState.playList.clear();
        AppState.playList.add(new Song2("1", "2", "", "", "", "", "http://localhost:1/v.mp4", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""));
        AppState.playPos = 0;
        // The shadow player prepares only a data source it has media info for; here it reports a
        // 60000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:1/v.mp4"), new MediaInfo(60000, 0));
        ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class,
                new Intent("action.ACTION_PLAY")).create().startCommand(0, 1);
        // Playback must already be running when the list is shown and its rows are bound.
        FakeApi.waitUntil(PlayerService::isPlaying);
        show("online");
        // The service is destroyed only after the rows have been bound.
        player.destroy();

        // Row 1 holds song 2, the one playing: the equalizer takes the place of its cover, while
        // row 0 shows no equalizer.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_songlist).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.equalizer_view).getVisibility());
    }

    @Test
    public void theMenuShowsOnlyTheActionsThatAreEnabled() {
        // With queueing off and no YouTube package installed, the queue, YouTube and download
        // entries are hidden and the add entry keeps its add title.
        AppState.queueEnabled = false;
        show("online");
        Menu menu = menu(0);
        assertFalse(menu.findItem(R.id.popup_add_queue).isVisible());
        assertFalse(menu.findItem(R.id.popup_youtube).isVisible());
        assertFalse(menu.findItem(R.id.popup_download).isVisible());
        assertEquals(activity.getString(R.string.popup_add_song), menu.findItem(R.id.popup_add_song).getTitle());

        AppState.queueEnabled = true;
        AppState.downloadEnabled = true;
        // Installing a package with this name makes the YouTube entry visible.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(activity.getPackageManager()).installPackage(youtube);
        // In the "playlist" list type the same entry is titled as a removal.
        show("playlist");
        menu = menu(0);
        assertTrue(menu.findItem(R.id.popup_add_queue).isVisible());
        assertTrue(menu.findItem(R.id.popup_youtube).isVisible());
        assertTrue(menu.findItem(R.id.popup_download).isVisible());
        assertEquals(activity.getString(R.string.remove), menu.findItem(R.id.popup_add_song).getTitle());
    }

    @Test
    public void addToPlaylistSavesTheSongAndRemoveTakesItOutUntilTheListIsEmpty() {
        show("online");
        // Adds the third and then the first song; the query orders by id, so the table reads "1",
        // "3".
        choose(2, R.id.popup_add_song);
        choose(0, R.id.popup_add_song);
        assertEquals(List.of("1", "3"), playlist());

        // Song 2 is dropped, so row 1 in the playlist view is song 3.
        songs.remove(1);
        show("playlist");
        // Removing deletes the row from the table and from the songs list, and the listener hears
        // nothing while songs remain.
        choose(1, R.id.popup_add_song);
        assertEquals(List.of("1"), playlist());
        assertEquals(1, songs.size());
        assertTrue(heard.isEmpty());
        // Removing the last song reports an empty list once.
        choose(0, R.id.popup_add_song);
        assertEquals(List.of(), playlist());
        assertEquals(List.of("empty"), heard);
    }

    @Test
    public void aSongRemovedWhileFilteredIsGoneFromTheWholeList() {
        show("playlist");
        // With only "Evening hymn" shown, its removal must reach the full list, leaving songs 1
        // and 3.
        adapter.getFilter().filter("evening");
        FakeApi.waitUntil(() -> adapter.getItemCount() == 1);
        choose(0, R.id.popup_add_song);
        assertEquals(2, songs.size());
        assertEquals("3", songs.get(1).getId());
    }

    private List<String> playlist() {
        List<String> ids = new ArrayList<>();
        // Reads the saved ids straight from the database and closes both the cursor and the helper
        // when done.
        try (DbHelper dbHelper = new DbHelper(activity); Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery("SELECT song_id FROM playlist WHERE online = 1 ORDER BY song_id", null)) {
            while (cursor.moveToNext())
                ids.add(cursor.getString(0));
        }
        return ids;
    }

    private final List<EventMessage> posted = new ArrayList<>();

    /**
     * Receives events posted on GlobalBus while the test is registered.
     */
    @Subscribe
    public void onQueueChanged(EventMessage message) {
        posted.add(message);
    }

    @Test
    public void queueShareYoutubeAndDownloadActOnTheSong() {
        AppState.downloadEnabled = true;
        GlobalBus.getBus().register(this);
        show("online");

        // Adding to the queue appends the song and posts exactly one event.
        choose(1, R.id.popup_add_queue);
        assertEquals(List.of(songs.get(1)), AppState.queue);
        assertEquals(1, posted.size());

        choose(0, R.id.popup_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, and its text is the title, a newline and the
        // stream URL.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Morning hymn\nhttp://localhost:1/song1.mp3", share.getStringExtra(Intent.EXTRA_TEXT));

        choose(2, R.id.popup_youtube);
        // The YouTube search is addressed to that app's package, with the song title as the query.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("com.google.android.youtube", search.getPackage());
        assertEquals("Night prayer", search.getStringExtra("query"));

        // Downloads were enabled at the start of this test, so the entry enqueues one request for
        // the song's URL.
        choose(2, R.id.popup_download);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse("http://localhost:1/song3.mp3"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }
}
