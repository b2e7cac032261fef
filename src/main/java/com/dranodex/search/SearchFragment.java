/*
 * Shows a paged list of songs from a remote video search and starts playback through a background
 * player service when a song is tapped. Submitting a query resets paging, stores the encoded query
 * in shared AppState, clears the list and calls loadSongs. Scrolling near the end calls loadSongs
 * again for the next page. loadSongs runs a VideoListTask whose callback appends the results,
 * advances pageNumber, and then either builds the adapter for a first page or notifies it for a
 * later one. refreshView draws the no-data, offline and server-error states by matching
 * errorMessage against string resources, and the isLoading, isLoadMore and noResults flags
 * together decide whether another page may be requested.
 */
package com.dranodex.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.adapter.SongListAdapter;
import com.dranodex.listener.ItemListener;
import com.dranodex.listener.SearchCallback;
import com.dranodex.model.Album;
import com.dranodex.model.EventMessage;
import com.dranodex.model.Song2;
import com.dranodex.soc.MainActivity;
import com.dranodex.soc.PlayerService;
import com.dranodex.soc.R;
import com.dranodex.task.VideoListTask;
import com.dranodex.utils.AlertHelper;
import com.dranodex.utils.AppState;
import com.dranodex.utils.EndlessScrollListener;
import com.dranodex.utils.GlobalBus;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends androidx.fragment.app.Fragment {

    private RecyclerView songList;
    private FrameLayout emptyView;
    private SongListAdapter adapter;
    private ArrayList<Song2> songs;
    private CircularProgressBar progressBar;
    /**
     * This value is compared with AppState.playCategory to tell whether playback started from this
     * screen.
     */
    private String searchType = "searchsong";

    private AlertHelper connectionChecker;
    /**
     * Page sent with the next request. It starts at 1, is reset to 1 on each new query, and is
     * incremented only after a page returns at least one song, so an empty or failed page is
     * requested again on retry.
     */
    private int pageNumber = 1;
    /**
     * Set once a page comes back empty, which stops endless scrolling from asking for more until a
     * new query clears it.
     */
    private Boolean noResults = false;
    /**
     * isLoadMore tells showSongs to notify the existing adapter instead of building a new one.
     * isLoading blocks overlapping page requests from the scroll listener.
     */
    private Boolean isLoadMore = false, isLoading = false;
    /**
     * refreshView compares this text with three string resources to pick an error layout, so it
     * must be set before refreshView runs with an empty list.
     */
    private String errorMessage;


    SearchView.OnQueryTextListener queryListener =
            new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String s) {

                    // When offline, a submit leaves the current list, page and query unchanged and
                    // only shows a toast.
                    if (connectionChecker.isNetworkAvailable()) {

                        // Starting again at page 1 with isLoadMore cleared makes the next result
                        // count as a first page, so showSongs builds a fresh adapter for it.
                        pageNumber = 1;
                        isLoadMore = false;
                        noResults = false;
                        // spaces are URL-encoded for the request
                        AppState.searchQuery = s.replace(" ", "%20");
                        // An empty list makes onStart show the spinner and hide the list while the
                        // new query loads.
                        songs.clear();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        loadSongs();

                    } else
                        Toast.makeText(getActivity(), getResources().getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
                    // Returning true marks the submit as handled by this listener.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Searching happens only on submit; returning false leaves text changes to the
                    // default handling.
                    return false;
                }
            };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_video_by_cat, container, false);
        // connectionChecker both checks the network and builds the request, so it must exist
        // before the first loadSongs call below.
        connectionChecker = new AlertHelper(getActivity());

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search_songs));

        // The adapter is given this same list, and it is cleared in place elsewhere rather than
        // replaced, so the adapter keeps showing it.
        songs = new ArrayList<>();

        emptyView = view.findViewById(R.id.fl_empty);
        progressBar = view.findViewById(R.id.pb_song_by_cat);
        songList = view.findViewById(R.id.rv_song_by_cat);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        songList.setLayoutManager(linearLayoutManager);
        songList.setItemAnimator(new DefaultItemAnimator());
        songList.setHasFixedSize(true);

        songList.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // A page is requested only when no empty page has been seen and no request is in
                // flight. isLoading is set here, before the posted load, so another scroll
                // callback in between is ignored.
                if (!noResults && !isLoading) {
                    isLoading = true;
                    // The zero-delay post runs the load on a later pass of the main looper instead
                    // of inside the scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadMore = true;
                            loadSongs();
                        }
                    }, 0);

                }
            }
        });

        // This first load uses whatever AppState.searchQuery already holds, before anything is
        // typed on this screen.
        loadSongs();
        setHasOptionsMenu(true);
        return view;
    }

    private void loadSongs() {

        if (connectionChecker.isNetworkAvailable()) {

            new VideoListTask(new SearchCallback() {
                @Override
                public void onStart() {
                    // The spinner appears only when the list is empty, that is, for the first page
                    // of a query. Later pages load while the list stays visible.
                    if (songs.size() == 0) {
                        songs.clear();
                        emptyView.setVisibility(View.GONE);
                        songList.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String code_msg, String message, ArrayList<Song2> data) {
                    Log.d("search_success", success);
                    Log.d("search_data", data.toString());
                    // getString and the views need an attached activity, so a response that
                    // arrives after detaching is dropped.
                    if (getActivity() != null) {
                        Log.d("LOGGG", message);
                        // A success value of "1" means the request succeeded. Within that, a
                        // code_msg of "-1" only shows the unauthorized-access alert and adds no
                        // songs.
                        if (success.equals("1")) {
                            if (code_msg.equals("-1")) {
                                connectionChecker.showAlert(getString(R.string.error_unauth_access),message);
                            } else {
                                if (data.size() != 0) {
                                    songs.addAll(data);

                                    // Only later pages arriving while playback came from this
                                    // screen change the shared playlist, and it is then replaced
                                    // by the whole result list, which holds this page too.
                                    if (isLoadMore && AppState.playCategory.equals(searchType)) {
                                        AppState.playList.clear();
                                        AppState.playList.addAll(songs);
                                        try {
                                            GlobalBus.getBus().post(new EventMessage("", "", null));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Example: a new query's page 1 returns 10 songs, so
                                    // pageNumber becomes 2 and, with isLoadMore false, showSongs
                                    // builds the adapter. A later scroll then sets isLoadMore and
                                    // requests page 2.
                                    pageNumber++;
                                    showSongs();

                                } else {
                                    // An empty page ends paging for this query. If songs are
                                    // already listed, refreshView just keeps the list visible.
                                    noResults = true;
                                    errorMessage = getString(R.string.err_no_songs_found);
                                    refreshView();
                                }
                            }
                        } else {
                            errorMessage = getString(R.string.err_server);
                            Log.d("LOGGG", message);
                            refreshView();
                        }

                        // Every response that reaches this point hides the spinner and frees the
                        // next request, including the alert and error paths.
                        progressBar.setVisibility(View.GONE);
                        isLoading = false;
                    }
                }
            }, connectionChecker.getApiRequest("video_search",
                    pageNumber, "", "",
                    AppState.searchQuery,
                    "videos", "", "", "",
                    "", "", "",
                    "", "", "",
                    "", "",
                    null)).execute();
        } else {
            // cleared so that scrolling can ask for the next page again
            isLoading = false;
            errorMessage = getString(R.string.err_internet_not_conn);
            refreshView();
        }
    }

    private void showSongs() {
        // The first page of a query builds a new adapter over songs, and later pages only redraw
        // it.
        if (!isLoadMore) {
            adapter = new SongListAdapter(getActivity(), songs, new ItemListener() {
                @Override
                public void onListEmpty() {
                }

                @Override
                public void onItemClick(int position) {

                    // A tap copies the whole current result list into the shared playlist and tags
                    // playCategory with searchType, so pages loaded later can keep that playlist
                    // in step.
                    AppState.isNewPlayList = true;
                    AppState.playList.clear();
                    AppState.playList.addAll(songs);
                    AppState.playPos = position;
                    AppState.playCategory = searchType;
                    AppState.isOnline = true;
                    // The service is started with the play action only after AppState holds the
                    // playlist and position.
                    Intent serv = new Intent(getActivity(), PlayerService.class);
                    serv.setAction("action.ACTION_PLAY");
                    getActivity().startService(serv);
                }
            },"online");

            songList.setAdapter(adapter);
            refreshView();

        } else {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * With songs present this only shows the list. Otherwise it rebuilds emptyView, removing old
     * children first so error layouts do not pile up.
     */
    public void refreshView() {
        if (songs.size() > 0) {
            songList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            songList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = null;
            // The layout is chosen by comparing errorMessage text with the three error strings.
            if (errorMessage.equals(getString(R.string.err_no_songs_found)))
                v = inflater.inflate(R.layout.layout_err_nodata, null);
            else if (errorMessage.equals(getString(R.string.err_internet_not_conn)))
                v = inflater.inflate(R.layout.layout_err_internet, null);
            else if (errorMessage.equals(getString(R.string.err_server))) {
                v = inflater.inflate(R.layout.layout_err_server, null);
                Log.d("IiiMessage", errorMessage);
            }
            ((TextView) v.findViewById(R.id.tv_empty_msg)).setText(errorMessage);
            // The retry button reruns loadSongs with the current page number and query.
            v.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSongs();
                }
            });

            emptyView.addView(v);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu before the search menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setOnQueryTextListener(queryListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop().
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    /**
     * Sticky Album events are delivered on the main thread, even if posted before registration.
     * The adapter is redrawn and the event removed so it is not delivered again at the next
     * onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEquilizerChange(Album album) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        GlobalBus.getBus().removeStickyEvent(album);
    }
}
