/*
 * Checks the non-song list adapters under Robolectric by inflating single rows through a shared
 * RecyclerView parent and reading the text, size and visibility of their views. Each test builds
 * an adapter over a small list, where a null entry stands for a loading row, then binds rows by
 * position. Taps on event and live rows are followed into the started activity, which is built
 * from the captured intent and checked field by field. The filter test runs each adapter's Filter
 * asynchronously and polls until the result is published before it reads the item count.
 */
package com.dranodex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.FakeApi;
import com.dranodex.model.Album;
import com.dranodex.model.Artist;
import com.dranodex.model.Category;
import com.dranodex.model.Event;
import com.dranodex.model.LiveLink;
import com.dranodex.soc.EventDetail;
import com.dranodex.soc.LiveWebview;
import com.dranodex.soc.R;
import com.dranodex.utils.AlertHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.PicassoProvider;

import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Shared sample names: the tile test reads entries 1 and 2, and the filter test builds one
     * item per name, so an empty query gives back three names plus the null row.
     */
    private static final String[] NAMES = {"Endless Love", "Nasheed", "Isa"};
    private Activity activity;
    private RecyclerView parent;

    @Before
    public void setUp() {
        // Registers Picasso's content provider, which Picasso takes its context from, before any
        // adapter loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Used only as the parent for inflating rows; it is never attached to a window.
        parent = new RecyclerView(activity, null);
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Passes no view to recycle, so the adapter inflates a fresh row for the position.
     */
    private View row(RecyclerView.Adapter<?> adapter, int position) {
        return adapter.getView(position, null, parent);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the layout params directly, so the size must be set by the adapter and not come from
     * measuring.
     */
    private static void assertSize(int size, View view) {
        assertEquals(size, view.getLayoutParams().width);
        assertEquals(size, view.getLayoutParams().height);
    }

    @Test
    public void albumRowsShowTheAlbumOnASquareCoverAndNullsAsLoadingRows() {
        // The null in the middle is bound as a loading row rather than as an album.
        AlbumAdapter adapter = new AlbumAdapter(activity, list(new Album("1", "Endless Love", "a.jpg", "t.jpg",
                "Singer", "2020", "Pop"), null, new Album("2", "Nasheed", "a.jpg", "t.jpg", "Ali", "5", "Pop")), true);
        View row = row(adapter, 2);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_album_artist).getVisibility());
        // Position 2 was inflated first and hides its artist line; binding position 0 into that
        // same view checks that visibility is set on every bind instead of being carried over from
        // the reused row.
        row = adapter.getView(0, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_album_artist).getVisibility());
        assertEquals("Endless Love", text(row, R.id.tv_album_name));
        assertEquals("2020", text(row, R.id.tv_album_year));
        assertEquals("Singer", text(row, R.id.tv_album_artist));
        assertEquals("Pop", text(row, R.id.tv_category_name));
        // Both sides of the cover come from the helper's column width for these arguments, so the
        // cover is square.
        assertSize(new AlertHelper(activity).getColumnWidth(2, 5), row.findViewById(R.id.iv_albums));
        // A loading row uses another layout: it has a progress bar and none of the album fields.
        View loading = row(adapter, 1);
        assertNotNull(loading.findViewById(R.id.progressBar));
        assertNull(loading.findViewById(R.id.tv_album_name));
    }

    @Test
    public void categoryAndArtistTilesAreRoundSquaresWithTheirNames() {
        // Category and artist tiles share the same layout ids and are expected to share this size.
        int size = new AlertHelper(activity).getColumnWidth(3, 20);
        View[] tiles = {row(new CategoryAdapter(activity, list(new Category("1", "Nasheed", "c.jpg"))), 0),
                row(new SearchableCategoryAdapter(activity, list(new Artist("2", "Isa", "a.jpg", "t.jpg"))), 0)};
        for (int i = 0; i < tiles.length; i++) {
            // Offset by one because the category is "Nasheed" and the artist is "Isa", the second
            // and third names.
            assertEquals(NAMES[i + 1], text(tiles[i], R.id.tv_cat));
            View card = tiles[i].findViewById(R.id.cv_cat);
            RoundedImageView image = tiles[i].findViewById(R.id.iv_cat);
            assertSize(size, card);
            assertSize(size, image);
            // A corner radius of half the side turns the square image into a circle; for a side of
            // 300 the radius is 150.
            assertEquals(size / 2, image.getCornerRadius(), 0);
            // The card is given bounds because its outline provider works from the view's size,
            // which is zero until laid out.
            card.layout(0, 0, size, size);
            Outline outline = new Outline();
            card.getOutlineProvider().getOutline(card, outline);
            assertEquals(size / 2, outline.getRadius(), 0);
        }
    }

    @Test
    public void homeRowsShowTheAlbumAndArtistNames() {
        // The home adapters take only the list, with no context.
        assertEquals("Endless Love", text(row(new HomeAlbumAdapter(
                list(new Album("1", "Endless Love", "a.jpg", "t.jpg"))), 0), R.id.tv_album_name));
        assertEquals("Isa", text(row(new HomeArtistAdapter(
                list(new Artist("2", "Isa", "a.jpg", "t.jpg"))), 0), R.id.tv_home_artist));
    }

    @Test
    public void eventRowShowsTheEventAndATapOpensEventDetailWithEveryExtra() throws Exception {
        MockWebServer server = new MockWebServer();
        Buffer png = new Buffer();
        // A 3 by 7 image is served as the poster so that its height can later tell the loaded
        // bitmap apart from any placeholder.
        ImageIO.write(new BufferedImage(3, 7, BufferedImage.TYPE_INT_RGB), "png", png.outputStream());
        server.enqueue(new MockResponse().setBody(png));
        Event event = new Event("1", "1500", "Majlis", "About it", "2024-01-01", "2024-05-06 19:30:00",
                "2024-05-07", "555-12", "Hall", "Town", "Open", "l", "i.jpg", "is.jpg",
                server.url("/poster.png").toString(), "es.jpg", "12", "Ali", "3", "0", "12.25", "45.5");
        View row = row(new EventAdapter(activity, list(event), null, "events"), 0);
        // The view count "1500" is shortened to "1.5K".
        assertEquals("1.5K", text(row, R.id.tv_songlist_views));
        assertEquals("Majlis", text(row, R.id.tv_songlist_name));
        // Only the date part of the start date-time "2024-05-06 19:30:00" is shown.
        assertEquals("2024-05-06", text(row, R.id.tv_songlist_duration));
        // City and venue are joined with a space, city first.
        assertEquals("Town Hall", text(row, R.id.tv_songlist_cat));
        assertEquals(" 12 Going", text(row, R.id.tv_attending));

        row.findViewById(R.id.ll_songlist).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetail.class.getName(), intent.getComponent().getClassName());
        // Building the detail screen from the captured intent checks that every value it shows
        // travels as an extra.
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, intent).setup().get();
        assertEquals("Majlis", detail.getTitle());
        int[] ids = {R.id.tv_event_title, R.id.tv_event_desc, R.id.tv_event_phone, R.id.tv_event_status,
                R.id.tv_event_by, R.id.tv_event_location, R.id.tv_event_attending, R.id.tv_event_datetime,
                R.id.tv_event_coordinates};
        // On the detail screen the venue comes before the city, joined by " - ", and the last two
        // constructor values appear in reverse order, joined by a comma.
        String[] texts = {"Majlis", "About it", "555-12", "Open", "Ali", "Hall - Town", "12",
                "2024-05-06 19:30:00", "45.5, 12.25"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(texts[i], text(detail.getWindow().getDecorView(), ids[i]));
        ImageView image = detail.findViewById(R.id.iv_event_image);
        // Picasso batches its results 200 ms apart on the paused clock, so the wait moves it on.
        FakeApi.waitUntil(() -> {
            // Four polls of 50 ms cover one 200 ms batch.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            // A height of 7 matches only the served poster.
            return image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 7;
        });
        // The server is shut down only after the image has arrived, because Picasso fetches it
        // from there.
        server.shutdown();
    }

    @Test
    public void liveRowShowsTheLinkAndATapOpensItsPageInLiveWebview() {
        LiveLink link = new LiveLink("1", "Live Majlis", "b.jpg", "t.jpg", "Karbala", "https://example.com/live", "d");
        View row = row(new LiveAdapter(activity, list(link), null), 0);
        assertEquals("Live Majlis", text(row, R.id.tv_recent_song));
        assertEquals("Karbala", text(row, R.id.tv_recent_cat));

        // The whole card is the tap target.
        row.findViewById(R.id.card_live).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveWebview.class.getName(), intent.getComponent().getClassName());
        LiveWebview live = Robolectric.buildActivity(LiveWebview.class, intent).setup().get();
        assertEquals("Live Majlis", live.getTitle());
        // The web view is taken as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) live.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow records the URL the activity loaded, so the page is checked without a
        // network.
        assertEquals("https://example.com/live", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void filtersMatchNamesAndGiveAllForAnEmptyQueryAndNoneForNoMatch() {
        ArrayList<Album> albums = new ArrayList<>();
        ArrayList<Category> categories = new ArrayList<>();
        ArrayList<Artist> artists = new ArrayList<>();
        for (String name : NAMES) {
            albums.add(new Album("1", name, "a.jpg", "t.jpg", "Singer", "2020", "Pop"));
            categories.add(new Category("1", name, "c.jpg"));
            artists.add(new Artist("1", name, "a.jpg", "t.jpg"));
        }
        // Each list ends with a null loading row, which the filters must pass over and which comes
        // back for an empty query.
        albums.add(null);
        categories.add(null);
        artists.add(null);
        AlbumAdapter album = new AlbumAdapter(activity, albums, true);
        CategoryAdapter category = new CategoryAdapter(activity, categories);
        SearchableCategoryAdapter artist = new SearchableCategoryAdapter(activity, artists);
        assertFilters(album, album.getFilter(), R.id.tv_album_name);
        assertFilters(category, category.getFilter(), R.id.tv_cat);
        assertFilters(artist, artist.getFilter(), R.id.tv_cat);
    }

    private void assertFilters(RecyclerView.Adapter<?> adapter, Filter filter, int nameId) {
        // Matching ignores case: "LOVE" finds only "Endless Love".
        assertEquals(1, filtered(adapter, filter, "LOVE"));
        assertEquals("Endless Love", text(row(adapter, 0), nameId));
        assertEquals(0, filtered(adapter, filter, "zzz"));
        // The empty query brings back every item, the null row included: three names plus one
        // gives four.
        assertEquals(NAMES.length + 1, filtered(adapter, filter, ""));
    }

    private static int filtered(RecyclerView.Adapter<?> adapter, Filter filter, String query) {
        // A one-element array because the lambda cannot assign a local variable.
        boolean[] done = {false};
        // The filter works off the calling thread; the listener runs once the results are
        // published, and only then is the adapter's count current.
        filter.filter(query, count -> done[0] = true);
        FakeApi.waitUntil(() -> done[0]);
        return adapter.getItemCount();
    }
}
