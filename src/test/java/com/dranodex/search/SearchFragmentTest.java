/*
 * Drives the search screen inside MainActivity against FakeApi, which answers each "video_search"
 * request with the next reply handed to start and records the parameters each request sent. start
 * builds the activity, whose first load already uses the first reply; submit types a query into
 * the options-menu SearchView; error and retry read and press the empty-state layout. Loading runs
 * off the main thread, so tests poll until the list, the recorded requests or a dialog reach the
 * expected state. Scrolling with setSelection drives paging, so the order of selections matters.
 */
package com.dranodex.search;

import static com.dranodex.FakeApi.page;
import static com.dranodex.FakeApi.rows;
import static com.dranodex.FakeApi.status;
import static com.dranodex.FakeApi.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.FakeApi;
import com.dranodex.soc.MainActivity;
import com.dranodex.soc.R;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private FakeApi api;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        api = new FakeApi();
        // searchQuery is static and shared between tests, so each test starts from an empty query.
        AppState.searchQuery = "";
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() throws Exception {
        // Every test calls start, so the controller is set by the time this runs.
        controller.pause().stop().destroy();
        api.shutdown();
    }

    /**
     * Replies must be queued before the activity is built, since its setup already sends the first
     * request.
     */
    private void start(String... searchReplies) {
        api.reply("video_search", searchReplies);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rv_song_by_cat);
    }

    private void submit(String query) {
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        // Passing true submits the query as if search had been pressed.
        search.setQuery(query, true);
    }

    private String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_songlist_name)).getText().toString();
    }

    /** The message of the error layout on show, or null when the list shows. */
    private String error() {
        FrameLayout empty = activity.findViewById(R.id.fl_empty);
        if (empty.getVisibility() != View.VISIBLE)
            return null;
        return ((TextView) empty.findViewById(R.id.tv_empty_msg)).getText().toString();
    }

    private void retry() {
        activity.findViewById(R.id.fl_empty).findViewById(R.id.btn_empty_try).performClick();
    }

    @Test
    public void searchesPageByPageAndANewQueryStartsAgain() {
        // Six replies in order: an empty first load, two pages of the query (ids 1 to 10, then 11
        // and 12), an empty third page, and two replies for the second query.
        start(rows(), page(1, 10, "Friday sermon"), page(11, 2, "Friday sermon"), rows(), rows(video(30, "Morning talk")),
                rows());
        // The empty initial reply leaves the error layout on show.
        FakeApi.waitUntil(() -> error() != null);

        submit("friday sermon");
        FakeApi.waitUntil(() -> list.getCount() == 10 && list.getChildCount() > 0);
        // Request 0 was the initial load, so request 1 is the first search; the space in the query
        // is sent encoded as %20.
        assertEquals("friday%20sermon", api.sent("video_search").get(1).get("search_text"));
        assertEquals("1", api.sent("video_search").get(1).get("page"));
        assertEquals("videos", api.sent("video_search").get(1).get("search_type"));
        View row = list.getChildAt(0);
        assertEquals("Friday sermon 1", name(0));
        assertEquals("1.5K", ((TextView) row.findViewById(R.id.tv_songlist_views)).getText().toString());
        assertEquals("3:10", ((TextView) row.findViewById(R.id.tv_songlist_duration)).getText().toString());
        assertEquals("Sermon", ((TextView) row.findViewById(R.id.tv_songlist_cat)).getText().toString());

        // after a tap, each page that arrives joins the play list
        row.findViewById(R.id.ll_songlist).performClick();
        // After the tap the ten loaded rows make up the play list.
        assertEquals(10, AppState.playList.size());

        // the last row in view asks for the next page, until a page comes back empty
        list.setSelection(9);
        FakeApi.waitUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, AppState.playList.size());
        // The play position stays on the tapped song, id 1, while later pages are appended.
        assertEquals("1", AppState.playList.get(AppState.playPos).getId());
        assertEquals("12", AppState.playList.get(11).getId());
        assertEquals("2", api.sent("video_search").get(2).get("page"));
        assertEquals("friday%20sermon", api.sent("video_search").get(2).get("search_text"));
        // The new last row asks for page 3, which comes back empty.
        list.setSelection(11);
        FakeApi.waitUntil(() -> api.sent("video_search").size() == 4);
        assertEquals("3", api.sent("video_search").get(3).get("page"));
        // Once a page has come back empty, scrolling to the end again sends nothing, so the
        // requests stay at four.
        list.setSelection(0);
        list.setSelection(11);
        FakeApi.waitUntil(FakeApi::tasksIdle);
        assertEquals(4, api.sent("video_search").size());
        assertEquals(12, list.getAdapter().getCount());

        // A new query starts again from page 1; two more requests go out and the list holds only
        // the new result.
        submit("morning");
        FakeApi.waitUntil(() -> api.sent("video_search").size() == 6 && list.getChildCount() == 1);
        assertEquals("1", api.sent("video_search").get(4).get("page"));
        assertEquals("Morning talk", name(0));
    }

    @Test
    public void withoutNetworkTheInternetErrorShowsAndRetryLoadsOnceBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the first load sends nothing and the internet error shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(page(1, 2, "Friday sermon"), rows());
        String noInternet = activity.getString(R.string.err_internet_not_conn);
        assertEquals(noInternet, error());

        submit("friday");
        // A submit while offline only shows a toast and sends no request.
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        assertEquals(0, api.sent("video_search").size());

        // A connected Wi-Fi network is put back; retry then loads the first reply's two rows and
        // hides the error.
        shadowOf(connectivity).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                        android.net.NetworkInfo.State.CONNECTED));
        retry();
        FakeApi.waitUntil(() -> list.getCount() == 2);
        assertEquals(null, error());
    }

    @Test
    public void aNextPageAskedForWithoutNetworkIsAskedForAgainOnceBack() {
        start(page(1, 10, "Friday sermon"), page(11, 2, "Friday sermon"), rows());
        FakeApi.waitUntil(() -> list.getChildCount() > 0);
        // Page 2 is asked for while offline; scrolling away and back asks for it again, so both
        // pages end up loaded.
        FakeApi.withoutNetwork(() -> list.setSelection(9));

        list.setSelection(0);
        list.setSelection(9);
        FakeApi.waitUntil(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void anEmptyFirstPageShowsNoData() {
        // An empty first page shows the no-songs message instead of an empty list.
        start(rows());
        FakeApi.waitUntil(() -> error() != null);
        assertEquals(activity.getString(R.string.err_no_songs_found), error());
    }

    @Test
    public void aReplyThatDoesNotParseShowsTheServerErrorAndRetryLoadsAgain() {
        // A reply that isn't JSON shows the server error; retry sends a new request, answered by
        // the next reply.
        start("not json", page(1, 3, "Friday sermon"), rows());
        FakeApi.waitUntil(() -> error() != null);
        assertEquals(activity.getString(R.string.err_server), error());

        retry();
        FakeApi.waitUntil(() -> list.getCount() == 3);
        assertEquals(null, error());
    }

    @Test
    public void aStatusCodeOfMinusOneShowsTheAlert() {
        // A reply with status "-1" raises an alert titled with the error_unauth_access string and
        // carrying the server's message.
        start(rows(status("-1", "Not allowed here")));
        FakeApi.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(activity.getString(R.string.error_unauth_access), shadowOf(alert).getTitle().toString());
        assertEquals("Not allowed here", shadowOf(alert).getMessage().toString());
        assertTrue(alert.isShowing());
    }
}
