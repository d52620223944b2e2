/*
 * Loads the launcher's data models in two steps on a worker thread and tells the listener when it
 * is done. run first loads the widget and shortcut models. It then loads either the dock,
 * workspace, previews and gestures, or all apps, depending on whether the listener shows all apps.
 * After ReadyNotifier has run from the task queue, it loads the other half. stop sets stopped,
 * stops the sub-loaders and wakes a waiting thread, and the steps and the app loop check stopped.
 * At the end run posts FinishLoadRunnable, schedules a timer that releases the app drawer model,
 * and clears the owner's loader reference if it still points here.
 */
package com.elrilia.framework;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.util.DebugLog;
import com.elrilia.util.TimeLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;

class LoaderTask implements Runnable {
	private Context context;
	/**
	 * Set only by stop. It is checked between steps and inside the app loop so that a stopped load
	 * ends early.
	 */
	private boolean stopped;
	/**
	 * Set by ReadyNotifier under this object's monitor, which ends the wait in waitForReady.
	 */
	boolean loaded;
	/**
	 * When true, the thread runs at default priority for the first step and drops to background
	 * priority before the second.
	 */
	private boolean highPriority;
	/**
	 * Shared data manager. Its lock guards priority changes and the loader field, and its
	 * dataHelper monitor is also held by PackageChangeTask while it applies package changes.
	 */
	final LauncherDataManagerImpl owner;

	LoaderTask(LauncherDataManagerImpl owner, Context context,
			boolean highPriority) {
		this.owner = owner;
		this.context = context;
		this.highPriority = highPriority;
	}

	/**
	 * Blocks until the queued ReadyNotifier has run or stop is called. The enqueue happens while
	 * this thread holds the monitor, and ReadyNotifier needs the same monitor to set loaded. Its
	 * notify therefore cannot slip in before wait releases the monitor. The loop rechecks both
	 * flags after each wakeup, and an interrupt is swallowed so the wait simply repeats.
	 */
	private void waitForReady() {
		synchronized (this) {
			owner.taskQueue.enqueue(new ReadyNotifier(this));
			while ((!this.stopped) && (!this.loaded))
				try {
					wait();
				} catch (InterruptedException interruptedException) {
				}
		}
	}

	/**
	 * Loads all apps only while the manager is not yet pending. Once it is pending, this just
	 * posts a rebind of the list already held. The load runs under the dataHelper lock that
	 * PackageChangeTask also takes, so package changes cannot interleave with it. pending is set
	 * only if the load was not stopped. Until then PackageChangeTask.run ignores every package
	 * change, and a later call loads again.
	 */
	private void loadAllApps() {
		if (owner.pending) {
			owner.postTask(new RebindRunnable(this));
			return;
		}
		// owner.loaded becomes true before the load starts, so it is already true while apps are
		// still being read.
		owner.loaded = true;
		synchronized (owner.dataHelper) {
			loadShortcuts();
			owner.appDrawer.startLoader();
		}
		if (!this.stopped)
			owner.pending = true;
	}

	/**
	 * Schedules a one-shot DelayedReleaseTask 180000 ms (three minutes) later on a new Timer.
	 */
	private synchronized void scheduleRelease() {
		new Timer().schedule(new DelayedReleaseTask(this), 180000L);
	}

	/**
	 * Builds the app list from launcher activities, leaving out plugin packages. It first collects
	 * the activities that answer the widget-download, theme, in-app-billing theme and
	 * fullscreen-widget intents. A launcher app whose package matches one of them is hidden, and
	 * so are the notification and language-pack packages. Visible apps are added to dataHelper and
	 * bound in batches as the loop goes.
	 */
	private void loadShortcuts() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager packageManager = this.context.getPackageManager();
		List launcherApps = packageManager
				.queryIntentActivities(mainIntent, 0);
		List widgetDownloads = packageManager
				.queryIntentActivities(new Intent(
						"com.elrilia.nextlauncher.glwidget.download"), 0);
		// Components of plugin packages that are kept out of the app list
		ArrayList hiddenComponents = new ArrayList();
		ListIterator widgetIterator = widgetDownloads.listIterator();
		while (widgetIterator.hasNext()) {
			ResolveInfo widgetInfo = (ResolveInfo) widgetIterator
					.next();
			ComponentName widgetComponent = new ComponentName(
					widgetInfo.activityInfo.applicationInfo.packageName,
					widgetInfo.activityInfo.name);
			hiddenComponents.add(widgetComponent);
		}
		List themes = packageManager.queryIntentActivities(
				new Intent("com.elrilia.nextlauncher.theme"), 0);
		ListIterator themeIterator = themes.listIterator();
		while (themeIterator.hasNext()) {
			ResolveInfo themeInfo = (ResolveInfo) themeIterator
					.next();
			ComponentName themeComponent = new ComponentName(
					themeInfo.activityInfo.applicationInfo.packageName,
					themeInfo.activityInfo.name);
			hiddenComponents.add(themeComponent);
		}
		List billingThemes = packageManager.queryIntentActivities(
				new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING"), 0);
		ListIterator billingIterator = billingThemes.listIterator();
		while (billingIterator.hasNext()) {
			ResolveInfo billingInfo = (ResolveInfo) billingIterator
					.next();
			ComponentName billingComponent = new ComponentName(
					billingInfo.activityInfo.applicationInfo.packageName,
					billingInfo.activityInfo.name);
			hiddenComponents.add(billingComponent);
		}
		List fullscreenWidgets = packageManager.queryIntentActivities(new Intent(
				"com.go.3dwidget.fullscreen"), 0);
		ListIterator fullscreenIterator = fullscreenWidgets.listIterator();
		while (fullscreenIterator.hasNext()) {
			ResolveInfo fullscreenInfo = (ResolveInfo) fullscreenIterator
					.next();
			String packageName = fullscreenInfo.activityInfo.applicationInfo.packageName;
			String activityName = fullscreenInfo.activityInfo.name;
			// These two fullscreen-widget packages are not collected, so their launcher activities
			// stay in the app list.
			if ((packageName.equals("com.elrilia.nextlauncher.widget.music"))
					|| (packageName
							.equals("com.gau.go.launcherex.gowidget.weatherwidget")))
				continue;
			hiddenComponents.add(new ComponentName(packageName, activityName));
		}
		// A stop before this point skips the whole app scan, including the final bind.
		if ((launcherApps != null) && (!this.stopped)) {
			ContentResolver contentResolver = this.owner.resolver;
			HashMap attributeMap = AppTableHelper.queryAttributeMap(contentResolver);
			HashMap stateMap = AppTableHelper.queryStateMap(contentResolver);
			// The first batch is created with 6 and true, and each later one with owner.batchSize
			// and false.
			ShortcutBatch shortcutBatch = new ShortcutBatch(
					this.owner.callbackRef, 6, true);
			int count = launcherApps.size();
			for (int index = 0; (index < count) && (!this.stopped); index++) {
				ShortcutInfo shortcutInfo = new ShortcutInfo();
				shortcutInfo.setAppInfo((ResolveInfo) launcherApps.get(index),
						this.owner.iconCache);
				// State and attribute come from two maps read once before the loop and keyed by
				// component name.
				shortcutInfo.state = AppTableHelper.lookup(stateMap,
						shortcutInfo.componentName);
				shortcutInfo.attribute = AppTableHelper.lookup(attributeMap,
						shortcutInfo.componentName);
				boolean hidden = false;
				if (shortcutInfo.componentName.getPackageName().equals(
						"com.elrilia.nextlauncher.notification")) {
					hidden = true;
				} else if (shortcutInfo.componentName.getPackageName().startsWith(
						"com.elrilia.nextlauncher.langpack")) {
					hidden = true;
				} else {
					// Scans from the end so that removing an entry keeps the lower indexes valid.
					// The first entry with the same package is removed, so each collected entry
					// hides at most one app. For example, a package with two launcher activities
					// and one matching entry has only its first activity hidden.
					for (int hiddenIndex = -1 + hiddenComponents.size(); hiddenIndex >= 0; hiddenIndex--) {
						if (!((ComponentName) hiddenComponents.get(hiddenIndex)).getPackageName()
								.equals(shortcutInfo.componentName.getPackageName())) {
							continue;
						}
						hiddenComponents.remove(hiddenIndex);
						hidden = true;
						break;
					}
				}
				// A hidden app also loses its cached icon.
				if (hidden) {
					this.owner.iconCache
							.removeIcon(shortcutInfo.componentName);
					continue;
				}
				this.owner.dataHelper.addApp(shortcutInfo);
				// A true result from addItem binds the current batch and starts a fresh one.
				if (shortcutBatch.addItem(shortcutInfo)) {
					this.owner.bindBatch(shortcutBatch);
					shortcutBatch = new ShortcutBatch(
							this.owner.callbackRef, this.owner.batchSize, false);
				}
			}
			// Binds what is left, which can be an empty batch if the last addItem flushed or no
			// app was visible.
			this.owner.bindBatch(shortcutBatch);
		}
	}

	boolean isHighPriority() {
		return this.highPriority;
	}

	/**
	 * Sets stopped and stops the four sub-loaders while holding this object's monitor, and notify
	 * then wakes a thread blocked in waitForReady.
	 */
	public void stop() {
		synchronized (this) {
			this.stopped = true;
			this.owner.workspace.stopLoader();
			this.owner.dock.stopLoader();
			this.owner.appDrawer.stopLoader();
			this.owner.goWidget.stopLoader();
			notify();
		}
	}

	/**
	 * Two-step load. A stop at any point still reaches the finish post, the release timer and the
	 * loader cleanup at the end.
	 */
	@Override
	public void run() {
		if (DebugLog.isEnabled()) {
			DebugLog.log(getClass(), "run", "--start");
		}
		boolean loadWorkspaceFirst = true;
		DataChangeListener dataChangeListener;
		if (this.owner.callbackRef == null) {
			dataChangeListener = null;
		} else {
			dataChangeListener = (DataChangeListener) this.owner.callbackRef.get();
		}
		if (dataChangeListener != null) {
			// When the listener shows all apps, apps load first and the workspace second. With no
			// listener, the workspace goes first.
			loadWorkspaceFirst = !dataChangeListener.isAllAppsVisible();
		}
		synchronized (owner.lock) {
			// Priority 0 is the default and 10 the background level, and the change is made under
			// owner.lock.
			Process.setThreadPriority(!this.highPriority ? 10
					: 0);
		}

		if (DebugLog.isEnabled()) {
			DebugLog.log(getClass(), "run", "mGoWidgetModel startLoader");
		}

		TimeLogger.start();

		// The widget and shortcut models load before either branch, so both orders have them
		// ready.
		this.owner.goWidget.startLoader();
		TimeLogger.record("LauncherModel Load GoWidgetModel");

		this.owner.shortcutManager.startLoader();
		TimeLogger.record("LauncherModel Load IconBitmapCacheModel");

		if (loadWorkspaceFirst) {
			if (DebugLog.isEnabled()) {
				DebugLog.log(getClass(), "run", "step 1: loading workspace");
			}
			this.owner.dock.startLoader();
			TimeLogger.record("LauncherModel Load DockModel");
			this.owner.workspace.startLoader();
			TimeLogger.record("LauncherModel Load ScreenModel");
			this.owner.preview.startLoader();
			this.owner.previewHelper.startLoader();
			TimeLogger.record("LauncherModel Load PreviewModel");
			LauncherApplication.getSettingsManager().loadGestures();
			TimeLogger.record("LauncherModel Load GestureSettingInfo");
		} else {
			if (DebugLog.isEnabled()) {
				DebugLog.log(getClass(), "run",
						"step 1: special: loading all apps");
			}
			loadAllApps();
			TimeLogger.record("LauncherModel loadAndBindAllApps");
		}

		// A stop during step 1 skips all of step 2.
		if (!this.stopped) {
			synchronized (owner.lock) {
				// A high-priority load drops to background priority for step 2. A normal load is
				// already there.
				if (this.highPriority) {
					Process.setThreadPriority(10);
				}
			}
			// Step 2 starts only after the task queue has reached and run ReadyNotifier.
			waitForReady();
			if (loadWorkspaceFirst) {
				if (DebugLog.isEnabled()) {
					DebugLog.log(getClass(), "run",
							"step 2: loading all apps");
				}
				loadAllApps();
				TimeLogger.record("LauncherModel loadAndBindAllApps");
			} else {
				if (DebugLog.isEnabled()) {
					DebugLog.log(getClass(), "run",
							"step 2: special: loading workspace");
				}
				this.owner.dock.startLoader();
				this.owner.workspace
						.startLoader();
				LauncherApplication.getSettingsManager().loadGestures();
			}
			// The content helper loads only when the renewal manager is enabled.
			if (LauncherApplication.getRenewalManager().isEnabled()) {
				this.owner.contentHelper.startLoader();
			}

			this.owner.liteHelper.startLoader();
			TimeLogger.record("LauncherModel Load AdvFeatureModel");
		}
		this.owner.postTask(new FinishLoadRunnable(this));
		scheduleRelease();
		// Drops the context, because the timer's DelayedReleaseTask keeps a reference to this
		// object for three minutes.
		this.context = null;
		synchronized (owner.lock) {
			// Clears the owner's loader only if it is still this task, so a newer loader that
			// replaced it stays in place.
			if (this.owner.loader == this) {
				this.owner.loader = null;
			}
		}
		if (DebugLog.isEnabled())
			DebugLog.log(getClass(), "run", "--end");
	}
}
