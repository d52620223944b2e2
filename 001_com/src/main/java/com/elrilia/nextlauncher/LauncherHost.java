package com.elrilia.nextlauncher;

/**
 * The launcher as the application hands it out; the same contract as LauncherScreen.
 */
public interface LauncherHost extends LauncherScreen {

}
