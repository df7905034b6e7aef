/*
 * Holds one store's listing data as plain strings, with a getter and setter for each field.
 * StoresAdapter reads these values to draw a store row, and when the row is tapped it copies them
 * into saved preferences. Numeric-looking values such as rating and minimum order stay as text,
 * and the reader parses or formats them.
 */
package com.calberen.user.hyper_local;

public class StoreModel {
    /**
     * Compared case-insensitively with the saved "StoreID" preference to tell whether this store
     * is already the selected one.
     */
    String storeID;
    String storeImage;
    String storeNameArabic;
    String storeNameEnglish;
    String storeName;
    /**
     * Kept as text, but StoresAdapter passes it to Float.parseFloat, so it must hold a number such
     * as "4.5".
     */
    String rating;
    String time_content;
    /**
     * Only "Open", in any letter case, counts as open. Any other value, such as "Closed" or "", is
     * shown as closed.
     */
    String store_status;
    String minimum_order;
    String delivery_charges;
    String banner;
    String areaId;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public String getStoreNameArabic() {
        return storeNameArabic;
    }

    public void setStoreNameArabic(String storeNameArabic) {
        this.storeNameArabic = storeNameArabic;
    }

    public String getStoreNameEnglish() {
        return storeNameEnglish;
    }

    public void setStoreNameEnglish(String storeNameEnglish) {
        this.storeNameEnglish = storeNameEnglish;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTime_content() {
        return time_content;
    }

    public void setTime_content(String time_content) {
        this.time_content = time_content;
    }

    public String getStore_status() {
        return store_status;
    }

    public void setStore_status(String store_status) {
        this.store_status = store_status;
    }

    public String getMinimum_order() {
        return minimum_order;
    }

    public void setMinimum_order(String minimum_order) {
        this.minimum_order = minimum_order;
    }

    public String getDelivery_charges() {
        return delivery_charges;
    }

    public void setDelivery_charges(String delivery_charges) {
        this.delivery_charges = delivery_charges;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    /**
     * Declared after its accessors, but it is an ordinary field like the others. It is saved as
     * the "MyCityID" preference when a store row is tapped.
     */
    String city_id;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }
}
