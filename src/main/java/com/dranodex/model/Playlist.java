/*
 * A user playlist with an id, a name and two images, all set once by the constructor.
 */
package com.dranodex.model;

public class Playlist {
    private String id, name, image, imageThumb;

    public Playlist(String id, String name, String image, String imageThumb) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.imageThumb = imageThumb;
    }
}
