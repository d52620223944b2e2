/*
 * Checks RecommendedItemRegistry against Robolectric's package manager and the process-wide
 * ModelFlags. An entry for a product is hot and needs install until its package is present, and
 * the same registry sees the install afterwards. The built-in shortcut list depends only on the
 * model set through ModelFlags, and that model stays set for later tests in the same process.
 */
package com.elrilia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.elrilia.framework.ModelFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendedItemRegistryTest {

	private static final String PIXELS = "nextlauncher.ACTION.RECOMMENDED.pixels";
	private static final String DUPLAY = "com.dianxinos.optimizer.duplay.action.DUPLAY";

	/**
	 * Reads the action of each shortcut's intent; the elements of the raw list are cast to
	 * ShortcutInfo.
	 */
	private static List<String> actions(ArrayList shortcuts) {
		List<String> list = new ArrayList<String>();
		for (Object o : shortcuts) {
			list.add(((ShortcutInfo) o).intent.getAction());
		}
		return list;
	}

	@Test
	public void recommendedProductIsMarkedUntilItsPackageIsInstalled() {
		Context context = RuntimeEnvironment.getApplication();
		RecommendedItemRegistry registry = new RecommendedItemRegistry(context);

		assertTrue(registry.needsInstall(PIXELS));
		assertTrue(registry.isHotAction(PIXELS));
		// the launcher's own actions name no package, and unknown actions have no entry
		assertFalse(registry.isHotAction("com.evrotia.intent.action.CLEANMASTER"));
		assertFalse(registry.isHotAction("nextlauncher.ACTION.RECOMMENDED.unknown"));
		// isRecommendedAction is true for an action with no entry, unlike isHotAction above.
		assertTrue(registry.isRecommendedAction("nextlauncher.ACTION.RECOMMENDED.unknown"));

		PackageInfo info = new PackageInfo();
		info.packageName = "com.elrilia.nextlauncher.theme.pixels";
		// Installing the package through the shadow package manager, without rebuilding the
		// registry, turns both checks false.
		shadowOf(context.getPackageManager()).installPackage(info);
		assertFalse(registry.needsInstall(PIXELS));
		assertFalse(registry.isHotAction(PIXELS));
	}

	@Test
	public void unpaidCopyListsSelectedBuiltInsAndTheSceneModeOnlyEnabledOnes() {
		Context context = RuntimeEnvironment.getApplication();
		RecommendedItemRegistry registry = new RecommendedItemRegistry(context);
		// the duplay entry is registered but never listed; recommended products are not selected
		assertTrue(registry.containsItem(DUPLAY));

		// With the first flag false, the list opens with the scene action and includes the
		// float-mode action; DUPLAY, though registered, is never among them.
		ModelFlags.setModel(false, true);
		assertEquals(Arrays.asList("com.evrotia.intent.action.SCENE", "com.evrotia.intent.action.CLEANMASTER",
				"com.evrotia.intent.action.CLASSIC", "com.evrotia.intent.action.FLOATMODE",
				"com.evrotia.intent.action.SERACHSETTING", "com.evrotia.intent.action.WALLPAPER",
				"com.evrotia.intent.action.SYSSETTING"), actions(registry.getShortcuts()));

		// With the first flag true, the scene and float-mode actions drop out and the rest keep
		// their order.
		ModelFlags.setModel(true, true);
		assertEquals(Arrays.asList("com.evrotia.intent.action.CLEANMASTER", "com.evrotia.intent.action.CLASSIC",
				"com.evrotia.intent.action.SERACHSETTING", "com.evrotia.intent.action.WALLPAPER",
				"com.evrotia.intent.action.SYSSETTING"), actions(registry.getShortcuts()));
	}
}
