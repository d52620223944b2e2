/*
 * Handles an uninstall request for a drawer item: a shortcut with a component name is uninstalled
 * through ShortcutHelper, while one without shows a failure dialog whose ok button deletes the
 * shortcut from the drawer adapter, its cached thumbnail and the item manager.
 */
package com.elrilia.nextlauncher.scene.appdrawer.folderselect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.go.gl.view.GLView;
import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderStateListener;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.util.ShortcutHelper;

import java.text.MessageFormat;

public class FolderItemClickListener implements DialogInterface.OnClickListener,FolderStateListener{
	
	private ItemInfo        mItem;
	/**
	 * Mode 1 adds a stats report before uninstalling; the single-argument constructor leaves it 0.
	 */
	private int mode = 0;
	
	public FolderItemClickListener (ItemInfo item) {
		this.mItem = item;
	}
	
	public FolderItemClickListener (ItemInfo item, int mode) {
		this.mItem = item;
		this.mode = mode;
	}
	
	@Override
	public void onClick(Context context) {
		AppDrawerLog.debug(getClass(), "onClick", "mItem=" + mItem);
		// Items that are not ShortcutInfo are ignored.
		if(mItem instanceof ShortcutInfo){
			if(((ShortcutInfo) mItem).componentName == null) {
				String ok = context.getResources().getString(R.string.ok);
				String title = context.getResources().getString(R.string.uninstall_fail_title);
				String content = context.getResources().getString(R.string.uninstall_fail_message);
				new ThemedDialogBuilder(context)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(ok, this).create().show();
			} else { 
				switch(mode) {
				case 1:
					StatsReporter.report(
							LauncherApplication.getInstance().getApplicationContext(), 
							"man_005", 
							null);
					break;
				}
				ShortcutHelper.uninstall(context, mItem);
			}
		}
	}


	/**
	 * Runs only for the dialog built above, so mItem is a ShortcutInfo; which is only logged.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

			AppDrawerLog.debug(getClass(), "onClick", MessageFormat.format("which={0}, mItem={1}", which, mItem));
			ShortcutInfo item = (ShortcutInfo) mItem;

			Appdrawer3D appDrawer = (Appdrawer3D)LauncherApplication.getLauncherHost().getLayer(306);
			AppDrawerAdapter adapter = (AppDrawerAdapter)appDrawer.getAdapter();
			
			// Removes the first adapter entry with the same id.
			for (int i=0;i<adapter.getCount();i++) {
				ItemInfo it = adapter.getItem(i);
				if (item.id == it.id) {
				adapter.remove(it);	
					break;
				}
			}
			
			// Cache key is the intent component, else componentName, then the id as text if that
			// lookup found nothing; e.g. an intent without a component uses componentName before
			// falling back to the id.
			GLView thumb = null;
			
			Intent intent = item.intent;
			if (intent != null) {
				if (intent.getComponent() != null) {
					thumb = adapter.removeCachedView(intent.getComponent().toString());
				} else if (item.componentName != null) {
					thumb = adapter.removeCachedView(item.componentName.toString());
				}
			} else if (item.componentName != null) {
				thumb = adapter.removeCachedView(item.componentName.toString());
			}
			
			if (thumb == null) {
				thumb = adapter.removeCachedView(String.valueOf(item.id));
			}
			
			if(thumb!=null){
				thumb.cleanup();
			}

			AppdrawerItemManager.getInstance().deleteShortcut(item);
			
			appDrawer.onVisibilityChanged(false);
	}
}
