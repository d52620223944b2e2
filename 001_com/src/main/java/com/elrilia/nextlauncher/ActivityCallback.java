package com.elrilia.nextlauncher;

/**
 * The launcher activity as the application registers it.
 */
public interface ActivityCallback extends LauncherHost {

}
