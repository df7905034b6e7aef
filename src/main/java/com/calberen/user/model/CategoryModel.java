/*
 * Serializable holder for a category's name, image and id, with plain get/set pairs and no logic.
 * Every field is a String, so nothing else in it needs to be serializable.
 */
package com.calberen.user.model;

import java.io.Serializable;

/**
 * A store category of the home strip (serializable: it travels in an Intent).
 */
public class CategoryModel implements Serializable {
    private String name;
    private String image;
    /**
     * The id is kept as text, like the other fields.
     */
    private String category_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
