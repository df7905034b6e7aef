/*
 * Holds one permission name as a string constant.
 */
package com.calberen.user;

public final class Manifest {
  public static final class permission {
    /**
     * Prefixed with the same value as BuildConfig.APPLICATION_ID.
     */
    public static final String C2D_MESSAGE = "com.calberen.user.permission.C2D_MESSAGE";
  }
}
