/*
 * Holds the custom permission name string used for JPush message delivery.
 */
package com.galriren.store;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.galriren.store.permission.JPUSH_MESSAGE";
  }
}
