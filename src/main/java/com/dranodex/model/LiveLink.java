/*
 * A live link entry. Its getters return the title, the category, the image and the url, while the
 * id, the thumbnail and the date are stored but not returned. The date stays a plain string.
 */
package com.dranodex.model;

public class LiveLink {
    private String id, title, image, imageThumb, category, url, date;

    public LiveLink(String id, String title, String image, String imageThumb, String category, String url,
                    String date) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.imageThumb = imageThumb;
        this.category = category;
        this.url = url;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
