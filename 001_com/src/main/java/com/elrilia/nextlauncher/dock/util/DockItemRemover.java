/*
 * Removes from the dock every shortcut whose component package matches one in removedShortcuts,
 * whether it sits directly in a dock cell or inside a dock folder. The method scans each row's
 * cell containers by their tags. Matching cells, and folders left empty, are queued for removal.
 * Views in rows other than dockRowIndex are detached per row and the remaining cells are
 * re-indexed; views in row dockRowIndex are only handed back through dockViews. Afterwards each
 * queued DockItemInfo is deleted through dockManager and the later indices on the same screen are
 * shifted down.
 */
package com.elrilia.nextlauncher.dock.util;

import android.content.Intent;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.nextlauncher.dock.DockDataModel;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.folder.UserFolderDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：负责Dock项移除的一些操作
 */
public class DockItemRemover {

	/**
	 * 
	 * 从Dock移除指定的快捷方式
	 * @param dockItems : 待操作的Dock项列表
	 * @param views2Items ： VIEW与Dock项的映射表
	 * @param dockGroup ： Dock组
	 * @param removedShortcuts ： 被移除的快捷方式
	 * @param dockManager ：数据库写管理器
	 * @param dockViews : 位于dockRowIndex行、需要移除的VIEW集合，这些VIEW不在此方法中移除
	 * @param dockRowIndex : 当前行的行号
	 * @return 当前打开的文件夹被保留时返回false
	 */
	public static boolean removeShortcutsFromDock(ArrayList<DockItemInfo> dockItems, HashMap views2Items
			, GLViewGroup dockGroup, final ArrayList<ShortcutInfo> removedShortcuts, DockDataModel dockManager, ArrayList dockViews, int dockRowIndex){
		// Stays true unless a matching folder is the one currently open in the folder dialog; only
		// that case clears it.
		boolean hasRemoved = true;
		
		ArrayList<DockItemInfo> removedItems = new ArrayList<DockItemInfo>();
		ArrayList<GLView> removedViews = new ArrayList<GLView>();
		
		final int occuRow = dockGroup.getChildCount();
		for(int i = 0; i < occuRow; i++){
			final GLViewGroup row = (GLViewGroup) dockGroup.getChildAt(i);
			final int rowCellCount = row.getChildCount(); 
			for(int j = 0; j < rowCellCount; j++){
				final GLViewGroup itemContainer = (GLViewGroup) row.getChildAt(j);
				final Object tag = itemContainer.getTag();
				if(tag instanceof ShortcutInfo){
					//是普通快捷方式
					final ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
					// Matching is by package name alone, so any shortcut from the same package is
					// removed, whatever its activity. A shortcut with a null intent or null
					// component on either side never matches.
					for(ShortcutInfo removedShortcut : removedShortcuts){
						if(removedShortcut.intent != null && shortcutInfo.intent != null 
								&& removedShortcut.intent.getComponent() != null && shortcutInfo.intent.getComponent() != null ){
							if(removedShortcut.intent.getComponent().getPackageName().equals(shortcutInfo.intent.getComponent().getPackageName())){
								removedItems.add((DockItemInfo) views2Items.get(itemContainer));
								// Cells in the caller's row are only collected for the caller;
								// removing them here would shift the children of a row the caller
								// is still working with.
								if(i == dockRowIndex){
									dockViews.add(itemContainer);
								} else {
									removedViews.add(itemContainer);
								}
								break;
							}
						}
					}
					
				} else if(tag instanceof UserFolderInfo){
					//是文件夹
					UserFolderInfo folderInfo = (UserFolderInfo) tag;
					ArrayList<ShortcutInfo> infos = folderInfo.contents;
					// Collects the folder's shortcuts that match; the loop runs over the count
					// taken before any removal, so contents must not change during the scan.
					ArrayList<ShortcutInfo> tmps = new ArrayList<ShortcutInfo>();
					final int count = infos.size();
					for(int k = 0 ; k < count; k++){
						final ShortcutInfo shortcut = infos.get(k);
						for(ShortcutInfo removedShortcut : removedShortcuts){
							if(removedShortcut.intent != null && shortcut.intent != null 
									&& removedShortcut.intent.getComponent() != null && shortcut.intent.getComponent() != null ){
								if(removedShortcut.intent.getComponent().getPackageName().equals(shortcut.intent.getComponent().getPackageName())){
									
									tmps.add(shortcut);
									break;
								}
							}
						}
					}
					//没有匹配的快捷时不处理
					if(tmps.size() != 0){
						// Example: a folder of 3 shortcuts with 3 matches is dropped as a whole,
						// while 2 matches leave it in place with 1 child.
						final boolean canRemoveEntireFoleder = tmps.size() == count;
						final DockItemInfo dockItem = (DockItemInfo) views2Items.get(itemContainer);
						UserFolderDialog folderDialog = (UserFolderDialog) LauncherApplication.getLauncherHost().getLayer(6);
						// For the open folder, the removals are sent as messages rather than done
						// on the container, and the folder itself is always kept.
						if(folderDialog.isVisible() && folderDialog.getFolderContainer() == itemContainer){
							for(ShortcutInfo info : tmps){
								//由打开的文件夹对话框移除快捷方式
								LauncherApplication.sendMessage(6, null, 6002, 0, new Object[]{info});
							}
							
							// Resyncs the dock item's children from folderInfo.contents so the
							// data written later reflects what remains.
							dockItem.children.clear();
							dockItem.children.addAll(folderInfo.contents);
							//不要删除文件夹
							hasRemoved = false;
						} else {
							FolderViewContainer container = (FolderViewContainer) itemContainer;
							for(ShortcutInfo info : tmps){
								container.removeShortcut(info);
							}
							
							if(canRemoveEntireFoleder){
								removedItems.add(dockItem);
								if(i == dockRowIndex){
									dockViews.add(itemContainer);
								} else {
									removedViews.add(itemContainer);
								}
							} else {
								dockItem.children.clear();
								dockItem.children.addAll(folderInfo.contents);
							}
						}
					}
				} 
			}
			
			//移除视图
			if(removedViews.size() > 0){
				for(GLView view : removedViews){
					row.removeView(view);
				}
				removedViews.clear();
				// Re-tags the survivors with their new positions. Example: removing cell 1 of 4
				// retags the former cells 2 and 3 as 1 and 2.
				final int newRowCellCount = row.getChildCount();
				for(int j1 = 0; j1 < newRowCellCount; j1++){
					final GLView child = row.getChildAt(j1);
					child.setTag(R.integer.dock_index, j1);
				}
			}
		}
		
		//从数据库删除
		for(DockItemInfo item : removedItems){
			dockManager.deleteItem(item);
			dockItems.remove(item);
			//同一屏中位于被删项之后的DockItem的index前移
			for(DockItemInfo item1 : dockItems){
				if(item.screenId == item1.screenId){
					if(item1.index > item.index){
						item1.index = item1.index - 1;
						dockManager.updateItem(item1);
					}
				}
			}
		}
		
		// A false result tells the caller that the open folder was kept even though it may have
		// lost shortcuts.
		return hasRemoved;
	}
}
