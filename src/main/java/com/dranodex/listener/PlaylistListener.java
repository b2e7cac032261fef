/*
 * Callbacks onStart and onEnd, where onEnd carries three status strings and the playlists.
 */
package com.dranodex.listener;

import com.dranodex.model.Playlist;

import java.util.ArrayList;

public interface PlaylistListener {
    void onStart();

    void onEnd(String success, String code, String message, ArrayList<Playlist> playlists);
}
