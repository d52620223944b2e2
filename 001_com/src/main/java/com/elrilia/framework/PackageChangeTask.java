/*
 * Applies a batch of package changes to the launcher's models and posts the resulting UI updates.
 * run does nothing until the manager is pending. Otherwise, under the dataHelper lock that the app
 * load also holds, it walks the packages in one branch per mode: modes 1 and 4 add, mode 2
 * updates, and modes 3 and 5 remove. Each branch updates app data, widget groups, wallpapers and
 * the theme scanner, and sets flags for what changed. Afterwards it reads the added, removed and
 * updated app lists and posts one callback per kind of change, and those callbacks read mode and
 * themeChanged back from this task.
 */
package com.elrilia.framework;

import android.content.Context;

import com.elrilia.data.PackageRules;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.checkpiracy.LicenseChecker;
import com.elrilia.nextlauncher.gowidget.GoWidgetRegistry;
import com.elrilia.nextlauncher.gowidget.WidgetListManager;
import com.elrilia.nextlauncher.wallpaper.WallpaperRepository;
import com.elrilia.theme.info.locker.LockerThemeRegistry;
import com.elrilia.util.PreferenceUtil;

import java.util.ArrayList;

class PackageChangeTask implements Runnable {
	/**
	 * Selects the branch in run. Any other value skips the per-package work but still posts the
	 * app-list callbacks and the PackageRules check.
	 */
	int mode;
	String[] packages;
	final LauncherDataManagerImpl owner;
	/**
	 * Set when a changed package the theme scanner claims has one of the two theme prefixes.
	 * ThemeChangeRunnable reads it to decide whether to refresh the theme list.
	 */
	boolean themeChanged;

	public PackageChangeTask(LauncherDataManagerImpl owner, int mode,
			String[] packages) {
		this.owner = owner;
		this.themeChanged = false;
		this.mode = mode;
		this.packages = packages;
	}
	
	@Override
	public void run() {
		// Changes that arrive before the first full app load has set pending are dropped.
		if (this.owner.pending) {
			LauncherApplication application = this.owner.app;
			String[] packages = this.packages;
			int count = packages.length;
			ArrayList widgetPackages = new ArrayList();
			ArrayList petWidgetPackages = new ArrayList();
			ArrayList gauWidgetPackages = new ArrayList();
			WidgetListManager widgetListManager = LauncherApplication.getWidgetListManager();
			WallpaperRepository wallpaperRepository = LauncherApplication
					.getInstance().getWallpaperRepository();
			ArrayList wallpaperPackages = new ArrayList();
			ArrayList wallpaperPluginPackages = new ArrayList();
			ArrayList themePackages = new ArrayList();
			ArrayList unremovedPackages = new ArrayList();
			boolean widgetChanged = false;
			boolean petWidgetChanged = false;
			boolean newlyInstalled = false;
			boolean wallpaperChanged = false;
			boolean themeListChanged = false;
			boolean currentThemeAffected = false;
			boolean refreshTheme = false;
			boolean screenLockChanged = false;
			boolean gauWidgetChanged = false;
			boolean notificationChanged = false;
			boolean goWidgetThemeChanged = false;
			boolean processed = false;
			boolean lockerThemeAdded = false;
			// Holding dataHelper keeps LoaderTask.loadAllApps from running during this batch, and
			// also during the reads of the app lists after the switch.
			synchronized (this.owner.dataHelper) {
				switch (this.mode) {
				// Mode 1 first reloads the renewal functions and, when the license checker is
				// verified, passes the packages to LauncherHelper. It then falls into mode 4's
				// loop.
				case 1:
					newlyInstalled = true;
					LauncherApplication.getRenewalManager().loadFuncs();
					if (LicenseChecker.getInstance().isVerified()) {
						LauncherHelper.processArgs(packages, this.owner.app);
					}
					// fall through
				case 4:
					for (int index = 0; index < count; index++) {
						// A package enters the app data unless it is a widget, theme, notification
						// or language-pack package. The music widget package is added even when
						// those tests match. The second argument is true only in mode 4.
						if (((!this.owner.isInstalledWidget(application, packages[index]))
								&& (!this.owner.isThemePackage(application, packages[index]))
								&& (!packages[index].equals("com.elrilia.nextlauncher.notification"))
								&& (!packages[index].startsWith("com.elrilia.nextlauncher.langpack")))
								|| packages[index].equals("com.elrilia.nextlauncher.widget.music")) {
							this.owner.dataHelper.addPackage(application, packages[index],
									this.mode == 4);
						}
						notificationChanged |= packages[index]
								.equals("com.elrilia.nextlauncher.notification");
						// The screen-lock package sets the screen-lock flag. Otherwise, and only
						// in mode 1, a locker-theme or wallpaper-service package sets
						// lockerThemeAdded.
						if (packages[index].equals("com.evrotia.goscreenlock")) {
							screenLockChanged = true;
						} else if (this.mode == 1
								&& (LockerThemeRegistry.getInstance(this.owner.app).hasTheme(packages[index])
										|| wallpaperRepository.hasWallpaperService(packages[index]))) {
							lockerThemeAdded = true;
						}
						// A package can join several widget groups, and each match records it in
						// that group's own list.
						if (widgetListManager.addToGroup(packages[index],
								"com.go.3dwidget.pet")) {
							petWidgetPackages.add(packages[index]);
							petWidgetChanged = true;
						}
						if (widgetListManager.addToGroup(packages[index],
								"com.go.3dwidget")) {
							widgetPackages.add(packages[index]);
							widgetChanged = true;
						}
						if (widgetListManager.addToGroup(packages[index],
								"com.gau.go.3dwidget")) {
							gauWidgetPackages.add(packages[index]);
							gauWidgetChanged = true;
						}
						// Fullscreen widgets are reported with the ordinary widget list and added
						// only once, even if the plain group matched too. handled then skips both
						// wallpaper reloads.
						boolean handled = widgetListManager.addToGroup(
								packages[index], "com.go.3dwidget.fullscreen");
						if (handled) {
							if (!widgetPackages.contains(packages[index])) {
								widgetPackages.add(packages[index]);
							}
							widgetChanged = true;
						}
						// Only a non-launcher package that is the current theme marks the current
						// theme as affected.
						if (ThemeManager.getInstance().getCurrentThemePackage().equals(packages[index])
								&& (!ThemeManager.isLauncherPackage(packages[index]))) {
							currentThemeAffected = true;
						}
						// The widget registry is asked only until one package reports a change,
						// and only while a launcher host exists.
						if (!goWidgetThemeChanged && LauncherApplication.getLauncherHost() != null) {
							goWidgetThemeChanged = GoWidgetRegistry.getInstance(
									this.owner.app.getApplicationContext()).checkPackage(
									packages[index], true);
						}
						// The wallpaper theme reload is tried first. The live-wallpaper reload
						// runs only if neither it nor the fullscreen group claimed the package.
						if (!handled) {
							handled = wallpaperRepository.reloadThemePackage(packages[index]);
							if (handled) {
								wallpaperPackages.add(packages[index]);
								wallpaperChanged = true;
							}
						}
						if ((!handled)
								&& (wallpaperRepository.reloadLiveWallpaperPackage(packages[index]))) {
							wallpaperPluginPackages.add(packages[index]);
							wallpaperChanged = true;
						}
						// A package the theme scanner accepts joins the theme list. If a last
						// theme package is saved, it becomes current, is written to the theme
						// preferences, and is then cleared.
						if (LauncherApplication.getThemeScanner().addPackage(packages[index])) {
							themePackages.add(packages[index]);
							themeListChanged = true;
							// Restore the theme that was in use before
							ThemeManager themeManager = ThemeManager
									.getInstance();
							String lastTheme = themeManager
									.getLastThemePackage();
							if (lastTheme != null) {
								themeManager.setCurrentThemePackage(lastTheme);
								Context applicationContext = LauncherApplication.getInstance()
										.getApplicationContext();
								PreferenceUtil preferenceUtil = PreferenceUtil
										.getInstance();
								// The preferences are opened under the theme manager's key before
								// the theme package string is written.
								preferenceUtil.init(applicationContext, 0,
										LauncherApplication.getThemeManager().getThemeKey());
								preferenceUtil.putString("com.elrilia.nextlauncher.theme", lastTheme);
								themeManager.clearLastThemePackage();
							}
							// Only the two theme prefixes request a theme refresh, and other
							// accepted packages just update the list.
							if (packages[index].startsWith("com.elrilia.nextlauncher.theme")) {
								refreshTheme = true;
								this.themeChanged = true;
							} else if (packages[index]
									.startsWith("com.gau.go.launcherex.theme")) {
								refreshTheme = true;
								this.themeChanged = true;
							}
						}
						// Set on every pass, so any non-empty batch in a known mode ends with
						// DispatchCommandTask.
						processed = true;
					}
					break;
				// An update first drops the package's cached shortcut icons.
				case 2:
					for (int index = 0; index < count; index++) {
						AppDrawerLog.log(getClass(), "OP_UPDATE",
								"Update package:" + packages[index]);
						this.owner.shortcutManager.removePackageIcons(
								this.owner.app.getApplicationContext(), packages[index]);
						// The exclusions match the add branch, but here the music widget package
						// gets no exception.
						if ((!this.owner.isInstalledWidget(application, packages[index]))
								&& (!this.owner.isThemePackage(application, packages[index]))
								&& (!packages[index]
										.equals("com.elrilia.nextlauncher.notification"))
								&& (!packages[index]
										.startsWith("com.elrilia.nextlauncher.langpack"))) {
							this.owner.dataHelper.updatePackage(application,
									packages[index]);
						}
						if (widgetListManager.updateInGroup(packages[index],
								"com.go.3dwidget.pet")) {
							petWidgetPackages.add(packages[index]);
							petWidgetChanged = true;
						}
						if (widgetListManager.updateInGroup(packages[index],
								"com.go.3dwidget")) {
							widgetPackages.add(packages[index]);
							widgetChanged = true;
						}
						if (widgetListManager.updateInGroup(packages[index],
								"com.gau.go.3dwidget")) {
							gauWidgetPackages.add(packages[index]);
							gauWidgetChanged = true;
						}
						boolean handled = widgetListManager.updateInGroup(
								packages[index], "com.go.3dwidget.fullscreen");
						if (handled) {
							if (!widgetPackages.contains(packages[index]))
								widgetPackages.add(packages[index]);
							widgetChanged = true;
						}
						// Unlike the add branch, the current theme is read from the theme
						// manager's currentTheme.
						if ((LauncherApplication.getThemeManager().currentTheme.getPackageName()
								.equals(packages[index]))
								&& (!ThemeManager.isLauncherPackage(packages[index])))
							currentThemeAffected = true;
						// Here the registry check has no launcher-host test and passes false as
						// its second argument.
						if (!goWidgetThemeChanged)
							goWidgetThemeChanged = GoWidgetRegistry.getInstance(
									this.owner.app.getApplicationContext()).checkPackage(
									packages[index], false);
						// An update marks wallpapers changed for every package that is not a
						// fullscreen widget. The plugin update runs only if removeThemePackage
						// returned false.
						if (!handled) {
							handled = wallpaperRepository.removeThemePackage(packages[index]);
							wallpaperChanged = true;
						}
						if (!handled) {
							wallpaperRepository.removeLiveWallpaperPackage(packages[index]);
							wallpaperChanged = true;
						}
						// A reload the theme scanner accepts joins the theme list, and the same
						// prefix rule decides the refresh.
						if (LauncherApplication.getThemeScanner()
								.reloadPackage(packages[index])) {
							themePackages.add(packages[index]);
							themeListChanged = true;
							if (packages[index].startsWith("com.elrilia.nextlauncher.theme")) {
								refreshTheme = true;
								this.themeChanged = true;
							} else if (packages[index]
									.startsWith("com.gau.go.launcherex.theme")) {
								refreshTheme = true;
								this.themeChanged = true;
							}
						}
						// notificationChanged is set only in the add and update loops, and it
						// restarts the notification controller after the switch.
						notificationChanged |= packages[index]
								.equals("com.elrilia.nextlauncher.notification");
						processed = true;
					}
					break;
				// Both modes remove. Only mode 3 passes true to removePackage, tracks packages it
				// could not remove, resets the language, and posts AppStateTask. BooleanNotifyTask
				// gets false only in mode 5.
				case 3:
				case 5:
					for (int index = 0; index < count; index++) {
						this.owner.shortcutManager.removePackageIcons(
								this.owner.app.getApplicationContext(), packages[index]);
						// Removing the notification package stops its controller when the app,
						// host and controller all exist.
						if ((packages[index].equals("com.elrilia.nextlauncher.notification"))
								&& (this.owner.app != null)
								&& (this.owner.app.getLauncherHost() != null)
								&& (this.owner.app.getLauncherHost().getNotificationController() != null)) {
							this.owner.app.getLauncherHost().getNotificationController().stop();
						}
						if ((!this.owner.isInstalledWidget(application, packages[index]))
								&& (!this.owner.isThemePackage(application, packages[index]))
								&& (!packages[index].equals("com.elrilia.nextlauncher.notification"))
								&& (!packages[index].startsWith("com.elrilia.nextlauncher.langpack"))) {
							// In mode 3, a false result keeps the package for ListUpdateTask. Mode
							// 5 ignores the result.
							if (this.mode == 3) {
								if (!this.owner.dataHelper.removePackage(
										packages[index], true, this.owner.resolver)) {
									unremovedPackages.add(packages[index]);
								}
							} else if (this.mode == 5) {
								this.owner.dataHelper.removePackage(packages[index],
										false, this.owner.resolver);
							}
						}
						// Sets the flag for the screen-lock package and otherwise keeps its
						// earlier value.
						screenLockChanged = packages[index].equals("com.evrotia.goscreenlock")
								? true : screenLockChanged;
						if (widgetListManager.removeFromGroup(packages[index],
								"com.go.3dwidget.pet")) {
							petWidgetPackages.add(packages[index]);
							petWidgetChanged = true;
						}
						if (widgetListManager.removeFromGroup(packages[index],
								"com.go.3dwidget")) {
							widgetPackages.add(packages[index]);
							widgetChanged = true;
						}
						if (widgetListManager.removeFromGroup(packages[index],
								"com.gau.go.3dwidget")) {
							gauWidgetPackages.add(packages[index]);
							gauWidgetChanged = true;
						}
						boolean handled = widgetListManager.removeFromGroup(
								packages[index], "com.go.3dwidget.fullscreen");
						if (handled) {
							if (!widgetPackages.contains(packages[index])) {
								widgetPackages.add(packages[index]);
							}
							widgetChanged = true;
						}
						if ((LauncherApplication.getThemeManager().currentTheme.getPackageName()
								.equals(packages[index])) && (!ThemeManager.isLauncherPackage(packages[index])))
							currentThemeAffected = true;
						if (!goWidgetThemeChanged)
							goWidgetThemeChanged = GoWidgetRegistry.getInstance(
									this.owner.app.getApplicationContext()).checkPackage(
									packages[index], false);
						// The wallpaper item is removed first. The live-wallpaper item is tried
						// only if neither a fullscreen widget nor a wallpaper claimed the package.
						if (!handled) {
							handled = wallpaperRepository.removeThemeItem(packages[index]);
							if (handled) {
								wallpaperPackages.add(packages[index]);
								wallpaperChanged = true;
							}
						}
						if (!handled) {
							handled = wallpaperRepository.removeLiveWallpaperItem(packages[index]);
							if (handled) {
								wallpaperPluginPackages.add(packages[index]);
								wallpaperChanged = true;
							}
						}
						// When the theme scanner does not claim the package, matched falls back to
						// handled, so the language check below runs only for packages that nothing
						// else claimed.
						boolean matched = LauncherApplication.getThemeScanner()
								.removePackage(packages[index]);
						if (matched) {
							themePackages.add(packages[index]);
							themeListChanged = true;
							if (packages[index].startsWith("com.elrilia.nextlauncher.theme")) {
								refreshTheme = true;
								this.themeChanged = true;
							} else if (packages[index]
									.startsWith("com.gau.go.launcherex.theme")) {
								refreshTheme = true;
								this.themeChanged = true;
							}
						} else {
							matched = handled;
						}
						// A removed language pack that is in use resets the language
						if ((!matched) && (this.mode == 3)) {
							PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
							preferenceUtil.init(application, 0, "desk");
							String language = preferenceUtil.getString(
									"current_language", "");
							// Example: with current_language "de", removing
							// com.elrilia.nextlauncher.langpack.de clears the setting and reloads the
							// language.
							if (packages[index]
									.equals("com.elrilia.nextlauncher.langpack." + language)) {
								preferenceUtil.putString("current_language", "");
								LauncherApplication.reloadLanguage(false);
							}
						}
						processed = true;
					}
					break;
				default:
					break;
				}
				// Read after every package in the batch has been handled. A null list skips its
				// callback, while an empty non-null list is still posted.
				ArrayList addedApps = this.owner.dataHelper.getAddedApps();
				ArrayList removedApps = this.owner.dataHelper.getRemovedApps();
				ArrayList updatedApps = this.owner.dataHelper.getUpdatedApps();
				// Removed apps lose their cached icons before any callback is posted.
				if ((removedApps != null) && (removedApps.size() > 0)) {
					for (ShortcutInfo shortcutInfo : (ArrayList<ShortcutInfo>) removedApps) {
						this.owner.iconCache.removeIcon(shortcutInfo.intent
								.getComponent());
					}
				}
				if (addedApps != null) {
					// Only mode 4 asks the listener to clear first, and newlyInstalled is true
					// only in mode 1.
					boolean clearFirst = this.mode == 4;
					this.owner.postTask(new AppsAddedCallback(this, addedApps, newlyInstalled,
							clearFirst));
				}
				// At most one DispatchEmptyTask is posted, however many packages match
				// PackageRules.
				for (String packageName : packages) {
					if (PackageRules.matches(packageName)) {
						this.owner.postTask(new DispatchEmptyTask(this));
						break;
					}
				}
				if (updatedApps != null)
					this.owner.postTask(new ListNotifyTask(this,
							updatedApps));
				if (removedApps != null) {
					boolean notify = this.mode != 5;
					this.owner.postTask(new BooleanNotifyTask(this, removedApps,
							notify));
				}
				// Only mode 3 can fill this list.
				if (unremovedPackages.size() > 0)
					this.owner.postTask(new ListUpdateTask(this, unremovedPackages));
				if (widgetChanged)
					this.owner.postTask(new ListAddTask(this, widgetPackages));
				if (petWidgetChanged)
					this.owner.postTask(new ListReloadTask(this, petWidgetPackages));
				if (gauWidgetChanged)
					this.owner.postTask(new ListChangeTask(this, gauWidgetPackages));
				if (currentThemeAffected)
					this.owner.postTask(new ShortcutCleanupTask(this));
				// One AppsChangedCallback carries both the wallpaper and the theme lists, and its
				// two flags choose which listener calls run.
				if (wallpaperChanged || themeListChanged)
					this.owner.postTask(new AppsChangedCallback(this, wallpaperChanged, wallpaperPackages,
							wallpaperPluginPackages, themeListChanged, themePackages));
				if (refreshTheme)
					this.owner.postTask(new ThemeChangeRunnable(this));
				// The screen-lock change goes out as an application message carrying this task and
				// its mode, not as a posted task.
				if (screenLockChanged)
					LauncherApplication.sendMessage(23, this, 2014, this.mode, new Object[] { null });
				if (lockerThemeAdded)
					this.owner.postTask(new SingleItemNotifyTask(this, packages));
				if (goWidgetThemeChanged)
					this.owner.postTask(new ThemeRefreshTask(this));
				// Only a mode 3 removal that touched any widget group posts AppStateTask.
				if ((this.mode == 3)
						&& (widgetChanged || gauWidgetChanged || petWidgetChanged))
					this.owner.postTask(new AppStateTask(this));
				if (notificationChanged && LauncherApplication.getLauncherHost() != null)
					LauncherApplication.getLauncherHost().getNotificationController().start();
				// DispatchCommandTask is posted last and receives the whole package array.
				if (processed)
					this.owner.postTask(new DispatchCommandTask(this, packages));
			}
		}
	}
}
