package com.elrilia.nextlauncher.dock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elrilia.data.DockItemInfo;
import com.elrilia.framework.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing the dock through its editor: the icons keep the places they were given once the dock is
 * read back from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class DockEditTest {
	/** A dock line of the test's own. */
	private static final long LINE = 9;

	private static List storedActions(DockDataModel store) {
		List actions = new ArrayList();
		for (Object o : store.loadDockItemInfos()) {
			DockItemInfo item = (DockItemInfo) o;
			if (item.screenId == LINE) {
				actions.add(item.index + ":" + item.intent2.getAction());
			}
		}
		return actions;
	}

	@Test
	public void addedAndMovedIconsKeepTheirPlacesAfterReload() {
		DockDataModel store = LauncherApplication.getDataManager().getDockStore();
		DefaultDockItemEditor editor = new DefaultDockItemEditor();
		ArrayList items = new ArrayList();
		for (String action : new String[] { "dial", "sms", "browser" }) {
			DockItemInfo item = new DockItemInfo();
			item.itemType = 1;
			item.intent2 = new Intent(action);
			editor.addItem(items, item, items.size(), false, LINE);
		}
		assertEquals("[0:dial, 1:sms, 2:browser]", storedActions(store).toString());

		editor.moveItem(items, 0, 2, LINE);
		assertEquals("[0:sms, 1:browser, 2:dial]", storedActions(store).toString());

		editor.removeItem(items, 0, true, LINE);
		assertEquals("[0:browser, 1:dial]", storedActions(store).toString());
	}
}
