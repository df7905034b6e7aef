/*
 * Integer constants for two kinds of list entry: posts and headers.
 */
package com.calberen.user.cart.kmrecyclerview;

public class ItemType {
    public final static Integer Post = 1;
    public final static Integer Header = 2;
}
