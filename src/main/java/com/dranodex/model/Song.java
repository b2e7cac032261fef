/*
 * A song whose values, counts and ratings included, are all kept as text. DbHelper copies its id,
 * title, url, image and duration into playlist rows, and AlertHelper uses its title and url to
 * share and to download.
 */
package com.dranodex.model;

/**
 * A song as the server lists it. No server field fills the sub-category, so it stays null.
 */
public class Song {
    private String id, categoryId, categoryName, subCategoryName, artist, url, image, imageSmall, title, duration,
            description, totalRate, averageRating, views, downloads;

    /**
     * The fourteen String arguments are positional, and artist comes straight after categoryName.
     */
    public Song(String id, String categoryId, String categoryName, String artist, String url, String image,
                String imageSmall, String title, String duration, String description, String totalRate,
                String averageRating, String views, String downloads) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.artist = artist;
        this.url = url;
        this.image = image;
        this.imageSmall = imageSmall;
        this.title = title;
        this.duration = duration;
        this.description = description;
        this.totalRate = totalRate;
        this.averageRating = averageRating;
        this.views = views;
        this.downloads = downloads;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    /**
     * views, downloads and averageRating are raw strings. AlertHelper.formatNumber takes a double,
     * so they must be parsed before they can be shortened.
     */
    public String getViews() {
        return views;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }
}
