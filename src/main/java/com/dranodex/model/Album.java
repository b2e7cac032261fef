/*
 * An album as the lists show it. The three constructors chain, each adding fields to the
 * four-argument one, so any field a shorter constructor skips stays null. PlayerService also posts
 * a new Album on GlobalBus when playback starts or ends.
 */
package com.dranodex.model;

public class Album {
    private String id, name, image, imageThumb, artist, year, categoryName;

    public Album(String id, String name, String image, String imageThumb) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.imageThumb = imageThumb;
    }

    /**
     * The four-argument base leaves year null, so it is set here after the chained call.
     */
    public Album(String id, String name, String image, String imageThumb, String year) {
        this(id, name, image, imageThumb);
        this.year = year;
    }

    /**
     * year goes down the chain, and artist and categoryName are set here, so all seven fields are
     * filled.
     */
    public Album(String id, String name, String image, String imageThumb, String artist, String year,
                 String categoryName) {
        this(id, name, image, imageThumb, year);
        this.artist = artist;
        this.categoryName = categoryName;
    }

    public String getName() {
        return name;
    }

    public String getYear() {
        return year;
    }

    public String getArtist() {
        return artist;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }
}
