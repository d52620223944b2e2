/*
 * Loads the workspace on a background Runnable and posts the bind steps, in order, to the model's
 * task handler. run() reads the screen table unless it was read before, then loadAndBind loads
 * items per screen when needed, and bindItems posts a start task, item tasks for the current
 * screen, then item tasks for the other screens, a collection step, end and timing tasks. A finish
 * task follows last. Reserved-id widgets off the current screen wait in pendingItems and are bound
 * later by a delayed task. stop() sets a flag checked between steps and clears the held lists
 * under the loader's lock.
 */
package com.elrilia.nextlauncher.workspace;

import android.database.Cursor;
import android.os.SystemClock;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ScreenInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.DataChangeListener;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.util.DebugLog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class WorkspaceLoader implements Runnable {
	final ScreenModel model;
	/**
	 * Set by stop(); checked before loading screens, between screens in loadItems, after loading
	 * items, and inside BindCurrentScreenTask.
	 */
	boolean stopped;
	/**
	 * Created in run() for the launcher of that run; scheduleBind posts it with a delay and stop()
	 * removes it from the handler.
	 */
	ScheduledBindTask bindRunnable;
	/**
	 * Held-back widgets, nearest screens first, waiting for the delayed bind.
	 */
	List boundItems;

	/**
	 * Screen index mapped to the widgets held back for that screen; emptied at the start of each
	 * bind pass and after each collection.
	 */
	private Map pendingItems;

	WorkspaceLoader(ScreenModel model) {
		this.model = model;
		stopped = false;
		pendingItems = new HashMap();
		boundItems = new ArrayList();
	}

	// Widgets with a temporary id that are not on the current screen are
	// held back per screen index; everything else is bound right away.
	private void bindItem(int currentIndex, ItemInfo item,
			DataChangeListener launcher) {
		if (DebugLog.isEnabled())
			DebugLog
					.debug(
							getClass(),
							"bindItemToWorkspace",
							MessageFormat.format(
									"screenIndex={0},info={1}",
									new Object[] { Integer.valueOf(currentIndex),
											item }));
		// Example: current screen 2, a widget on screen 4 with a reserved id is held; the same
		// widget on screen 2, or any item that is not a LauncherAppWidgetInfo, is posted at once.
		if (currentIndex != item.index
				&& (item instanceof LauncherAppWidgetInfo)
				&& (GoWidgetManager.isReservedId(item.widgetId))) {
			List items = (List) pendingItems.get(item.index);
			if (items == null) {
				items = new ArrayList();
				pendingItems.put(item.index, items);
			}
			items.add(item);
		} else {
			model.taskHandler.post(new BindItemTask(this, launcher, item));
		}
	}

	// Moves the held-back items into boundItems, screens nearest to
	// currentIndex first (wrapping around at both ends).
	final void collectNearbyItems(int currentIndex, DataChangeListener launcher) {
		// Example with 5 screens and currentIndex 1: i=1 takes 2 and 0, i=2 takes 3 and 4, i=3 and
		// i=4 revisit already-emptied indexes, and i=5 reaches 1, so every index from 0 to 4 is
		// tried.
		int screenCount = model.getScreenCount();
		if (pendingItems.size() > 0) {
			for (int i = 1; i <= screenCount; i++) {
				int nextIndex = currentIndex + i;
				int prevIndex = currentIndex - i;
				if (nextIndex >= screenCount)
					nextIndex -= screenCount;
				if (prevIndex < 0) {
					prevIndex += screenCount;
				}
				List collectItems = (List) pendingItems.remove(nextIndex);
				if (collectItems != null) {
					boundItems.addAll(collectItems);
				}
				collectItems = (List) pendingItems.remove(prevIndex);
				if (collectItems != null) {
					boundItems.addAll(collectItems);
				}
			}
		} else if (launcher != null) {
			// With nothing held back, the launcher is told through onBindEmpty.
			launcher.onBindEmpty();
		}

		// Drops lists for any index the loop never reached, such as an index at or above the
		// screen count.
		pendingItems.clear();
	}

	/**
	 * Posts the shared bindRunnable 1000 ms later, and only when collection moved something into
	 * boundItems.
	 */
	final void scheduleBind(final DataChangeListener launcher) {
		if (boundItems.size() > 0) {
			model.taskHandler.postDelayed(bindRunnable, 1000L);
		}
	}

	private void loadScreens() {
		if (DebugLog.isEnabled()) {
			DebugLog.info(getClass(), "loadScreen", null);
		}
		// Without a launcher reference there is nothing to bind to, so the screen table is not
		// read.
		if (model.launcherRef == null) {
			return;
		}
		DataChangeListener launcher = (DataChangeListener) model.launcherRef
				.get();
		// A launcher whose status is above zero is treated like a missing one, and loading stops.
		if ((launcher == null) || (launcher.getStatus() > 0)) {
			DebugLog.warn(getClass(), "loadScreen", "LoaderTask running with no launcher");
			return;
		}
		if (launcher.getStatus() > 0) {
			DebugLog.warn(getClass(), "loadScreen", "LoaderTask running with no launcher");

			return;
		}
		ArrayList screens = model.screens;
		// The table is read once; later runs reuse model.screens and only post them again.
		if (!model.screenInfoLoaded) {
			model.screens.clear();
			// Rows come sorted by idx, so list position matches screen order. An error is logged,
			// the rows read before it are kept, and the list is still marked loaded.
			Cursor c = model.taskHandler.query(DataUris.SCREEN, null, null, null, "idx ASC");
			try {
				while (c.moveToNext()) {
					ScreenInfo screenInfo = new ScreenInfo();
					screenInfo.readFromCursor(c, "screen");

					if (DebugLog.isEnabled()) {
						DebugLog.debug(getClass(), "loadScreen", "screen:" + screenInfo.screenId);
					}
					screens.add(screenInfo);
				}
			} catch (Exception ex) {
				DebugLog.error(getClass(), "loadScreen", "load screen info error", ex);
			} finally {
				if (c != null) {
					c.close();
				}
			}
			model.screenInfoLoaded = true;
		}
		// Saved from the list size on every run, even when the list came from an earlier run.
		model.saveScreenCount(model.screens.size());
		model.taskHandler.post(new BindScreensTask(this, launcher, screens));
	}

	private void loadItems() {
		if (DebugLog.isEnabled()) {
			DebugLog.info(getClass(), "loadWorkspace", null);
		}
		int screenCount = model.screens.size();
		model.items.clear();
		model.folders.clear();
		ArrayList items = new ArrayList();
		// List position i is passed as the screen index. A stop between screens ends the loop
		// early, and whatever was collected so far is still posted.
		for (int i = 0; (!stopped) && (i < screenCount); i++) {
			long screenId = ((ScreenInfo) model.screens.get(i)).screenId;
			model.loadScreenItems(screenId, i, items);
		}
		model.taskHandler.postItems(items);
		if (DebugLog.isEnabled()) {
			Iterator iterator = model.items.iterator();
			while (iterator.hasNext()) {
				DebugLog.info(ScreenModel.class, "loadWorkspace", MessageFormat.format("loadWorkspace-item", new Object[] { ((ItemInfo) iterator.next()).toString() }));
			}
		}
	}

	/**
	 * Cancels the delayed bind and drops both held lists under the loader's lock, so it cannot
	 * interleave with BindCurrentScreenTask.
	 */
	public void stop() {
		synchronized (this) {
			stopped = true;
			model.taskHandler.remove(bindRunnable);
			boundItems.clear();
			pendingItems.clear();
			// Wakes one thread waiting on the loader's monitor.
			notify();
		}
	}

	public void loadAndBind() {
		if (DebugLog.isEnabled()) {
			DebugLog.info(getClass(), "loadAndBindWorkspace", "mWorkspaceLoaded=" + model.needsRefresh);
		}
		// Items are reloaded when needsRefresh is false or no items are held. The flag is set only
		// after a load that was not stopped, so a stopped load is done again next time.
		if ((!model.needsRefresh) || (model.items.size() <= 0)) {
			loadItems();
			if (stopped)
				return;
			model.needsRefresh = true;
		}
		bindItems();
	}

	public void bindItems() {
		if (DebugLog.isEnabled()) {
			DebugLog.info(getClass(), "bindWorkspace", null);
		}
		long t = SystemClock.uptimeMillis();

		if (model.launcherRef == null)
			return;
		DataChangeListener launcher = (DataChangeListener) model.launcherRef
				.get();
		if (launcher == null) {
			DebugLog.warn(getClass(), "bindWorkspace", "LoaderTask running with no launcher");
			return;
		}
		// Posted before any item task, so the launcher gets onBindStart first.
		model.taskHandler.post(new BindStartTask(this, launcher));
		// Discards anything a previous pass held back.
		pendingItems.clear();
		int currentIndex = launcher != null ? launcher.getCurrentScreen() : 2;
		int itemCount = model.items.size();

		// Items on the current screen go first, then the rest, in batches of six.
		for (int i = 0; i < itemCount; i += 6) {
			// Example: 14 items give batches starting at 0, 6 and 12 with counts 6, 6 and 2.
			int count = i + 6 <= itemCount ? 6 : itemCount - i;
			// The launcher is looked up again for each batch; when the model returns null, that
			// batch is skipped.
			DataChangeListener activeLauncher = model.getActiveLauncher(launcher);
			if (activeLauncher != null) {
				for (int iCount = i; iCount < i + count; iCount++) {
					ItemInfo item = (ItemInfo) model.items.get(iCount);
					if (item.index == currentIndex) {
						bindItem(currentIndex, item, activeLauncher);
					}
				}
			}
		}
		for (int i = 0; i < itemCount; i += 6) {
			int count = i + 6 <= itemCount ? 6 : itemCount - i;
			DataChangeListener activeLauncher = model.getActiveLauncher(launcher);
			if (activeLauncher != null) {
				for (int iCount = i; iCount < i + count; iCount++) {
					ItemInfo item = (ItemInfo) model.items.get(iCount);
					if (item.index != currentIndex) {
						bindItem(currentIndex, item, activeLauncher);
					}
				}
			}
		}
		// Posted after every item task, once pendingItems holds everything this pass deferred.
		model.taskHandler.post(new BindCurrentScreenTask(this, launcher, currentIndex));

		model.taskHandler.post(new BindEndTask(this));
		// Carries the start time t taken at the top of the pass.
		model.taskHandler.post(new BindTimingTask(this, t));
	}

	@Override
	public void run() {
		// Screens load only when not stopped; the launcher lookup and bind pass below do not check
		// the flag here.
		if (!stopped) {
			loadScreens();
		}
		if (model.launcherRef == null)
			return;
		DataChangeListener launcher = (DataChangeListener) model.launcherRef
				.get();
		// A new delayed-bind task is made on each run, before any bind step can schedule it.
		bindRunnable = new ScheduledBindTask(this, launcher);
		loadAndBind();
		// Posted after every task the bind pass queued.
		model.taskHandler.post(new BindFinishTask(this, launcher));
	}
}
