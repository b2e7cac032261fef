/*
 * Starts MainActivity against FakeApi replies and checks what the search screen shows first. The
 * test sets the fields that tearDown later relies on. The action bar title, the row texts and the
 * request counts are checked only after the list has both asked for its second page and drawn its
 * rows.
 */
package com.dranodex.soc;

import static com.dranodex.FakeApi.rows;
import static com.dranodex.FakeApi.video;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.FakeApi;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Created inside the test and shut down in tearDown.
     */
    private FakeApi api;
    /**
     * Kept so tearDown can finish the activity's lifecycle.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        // The activity is taken through pause, stop and destroy before the server is shut down.
        controller.pause().stop().destroy();
        api.shutdown();
    }

    @Test
    public void startsOnTheSearchScreenWithTheServersRows() throws Exception {
        api = new FakeApi();
        // The replies answer the search calls in order: the first call gets two videos and the
        // second gets an empty page.
        api.reply("video_search", rows(video(1, "First video"), video(2, "Second video")), rows());
        Robolectric.setupContentProvider(PicassoProvider.class);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_song_by_cat);
        // Two sent searches show the list asked for a second page and got the empty one. Two child
        // views show both rows were bound.
        FakeApi.waitUntil(() -> api.sent("video_search").size() == 2 && list.getChildCount() == 2);

        assertEquals(activity.getString(R.string.search_songs), activity.getActionBar().getTitle());
        assertEquals("First video", ((TextView) list.getChildAt(0).findViewById(R.id.tv_songlist_name)).getText());
        assertEquals("Second video", ((TextView) list.getChildAt(1).findViewById(R.id.tv_songlist_name)).getText());
        // Starting the app asks for the app details exactly once.
        assertEquals(1, api.sent("app_details").size());
    }
}
