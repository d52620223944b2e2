package com.elrilia.nextlauncher.lite;

/**
 * debug starts false. When set, it sends runOrDelay through runWithDelay and allows the uninstall
 * prompt.
 */
public class FeatureFlags {
  public static boolean debug = false;
  public static void logMessage(String msg) {
  }
}
