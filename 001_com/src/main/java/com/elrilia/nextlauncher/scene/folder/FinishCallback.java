/*
 * Single-method callback for finished work; DialogFinishCallback implements it.
 */
package com.elrilia.nextlauncher.scene.folder;

public interface FinishCallback
{

    public abstract void onFinished();
}
