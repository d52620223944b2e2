/*
 * Writes package-to-class rows through AppClassifyResolver and checks that AppClassifier reads
 * each app's class index from them. It also checks that an index maps to its name in the
 * folder_classify_name array, and that lookups give -1 once the rows are cleared.
 */
package com.elrilia.nextlauncher.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Context;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.arrange.AppClassifyResolver;
import com.elrilia.nextlauncher.appdrawer.classify.AppClassifier;
import com.elrilia.nextlauncher.appdrawer.data.AppClassifyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Classification into tabs: the class stored for a package in the classify table picks the
 * app's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AppClassifyTest {

	/**
	 * Only the component name is set; it carries the package the classify table is keyed by.
	 */
	private static ShortcutInfo app(String packageName) {
		ShortcutInfo info = new ShortcutInfo();
		info.componentName = new ComponentName(packageName, packageName + ".Main");
		return info;
	}

	@Test
	public void appTakesTheClassStoredForItsPackage() {
		Context context = RuntimeEnvironment.getApplication();
		AppClassifyResolver db = new AppClassifyResolver(context.getContentResolver());
		List infos = new ArrayList();
		infos.add(new AppClassifyInfo("com.example.mail", "3"));
		infos.add(new AppClassifyInfo("com.example.game", "5"));
		// insertRecords returns the number of rows it wrote, here both of them.
		assertEquals(2, db.insertRecords(infos));

		AppClassifier classifier = new AppClassifier();
		// Classes stored as the strings "3" and "5" come back as ints, and a package with no row
		// gives -1.
		assertEquals(3, classifier.getClassifyIndex(context, app("com.example.mail")));
		assertEquals(5, classifier.getClassifyIndex(context, app("com.example.game")));
		assertEquals(-1, classifier.getClassifyIndex(context, app("com.example.other")));
		String[] names = context.getResources().getStringArray(R.array.folder_classify_name);
		assertEquals(names[3], classifier.getClassifyName(context, 3));
		// -1, the no-class index, has no name.
		assertNull(classifier.getClassifyName(context, -1));

		db.clearRecords();
		// After clearRecords the same app has no class, so the lookup follows the table as it is
		// now.
		assertEquals(-1, classifier.getClassifyIndex(context, app("com.example.mail")));
	}
}
