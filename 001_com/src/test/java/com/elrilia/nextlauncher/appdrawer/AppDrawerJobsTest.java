package com.elrilia.nextlauncher.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.classic.appdrawer.folder.UninstallClickHandler;
import com.elrilia.nextlauncher.lite.UninstallRecord;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.appdrawer.log.PinyinSearcher;
import com.jb.util.pySearch.SearchResultItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's jobs through its own classes: sort by name, search, uninstall from an icon.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDrawerJobsTest {

	private static ShortcutInfo app(String title) {
		ShortcutInfo info = new ShortcutInfo();
		info.title = title;
		return info;
	}

	private static List titles(List apps) {
		List titles = new ArrayList();
		for (Object app : apps) {
			titles.add(((ShortcutInfo) app).title);
		}
		return titles;
	}

	@Test
	public void sortByNameIgnoresCaseAndFollowsOrder() {
		List apps = new ArrayList();
		apps.add(app("Zeta"));
		apps.add(app("alpha"));
		apps.add(app("Mail"));
		AppdrawerSortManager.getInstance().sortList(apps, 0, "ASC");
		assertEquals("[alpha, Mail, Zeta]", titles(apps).toString());
		AppdrawerSortManager.getInstance().sortList(apps, 0, "DESC");
		assertEquals("[Zeta, Mail, alpha]", titles(apps).toString());
	}

	@Test
	public void searchMatchesTitlePartIgnoringCase() {
		PinyinSearcher searcher = PinyinSearcher.getInstance(RuntimeEnvironment.getApplication());
		SearchResultItem exact = searcher.search("mail", "Gmail");
		assertEquals(1, exact.mMatchPos);
		assertEquals(4, exact.mMatchWords);
		SearchResultItem other = searcher.search("MAIL", "Gmail");
		assertEquals(1, other.mMatchPos);
		assertNull(searcher.search("", "Gmail"));
	}

	@Test
	public void uninstallFromDrawerIconAsksToDeleteThePackage() {
		ShortcutInfo info = app("Mail");
		info.componentName = new ComponentName("com.example.mail", "com.example.mail.Main");
		new UninstallClickHandler(info, 1).uninstall(RuntimeEnvironment.getApplication());
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals("package:com.example.mail", started.getDataString());
		assertEquals("com.example.mail", UninstallRecord.packageName);
	}
}
