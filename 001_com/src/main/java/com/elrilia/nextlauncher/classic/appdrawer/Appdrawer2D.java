/*
 * Holds the drawer's item list, which the grid adapter shares. It keeps the grid, the page
 * indicator and the shared AppdrawerStateManager flags in step as the list is sorted, filtered or
 * restored. onFinishInflate finds the child views by type and builds the adapter, so the data
 * methods need inflation first. show loads the list on first use, and handleMessage maps event ids
 * to list changes, scrolling and folder-select mode. show and hide play 300 ms slides, and their
 * listeners take over at the end.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLListAdapter;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerStateManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DButtonContainer;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DGridView;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DMenuContainer;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DPreView;
import com.elrilia.nextlauncher.drag.DropTarget;
import com.elrilia.nextlauncher.indicator.SmartIndicator;
import com.elrilia.nextlauncher.preference.dialog.AlterDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The classic (2D) app drawer, layer 2: the paged apps grid with its buttons, menu, page
 * indicator and the preview shown while the drawer opens or closes. Data comes from the
 * AppdrawerItemManager, sorted by the order stored in the drawer settings; messages from the
 * folder, hide and search panels arrive through handleMessage.
 */
public class Appdrawer2D extends GLFrameLayout implements LayerCallback {

	/**
	 * Told when the drawer's show or hide animation has run.
	 */
	public interface StateListener {
		/**
		 * layer names the drawer's layer and busy tells whether an enter or exit animation runs;
		 * the default listener reads only busy.
		 */
		void onStateChanged(int layer, boolean busy, boolean animate);
	}

	public Context mContext;
	public Appdrawer2DGridView gridView;
	public Appdrawer2DButtonContainer buttonContainer;
	public Appdrawer2DMenuContainer menuContainer;
	public Appdrawer2DPreView preView;
	public SmartIndicator pageIndicator;
	public AppdrawerStateManager appdrawerState;
	public AppdrawerItemManager appDataManager;
	public AppDrawerSetting sortConfig;
	/**
	 * The default listener built in init forwards busy to the state manager's enter/exit flag.
	 */
	public StateListener homeListener;

	/**
	 * These four slides are built once in init, 300 ms over the display height. show and hide
	 * build their own from the view height instead.
	 */
	public Animation showTranslateAnim;
	public Animation hideTranslateAnim;
	public Animation hideTranslateAnimFrom;
	public Animation hideTranslateAnimOut;
	public Transformation3D transformWorkspace = new Transformation3D();
	public Transformation3D transformGrid = new Transformation3D();
	public int pageStyle = 0;
	public int currentPageIndex = 0;
	public float bottomTranslateY = 0;
	public float bottomTranslateZ = 0;
	public int pageHeight = 0;
	public boolean dockHidden = false;
	public boolean enterAnimDone = false;
	public boolean enterFinishedFlag = false;
	public boolean exitFinishedFlag = false;
	/**
	 * These four flags are cleared together by onAllExitPreViewAniEnd.
	 */
	public boolean pendingFlag = false;

	private AppdrawerGridViewAdapter adapter;
	/**
	 * The one list the adapter was built on. It is changed in place and never replaced, so the
	 * adapter always sees the current contents.
	 */
	private List items = new ArrayList();
	/**
	 * setItemNames stores the caller's list itself, not a copy.
	 */
	private List itemNames = new ArrayList();
	private ProgressDialog progressDialog;
	private boolean animating = false;
	private boolean dataRefreshing = false;
	private boolean folderSelectMode = false;
	private boolean sorting = false;
	private boolean inputEnabled = true;
	private boolean dragActive = false;
	private boolean relayoutEnabled = true;
	private boolean covered = false;
	/**
	 * false until loadItems runs, so the first show loads the list.
	 */
	private boolean ready = false;
	private boolean needRefresh = false;
	private int dragX;
	private int dragY;

	public Appdrawer2D(Context context) {
		super(context);
		init(context);
	}

	public Appdrawer2D(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Shared by both constructors. It runs before any child is inflated, so only singletons, the
	 * listener and the animations are set here.
	 */
	private void init(Context context) {
		mContext = context;
		appdrawerState = AppdrawerStateManager.getInstance();
		appDataManager = AppdrawerItemManager.getInstance();
		sortConfig = AppDrawerSetting.getInstance();
		dockHidden = false;
		homeListener = new StateListener() {
			@Override
			public void onStateChanged(int layer, boolean busy, boolean animate) {
				appdrawerState.setDoEnterOrExitAnimation(busy);
			}
		};
		// Example: on a 1920 px tall display these slides start or end 1920 px below.
		int height = getResources().getDisplayMetrics().heightPixels;
		showTranslateAnim = new TranslateAnimation(0, 0, height, 0);
		showTranslateAnim.setDuration(300);
		hideTranslateAnim = new TranslateAnimation(0, 0, 0, height);
		hideTranslateAnim.setDuration(300);
		hideTranslateAnimFrom = new TranslateAnimation(0, 0, 0, height);
		hideTranslateAnimFrom.setDuration(300);
		hideTranslateAnimOut = new TranslateAnimation(0, 0, 0, height);
		hideTranslateAnimOut.setDuration(300);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are matched by type. A later child of the same type replaces the earlier one,
		// and any view that is missing stays null, which is why later code checks gridView.
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child instanceof Appdrawer2DGridView) {
				gridView = (Appdrawer2DGridView) child;
			} else if (child instanceof Appdrawer2DButtonContainer) {
				buttonContainer = (Appdrawer2DButtonContainer) child;
			} else if (child instanceof Appdrawer2DMenuContainer) {
				menuContainer = (Appdrawer2DMenuContainer) child;
			} else if (child instanceof Appdrawer2DPreView) {
				preView = (Appdrawer2DPreView) child;
			} else if (child instanceof SmartIndicator) {
				pageIndicator = (SmartIndicator) child;
			}
		}
		// The adapter is given items itself, so every change to items reaches it once
		// notifyDataSetChanged is called.
		adapter = new AppdrawerGridViewAdapter(mContext, 0, items, null, new java.util.HashMap());
		if (gridView != null) {
			gridView.setAppdrawer(this);
			gridView.setAppAdapter(adapter);
		}
	}

	@Override
	public long getLayerId() {
		// The drawer reports itself as layer 2.
		return 2;
	}

	@Override
	public boolean handleMessage(Object who, int eventType, int param, Object... values) {
		boolean handled = true;
		switch (eventType) {
		case 3033:
			// Items shown again (values[0]) go back in, hidden items and emptied folders
			// (values[1]) leave the grid; param is the first position touched.
			if (values != null && values.length >= 2) {
				// Removes values[1] from the list and cleans up their views. It then reloads the
				// whole list in the stored sort mode and shows the page that holds param.
				removeItems((List) values[1]);
				setSortedItems(AppdrawerSortManager.getInstance().getSortedItems(sortConfig.getSortMode()));
				scrollToPosition(param);
			}
			break;
		case 3036:
			// Only moves to the page that holds param.
			scrollToPosition(param);
			break;
		case 6016:
			// 6016 and 6017 switch folder-select mode on and off, in this view and in the shared
			// state manager.
			setFolderSelectMode(true);
			break;
		case 6017:
			setFolderSelectMode(false);
			break;
		default:
			// Unknown ids return false, so the caller knows the event was not handled here.
			handled = false;
			break;
		}
		return handled;
	}

	// ---------------------------------------------------------------------------------------------
	// data

	public GLListAdapter getAdapter() {
		return adapter;
	}

	public Appdrawer2DGridView getGridView() {
		return gridView;
	}

	/**
	 * Loads the drawer's items in the stored order.
	 */
	public void loadItems() {
		setSortedItems(AppdrawerSortManager.getInstance().getSortedItems(sortConfig.getSortMode()));
		// Set after the list is in place, so show does not load it again.
		ready = true;
	}

	public void setSortedItems(List sorted) {
		// A null list leaves the drawer empty.
		items.clear();
		if (sorted != null) {
			items.addAll(sorted);
		}
		// The adapter is told first, then the grid rebuilds, and the indicator goes last so its
		// page count matches the new list.
		adapter.notifyDataSetChanged();
		if (gridView != null) {
			gridView.refreshGridItems();
		}
		refreshIndicator();
	}

	/**
	 * Sorts the drawer by sortType (0 name, 1 time) and order ("ASC" or "DESC"), then shows it.
	 */
	public void sortAppdrawerData(int sortType, String order) {
		// The sort runs on the calling thread and the result is applied through post on the UI
		// thread. sorting is cleared only once the result is applied; callers set it with
		// setSorting, so isBusy holds for the whole sort.
		final List sorted = AppdrawerSortManager.getInstance().getSortedApps(sortType, order);
		post(new Runnable() {
			@Override
			public void run() {
				setSortedItems(sorted);
				sorting = false;
			}
		});
	}

	public void setSorting(boolean sorting) {
		this.sorting = sorting;
	}

	public boolean isSorting() {
		return sorting;
	}

	public void refreshAppGridView() {
		if (gridView != null) {
			gridView.refreshGridItems();
		}
	}

	public void refreshGrid(boolean resort) {
		// true reloads the sorted list; false only redraws the current items.
		if (resort) {
			setSortedItems(AppdrawerSortManager.getInstance().getSortedItems(sortConfig.getSortMode()));
		} else {
			refreshAppGridView();
		}
	}

	public void refreshItems() {
		refreshGrid(true);
	}

	public void refreshItems(int type) {
		// type 0 only redraws; any other value reloads the sorted list.
		refreshGrid(type != 0);
	}

	public void refreshAfterLayout() {
		refreshIndicator();
	}

	public void notifyDataChanged(boolean relayout) {
		adapter.notifyDataSetChanged();
		// The adapter is always notified. A relayout is requested only when asked for, allowed by
		// setRelayoutEnabled and the grid exists.
		if (relayout && relayoutEnabled && gridView != null) {
			gridView.requestLayout();
		}
	}

	public void setRelayoutEnabled(boolean enabled) {
		relayoutEnabled = enabled;
	}

	public void setHideAppAnimating(boolean animating) {
		appdrawerState.setDoHideAppAnimation(animating);
		// The argument means busy, so input is off while hidden apps animate.
		setInputEnabled(animating);
	}

	public void removeItems(List removed) {
		// A null list does nothing.
		if (removed == null) {
			return;
		}
		for (Object item : removed) {
			items.remove(item);
			// Each element must be an ItemInfo. Its view is taken out of the adapter and cleaned
			// up.
			GLView view = adapter.removeViewByItem((ItemInfo) item);
			if (view != null) {
				view.cleanup();
			}
		}
		// The adapter is notified once, after all the removals.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Puts restored apps back at their positions and drops emptied folders; the apps actually put
	 * back are added to added. Returns the first position touched, or Integer.MAX_VALUE.
	 */
	public int restoreItems(List restored, List added, List emptyFolders) {
		// Integer.MAX_VALUE stands for nothing touched, and scrollToPosition ignores it.
		int first = Integer.MAX_VALUE;
		if (emptyFolders != null) {
			// Folders are removed first, so the positions of the restored apps refer to the
			// shortened list.
			for (Object folder : emptyFolders) {
				first = Math.min(first, ((ItemInfo) folder).index);
				items.remove(folder);
			}
		}
		if (restored != null) {
			for (Object app : restored) {
				// Apps already in the list are skipped and are not reported in added.
				if (!items.contains(app)) {
					// The stored index is clamped into the list: with 8 items, index 12 inserts at
					// 8 and index -3 inserts at 0. Earlier insertions shift the later ones, so the
					// order of restored matters.
					int position = Math.max(0, Math.min(((ItemInfo) app).index, items.size()));
					items.add(position, app);
					if (added != null) {
						added.add(app);
					}
					first = Math.min(first, position);
				}
			}
		}
		adapter.notifyDataSetChanged();
		return first;
	}

	public UserFolderInfo findFolder(long folderId) {
		// Linear scan: the first folder with that id is returned, or null if none matches.
		for (Object item : items) {
			if (item instanceof UserFolderInfo && ((UserFolderInfo) item).id == folderId) {
				return (UserFolderInfo) item;
			}
		}
		return null;
	}

	public void removeFolder(UserFolderInfo folder) {
		// Removes the folder from the list and deletes the stored folder. The adapter is not told
		// here, so the grid shows the change on its next refresh.
		items.remove(folder);
		appDataManager.deleteFolder(folder);
	}

	public void updateItems(List changed, boolean save) {
		if (save) {
			// When save is set, the changes are written through the item manager; the grid redraws
			// either way.
			appDataManager.updateItems(changed);
		}
		refreshAppGridView();
	}

	public void removeItems(List removed, boolean save) {
		// Removed from the screen first, then from storage when save is set.
		removeItems(removed);
		if (save) {
			appDataManager.deleteItems(removed);
		}
	}

	public int getInsertIndex() {
		// The first index of the current page, capped at the list size: page 2 with 20 per page
		// and 35 items gives min(40, 35) = 35. This needs gridView to be set.
		return Math.min(getCurrentScreenIndex() * gridView.getItemsPerPage(), items.size());
	}

	public int getInsertPosition() {
		return getInsertIndex();
	}

	public int getCurrentScreenIndex() {
		return gridView != null ? gridView.currentPage : 0;
	}

	// ---------------------------------------------------------------------------------------------
	// pages and scrolling

	public void setCurrentPage(int page) {
		if (gridView != null) {
			gridView.setCurrentPage(page);
		}
		refreshIndicator();
	}

	/**
	 * animate and refresh are not read; the page is set directly.
	 */
	public void setCurrentPage(boolean animate, int page, boolean refresh) {
		setCurrentPage(page);
	}

	public void scrollToPosition(int position) {
		// Negative positions and the Integer.MAX_VALUE from restoreItems are ignored.
		if (gridView == null || position < 0 || position == Integer.MAX_VALUE) {
			return;
		}
		int perPage = gridView.getItemsPerPage();
		// The check avoids dividing by zero before the grid knows its page size. Example: position
		// 45 with 20 per page goes to page 2.
		if (perPage > 0) {
			setCurrentPage(position / perPage);
		}
	}

	public boolean isScrolling() {
		// True while the grid's scroller exists and has not finished.
		return gridView != null && gridView.getScreenScroller() != null && !gridView.getScreenScroller().isFinished();
	}

	private void refreshIndicator() {
		if (pageIndicator != null && gridView != null) {
			// Does nothing until both the indicator and the grid exist.
			pageIndicator.setPageCount(gridView.getPageCount());
			pageIndicator.setCurrentPage(gridView.getCurrentPageOffset());
		}
	}

	// ---------------------------------------------------------------------------------------------
	// show, hide and state

	public void show(boolean animate, boolean reset) {
		show(animate, reset, false);
	}

	public void show(boolean animate, boolean reset, boolean resetPage) {
		// The first show loads the list.
		if (!ready) {
			loadItems();
		}
		if (resetPage) {
			setCurrentPage(0);
		}
		setVisible(true);
		if (animate) {
			// Slides in from the drawer's own height, and the listener handles the end. Without
			// animation, the grid is made interactive and visible right away.
			Animation a = new TranslateAnimation(0, 0, getHeight(), 0);
			a.setDuration(300);
			a.setAnimationListener(new AppdrawerShowAnimListener(this));
			startAnimation(a);
		} else if (gridView != null) {
			gridView.setInteractive(true);
			gridView.updateVisibility(true, false);
		}
	}

	/**
	 * The drawer comes back after the search panel closed: it zooms in from slightly smaller and
	 * fades in; listener follows the end.
	 */
	public Animation createEnterAnimation(Animation.AnimationListener listener) {
		AnimationSet set = new AnimationSet(true);
		// Scales up from 90% about the view's centre while fading in. The 300 ms set on the set
		// applies to both parts, and true makes them share its interpolator.
		set.addAnimation(new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0, 1));
		set.setDuration(300);
		set.setAnimationListener(listener);
		return set;
	}

	public void hide(boolean animate) {
		// An animated hide leaves it to the listener to make the drawer invisible at the end.
		if (animate) {
			Animation a = new TranslateAnimation(0, 0, 0, getHeight());
			a.setDuration(300);
			a.setAnimationListener(new AppdrawerHideAnimListener(this));
			startAnimation(a);
		} else {
			setVisible(false);
		}
	}

	public boolean onHomeKeyPressed(boolean animate) {
		// Returns true only when the drawer was shown and is now hiding, which means the key was
		// used here.
		if (!isVisible()) {
			return false;
		}
		hide(animate);
		return true;
	}

	public void onAllExitPreViewAniEnd() {
		// Clears the four preview flags so the next opening starts fresh, then hides the drawer
		// without animation.
		enterAnimDone = false;
		enterFinishedFlag = false;
		exitFinishedFlag = false;
		pendingFlag = false;
		setVisible(false);
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
		// Also kept in the shared state manager, for code that reads the flag there.
		appdrawerState.setDoAnimation(animating);
	}

	public boolean isAnimating() {
		return animating;
	}

	/**
	 * Busy while the drawer animates, sorts or reloads its data.
	 */
	public boolean isBusy() {
		return animating || sorting || dataRefreshing;
	}

	public void setDataRefreshing(boolean refreshing) {
		dataRefreshing = refreshing;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/**
	 * Index in the item list of the first item on the current page.
	 */
	public int getStartIndex() {
		// Example: page 3 with 16 per page gives 48. With no grid the page size is 0, so the
		// result is 0.
		return getCurrentScreenIndex() * getPageSize();
	}

	public int getPageSize() {
		return gridView != null ? gridView.getItemsPerPage() : 0;
	}

	/**
	 * Names of the items on the current page, as the setting menu's loader built them.
	 */
	public void setItemNames(List names) {
		itemNames = names;
	}

	public List getItemNames() {
		return itemNames;
	}

	public void setItems(List sorted) {
		setSortedItems(sorted);
	}

	public void setFolderSelectMode(boolean selecting) {
		folderSelectMode = selecting;
		// Mirrored into the shared state so other panels see folder-select mode.
		appdrawerState.setShowFolder(selecting);
	}

	/**
	 * The hidden apps layer closed: the grid shows again with the apps that are now visible.
	 */
	public void onHiddenLayerClosed() {
		setGridVisible(true);
		// Reloads instead of only redrawing, since the set of visible apps may have changed.
		refreshGrid(true);
	}

	public void onFolderSelectClosing() {
		setGridVisible(true);
	}

	public void setGridVisible(boolean visible) {
		if (gridView != null) {
			gridView.setVisible(visible);
		}
	}

	public void setCovered(boolean covered, boolean animate) {
		this.covered = covered;
		// A covered drawer hides its grid; animate is not read.
		setGridVisible(!covered);
	}

	public boolean isDockHidden() {
		return dockHidden;
	}

	public void updateDockState(boolean hidden) {
		dockHidden = hidden;
		if (buttonContainer != null) {
			// The button row is GONE, not just invisible, while the dock is hidden.
			buttonContainer.setVisibility(hidden ? GLView.GONE : GLView.VISIBLE);
		}
	}

	public void setInputEnabled(boolean busy) {
		// The argument means busy: true disables the grid, false enables it.
		inputEnabled = !busy;
		if (gridView != null) {
			gridView.setGridEnabled(!busy);
		}
	}

	public void setEnabled(boolean busy) {
		// Same inverted meaning: setEnabled(true) disables the grid.
		setInputEnabled(busy);
	}

	public void setReady(boolean ready) {
		// Only turns the grid on; false leaves it as it is.
		if (ready && gridView != null) {
			gridView.setGridEnabled(true);
		}
	}

	public void setAnimationDone(boolean done) {
		// done true clears the shared animation flag.
		appdrawerState.setDoAnimation(!done);
	}

	/**
	 * The gather of selected icons has ended; with success the drawer takes input again.
	 */
	public void notifyFinished(boolean success) {
		appdrawerState.setGathering(false);
		if (success) {
			// setInputEnabled(false) means not busy, so the grid takes input again.
			setInputEnabled(false);
		}
	}

	public void setGatherInProgress(boolean gathering) {
		appdrawerState.setGathering(gathering);
	}

	public void setDragActive(boolean active) {
		dragActive = active;
	}

	public void setDragPosition(int x, int y) {
		dragX = x;
		dragY = y;
	}

	/**
	 * Converts a point of the drag layer into the grid's current page; false when the point is
	 * outside the grid.
	 */
	public boolean convertPoint(DropTarget target, int x, int y, PointF out) {
		if (gridView == null || !gridView.isVisible()) {
			return false;
		}
		// Adds the current page's offset so the point lies in the grid's scrolled space. Example:
		// grid left 20, width 480, page 2 and x 100 give out.x = 100 - 20 + 960 = 1040.
		out.x = x - gridView.getLeft() + gridView.currentPage * gridView.getWidth();
		out.y = y - gridView.getTop();
		// out is filled even for a point outside the grid; the return value tells whether the
		// point was inside.
		return x >= gridView.getLeft() && x < gridView.getRight() && y >= gridView.getTop()
				&& y < gridView.getBottom();
	}

	// ---------------------------------------------------------------------------------------------
	// arrange (auto folders)

	public void showArrangeDialog() {
		AlterDialog dialog = new AlterDialog(mContext);
		dialog.setCustomView(R.layout.appdrawer_arrange_dialog);
		dialog.setTitle(R.string.appdrawer_arrange_dialog_title);
		dialog.setNegativeButton(R.string.cancel, null);
		View layout = dialog.getCustomView();
		// Without the custom layout, the dialog shows only its title and the cancel button.
		if (layout != null) {
			AutoFolderMenuClickListener listener = new AutoFolderMenuClickListener(this, dialog);
			// Both options share one listener, which is also given the dialog.
			layout.findViewById(R.id.appdrawer_arrange_dialog_arrage).setOnClickListener(listener);
			layout.findViewById(R.id.appdrawer_arrange_dialog_reverse).setOnClickListener(listener);
		}
		dialog.show();
	}

	private void showProgress(int textId) {
		// Indeterminate and not cancelable, so it stays until hideProgress runs. Only the newest
		// dialog is tracked.
		progressDialog = ProgressDialog.show(mContext, null, mContext.getString(textId), true, false);
	}

	private void hideProgress() {
		// With no dialog shown, this does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showArrangeProgress() {
		showProgress(R.string.appdrawer_arrange_progress_info);
	}

	public void hideArrangeProgress() {
		hideProgress();
	}

	public void showArrangeRestoreProgress() {
		showProgress(R.string.appdrawer_arrange_restore_progress_info);
	}

	public void hideArrangeRestoreProgress() {
		hideProgress();
	}

	public void onArrangeChanged(boolean arranged) {
		// arranged is not read; the drawer always returns to its first page.
		setCurrentPage(0);
	}
}
