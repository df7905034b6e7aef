/*
 * Plain string holder for one recipe article in a list: its id, name, image, keywords, duration,
 * servings, level, comments, price and special price. Every field has a get/set pair and there is
 * no logic, so every value keeps the exact text it was set with.
 */
package com.calberen.user.recipe;

/**
 * A recipe article of the list.
 */
public class RecipeModel {
    /**
     * The article id is text, like every other field here.
     */
    private String blog_article_id;
    private String name;
    private String image;
    private String meta_keyword;
    /**
     * duration, serving_persons and level are raw text; nothing here parses or validates them.
     */
    private String duration;
    private String serving_persons;
    private String level;
    /**
     * comments is a single string, not a list of entries.
     */
    private String comments;
    /**
     * price and special are independent strings; nothing in this class decides which one is shown.
     */
    private String price;
    private String special;

    public String getBlog_article_id() {
        return blog_article_id;
    }

    public void setBlog_article_id(String blog_article_id) {
        this.blog_article_id = blog_article_id;
    }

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

    public String getMeta_keyword() {
        return meta_keyword;
    }

    public void setMeta_keyword(String meta_keyword) {
        this.meta_keyword = meta_keyword;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getServing_persons() {
        return serving_persons;
    }

    public void setServing_persons(String serving_persons) {
        this.serving_persons = serving_persons;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }
}
