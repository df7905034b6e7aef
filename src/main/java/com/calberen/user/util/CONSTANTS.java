/*
 * Shared mutable cart-resume flags and base URLs; domainImage is fixed from domain when the class
 * initializes.
 */
package com.calberen.user.util;

public class CONSTANTS {
    public static boolean isCartResume = false;
    public static boolean isCartResumeCouponExpires = false;
    public static String domain = "https://www.app.example/";
    public static String domainAmazon = "http://www.app.example:3100/";
public static String domainImage = domain + "image/";
}
