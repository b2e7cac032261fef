/*
 * Drives PlayerService from a tapped search result, from a tapped row on SingleVideo, and from a
 * play list set by hand. ShadowMediaPlayer plays the part of the media player. setUp records every
 * created player shadow in creation order and registers a 60-second length for the links
 * vimeo.com/1 to /3. play() builds the service once and delivers each start intent to it. The
 * tests share static state (PlayerService.isPlaying and the AppState play fields), so each test
 * sets the fields it checks.
 */
package com.dranodex.soc;

import static com.dranodex.FakeApi.rows;
import static com.dranodex.FakeApi.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.FakeApi;
import com.dranodex.adapter.SongListAdapter;
import com.dranodex.model.Song2;
import com.dranodex.utils.AppState;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Indexed in creation order: index 0 is the player for the first play, index 1 the next.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private FakeApi api;
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() throws Exception {
        api = new FakeApi();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The listener is static on ShadowMediaPlayer, so it is set again for each test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // MediaInfo(60000, 0) gives a duration of 60000 ms and no preparation delay, so playback
        // can end after one simulated minute.
        for (int id = 1; id <= 3; id++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://vimeo.com/" + id), new MediaInfo(60000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test never started the service, or when it already destroyed the service and
        // cleared the field.
        if (service != null)
            service.destroy();
        api.shutdown();
    }

    /**
     * The service is built only on the first call, so a second tap reaches the same instance.
     * startCommand passes flags 0 and start id 1. The method returns once the service reports it
     * is playing.
     */
    private void play(Intent intent) {
        if (service == null)
            service = Robolectric.buildService(PlayerService.class, intent).create();
        service.withIntent(intent).startCommand(0, 1);
        FakeApi.waitUntil(PlayerService::isPlaying);
    }

    @Test
    public void aTappedSearchResultPlaysItsLinkAndTheNextTapReplacesIt() {
        api.reply("video_search", rows(video(1, "One"), video(2, "Two"), video(3, "Three")), rows());
        ActivityController<MainActivity> search = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView results = search.get().findViewById(R.id.rv_song_by_cat);
        FakeApi.waitUntil(() -> results.getChildCount() == 3);
        // Nothing plays before the tap. isPlaying is static, so this also catches state left over
        // from earlier work.
        assertFalse(PlayerService.isPlaying());

        // Row index 1 is the second video, so its link is expected to be vimeo.com/2.
        results.getChildAt(1).findViewById(R.id.ll_songlist).performClick();
        // The tap only asks to start the service. The shadow records the intent, and the test
        // delivers it through play().
        Intent started = shadowOf(search.get()).getNextStartedService();
        assertEquals("action.ACTION_PLAY", started.getAction());
        play(started);
        assertEquals(DataSource.toDataSource("https://vimeo.com/2"), players.get(0).getDataSource());
        // The row now playing hides its thumbnail.
        View thumbnail = results.getChildAt(1).findViewById(R.id.iv_songlist);
        FakeApi.waitUntil(() -> thumbnail.getVisibility() == View.GONE);

        results.getChildAt(2).findViewById(R.id.ll_songlist).performClick();
        play(shadowOf(search.get()).getNextStartedService());
        assertEquals(DataSource.toDataSource("https://vimeo.com/3"), players.get(1).getDataSource());
        // The first player reaches END once the second link starts, so only one player is left
        // active.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // the list shows the thumbnail again once playback ends
        View playing = results.getChildAt(2).findViewById(R.id.iv_songlist);
        FakeApi.waitUntil(() -> playing.getVisibility() == View.GONE);
        // Moving the main looper on by one minute covers the 60000 ms duration from setUp, so
        // playback completes.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        FakeApi.waitUntil(() -> playing.getVisibility() == View.VISIBLE);
        search.pause().stop().destroy();

        // The field is cleared so tearDown does not destroy the service a second time.
        service.destroy();
        service = null;
        // Destroying the service also clears the static playing flag.
        assertFalse(PlayerService.isPlaying());
    }

    @Test
    public void aTappedRowOnSingleVideoMakesItsListThePlayList() {
        api.reply("all_videos", rows(video(4, "Four"), video(5, "Five")), rows());
        // Cleared first, so the "all" checked below can only come from the tap.
        AppState.playCategory = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleVideo.class)
                .putExtra("title", "Talk").putExtra("video", "https://vimeo.com/9");
        SingleVideo activity = Robolectric.buildActivity(SingleVideo.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.moreRv);
        // The two rows come from the all_videos reply.
        FakeApi.waitUntil(() -> list.getChildCount() == 2);

        list.getChildAt(1).findViewById(R.id.ll_songlist).performClick();
        // The tap hands the activity's own video list over as the play list.
        assertEquals(activity.videos, AppState.playList);
        // playPos is the index of the tapped row: the second row gives 1.
        assertEquals(1, AppState.playPos);
        assertEquals("all", AppState.playCategory);
        assertTrue(AppState.isPlayClicked);
    }

    @Test
    public void theRowNowPlayingHidesItsThumbnail() {
        ArrayList<Song2> videos = new ArrayList<>();
        for (int id = 1; id <= 3; id++)
            videos.add(new Song2("3", String.valueOf(id), "1", "url", "Video " + id, "2020", "https://vimeo.com/" + id,
                    "3:10", "Artist", "", "", "", "1500", "", "", "Sermon", "", "", "http://localhost:1/" + id + ".jpg",
                    "", "0"));
        AppState.playList.clear();
        AppState.playList.addAll(videos);
        AppState.playPos = 1;
        // Starts video index 1 straight from AppState, with no activity involved.
        play(new Intent("action.ACTION_PLAY"));

        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity, null);
        // The adapter is built after playback has started, so binding each row sees which video is
        // playing. Only index 1 hides its thumbnail.
        list.setAdapter(new SongListAdapter(activity, videos, null, "online"));
        activity.setContentView(list);
        FakeApi.waitUntil(() -> list.getChildCount() == 3);

        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_songlist).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_songlist).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_songlist).getVisibility());
    }
}
