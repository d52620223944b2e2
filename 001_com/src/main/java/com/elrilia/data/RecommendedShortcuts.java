/*
 * Keeps a registry of launcher shortcut entries keyed by intent action string, each pairing an
 * Action with a title string, an icon drawable and an optional package name. The constructor fills
 * the map once through registerShortcuts, and getInstance hands out one shared instance built on
 * first use. Every lookup method (listing, single lookup, install check, icon loading, triggering)
 * takes that same action string as its key. Icons are decoded on demand and held only through weak
 * references, so they are rebuilt whenever memory has been reclaimed.
 */
package com.elrilia.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.UnionService;
import com.elrilia.nextlauncher.IntentUtils;
import com.elrilia.nextlauncher.checkpiracy.LicenseChecker;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.util.AppUtils;
import com.elrilia.util.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class RecommendedShortcuts {
	/**
	 * Used for resource strings and drawables, the package manager and starting activities;
	 * actions such as SceneSwitchAction also read it through their owner, so it is not private.
	 */
	Context context;
	/**
	 * Maps intent action to ActionItem; a LinkedHashMap is used so getShortcuts lists entries in
	 * the order registerShortcuts put them. The map is also handed to IntentUtils and the shortcut
	 * extensions, which may add entries of their own.
	 */
	private HashMap entries;
	/**
	 * Created lazily by getIcon; maps an action to a WeakReference of its Bitmap, so an entry can
	 * come back empty and must then be rebuilt.
	 */
	private HashMap iconCache;

	private static RecommendedShortcuts instance;

	/**
	 * Synchronized so concurrent first calls build only one instance; the context of the first
	 * call is kept and any context passed later is ignored.
	 */
	public static synchronized RecommendedShortcuts getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendedShortcuts(context);
		}
		return instance;
	}

	public RecommendedShortcuts(Context context) {
		this.context = context;
		// Must exist before registerShortcuts runs, since that method writes straight into it.
		entries = new LinkedHashMap();
		registerShortcuts();
	}

	// Only the union service state decides; the arguments are not used.
	final boolean isUnionReady(String packageName, float version) {
		if (UnionService.isRunning()) {
			return true;
		}
		return false;
	}

	/**
	 * Looks up the package's launch intent and starts it as a new task, as the context may not be
	 * an activity; any exception from startActivity is printed and swallowed, so the caller never
	 * sees a failure.
	 */
	final void openProductManuals() {
		String packageName = "com.elrilia.nextlauncher.productmanuals";
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order of the puts below is the order getShortcuts lists them in. Putting an existing key
	 * again replaces its item but keeps its first position, because a LinkedHashMap keeps
	 * insertion order on reinsertion.
	 */
	private void registerShortcuts() {
		Action productManualsAction = new ProductManualsAction(this);
		entries.put("com.evrotia.intent.action.PRODUCTMANUALS", new ActionItem(productManualsAction, R.string.product_manuals,
				R.drawable.widget_preview_productmanuals, "com.elrilia.nextlauncher.productmanuals", "com.evrotia.intent.action.PRODUCTMANUALS"));

		Action christmaswallpaperAction = new ChristmasSalvoWallpaperAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.christmassalvo", new ActionItem(christmaswallpaperAction, R.string.wallpaper_christmassalvo,
				R.drawable.wallpaper_preview_christmassalvo, "com.elrilia.nextlauncher.liverpaper.christmassalvo",
				"nextlauncher.ACTION.RECOMMENDED.christmassalvo"));

		Action colorfocusAction = new ColorFocusAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.colorfocus", new ActionItem(colorfocusAction, R.string.wallpaper_colorfocus,
				R.drawable.wallpaper_preview_colorfocus, "com.elrilia.nextlauncher.liverpaper.colorfocus", "nextlauncher.ACTION.RECOMMENDED.colorfocus"));

		Action pixelAction = new PixelsAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.pixels", new ActionItem(pixelAction, R.string.next_theme_pixels,
				R.drawable.next_pixels_icon, "com.elrilia.nextlauncher.theme.pixels", "nextlauncher.ACTION.RECOMMENDED.pixels"));

		Action nextChampionAction = new NextChampionAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.nextchampion", new ActionItem(nextChampionAction, R.string.wallpaper_worldcup,
				R.drawable.wallpaper_preview_worldcup, "com.elrilia.nextlauncher.liverpaper.nextchampion", "nextlauncher.ACTION.RECOMMENDED.nextchampion"));

		Action technologyAction = new TechnologyAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.technology", new ActionItem(technologyAction, R.string.wallpaper_technology,
				R.drawable.wallpaper_preview_technology, "com.elrilia.nextlauncher.liverpaper.superliverpaper.technology",
				"nextlauncher.ACTION.RECOMMENDED.technology"));

		Action nextDragonAction = new FireDragonAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.firedragon", new ActionItem(nextDragonAction, R.string.wallpaper_firedragon,
				R.drawable.wallpaper_preview_firedragon, "com.elrilia.nextlauncher.liverpaper.firedragon", "nextlauncher.ACTION.RECOMMENDED.firedragon"));

		Action yellowDunkAction = new YellowDunkAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.nextyellowdunk", new ActionItem(yellowDunkAction, R.string.wallpaper_yellowdunk,
				R.drawable.wallpaper_preview_duck, "com.elrilia.nextlauncher.liverpaper.nextyellowdunk", "nextlauncher.ACTION.RECOMMENDED.nextyellowdunk"));

		// Registered only outside lite builds; in a lite build the nextsword action is missing, so
		// isUnknownRecommended returns true for it and triggerAction does nothing.
		if (!LiteConfig.isLite) {
			Action nextSwordAction = new NextSwordAction(this);
			entries.put("nextlauncher.ACTION.RECOMMENDED.nextsword", new ActionItem(nextSwordAction, R.string.wallpaper_nextsword,
					R.drawable.wallpaper_preview_nextsword, "com.elrilia.nextlauncher.liverpaper.nextsword", "nextlauncher.ACTION.RECOMMENDED.nextsword"));
		}

		Action nextBaseAction = new NextBaseAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.nextbase", new ActionItem(nextBaseAction, R.string.wallpaper_nextbase,
				R.drawable.wallpaper_preview_nextbase, "com.elrilia.nextlauncher.liverpaper.nextbase", "nextlauncher.ACTION.RECOMMENDED.nextbase"));

		Action nextCoreAction = new NextCoreAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.nextcore", new ActionItem(nextCoreAction, R.string.wallpaper_nextcore,
				R.drawable.wallpaper_preview_nextcore, "com.elrilia.nextlauncher.liverpaper.NextCore", "nextlauncher.ACTION.RECOMMENDED.nextcore"));

		Action honeycombAction = new HoneycombWallpaperAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.honeycomb", new ActionItem(honeycombAction, R.string.wallpaper_honeycomb,
				R.drawable.wallpaper_preview_honeycomb, "com.elrilia.nextlauncher.liverpaper.honeycomb", "nextlauncher.ACTION.RECOMMENDED.honeycomb"));

		Action tunnelbateAction = new TunnelWallpaperAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.tunnelbate", new ActionItem(tunnelbateAction, R.string.wallpaper_tunnel,
				R.drawable.wallpaper_preview_tunnel, "com.elrilia.nextlauncher.liverpaper.tunnelbate", "nextlauncher.ACTION.RECOMMENDED.tunnelbate"));

		Action bulbexAction = new BulbexWallpaperAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.bulbex", new ActionItem(bulbexAction, R.string.wallpaper_bulbex,
				R.drawable.wallpaper_preview_bulb, "com.elrilia.nextlauncher.liverpaper.bulbex", "nextlauncher.ACTION.RECOMMENDED.bulbex"));

		Action seaiceAction = new SeaIceWallpaperAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.honeycomb.water", new ActionItem(seaiceAction, R.string.wallpaper_seaice,
				R.drawable.wallpaper_preview_seaice, "com.elrilia.nextlauncher.liverpaper.honeycomb.water", "nextlauncher.ACTION.RECOMMENDED.honeycomb.water"));

		Action spacestationAction = new SpaceStationWallpaperAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.spacestation", new ActionItem(spacestationAction, R.string.wallpaper_spacestation,
				R.drawable.wallpaper_preview_spacestation, "com.elrilia.nextlauncher.liverpaper.spacestation", "nextlauncher.ACTION.RECOMMENDED.spacestation"));

		Action contactwidgetAction = new ContactWidgetAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.contact", new ActionItem(contactwidgetAction, R.string.widget_contact,
				R.drawable.widget_preview_contact, "com.elrilia.nextlauncher.widget.contact", "nextlauncher.ACTION.RECOMMENDED.contact"));

		Action taskmanagerwidgetAction = new TaskManagerWidgetAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.taskmanager", new ActionItem(taskmanagerwidgetAction, R.string.widget_taskmanager,
				R.drawable.widget_preview_taskmanager, "com.elrilia.nextlauncher.widget.taskmanager", "nextlauncher.ACTION.RECOMMENDED.taskmanager"));

		Action musicwidgetAction = new MusicWidgetAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.music", new ActionItem(musicwidgetAction, R.string.widget_music, R.drawable.next_music_app,
				"com.elrilia.nextlauncher.widget.music", "nextlauncher.ACTION.RECOMMENDED.music"));

		Action switcherwidgetAction = new SwitcherWidgetAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.switcher", new ActionItem(switcherwidgetAction, R.string.widget_switcher,
				R.drawable.widget_preview_switcher, "com.elrilia.nextlauncher.widget.switcher", "nextlauncher.ACTION.RECOMMENDED.switcher"));

		Action calendarwidgetAction = new CalendarWidgetAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.calendar", new ActionItem(calendarwidgetAction, R.string.widget_calendar,
				R.drawable.widget_preview_calendar, "com.elrilia.nextlauncher.widget.calendar", "nextlauncher.ACTION.RECOMMENDED.calendar"));

		Action worldclockwidgetAction = new WorldClockWidgetAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.worldclockwidget", new ActionItem(worldclockwidgetAction, R.string.widget_clock,
				R.drawable.widget_preview_clock, "com.elrilia.nextlauncher.widget.worldclockwidget", "nextlauncher.ACTION.RECOMMENDED.worldclockwidget"));

		Action rocketwidgetAction = new RocketPetWidgetAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.pet.rocket", new ActionItem(rocketwidgetAction, R.string.widget_rocket,
				R.drawable.widget_preview_rocket, "com.elrilia.nextlauncher.widget.pet.rocket", "nextlauncher.ACTION.RECOMMENDED.pet.rocket"));

		Action rabbitwidgetAction = new RabbitPetWidgetAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.pet.rabbit", new ActionItem(rabbitwidgetAction, R.string.widget_rabbit,
				R.drawable.widget_preview_rabbit, "com.elrilia.nextlauncher.widget.pet.rabbit", "nextlauncher.ACTION.RECOMMENDED.pet.rabbit"));

		Action halloweenwidgetAction = new HalloweenPetWidgetAction(this);
		entries.put("nextlauncher.ACTION.RECOMMENDED.pet.halloween", new ActionItem(halloweenwidgetAction, R.string.widget_halloween,
				R.drawable.widget_preview_halloween, "com.elrilia.nextlauncher.widget.pet.halloween", "nextlauncher.ACTION.RECOMMENDED.pet.halloween"));

		// Built-in settings entries pass null as package and set flags here: selected makes
		// getShortcuts list them, and enabled decides whether they are still listed in restricted
		// mode.
		Action action3d = new SceneSwitchAction(this);
		ActionItem entry = new ActionItem(action3d, R.string.scene_switch_setting, R.drawable.custom_shortcut_3d, null, "com.evrotia.intent.action.SCENE");
		entry.selected = true;
		// Disabled, so this scene entry is dropped from getShortcuts in restricted mode while the
		// classic entry below stays.
		entry.enabled = false;
		entries.put("com.evrotia.intent.action.SCENE", entry);

		Action action2d = new ClassicSwitchAction(this);
		entry = new ActionItem(action2d, R.string.classic_switch_setting, R.drawable.custom_shortcut_2d, null, "com.evrotia.intent.action.CLASSIC");
		entry.selected = true;
		entries.put("com.evrotia.intent.action.CLASSIC", entry);

		Action actionfloatmode = new FloatModeAction(this);
		entry = new ActionItem(actionfloatmode, R.string.float_mode, R.drawable.float_mode_off, null, "com.evrotia.intent.action.FLOATMODE");
		entry.selected = true;
		entry.enabled = false;
		entries.put("com.evrotia.intent.action.FLOATMODE", entry);

		Action actionsearch = new SearchSettingAction(this);
		entry = new ActionItem(actionsearch, R.string.search, R.drawable.custom_chortcut_searchsetting, null, "com.evrotia.intent.action.SERACHSETTING");
		entry.selected = true;
		entries.put("com.evrotia.intent.action.SERACHSETTING", entry);

		Action wallpapersetting = new WallpaperSettingAction(this);
		entry = new ActionItem(wallpapersetting, R.string.dock_edit_wallpaper, R.drawable.custom_shortcut_wallpaper, null, "com.evrotia.intent.action.WALLPAPER");
		entry.selected = true;
		entries.put("com.evrotia.intent.action.WALLPAPER", entry);

		Action syssettingAction = new SystemSettingAction(this);
		entry = new ActionItem(syssettingAction, R.string.setting_syssetting, R.drawable.custom_chortcut_systemsetting, null, "com.evrotia.intent.action.SYSSETTING");
		entry.selected = true;
		entries.put("com.evrotia.intent.action.SYSSETTING", entry);

		Action cleanMaster = new DuplayInstallCheck(this);
		entry = new ActionItem(cleanMaster, R.string.next_shortcut_clearmemory, R.drawable.custom_shortcut_clean_master, null, "com.evrotia.intent.action.CLEANMASTER");
		entry.selected = true;
		entries.put("com.evrotia.intent.action.CLEANMASTER", entry);

		// Extra shortcuts and actions are added only after license verification; they get the same
		// map, so their entries land after the built-ins and before the entry below.
		if (LicenseChecker.getInstance().isVerified()) {
			IntentUtils.registerExtraShortcuts(context, entries, this);
			IntentUtils.registerExtraActions(context, entries, this);
		}
		Action duplayAction = new DuplayAction(this);
		entry = new ActionItem(duplayAction, R.string.ad_clean_master, R.drawable.download_duspeedboost, null, "com.dianxinos.optimizer.duplay.action.DUPLAY");
		// Neither selected nor enabled, so getShortcuts never lists it in any mode, though
		// getShortcut and triggerAction still find it by key.
		entry.selected = false;
		entry.enabled = false;
		entries.put("com.dianxinos.optimizer.duplay.action.DUPLAY", entry);
		// Extensions register last, so they see every entry above and can replace any of them
		// while the listing order is kept.
		LauncherApplication.getShortcutExtensions().register(entries, this);
	}

	/**
	 * Builds a fresh ShortcutInfo on each call with the launcher's own package and an intent
	 * carrying the action key, so the shortcut can later be traced back to its entry; no title is
	 * set here.
	 */
	public ShortcutInfo createShortcutInfo(String action) {
		ShortcutInfo info = new ShortcutInfo();
		info.packageName = "com.elrilia.nextlauncher";
		info.intent = new Intent(action);
		info.itemType = 2;
		return info;
	}

	/**
	 * Copies the map's values to a list before walking it and uses entry.priority as the title
	 * string resource. For the built-ins as registered, unrestricted mode lists all seven selected
	 * settings entries; restricted mode drops the scene and float mode entries because they are
	 * not enabled.
	 */
	public ArrayList getShortcuts() {
		ArrayList result = new ArrayList();
		ArrayList entries2 = new ArrayList();
		entries2.addAll(entries.values());

		Iterator iterator = entries2.iterator();
		while (iterator.hasNext()) {
			ActionItem entry = (ActionItem) iterator.next();
			String action = entry.intentAction;
			// The restricted flag is read again for each entry rather than once per call.
			if (!ModelFlags.isRestricted()) {
				if (entry.selected) {
					ShortcutInfo info = createShortcutInfo(action);
					info.title = context.getString(entry.priority);
					result.add(info);
				}
				continue;
			}
			// in restricted mode only entries marked as available are listed
			if (entry.selected && entry.enabled) {
				ShortcutInfo info = createShortcutInfo(action);
				info.title = context.getString(entry.priority);
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * Returns null for an unregistered action; unlike getShortcuts, the result carries no title.
	 */
	public ShortcutInfo getShortcut(String action) {
		ActionItem entry = (ActionItem) entries.get(action);
		if (entry == null) {
			return null;
		} else {
			return createShortcutInfo(action);
		}
	}

	public boolean containsAction(String action) {
		return entries.containsKey(action);
	}

	/**
	 * A null action gives false. For example, an unregistered
	 * "nextlauncher.ACTION.RECOMMENDED.foo" gives true, while an unregistered key without that
	 * prefix gives false.
	 */
	public boolean isUnknownRecommended(String action) {
		if (action == null)
			return false;
		return action.startsWith("nextlauncher.ACTION.RECOMMENDED") && entries.get(action) == null;
	}

	/**
	 * False when the action is not registered or its label is null, as with the built-in settings
	 * entries; otherwise true only when the package named by label is not installed.
	 */
	public boolean isPackageNotInstalled(String action) {
		boolean result = false;
		if (entries.containsKey(action)) {
			ActionItem entry = (ActionItem) entries.get(action);
			if (entry.label != null) {
				result = !AppUtils.isPackageInstalled(context, entry.label);
			}
		}
		return result;
	}

	/**
	 * Can be true only for the product manuals key, and only when that key is registered; the
	 * answer then comes from isUnionReady.
	 */
	public boolean isProductManuals(String action) {
		boolean result = false;
		if (entries.containsKey(action)) {
			if (action != null && action.equals("com.evrotia.intent.action.PRODUCTMANUALS")) {
				result = isUnionReady("com.elrilia.nextlauncher.productmanuals", 1.1f);
			}
		}
		return result;
	}

	/**
	 * Returns -1 for an unregistered action; otherwise it returns entry.sortOrder, the same value
	 * getIcon loads as a drawable id.
	 */
	public int getIconResource(String action) {
		int result = -1;
		ActionItem entry = (ActionItem) entries.get(action);
		if (entry != null) {
			result = entry.sortOrder;
		}
		return result;
	}

	/**
	 * Serves a cached bitmap if its weak reference still holds one; otherwise it drops the stale
	 * reference, decodes the entry's drawable, caches it anew and returns it. It returns null for
	 * an unknown action or an entry without a usable drawable id.
	 */
	public Bitmap getIcon(String action) {
		if (iconCache == null) {
			iconCache = new HashMap();
		}
		Bitmap bitmap = null;
		WeakReference reference = (WeakReference) iconCache.get(action);
		if (reference != null) {
			bitmap = (Bitmap) reference.get();
		}
		if (bitmap == null) {
			iconCache.remove(action);
			ActionItem entry = (ActionItem) entries.get(action);
			// Skips non-positive values such as the -1 default, which are never valid resource
			// ids; nothing is cached then, so each later call tries the lookup again.
			if (entry != null && entry.sortOrder > 0) {
				bitmap = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(entry.sortOrder), context);
				// The cache keeps the bitmap only while some caller still holds it strongly.
				reference = new WeakReference(bitmap);
				iconCache.put(action, reference);
			}
		}
		return bitmap;
	}

	/**
	 * Unknown actions are ignored without error; a known entry's execute runs at once on the
	 * caller's thread.
	 */
	public void triggerAction(String action) {
		ActionItem entry = (ActionItem) entries.get(action);
		if (entry != null) {
			entry.action.execute();
		}
	}
}
