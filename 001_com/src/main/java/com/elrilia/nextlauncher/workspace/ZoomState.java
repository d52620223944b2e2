/*
 * Zoom phases: entering and entered, hidding and hidded, plus saving.
 */
package com.elrilia.nextlauncher.workspace;

public enum ZoomState {
	entering, hidding, entered, hidded, saving
}
