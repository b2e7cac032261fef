/*
 * Shows one video in a WebView, built from the intent extras, and lists further videos below it,
 * fetched page by page through VideoListTask. onCreate wires the views, the AlertHelper click
 * handler and an endless-scroll listener, then calls loadVideos for the first page. The
 * SearchCallback of loadVideos appends results and then calls showVideos, or records an error and
 * calls updateEmptyState, which either shows the list or builds an error view with a retry button.
 * The page, isEnd, isLoading and isLoadMore fields are shared by these callbacks, and the list is
 * copied into the global AppState play list whenever this category is the one playing.
 */
package com.dranodex.soc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.adapter.SongListAdapter;
import com.dranodex.listener.ItemListener;
import com.dranodex.interfaces.PlayClickListener;
import com.dranodex.listener.SearchCallback;
import com.dranodex.model.Song2;
import com.dranodex.model.EventMessage;
import com.dranodex.task.VideoListTask;
import com.dranodex.utils.AlertHelper;
import com.dranodex.utils.AppState;
import com.dranodex.utils.EndlessScrollListener;
import com.dranodex.utils.GlobalBus;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class SingleVideo extends AppCompatActivity {


    private SongListAdapter adapter;
    private AlertHelper alertHelper;
    private ImageButton backButton;
    private CircularProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView toolbarTitle;
    /**
     * Backing list of the adapter; a null entry at the end stands for the loading footer during a
     * load-more.
     */
    public ArrayList<Song2> videos;
    private LinearLayout emptyLayout;
    private String errorMessage;
    /**
     * Compared with AppState.playCategory to decide whether the global play list should mirror
     * this list.
     */
    private String category = "all";
    /**
     * Advanced only after a non-empty page arrives, so a failed or empty load retries the same
     * page.
     */
    private int page = 1;
    /**
     * Set once a page comes back empty; after that onLoadMore requests nothing more.
     */
    private Boolean isEnd = false;
    /**
     * Set true by the first scroll-triggered load and not reset anywhere here, so later results
     * only notify the existing adapter.
     */
    private Boolean isLoadMore = false;
    /**
     * Guards against overlapping requests; cleared at the end of every server response and on the
     * no-network path.
     */
    private Boolean isLoading = false;


    /**
     * Requests the current page when the network is available, otherwise shows the no-internet
     * error view.
     */
    private void loadVideos() {
        if (alertHelper.isNetworkAvailable()) {
            VideoListTask videoListTask = new VideoListTask(new SearchCallback() {
                @Override
                public void onStart() {
                    if (isLoadMore) {
                        // drop the loading footer entry
                        videos.remove(videos.size() - 1);
                        // After the removal, size equals the footer's former index, e.g. 11
                        // entries with the footer at 10 become 10 entries, and index 10 is
                        // reported as removed.
                        adapter.notifyItemRemoved(videos.size());
                    }
                    // Only when nothing is shown yet is the list hidden in favour of the
                    // full-screen spinner; a load-more keeps the list visible.
                    if (videos.size() == 0) {
                        videos.clear();
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String response_code, String msg, ArrayList<Song2> songs) {
                    if (success.equals("1")) {
                        // A "-1" code shows the server message in an alert and adds nothing to the
                        // list.
                        if (response_code.equals("-1")) {
                            alertHelper.showAlert(getString(R.string.error_unauth_access), msg);
                        } else if (songs.size() != 0) {
                            videos.addAll(songs);
                            // When this category is playing, the global play list is rebuilt from
                            // the extended list and an EventMessage is posted on the bus; an
                            // exception from posting is printed, not rethrown.
                            if (isLoadMore && AppState.playCategory.equals(category)) {
                                AppState.playList.clear();
                                AppState.playList.addAll(videos);
                                try {
                                    GlobalBus.getBus().post(new EventMessage("", "", null));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            page++;
                            showVideos();
                        } else {
                            isEnd = true;
                            errorMessage = getString(R.string.err_no_songs_found);
                            updateEmptyState();
                        }
                    } else {
                        errorMessage = getString(R.string.err_server);
                        updateEmptyState();
                    }
                    // Runs on every server response branch, so the spinner is hidden and new loads
                    // are allowed again.
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                }
            }, alertHelper.getApiRequest("all_videos", page, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
            videoListTask.execute();
            return;
        }
        // A load-more without network keeps its loading footer and lets onLoadMore fire again.
        isLoading = false;
        errorMessage = getString(R.string.err_internet_not_conn);
        updateEmptyState();
    }

    private void showVideos() {
        // The first successful load creates the adapter, whose item clicks go to
        // alertHelper.clickPlay with the clicked position.
        if (!isLoadMore) {
            adapter = new SongListAdapter(this, videos, new ItemListener() {
                @Override
                public void onListEmpty() {
                }

                @Override
                public void onItemClick(int position) {
                    alertHelper.clickPlay(position, "");
                }
            }, "online");
            recyclerView.setAdapter(adapter);
            updateEmptyState();
            return;
        }
        // Later pages reuse the adapter, which already holds the same videos list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the list when it has entries; otherwise rebuilds the error area from errorMessage.
     */
    public void updateEmptyState() {
        if (videos.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // Clears an earlier error view so repeated failures do not stack views.
        emptyLayout.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View errorView;
        // The layout is chosen by matching errorMessage against three string resources.
        if (errorMessage.equals(getString(R.string.err_no_songs_found))) {
            errorView = layoutInflater.inflate(R.layout.layout_err_nodata, null);
        } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
            errorView = layoutInflater.inflate(R.layout.layout_err_internet, null);
        } else if (errorMessage.equals(getString(R.string.err_server))) {
            errorView = layoutInflater.inflate(R.layout.layout_err_server, null);
        } else {
            errorView = null;
        }
        ((TextView) errorView.findViewById(R.id.tv_empty_msg)).setText(errorMessage);
        errorView.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry requests the same page again, since page was not advanced on failure.
                loadVideos();
            }
        });
        emptyLayout.addView(errorView);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_single_video);
        // Expects the extras title, video, views, category, description and artist.
        String title = getIntent().getStringExtra("title");
        String video_url = getIntent().getStringExtra("video");
        // turn a vimeo page link into its embeddable player URL
        video_url = video_url.replace("vimeo.com", "player.vimeo.com/video");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        backButton = findViewById(R.id.back_button);
        toolbarTitle.setText(title);
        setSupportActionBar(toolbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        final TextView video_title = findViewById(R.id.title);
        final TextView video_views = findViewById(R.id.views);
        final TextView video_category = findViewById(R.id.category);
        final TextView video_description = findViewById(R.id.description);
        final TextView video_artist = findViewById(R.id.artist);
        video_title.setText(getIntent().getStringExtra("title"));
        video_views.setText(getIntent().getStringExtra("views"));
        video_category.setText(getIntent().getStringExtra("category"));
        video_description.setText(getIntent().getStringExtra("description"));
        video_artist.setText(getIntent().getStringExtra("artist"));

        WebView webView = findViewById(R.id.webview);

        Toast.makeText(this, video_url, Toast.LENGTH_SHORT).show();
        webView.getSettings().setLoadsImagesAutomatically(true);
        // With a plain WebViewClient, links open inside this WebView instead of being handed to
        // another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(video_url);
        alertHelper = new AlertHelper(this, new PlayClickListener() {
            @Override
            public void onClick(int position, String value) {
                // Marks that playback was requested and records the clicked position.
                AppState.isPlayClicked = true;
                // A different playing category makes this list the new global play list and flags
                // it as new, otherwise the existing play list is kept.
                if (!AppState.playCategory.equals(category)) {
                    AppState.playList.clear();
                    AppState.playList.addAll(videos);
                    AppState.playCategory = category;
                    AppState.isNewPlayList = true;
                }
                AppState.playPos = position;
            }
        });
        // Created before the first loadVideos call and before any scroll event, both of which read
        // it.
        videos = new ArrayList<>();
        emptyLayout = findViewById(R.id.f1_emptyLinear);
        progressBar = findViewById(R.id.pb_song_by_catss);
        recyclerView = findViewById(R.id.moreRv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // Only one load at a time, and none after the end has been reached.
                if (!isEnd && !isLoading) {
                    isLoading = true;
                    // null entry shows the loading footer, unless one is left from a load
                    // without network
                    if (videos.get(videos.size() - 1) != null) {
                        videos.add(null);
                        adapter.notifyItemInserted(videos.size() - 1);
                    }
                    // The zero delay runs the load on a later turn of the message loop, after this
                    // scroll callback has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadMore = true;
                            loadVideos();
                        }
                    }, 0);
                }
            }
        });
        // First load runs with isLoadMore false, so it shows the spinner and creates the adapter.
        loadVideos();
    }
}
