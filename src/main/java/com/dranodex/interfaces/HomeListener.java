/*
 * Callbacks onStart and onEnd, where onEnd delivers a success string and five home-screen lists at
 * once: banners, albums, artists, songs and live links.
 */
package com.dranodex.interfaces;

import com.dranodex.item.ItemBanner;
import com.dranodex.model.Album;
import com.dranodex.model.Artist;
import com.dranodex.model.LiveLink;
import com.dranodex.model.Song;

import java.util.ArrayList;

public interface HomeListener {
    void onStart();

    void onEnd(String success, ArrayList<ItemBanner> banners, ArrayList<Album> albums, ArrayList<Artist> artists,
               ArrayList<Song> songs, ArrayList<LiveLink> liveLinks);
}
