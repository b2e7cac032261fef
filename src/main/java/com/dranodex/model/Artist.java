/*
 * An artist with an id, a name and two images. Only the name and the full image can be read back
 * through getters.
 */
package com.dranodex.model;

public class Artist {
    private String id, name, image, imageThumb;

    public Artist(String id, String name, String image, String imageThumb) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.imageThumb = imageThumb;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
