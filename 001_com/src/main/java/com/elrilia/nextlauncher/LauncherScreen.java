package com.elrilia.nextlauncher;

/**
 * The launcher as the workspace, dock and drawer name it; the same contract as LauncherController.
 */
public interface LauncherScreen extends LauncherController {

}
