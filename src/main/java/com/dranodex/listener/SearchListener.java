/*
 * Callbacks onStart and onEnd, where onEnd delivers a success string and the songs, artists and
 * albums that were found, as separate lists.
 */
package com.dranodex.listener;

import com.dranodex.model.Album;
import com.dranodex.model.Artist;
import com.dranodex.model.Song;

import java.util.ArrayList;

public interface SearchListener {
    void onStart();

    void onEnd(String success, ArrayList<Song> songs, ArrayList<Artist> artists, ArrayList<Album> albums);
}
