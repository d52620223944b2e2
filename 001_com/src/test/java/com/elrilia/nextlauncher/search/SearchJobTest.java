/*
 * Starts the launcher activity with a fake app list and a fake contacts provider, types into the
 * home screen's search box, and checks the app results, the contact results and the web-search
 * intent the search key sends. Two singletons are cleared by reflection first, so that state left
 * by an earlier test's application is not reused. The test then registers three activities and the
 * provider, and polls until the workspace has screens and the drawer has loaded both launchable
 * apps. Only after that does it show search and enter text, because the results depend on that
 * loaded data.
 */
package com.elrilia.nextlauncher.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.search.contact.ContactItem;
import com.elrilia.nextlauncher.search.contact.ContactSearcher;
import com.elrilia.nextlauncher.search.view.SearchContainerView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * From the started launcher: the home screen's search finds apps and contacts by the typed
 * text, and the search key hands the text to a web search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

	/** The contacts the phone holds, as its contacts provider answers them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Nothing needs setting up, and returning true marks the provider as ready.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, the selection and the order, and answers every query with the same two
		 * rows. MatrixCursor.addRow throws IllegalArgumentException unless the row has as many
		 * values as the projection has columns, so a caller's projection must name exactly five
		 * columns.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only "Maia Lind" contains "mai", so typing "mai" must yield exactly one contact,
			// while "Otto Berg" must be left out.
			cursor.addRow(new Object[] { 1L, 0L, "Maia Lind", "k1", 0 });
			cursor.addRow(new Object[] { 2L, 0L, "Otto Berg", "k2", 0 });
			return cursor;
		}

		/**
		 * The type, insert, delete and update methods report nothing found and nothing written, so
		 * the provider only serves reads.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Registers an activity with a fixed, non-localized label and one intent filter. The label is
	 * what the drawer turns into the app title, which the assertion on "Mail" relies on.
	 */
	private static void addActivity(ShadowPackageManager pm, ComponentName cn, String label, IntentFilter filter) {
		ActivityInfo info = new ActivityInfo();
		info.packageName = cn.getPackageName();
		info.name = cn.getClassName();
		info.nonLocalizedLabel = label;
		pm.addOrUpdateActivity(info);
		pm.addIntentFilterForActivity(cn, filter);
	}

	/**
	 * Sets a static field to null. The field must be static, because Field.set with a null object
	 * throws NullPointerException on an instance field.
	 */
	private static void forget(Class singleton, String field) throws Exception {
		Field instance = singleton.getDeclaredField(field);
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void typedTextFindsAppsAndContactsAndSearchKeySearchesTheWeb() throws Exception {
		// the drawer's model and the contacts are process singletons: each test's application gets
		// its own
		forget(AppdrawerItemManager.class, "instance");
		// With both instances null, the next getInstance call builds them against this test's
		// application and package manager.
		forget(ContactSearcher.class, "instance");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// Both apps take the MAIN/LAUNCHER filter; "Mail" and "Maps" share "Ma", but only "Mail"
		// contains "mai", so exactly one app result is expected.
		addActivity(pm, new ComponentName("com.example.mail", "com.example.mail.Main"), "Mail", main);
		addActivity(pm, new ComponentName("com.example.maps", "com.example.maps.Main"), "Maps", main);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addDataScheme("content");
		// An activity for VIEW intents on content URIs, so an intent to view a contact has
		// somewhere to resolve.
		addActivity(pm, new ComponentName("com.example.contacts", "com.example.contacts.View"), "Contacts", view);
		// Queries on the contacts authority now reach Contacts.query above instead of a real
		// provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

		ActivityController<LauncherSceneActivity> controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		LauncherSceneActivity launcher = controller.get();
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		// the apps load on a worker thread
		for (int i = 0; i < 150 && (workspace.getScreenCount() == 0 || AppdrawerItemManager.getInstance().getShortcutList().size() < 2); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		launcher.showSearch();
		GLViewGroup top = (GLViewGroup) launcher.getContentGlView();
		SearchContainerView search = null;
		// Scans the top content view's children, not deeper levels, for the search container; if
		// none is found, search stays null and the assertion below fails.
		for (int i = 0; i < top.getChildCount(); i++) {
			if (top.getChildAt(i) instanceof SearchContainerView) {
				search = (SearchContainerView) top.getChildAt(i);
			}
		}
		assertNotNull(search);

		// The container's first child is taken to be the GL edit text wrapping a platform
		// EditText. The results are read right after setText, so the test expects the search to
		// finish within that call.
		EditText input = ((GLEditText) search.getChildAt(0)).getEditText();
		input.setText("mai");
		List apps = search.getAppResults();
		assertEquals(1, apps.size());
		assertEquals("Mail", ((AppItemInfo) apps.get(0)).shortcutInfo.title);
		List contacts = search.getContactResults();
		assertEquals(1, contacts.size());
		assertEquals("Maia Lind", ((ContactItem) contacts.get(0)).name);

		// Simulates the keyboard's search key on the same field, with the text "mai" still in
		// place.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// the launch waits for the next frame
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The next activity Robolectric recorded as started by the launcher; its action and its
		// QUERY extra must carry the typed text.
		Intent web = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
		assertEquals("mai", web.getStringExtra(SearchManager.QUERY));
		// Runs the activity through pause, stop and destroy, so its lifecycle ends before the next
		// test builds a new one.
		controller.pause().stop().destroy();
	}
}
