/*
 * Plain holder for one ingredient's name, image and quantity, all strings.
 */
package com.calberen.user.recipe;

/**
 * An ingredient of a recipe.
 */
public class IngredientsModel {
    private String name;
    private String image;
    /**
     * The quantity is stored as text, and nothing here parses it.
     */
    private String qty;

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

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
