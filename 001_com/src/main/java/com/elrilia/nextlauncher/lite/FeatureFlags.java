package com.elrilia.nextlauncher.lite;

/**
 * debug starts false. When set, it sends runOrDelay through runWithDelay and allows the uninstall
 * prompt.
 */
public class FeatureFlags {
  public static boolean debug = false;
  /** Lite and trial builds; this build is the full one. */
  public static boolean isLite = false;
  public static boolean IS_LITE = isLite;
  public static boolean isLiteVersion = isLite;
  public static boolean LITE = isLite;
  public static boolean enabled = isLite;
  public static boolean isTrial = false;
  /** The lite build opens no browser links. */
  public static boolean browserDisabled = isLite;
  public static void logMessage(String msg) {
  }

  public static void log(String msg) {
    logMessage(msg);
  }
}
