package com.elrilia.nextlauncher.dock;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.folder.FolderDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A dock folder made by dropping an icon on a dock icon, renamed and edited through the folder
 * select view, as the folder dialog saves it, comes back from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class DockFolderTest {
	/** A dock line of the test's own. */
	private static final long LINE = 9;

	/**
	 * Builds a shortcut whose title and component package are both pkg, with itemType 1, so name()
	 * can pick it out by package after the reload.
	 */
	private static ShortcutInfo app(String pkg) {
		ShortcutInfo si = new ShortcutInfo();
		si.itemType = 1;
		si.title = pkg;
		si.intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, pkg + ".Main"));
		return si;
	}

	private static String name(Intent intent) {
		return intent.getComponent().getPackageName();
	}

	/** The line read back from the database: its slots, a folder with its title and apps. */
	private static String reloadedLine(DockDataModel store) {
		// Clearing mDockLoaded before startLoader makes the items returned afterwards come from a
		// new load and not from the earlier one.
		store.mDockLoaded = false;
		store.startLoader();
		List slots = new ArrayList();
		for (Object o : store.getDockItems()) {
			DockItemInfo item = (DockItemInfo) o;
			if (item.screenId != LINE) {
				continue;
			}
			// Items of type 2 print as index:title[child packages], any other item as
			// index:package of intent2; a new folder in slot 0 gives "0:Folder[a.mail, b.maps]".
			if (item.itemType == 2) {
				List apps = new ArrayList();
				for (ShortcutInfo child : item.children) {
					apps.add(name(child.intent));
				}
				slots.add(item.index + ":" + item.title + apps);
			} else {
				slots.add(item.index + ":" + name(item.intent2));
			}
		}
		return slots.toString();
	}

	@Test
	public void folderMadeRenamedAndEditedComesBackAfterReload() throws Exception {
		// the folders' model is a process singleton: this test's application gets its own
		Field instance = FolderDataManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		// Nulling the static field through reflection makes the next getInstance call build the
		// manager anew.
		instance.set(null, null);
		DockDataModel store = LauncherApplication.getDataManager().getDockStore();
		DefaultDockItemEditor editor = new DefaultDockItemEditor();
		ArrayList items = store.getDockItems();
		editor.addItem(items, new DockItemInfo(app("a.mail"), 0, null), 0, false, LINE);

		// the drawer's maps app dropped on the mail icon
		DockItemInfo folder = editor.createFolder(items, -1, 0, app("b.maps"), false, LINE);
		assertEquals("[0:Folder[a.mail, b.maps]]", reloadedLine(store));

		FolderDataManager folders = FolderDataManager.getInstance();
		// changeToItemInfo gives the UserFolderInfo that updateFolder and saveFolderItems take;
		// its id ties the saved rows to this dock folder.
		UserFolderInfo info = (UserFolderInfo) folder.changeToItemInfo();
		info.title = "Travel";
		info.hasTitle = true;
		folders.updateFolder(2, info);
		ArrayList removed = new ArrayList();
		// The first content, a.mail, is removed and c.notes added in one save, so the reloaded
		// folder keeps b.maps and appends c.notes after it.
		removed.add(info.contents.get(0));
		ArrayList added = new ArrayList();
		added.add(app("c.notes"));
		folders.saveFolderItems(2, info.id, removed, added);
		assertEquals("[0:Travel[b.maps, c.notes]]", reloadedLine(store));
	}

	/**
	 * A dock icon dropped on another of the line: the dragged one leaves its slot, the icons after
	 * it, the new folder among them, close the gap.
	 */
	@Test
	public void dockIconDroppedOnAnotherLeavesItsSlot() {
		DockDataModel store = LauncherApplication.getDataManager().getDockStore();
		DefaultDockItemEditor editor = new DefaultDockItemEditor();
		ArrayList items = store.getDockItems();
		for (String pkg : new String[] { "a.mail", "b.maps", "c.notes" }) {
			// Inserting at items.size() appends, so the three apps fill slots 0, 1 and 2 in that
			// order.
			editor.addItem(items, new DockItemInfo(app(pkg), 0, null), items.size(), false, LINE);
		}
		ShortcutInfo dragged = (ShortcutInfo) editor.findItem(items, 1, LINE).changeToItemInfo();
		// The icon in slot 1 (b.maps) goes onto slot 2 (c.notes): the folder holds the target
		// first and the dragged icon second, and it moves from index 2 down to 1 once slot 1 is
		// vacated.
		editor.createFolderFromPair(items, dragged, 1, 2, true, LINE);
		assertEquals("[0:a.mail, 1:Folder[c.notes, b.maps]]", reloadedLine(store));
	}
}
