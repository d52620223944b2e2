/*
 * Receives the id of a folder after the item tasks update its contents.
 */
package com.elrilia.nextlauncher.folder;

public interface TimeListener {

    public void onTick(long folderId);
}
