/*
 * The two states of the folder select panel: idle or opening.
 */
package com.elrilia.nextlauncher.classic.appdrawer.folder;

/**
 * Where the folder select panel of the 2D drawer stands: idle, or playing its opening animation.
 */
enum FolderState {
	none, entering
}
