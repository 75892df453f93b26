/*
 * Holds fixed build constants: the debug flag, package id, build type, flavor, version code and
 * name, server base address and distribution channel.
 */
package com.peldelin.juxiao;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldelin.juxiao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 145;
  public static final String VERSION_NAME = "1.4.5";
  public static final String SERVER_URL = "https://habits.appmaker.example/";
  public static final String CHANNEL = "google";
}
