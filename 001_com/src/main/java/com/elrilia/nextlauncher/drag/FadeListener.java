/*
 * Receives the fade start, each tick's new and previous progress, and the end.
 */
package com.elrilia.nextlauncher.drag;

interface FadeListener {	
	public void onStart();
    public void onProgress(float progress, float current);
    public void onEnd();
}
