package com.elrilia.nextlauncher.folder;

/**
 * 
 * <br>类描述:  监听文件夹的变化
 */
public interface FolderChangeListener2 {

	/**
	 * Called with the id of the folder that changed and the container holding it.
	 */
	public abstract void onFolderChanged(long folderId, FolderViewContainer count);
}
