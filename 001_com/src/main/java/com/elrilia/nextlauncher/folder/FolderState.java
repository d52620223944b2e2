/*
 * Controller animation state; entering marks a running enter-false animation.
 */
package com.elrilia.nextlauncher.folder;

public enum FolderState {
	// 初始状态
	none,
	entering
}
