/*
 * A category with an id, a name and an image. Getters return only the name and the image.
 */
package com.dranodex.model;

public class Category {
    private String id, name, image;

    public Category(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
