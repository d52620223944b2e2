/*
 * Shows the apps the user has hidden in a paged grid with a slider indicator, an edit button and a
 * lock button that opens a password popup menu. updateApps fills the grid through setApps and then
 * either animates the layer in or, for an empty list, opens the app selector at once through
 * loadHiddenApps. refreshApps stores the new selection, and restoreApps then syncs the 2D or 3D
 * app drawer, chosen by ModelFlags.getModel(), with what is now hidden. The flags operating,
 * pendingHide, popupVisible and editing are shared by the touch, back-key and removal paths and
 * decide which of them act or swallow input.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.callback.HideAppController;
import com.elrilia.nextlauncher.appdrawer.callback.SceneHideAppController;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;
import com.elrilia.nextlauncher.folder.FolderAppAdapter;
import com.elrilia.nextlauncher.folder.FolderChildContainer;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.indicator.LineSliderIndicator;
import com.elrilia.nextlauncher.password.PasswordInfo;
import com.elrilia.nextlauncher.password.PasswordManager;
import com.elrilia.nextlauncher.password.SetupPasswordActivity;
import com.elrilia.nextlauncher.preference.dialog.AlterDialog;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.skin.FolderSelectTheme;
import com.elrilia.util.GeometryUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HiddedAppLayer extends GLRelativeLayout
		implements GLView.OnClickListener, GridCallback, ManagedLayer {

	/**
	 * Backs the grid adapter; setApps refills this same instance, and cleanup clears it and sets
	 * it to null.
	 */
	private ArrayList hiddenApps;
	private HideAppGridView gridView;
	private LineSliderIndicator sliderIndicator;
	GLView popupMenu;
	/**
	 * True while the layer is hidden or hiding behind the app selector; onBackPressed then returns
	 * false so back is not consumed here.
	 */
	boolean pendingHide = false;
	private boolean popupVisible = false;
	/**
	 * While true, dispatchTouchEvent and onBackPressed consume input without acting; onClick sets
	 * it and onRemove resets it.
	 */
	boolean operating = false;
	private GLImageView menuButton;
	/**
	 * The view whose click animation is in progress; kept so clearClickAnimation can undo the
	 * fill-after state.
	 */
	private GLView clickedView = null;
	PasswordManager passwordManager = PasswordManager.getInstance(mContext);

	boolean editing = false;

	public HiddedAppLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null or empty list skips the entry animation: the drawer is told the layer is visible, and
	 * the selector opens with this layer hidden at once (pendingHide set, no animation).
	 */
	public void updateApps(List apps) {
		setApps(apps);
		if (apps == null || apps.size() == 0) {
			sendVisibilityMessage(true);
			loadHiddenApps(false);
		} else {
			animatePopup(true);
		}
	}

	/**
	 * Scales and fades the whole layer in or out.
	 */
	private void animatePopup(final boolean visible) {
		// When hiding, the drawer is flagged as animating before the animation starts; the
		// listener receives the same visible flag to finish either direction.
		if (!visible) {
			setAppDrawerAnimating(true);
		}
		sendVisibilityMessage(visible);
		// Scales both axes between 0 and 1, in step with the 400 ms alpha fade below; the pivot
		// values are 0f and 1f.
		ScaleAnimation scaleAnim = new ScaleAnimation(visible ? 0f : 1f, visible ? 1f : 0f, visible ? 0f : 1f, visible ? 1f : 0f, 1, 0f, 1, 1f);
		scaleAnim.setDuration(400);
		scaleAnim.setAnimationListener(new HiddenLayerAnimationListener(this, visible));
		AlphaAnimation alphaAnim = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
		alphaAnim.setDuration(400);
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(scaleAnim);
		animation.addAnimation(alphaAnim);
		setHasPixelOverlayed(false);
		startAnimation(animation);
	}

	/**
	 * Routes the flag to whichever drawer the current model uses; the layer is fetched by id and
	 * cast, so the model flag and the registered layer type must agree.
	 */
	public static void setAppDrawerAnimating(boolean b) {
		if (ModelFlags.getModel()) {
			((Appdrawer3D) LauncherApplication.getLauncherHost().getLayer(306)).setHideAppAnimating(b);
		} else
			((Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2)).setHideAppAnimating(b);
	}

	/**
	 * The target layer and the message code both depend on the drawer model; each model has one
	 * code for shown and one for hidden.
	 */
	private void sendVisibilityMessage(boolean visible) {
		if (ModelFlags.getModel()) {
			LauncherApplication.sendMessage(306, this, visible ? 3057 : 3058, 0, (Object[]) null);
		} else {
			LauncherApplication.sendMessage(2, this, visible ? 6016 : 6017, 0, (Object[]) null);
		}
	}

	/**
	 * Diffs the new selection in hiddenApps against the manager's previous hidden list, then
	 * updates the 3D drawer and the item manager to match.
	 */
	private void restoreAppsIn3D() {
		Appdrawer3D appdrawer = (Appdrawer3D) LauncherApplication.getLauncherHost().getLayer(306);
		AppDrawerAdapter adapter = (AppDrawerAdapter) appdrawer.getAdapter();
		AppdrawerItemManager appManager = AppdrawerItemManager.getInstance();
		// Copy of the previously hidden apps; the loop removes entries that stay selected, so
		// afterwards it holds only the apps to unhide.
		LinkedList allApps = new LinkedList(appManager.getHiddenApps());
		ArrayList appsToDelete = new ArrayList();
		ArrayList foldersToDelete = new ArrayList();
		ArrayList appsToAdd = new ArrayList();
		List folders = new ArrayList();
		int minOrder = Integer.MAX_VALUE;
		// Example: previously hidden {A, B} and selection {B, C}, with C top-level, ends with
		// allApps = {A}, appsToDelete = {C}, folders = {C}.
		for (Iterator it = hiddenApps.iterator(); it.hasNext(); ) {
			ShortcutInfo info = (ShortcutInfo) it.next();
			if (allApps.contains(info)) {
				allApps.remove(info);
				continue;
			}
			// A newly hidden app inside a folder is taken out of that folder, and the folder's
			// cached view gets the new contents; a folder left empty is queued for removal.
			if (info.folderId != -1) {
				UserFolderInfo folderInfo = appdrawer.findFolderById(info.folderId);
				if (folderInfo != null) {
					folderInfo.remove(info);
					// Holds the index of the most recently touched folder, not a running minimum.
					minOrder = folderInfo.index;
					GLView folderView = adapter.getCachedView(folderInfo);
					if (folderView instanceof FolderViewContainerScene) {
						((FolderViewContainerScene) folderView).setContents(folderInfo.contents);
					}
					if (folderInfo.contents.size() == 0) {
						foldersToDelete.add(folderInfo);
					}
				}
			} else {
				appsToDelete.add(info);
			}
			// Despite its name, this list collects every newly hidden app, whether it came from a
			// folder or not.
			folders.add(info);
		}
		for (Iterator iter = allApps.iterator(); iter.hasNext(); ) {
			ShortcutInfo info = (ShortcutInfo) iter.next();
			info.hidden = false;
		}
		for (Iterator it = appsToDelete.iterator(); it.hasNext(); ) {
			ShortcutInfo info = (ShortcutInfo) it.next();
			info.hidden = true;
		}
		// The manager's hidden list is updated before restoreItems, so the drawer sees the final
		// hidden state; appsToAdd starts empty and is handed to restoreItems.
		appManager.addHiddenApps(folders);
		appManager.removeHiddenApps(allApps);
		int startLoc = appdrawer.restoreItems(allApps, appsToAdd, foldersToDelete);
		startLoc = Math.min(minOrder, startLoc);
		// Unhidden apps rejoin the manager's full item list, while newly hidden top-level apps and
		// emptied folders leave it.
		appManager.getAllItems().addAll(allApps);
		for (Iterator it = appsToDelete.iterator(); it.hasNext(); ) {
			ShortcutInfo info = (ShortcutInfo) it.next();
			appManager.getAllItems().remove(info);
			startLoc = Math.min(startLoc, info.index);
		}
		for (Iterator it = foldersToDelete.iterator(); it.hasNext(); ) {
			UserFolderInfo info = (UserFolderInfo) it.next();
			appManager.getAllItems().remove(info);
			startLoc = Math.min(startLoc, info.index);
		}
		ArrayList addedItems = new ArrayList();
		addedItems.addAll(allApps);
		addedItems.addAll(appsToAdd);
		ArrayList removedItems = new ArrayList();
		removedItems.addAll(appsToDelete);
		removedItems.addAll(foldersToDelete);
		// Relayout is switched off before items are removed; the posted runnable runs after the
		// data change, on a later pass of the view's queue.
		appdrawer.setRelayoutEnabled(false);
		appdrawer.removeItems(removedItems);
		appdrawer.notifyDataChanged(true);
		post(new HiddenLayerRefreshRunnable(this));
	}

	/**
	 * Same diff as restoreAppsIn3D, against the 2D drawer and its adapter, without switching
	 * relayout off.
	 */
	private void restoreAppsIn2D() {
		Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
		AppdrawerGridViewAdapter adapter = (AppdrawerGridViewAdapter) appdrawer.getAdapter();
		AppdrawerItemManager appManager = AppdrawerItemManager.getInstance();
		LinkedList allApps = new LinkedList(appManager.getHiddenApps());
		ArrayList appsToDelete = new ArrayList();
		ArrayList foldersToDelete = new ArrayList();
		ArrayList appsToAdd = new ArrayList();
		List folders = new ArrayList();
		int minOrder = Integer.MAX_VALUE;
		for (Iterator it = hiddenApps.iterator(); it.hasNext(); ) {
			ShortcutInfo info = (ShortcutInfo) it.next();
			if (allApps.contains(info)) {
				allApps.remove(info);
				continue;
			}
			if (info.folderId != -1) {
				UserFolderInfo folderInfo = appdrawer.findFolder(info.folderId);
				if (folderInfo != null) {
					folderInfo.remove(info);
					minOrder = folderInfo.index;
					GLView folderView = adapter.getViewByItem(folderInfo);
					if (folderView instanceof FolderViewContainer) {
						((FolderViewContainer) folderView).setContents(folderInfo.contents);
					}
					if (folderInfo.contents.size() == 0) {
						foldersToDelete.add(folderInfo);
					}
				}
			} else {
				appsToDelete.add(info);
			}
			folders.add(info);
		}
		for (Iterator iter = allApps.iterator(); iter.hasNext(); ) {
			ShortcutInfo info = (ShortcutInfo) iter.next();
			info.hidden = false;
		}
		for (Iterator it = appsToDelete.iterator(); it.hasNext(); ) {
			ShortcutInfo info = (ShortcutInfo) it.next();
			info.hidden = true;
		}
		appManager.addHiddenApps(folders);
		appManager.removeHiddenApps(allApps);
		int startLoc = appdrawer.restoreItems(allApps, appsToAdd, foldersToDelete);
		startLoc = Math.min(minOrder, startLoc);
		appManager.getAllItems().addAll(allApps);
		for (Iterator it = appsToDelete.iterator(); it.hasNext(); ) {
			ShortcutInfo info = (ShortcutInfo) it.next();
			appManager.getAllItems().remove(info);
			startLoc = Math.min(startLoc, info.index);
		}
		for (Iterator it = foldersToDelete.iterator(); it.hasNext(); ) {
			UserFolderInfo info = (UserFolderInfo) it.next();
			appManager.getAllItems().remove(info);
			startLoc = Math.min(startLoc, info.index);
		}
		ArrayList addedItems = new ArrayList();
		addedItems.addAll(allApps);
		addedItems.addAll(appsToAdd);
		ArrayList removedItems = new ArrayList();
		removedItems.addAll(appsToDelete);
		removedItems.addAll(foldersToDelete);
		appdrawer.removeItems((List) removedItems);
		appdrawer.notifyDataChanged(true);
		// Order reset for the newly hidden apps runs as a task on the item manager rather than
		// being posted to this view.
		appManager.postTask(new ResetOrderRunnable(this, folders, appManager));
	}

	private void restoreApps() {
		if (ModelFlags.getModel()) {
			restoreAppsIn3D();
		} else {
			restoreAppsIn2D();
		}
	}

	/**
	 * Used by onRemove once the drawer-specific close work is done; the drawer is flagged as
	 * animating before LayerManager removes the layer.
	 */
	final void hideAndNotify() {
		setAppDrawerAnimating(true);
		LayerManager.getInstance().removeLayer(45);
	}

	/**
	 * Call after the selector returns, so that restoreApps diffs against the new list.
	 */
	public void refreshApps(List apps) {
		setApps(apps);
		restoreApps();
	}

	/**
	 * Reuses the existing list instance and builds a new hide-mode adapter on each call; the grid
	 * is laid out before the indicator reads its page count and current screen.
	 */
	public void setApps(List apps) {
		if (hiddenApps == null) {
			hiddenApps = new ArrayList();
		} else {
			hiddenApps.clear();
		}
		if (apps != null && apps.size() > 0) {
			hiddenApps.addAll(apps);
		}
		FolderAppAdapter adapter = new FolderAppAdapter(getContext(), 0, hiddenApps, null);
		adapter.setHideMode(true);
		gridView.setAdapter(adapter);
		gridView.updateGridLayout();
		sliderIndicator.setTotal(gridView.getPageCount());
		sliderIndicator.setCurrent(gridView.getScreen());

		// The "no hidden apps" tip is visible only when the list is empty.
		findViewById(R.id.no_hidded_apps_tips).setVisibility(hiddenApps.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setClipChildren(false);
		IconThemeManager iconThemeManager = IconThemeManager.getInstance();
		FolderSelectTheme style = iconThemeManager.sceneController.shareSource.folderSelectApp;
		gridView = (HideAppGridView) findViewById(R.id.grid);
		gridView.setOnItemClickListener(gridView);
		gridView.setOnItemLongClickListener(gridView);
		gridView.setListener(this);
		((GLTextView) findViewById(R.id.folder_select_name)).setTextColor((Integer) style.getFontColor().value);
		sliderIndicator = (LineSliderIndicator) findViewById(R.id.folder_select_app_indicator);
		sliderIndicator.setIndicatorDrawables(style.getIndicatorLine2().getDrawable(), style.getIndicatorLine().getDrawable());
		updateIndicatorMargin(sliderIndicator);
		findViewById(R.id.hidded_app_edit).setOnClickListener(this);
		menuButton = (GLImageView) findViewById(R.id.hidded_app_menu);
		menuButton.setOnClickListener(this);
		// The lock icon starts out matching the stored lock state: false when no password info
		// exists.
		updateMenuIcon(isLockEnabled());
		popupMenu = findViewById(R.id.hidded_popupmenu);
		popupMenu.findViewById(R.id.menu_forget_email).setOnClickListener(this);
		popupMenu.findViewById(R.id.menu_modify_password).setOnClickListener(this);
		popupMenu.findViewById(R.id.menu_unlock).setOnClickListener(this);
		updatePadding();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches this layer, so none passes through to what lies
		// beneath it.
		return true;
	}

	@Override
	public void cleanup() {
		super.cleanup();
		int count = gridView.getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = gridView.getChildAt(i);
			child.cleanup();
		}
		gridView.removeAllViewsInLayout();
		popupMenu = null;
		sliderIndicator = null;
		if (hiddenApps != null) {
			hiddenApps.clear();
			hiddenApps = null;
		}
		if (clickedView != null) {
			clickedView = null;
		}
	}

	@Override
	public void onPositionChanged(int current, int total) {
		// Guarded because the indicator is null after cleanup.
		if (sliderIndicator != null) {
			sliderIndicator.setPosition(current, total);
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
		IconThemeManager iconThemeManager = IconThemeManager.getInstance();
		FolderSelectTheme style = iconThemeManager.sceneController.shareSource.folderSelectApp;
		sliderIndicator.setIndicatorDrawables(style.getIndicatorLine2().getDrawable(), style.getIndicatorLine().getDrawable());
		((GLTextView) findViewById(R.id.folder_select_name)).setTextColor((Integer) style.getFontColor().value);
	}

	@Override
	public void onCancel() {
		int count = gridView.getPageCount();
		if (gridView.getScreen() >= count) {
			gridView.setScreen(count - 1);
		}
		count = Math.max(1, count);
		sliderIndicator.setTotal(count);
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return onBackPressed();
		}
		return true;
	}

	/**
	 * Always returns false. In the 2D model, editing returns early, before the drawer is told the
	 * layer closed and before hideAndNotify runs.
	 */
	public boolean onRemove(boolean animation) {
		operating = false;
		if (ModelFlags.getModel()) {
			LauncherApplication.sendMessage(306, this, 3058, 0, (Object[]) null);
		} else {
			if (editing) {
				return false;
			}
			((Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2)).onHiddenLayerClosed();
		}
		hideAndNotify();
		return false;
	}

	@Override
	public boolean isShowing() {
		// Reports the editing flag, not whether the layer is on screen.
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	/**
	 * Busy while a folder or the layer itself animates; touches and back wait until it ends.
	 */
	public void setAnimating(boolean animating) {
		operating = animating;
	}

	/**
	 * Order matters: busy input is swallowed first, an open popup closes before anything else, and
	 * only then does the layer animate out. A hide animation is not restarted if one is running.
	 */
	public boolean onBackPressed() {
		if (!operating && !gridView.isItemClicked()) {
			if (popupVisible) {
				setPopupVisible(false);
				return true;
			}
			if (!pendingHide) {
				if (getAnimation() == null) {
					animatePopup(false);
				}
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public void onClick(GLView v) {
		int id = v.getId();
		if (id == R.id.hidded_app_menu) {
			onMenuClicked();
		} else {
			clickedView = v;
			operating = true;
			animateClick(v, new MenuActionRunnable(this, id));
		}
	}

	/**
	 * 200 ms fade to 0 and 3x scale with pivot values 0.5f; fill-after keeps that end state until
	 * clearClickAnimation clears it. A null view starts no animation.
	 */
	private void animateClick(GLView v, Runnable action) {
		AnimationSet animation = new AnimationSet(false);
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 3f, 1f, 3f, 1, 0.5f, 1, 0.5f);
		alphaAnim.setDuration(200);
		scaleAnim.setDuration(200);
		animation.addAnimation(alphaAnim);
		animation.addAnimation(scaleAnim);
		animation.setFillAfter(true);
		animation.setAnimationListener(new RunnableAnimationListener(this, action));
		if (v != null) {
			v.setHasPixelOverlayed(false);
			v.startAnimation(animation);
		}
	}

	/**
	 * Decision table over PasswordInfo: no info prompts, with the prompt counted; neither password
	 * nor email prompts while promptCount is 0, 1 or 2, and from 3 opens setup with the unlock
	 * callback; exactly one set opens setup with the verify callback; both set toggles the popup
	 * when locked, or re-locks when unlocked.
	 */
	private void onMenuClicked() {
		PasswordInfo pi = passwordManager.getPasswordInfo();
		if (pi == null) {
			showSetPasswordDialog();
			passwordManager.increasePromptCount();
		} else if (pi.password == null && pi.email == null) {
			if (pi.promptCount < 3) {
				showSetPasswordDialog();
				passwordManager.increasePromptCount();
			} else {
				SetupPasswordActivity.start(mContext, 0, new HiddenLayerUnlockCallback(this));
			}
		} else if (pi.password == null || pi.email == null) {
			SetupPasswordActivity.start(mContext, 0, new HiddenLayerVerifyCallback(this));
		} else {
			if (pi.locked) {
				// locked: toggle the popup menu
				setPopupVisible(!popupVisible);
			} else {
				// unlocked: lock it again
				passwordManager.setLocked(true);
				updateMenuIcon(true);
			}
		}
	}

	final void updateMenuIcon(boolean locked) {
		menuButton.setImageResource(locked ? R.drawable.hide_app_lock : R.drawable.hide_app_unlock);
	}

	private boolean isLockEnabled() {
		PasswordInfo pi = passwordManager.getPasswordInfo();
		return pi != null && pi.locked;
	}

	/**
	 * Should prompt user to set password
	 */
	private void showSetPasswordDialog() {
		// The positive button goes to SetPasswordClickListener; cancel has no listener and only
		// dismisses.
		AlterDialog dialog = new AlterDialog(mContext);
		dialog.setTitle(R.string.lockpattern_set_password_title);
		dialog.setMessage(R.string.lockpattern_open);
		dialog.setPositiveButton(R.string.ok, new SetPasswordClickListener(this));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}

	/**
	 * Opens the selector with the current hidden list and the controller for the active drawer
	 * model, then hides this layer, animated through animateContent or at once with pendingHide
	 * set directly.
	 */
	final void loadHiddenApps(boolean animation) {
		int screenId = ModelFlags.getModel() ? 306 : 2;
		FolderChildContainer callback = ModelFlags.getModel() ? SceneHideAppController.getInstance() : HideAppController.getInstance();
		LauncherApplication.getLauncherHost().showAppSelector(hiddenApps, screenId, 6006, callback);
		if (animation) {
			animateContent(false);
		} else {
			pendingHide = true;
			setVisible(false);
		}
	}

	/**
	 * Scales and fades this layer in or out around its center.
	 */
	public void animateContent(final boolean visible) {
		// pendingHide records the target state: if the layer is shown again while its hide
		// animation is still running, that animation is reversed instead of a new one being
		// started.
		boolean wasHide = pendingHide;
		pendingHide = !visible;
		if (wasHide && visible && getAnimation() != null) {
			// Back current animation if we've already hidden the layer and
			// haven't ended.
			backCurrentAnimation();
		} else {
			// 300 ms scale between 0.5 and 1 with pivot values 0.5f, paired with a matching fade.
			ScaleAnimation scaleAnim = new ScaleAnimation(visible ? 0.5f : 1f, visible ? 1f : 0.5f, visible ? 0.5f : 1f, visible ? 1f : 0.5f, 1, 0.5f, 1, 0.5f);
			scaleAnim.setDuration(300);
			scaleAnim.setAnimationListener(new HiddenLayerStateListener(this));
			AlphaAnimation alphaAnim = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
			alphaAnim.setDuration(300);
			AnimationSet animation = new AnimationSet(false);
			animation.addAnimation(scaleAnim);
			animation.addAnimation(alphaAnim);
			setHasPixelOverlayed(false);
			startAnimation(animation);
		}
	}

	/**
	 * Undoes the fill-after state left by animateClick so the clicked view is drawn normally
	 * again.
	 */
	final void clearClickAnimation() {
		if (clickedView != null) {
			clickedView.clearAnimation();
			clickedView = null;
		}
	}

	final void setPopupVisible(boolean visible) {
		// Repeat calls with the same state do nothing. On show, the popup is made visible before
		// the animation starts; on hide, it stays visible and HiddenLayerHideListener receives the
		// flag.
		if (popupVisible != visible) {
			popupVisible = visible;
			ScaleAnimation scaleAnim = new ScaleAnimation(visible ? 0f : 1f, visible ? 1f : 0f, visible ? 0f : 1f, visible ? 1f : 0f, 1, 0.5f, 1, 0.5f);
			scaleAnim.setDuration(300);
			AlphaAnimation alphaAnim = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
			alphaAnim.setDuration(300);
			alphaAnim.setAnimationListener(new HiddenLayerHideListener(this, visible));
			// A shared-interpolator set, so the interpolator set below drives both the scale and
			// the fade.
			AnimationSet animation = new AnimationSet(true);
			animation.addAnimation(scaleAnim);
			animation.addAnimation(alphaAnim);
			animation.setInterpolator(InterpolatorFactory.getInterpolator(6));
			if (visible) {
				popupMenu.setVisible(true);
			}
			popupMenu.setHasPixelOverlayed(false);
			popupMenu.startAnimation(animation);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		GLView menu = findViewById(R.id.hidded_app_menu);
		GLView popup = findViewById(R.id.hidded_popupmenu);
		// Half the size difference: a 300 px popup and a 60 px menu button give dx = 150 - 30 =
		// 120, applied after the normal layout pass.
		int dx = popup.getWidth() / 2 - menu.getWidth() / 2;
		int dy = popup.getHeight() / 2 - menu.getHeight() / 2;
		popupMenu.offsetLeftAndRight(dx);
		popupMenu.offsetTopAndBottom(dy);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While busy, events are swallowed before reaching children.
		if (!operating && !gridView.isItemClicked()) {
			if (popupVisible) {
				// check if we are touching outside the "popup" area
				float x = ev.getX();
				float y = ev.getY();
				// Despite its name, r is the popup's left edge; the hit area is a circle of radius
				// width/2, and the width is used for the vertical centre too.
				int r = popupMenu.getLeft();
				int t = popupMenu.getTop();
				int width = popupMenu.getWidth() / 2;
				// A touch outside the circle closes the popup, and the same event is still
				// dispatched to the children.
				if (GeometryUtils.distance(x, y, r + width, t + width) > width) {
					setPopupVisible(false);
				}
			}
			return super.dispatchTouchEvent(ev);
		} else {
			return true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Centres whole icon columns: with w = 1080, a 200 px icon and scale 1, countX = 5 and
		// widthLeft = 80, giving 40 px on each side. countX is at least 1.
		if (w > 0 || h > 0) {
			int iconWidth;
			int iconHeight;
			if (ScreenUtil.isLargeScreen) {
				iconWidth = getResources().getDimensionPixelSize(R.dimen.appdrawer_icon_total_width_pad);
				iconHeight = getResources().getDimensionPixelSize(R.dimen.appdrawer_icon_total_height_pad);
			} else {
				iconWidth = getResources().getDimensionPixelSize(R.dimen.app_icon_total_width);
				iconHeight = getResources().getDimensionPixelSize(R.dimen.app_icon_total_height);
			}
			float scale = HideAppGridView.getIconScale();
			iconWidth = (int) (iconWidth * scale);
			iconHeight = (int) (iconHeight * scale);
			int countX = Math.max(1, w / (iconWidth));
			int widthLeft = w - iconWidth * countX;
			gridView.setPadding(widthLeft / 2, 0, widthLeft / 2, 0);
		}
	}

	private void updatePadding() {
		// Setting 1 forces landscape and 0 forces portrait; any other value follows the current
		// configuration. Only the top padding changes.
		int target = LauncherApplication.getSettingsManager().getScreenSettings().getOrientation();
		boolean landscape = true;
		if (target == 1) {
			landscape = true;
		} else if (target == 0) {
			landscape = false;
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				landscape = true;
			} else {
				landscape = false;
			}
		}
		if (landscape) {
			setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.folder_select_name_margintop_land), getPaddingRight(), getPaddingBottom());
		} else {
			setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.folder_select_name_margintop), getPaddingRight(), getPaddingBottom());
		}
	}

	private void updateIndicatorMargin(LineSliderIndicator indicator) {
		// Applied only when the parent is a LinearLayout; the bottom margin uses the small
		// dimension while the dock is shown and the big one otherwise.
		if (indicator != null) {
			ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
			if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
				boolean canShowDock = LauncherApplication.getSettingsManager().getScreenSettings().isDockShown();
				int bottomPadingRes = canShowDock ? R.dimen.selected_app_indicator_padding_bottom_small : R.dimen.selected_app_indicator_padding_bottom_big;
				int bottomPadding = getResources().getDimensionPixelSize(bottomPadingRes);
				LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) layoutParams;
				lparam.setMargins(lparam.leftMargin, lparam.topMargin, lparam.rightMargin, bottomPadding);
				indicator.setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Recomputed before measuring so that rotation or setting changes take effect in this same
		// pass.
		updatePadding();
		updateIndicatorMargin(sliderIndicator);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
