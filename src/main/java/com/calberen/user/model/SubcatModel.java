/*
 * Plain holder for a sub-category's name, image, id, title text, child count and footer position,
 * all strings and with no logic.
 */
package com.calberen.user.model;

/**
 * A sub-category of the category screen's strip.
 */
public class SubcatModel {
    private String name;
    private String image;
    /**
     * meta_title has a setter only; nothing in this class reads it back.
     */
    private String meta_title;
    private String category_id;
    /**
     * The child count is held as text, so a numeric comparison must parse it first.
     */
    private String total_child;
    /**
     * footerPosition, too, is set-only and stored as text.
     */
    private String footerPosition;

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

    public void setMeta_title(String meta_title) {
        this.meta_title = meta_title;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getTotal_child() {
        return total_child;
    }

    public void setTotal_child(String total_child) {
        this.total_child = total_child;
    }

    public void setFooterPosition(String footerPosition) {
        this.footerPosition = footerPosition;
    }
}
