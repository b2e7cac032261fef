/*
 * A video whose values are all text. Its constructor takes arguments in the same order as the keys
 * of the replies FakeApi.video builds, from total_videos through video_featured.
 */
package com.dranodex.model;

/**
 * A video as the server lists it.
 */
public class Song2 {
    private String totalVideos, id, categoryId, fileType, title, year, video, duration, artist, description,
            totalRate, averageRating, views, downloads, cid, categoryName, categoryImage, categoryImageThumb, image,
            imageSmall, featured;

    /**
     * Twenty-one positional Strings, so a call that shifts one argument still compiles and fills
     * the wrong fields.
     */
    public Song2(String totalVideos, String id, String categoryId, String fileType, String title, String year,
                 String video, String duration, String artist, String description, String totalRate,
                 String averageRating, String views, String downloads, String cid, String categoryName,
                 String categoryImage, String categoryImageThumb, String image, String imageSmall, String featured) {
        this.totalVideos = totalVideos;
        this.id = id;
        this.categoryId = categoryId;
        this.fileType = fileType;
        this.title = title;
        this.year = year;
        this.video = video;
        this.duration = duration;
        this.artist = artist;
        this.description = description;
        this.totalRate = totalRate;
        this.averageRating = averageRating;
        this.views = views;
        this.downloads = downloads;
        this.cid = cid;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
        this.categoryImageThumb = categoryImageThumb;
        this.image = image;
        this.imageSmall = imageSmall;
        this.featured = featured;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public String getViews() {
        return views;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * PlayerService passes this to MediaPlayer as the data source of the current play list item.
     */
    public String getVideo() {
        return video;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns categoryName, the same field as getCategoryName, because there is no separate
     * category field.
     */
    public String getCategory() {
        return categoryName;
    }
}
