/*
 * Callbacks onStart and onEnd, where onEnd carries three status strings and the albums.
 */
package com.dranodex.interfaces;

import com.dranodex.model.Album;

import java.util.ArrayList;

public interface AlbumListener {
    void onStart();

    void onEnd(String success, String code, String message, ArrayList<Album> albums);
}
