/*
 * A test server for the app's API built on MockWebServer. The constructor starts it and points
 * AppState.SERVER_URL at it, and the dispatcher parses each multipart form into a map, records it
 * and answers from per-method reply queues. Tests queue replies with reply, build bodies with
 * rows, page, video and status, drive the main looper with waitUntil or withoutNetwork, and check
 * what was sent with sent. Construct it before any task reads SERVER_URL, and call shutdown when
 * done.
 */
package com.dranodex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.dranodex.utils.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * A mock API server on this machine that AppState.SERVER_URL points at. Each method answers with
 * the replies queued for it, the last one again and again; every request's form is kept.
 */
public class FakeApi {

    /**
     * Reads one multipart part: the quoted name, any further header lines, a blank line, then the
     * value up to the next CR. For example, name="page", then Content-Length: 1, a blank line and
     * 1 gives page → 1. A value containing a CR is cut there, and a header with more text after
     * the name's closing quote does not match at that spot.
     */
    private static final Pattern FIELD = Pattern.compile("name=\"(\\w+)\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r]*)\r\n");

    private final MockWebServer server = new MockWebServer();
    private final Map<String, LinkedList<String>> replies = new HashMap<>();
    /**
     * Public and synchronized because the server thread adds to it while the test thread reads it.
     * Iterate it only while holding its own lock, as sent does.
     */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * Held in a static field because java.util.logging keeps loggers only weakly; without this
     * reference, the WARNING level could be lost along with the logger.
     */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(Level.WARNING);
    }

    public FakeApi() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Map<String, String> form = new HashMap<>();
                Matcher field = FIELD.matcher(request.getBody().readUtf8());
                while (field.find())
                    form.put(field.group(1), field.group(2));
                // Every request is recorded, including those for methods with no queued reply.
                requests.add(form);
                synchronized (replies) {
                    LinkedList<String> queue = replies.get(form.get("method_name"));
                    // A method with no queued replies gets an empty list.
                    if (queue == null)
                        return new MockResponse().setBody(rows());
                    // The last reply is never removed, so after reply("m", "A", "B") the calls get
                    // A, B, B, B and so on.
                    return new MockResponse().setBody(queue.size() > 1 ? queue.removeFirst() : queue.getFirst());
                }
            }
        });
        server.start();
        // Set only after start, because the port is chosen then. Requests built before this point
        // go to the previous SERVER_URL.
        AppState.SERVER_URL = server.url("/api").toString();
    }

    public void reply(String method, String... bodies) {
        synchronized (replies) {
            // Replaces any queue left for the method. At least one body is needed, because an
            // empty queue makes getFirst throw.
            replies.put(method, new LinkedList<>(List.of(bodies)));
        }
    }

    /**
     * The forms sent for one method, in order.
     */
    public List<Map<String, String>> sent(String method) {
        List<Map<String, String>> sent = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> form : requests)
                if (method.equals(form.get("method_name")))
                    sent.add(form);
        }
        return sent;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public static String rows(String... rows) {
        // With no arguments, this gives an empty array, the same reply the dispatcher sends for
        // methods without a queue.
        return "{\"SHIA_ONLINE_COM\":[" + String.join(",", rows) + "]}";
    }

    /**
     * A reply of count videos with ids from first on, each titled by the title and its id.
     */
    public static String page(int first, int count, String title) {
        // For example, page(11, 10, "Talk") gives ids 11 to 20, titled Talk 11 to Talk 20.
        String[] videos = new String[count];
        for (int i = 0; i < count; i++)
            videos[i] = video(first + i, title + " " + (first + i));
        return rows(videos);
    }

    public static String video(int id, String title) {
        // The keys come in the same order as Song2's constructor. The id and title are pasted in
        // without escaping, so a title must not contain a quote or a backslash.
        return "{\"total_videos\":\"20\",\"id\":\"" + id + "\",\"cat_id\":\"3\",\"video_file_type\":\"url\","
                + "\"video_title\":\"" + title + "\",\"video_year\":\"2020\",\"video_link\":\"https://vimeo.com/" + id
                + "\",\"video_duration\":\"3:10\",\"video_artist\":\"Artist " + id + "\",\"video_description\":\"About "
                + title + "\",\"total_rate\":\"4\",\"rate_avg\":\"4\",\"total_views\":\"1500\","
                + "\"total_download\":\"7\",\"cid\":\"3\",\"category_name\":\"Sermon\",\"category_image\":\"c.jpg\","
                + "\"category_image_thumb\":\"c t.jpg\",\"video_thumbnail_b\":\"http://localhost:1/big " + id
                + ".jpg\",\"video_thumbnail_s\":\"s.jpg\",\"video_featured\":\"0\"}";
    }

    public static String status(String success, String message) {
        // Built the same way, unescaped, so neither argument may contain a quote.
        return "{\"success\":\"" + success + "\",\"msg\":\"" + message + "\"}";
    }

    /**
     * Whether no AsyncTask is running, so each reply that came back is posted to the main looper.
     */
    public static boolean tasksIdle() {
        // This counts only threads that are running tasks. A task whose onPostExecute is still
        // waiting on the main looper already counts as done, so the looper must still be run.
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
    }

    /**
     * Runs the step, and the main looper after it, with no network, then gives the network back.
     */
    public static void withoutNetwork(Runnable step) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes AlertHelper.isNetworkAvailable return false.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        step.run();
        // A condition that is already true idles the main looper once, so whatever the step queued
        // runs while still offline.
        waitUntil(() -> true);
        // Restores the network saved before, even if that was null.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    /**
     * Runs the main looper, and its clock, until the condition holds, for ten seconds at most.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each round, so one that already holds returns without
        // sleeping.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Moves the looper clock 10 ms per round so delayed messages come due, while the real
            // sleep gives background threads, such as the server and AsyncTask workers, time to
            // finish.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last round left queued on the looper.
        ShadowLooper.idleMainLooper();
    }
}
