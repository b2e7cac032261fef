/*
 * Callbacks onStart and onEnd, where onEnd carries three status strings and the Song2 videos
 * found.
 */
package com.dranodex.listener;

import com.dranodex.model.Song2;

import java.util.ArrayList;

public interface SearchCallback {
    void onStart();

    void onEnd(String success, String code, String message, ArrayList<Song2> videos);
}
