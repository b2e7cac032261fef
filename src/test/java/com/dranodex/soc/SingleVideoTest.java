/*
 * Tests SingleVideo: the header it shows when opened from a search tap, the paged list of all
 * videos below it, retries after a failed or offline load, the error panel texts, and the alert
 * for a status of -1. open() queues the all_videos replies in order and builds the activity with a
 * fixed title and link. text() and error() read what is on screen. error() returns null while the
 * empty panel is hidden.
 */
package com.dranodex.soc;

import static com.dranodex.FakeApi.page;
import static com.dranodex.FakeApi.rows;
import static com.dranodex.FakeApi.status;
import static com.dranodex.FakeApi.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.FakeApi;
import com.dranodex.utils.AppState;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SingleVideoTest {

    private FakeApi api;
    private SingleVideo activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        api = new FakeApi();
        // searchQuery is static, so it is reset before each test.
        AppState.searchQuery = "";
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    /**
     * Each reply answers one all_videos request, in the order given.
     */
    private void open(String... allVideosReplies) {
        api.reply("all_videos", allVideosReplies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleVideo.class)
                .putExtra("title", "Talk").putExtra("video", "https://vimeo.com/5");
        activity = Robolectric.buildActivity(SingleVideo.class, intent).setup().get();
        list = activity.findViewById(R.id.moreRv);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String error() {
        LinearLayout empty = activity.findViewById(R.id.f1_emptyLinear);
        // Only a visible panel counts as an error. Its message text is ignored while it is hidden.
        return empty.getVisibility() == View.VISIBLE
                ? ((TextView) empty.findViewById(R.id.tv_empty_msg)).getText().toString() : null;
    }

    @Test
    public void aTappedSearchRowOpensTheVideoWithAllVideosBelow() {
        // The search gives one video, then an empty page. all_videos gives three rows, then an
        // empty page.
        api.reply("video_search", rows(video(7, "Friday sermon")), rows());
        api.reply("all_videos", page(1, 3, "Video"), rows());
        ActivityController<MainActivity> search = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = search.get();
        RecyclerView results = main.findViewById(R.id.rv_song_by_cat);
        FakeApi.waitUntil(() -> results.getChildCount() == 1);

        results.getChildAt(0).findViewById(R.id.ll_songlist).performClick();
        // The tap's intent is built from the row, and the activity is built from that same intent.
        // Every header value below therefore comes from video(7, ...).
        Intent opened = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(SingleVideo.class, opened).setup().get();
        list = activity.findViewById(R.id.moreRv);

        assertEquals("Friday sermon", text(R.id.tv_toolbar_title));
        assertEquals("Friday sermon", text(R.id.title));
        assertEquals("Artist 7", text(R.id.artist));
        assertEquals("About Friday sermon", text(R.id.description));
        assertEquals("1500", text(R.id.views));
        assertEquals("Sermon", text(R.id.category));
        WebView webView = activity.findViewById(R.id.webview);
        // The link vimeo.com/7 is loaded in the web view as the player address for the same id:
        // player.vimeo.com/video/7.
        assertEquals("https://player.vimeo.com/video/7", shadowOf(webView).getLastLoadedUrl());
        search.pause().stop().destroy();
        // The search activity is finished first, so only SingleVideo's list is left waiting for
        // its rows.
        FakeApi.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Video 1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_songlist_name)).getText());

        activity.findViewById(R.id.back_button).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theListLoadsPageByPageWithALoadingRowUntilAPageIsEmpty() {
        // Page 1 holds videos 1 to 10, page 2 holds 11 and 12, and the third request gets an empty
        // page.
        open(page(1, 10, "Video"), page(11, 2, "Video"), rows());
        FakeApi.waitUntil(() -> list.getChildCount() > 0);

        // the last row comes into view: a loading row is added, then the next page asked for
        list.setSelection(9);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // One loading row was added after the ten videos, as a null entry at index 10, before any
        // reply arrived.
        assertEquals(11, list.getAdapter().getCount());
        assertNull(activity.videos.get(10));

        // When page 2 arrives, the null entry gives way to two videos: 10 + 2 = 12, with index 11
        // filled.
        FakeApi.waitUntil(() -> list.getAdapter().getCount() == 12 && activity.videos.get(11) != null);
        // The second request carries page "2".
        assertEquals("2", api.sent("all_videos").get(1).get("page"));
        // Reaching the new last row asks for page 3, which comes back empty.
        list.setSelection(11);
        FakeApi.waitUntil(() -> api.sent("all_videos").size() == 3);
        FakeApi.waitUntil(FakeApi::tasksIdle);
        // Scrolling away and back to the last row after the empty page sends no fourth request and
        // adds no loading row. The request count stays 3 and the row count stays 12.
        list.setSelection(0);
        list.setSelection(11);
        FakeApi.waitUntil(() -> true);
        assertEquals("3", api.sent("all_videos").get(2).get("page"));
        assertEquals(3, api.sent("all_videos").size());
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void aNextPageAskedForWithoutNetworkIsAskedForAgainOnceBack() {
        open(page(1, 10, "Video"), page(11, 2, "Video"), rows());
        FakeApi.waitUntil(() -> list.getChildCount() > 0);
        // The loading row is added (count 11) even though no request could go out.
        FakeApi.withoutNetwork(() -> list.setSelection(9));
        assertEquals(11, list.getAdapter().getCount());

        list.setSelection(0);
        // Coming back to the last row with the network back asks for page 2 again, and it then
        // arrives.
        list.setSelection(9);
        FakeApi.waitUntil(() -> list.getAdapter().getCount() == 12 && activity.videos.get(11) != null);
    }

    @Test
    public void aReplyThatDoesNotParseShowsTheServerErrorAndRetryLoadsAgain() {
        // The first reply cannot be parsed. The retry takes the second reply, a page of two
        // videos.
        open("not json", page(1, 2, "Video"), rows());
        FakeApi.waitUntil(() -> error() != null);
        assertEquals(activity.getString(R.string.err_server), error());

        activity.findViewById(R.id.f1_emptyLinear).findViewById(R.id.btn_empty_try).performClick();
        FakeApi.waitUntil(() -> list.getChildCount() == 2);
        // The panel is hidden again once rows arrive.
        assertNull(error());
    }

    @Test
    public void anEmptyFirstPageShowsNoDataAndNoNetworkTheInternetError() {
        // A first page with no rows shows the no-songs message.
        open(rows());
        FakeApi.waitUntil(() -> error() != null);
        assertEquals(activity.getString(R.string.err_no_songs_found), error());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(page(1, 2, "Video"));
        // Checked right after setup without waiting, so the no-connection message is already set
        // when the activity is created.
        assertEquals(activity.getString(R.string.err_internet_not_conn), error());
    }

    @Test
    public void aStatusCodeOfMinusOneShowsTheAlert() {
        // A status row with code "-1" opens an alert. Its title comes from a resource, and its
        // message is the row's msg.
        open(rows(status("-1", "Not allowed here")));
        FakeApi.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_unauth_access), shadowOf(alert).getTitle().toString());
        assertEquals("Not allowed here", shadowOf(alert).getMessage().toString());
    }
}
