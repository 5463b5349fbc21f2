/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.org.microforex;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG = "com.org.microforex.permission.RECEIVE_MSG";
  }
}
