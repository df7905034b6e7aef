package com.calberen.user.checkout;

/**
 * A delivery day: its date text, day name and the key its slots are asked by.
 */
public class DeliverySlotModel {
    private String date;
    private String dayName;
    private String value;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
