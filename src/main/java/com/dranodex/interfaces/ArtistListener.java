/*
 * Callbacks onStart and onEnd, where onEnd carries three status strings and the artists.
 */
package com.dranodex.interfaces;

import com.dranodex.model.Artist;

import java.util.ArrayList;

public interface ArtistListener {
    void onStart();

    void onEnd(String success, String code, String message, ArrayList<Artist> artists);
}
