/*
 * Holds the permission string that ActivityMain requires from senders of its push broadcasts.
 */
package com.cyrevel;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.cyrevel.permission.MIPUSH_RECEIVE";
  }
}
