/*
 * Plain holder for an address line, zone id and city, all strings with get/set pairs and no
 * checks.
 */
package com.calberen.user.checkout;

/**
 * A saved delivery address.
 */
public class ModelAddress {
    private String address_1;
    /**
     * The zone id is kept as text like the other fields; nothing here parses it.
     */
    private String zone_id;
    private String city;

    public String getAddress_1() {
        return address_1;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
