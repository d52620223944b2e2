/*
 * Single-method listener that receives a folder id through onTick.
 */
package com.elrilia.nextlauncher.scene.folder;

public interface TickCallback
{

    public abstract void onTick(long folderId);
}
