/*
 * A single-method interface through which the data manager implementation is obtained.
 */
package com.elrilia.nextlauncher;

import com.elrilia.framework.LauncherDataManagerImpl;

/**
 * The launcher whose items carry the theme's icons: the data models that store those icons.
 */
public interface ILocalTheme {
	LauncherDataManagerImpl getModels();
}
