/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.dralatec.xunhe.client;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dralatec.xunhe.client.permission.JPUSH_MESSAGE";
  }
}
