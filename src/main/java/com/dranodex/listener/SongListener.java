/*
 * Callbacks onStart and onEnd, where onEnd carries three status strings and the songs.
 */
package com.dranodex.listener;

import com.dranodex.model.Song;

import java.util.ArrayList;

public interface SongListener {
    void onStart();

    void onEnd(String success, String code, String message, ArrayList<Song> songs);
}
