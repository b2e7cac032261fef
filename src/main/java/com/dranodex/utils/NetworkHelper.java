/*
 * Sends a blocking POST through one shared OkHttpClient, which is reused so its connections and
 * threads are pooled. Calls must run off the main thread, because execute blocks.
 */
package com.dranodex.utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkHelper {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts the body to the url and returns the reply's body, or "" when the request fails.
     */
    public static String okhttpPost(String url, RequestBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response. Any failure, including a missing body, ends in
        // the catch below.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
