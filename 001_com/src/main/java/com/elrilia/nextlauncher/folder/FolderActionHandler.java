/*
 * Contract for being told a folder's id and container when that folder changes.
 */
package com.elrilia.nextlauncher.folder;

/**
 * 
 * <br>类描述:  监听文件夹的变化
 */
public interface FolderActionHandler {

	public abstract void onFolderChanged(long folderId, FolderViewContainer container);
}
