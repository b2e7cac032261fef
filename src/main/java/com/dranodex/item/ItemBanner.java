/*
 * A banner of the home screen, with id, title, image, description, its song count as text and its
 * songs. The list reference itself is kept, not copied.
 */
package com.dranodex.item;

import com.dranodex.model.Song;

import java.util.ArrayList;

public class ItemBanner {
    private String id, title, image, description, totalSongs;
    private ArrayList<Song> songs;

    public ItemBanner(String id, String title, String image, String description, String totalSongs,
                      ArrayList<Song> songs) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.description = description;
        this.totalSongs = totalSongs;
        this.songs = songs;
    }
}
