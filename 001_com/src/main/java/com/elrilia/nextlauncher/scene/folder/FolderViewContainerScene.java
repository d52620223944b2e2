/*
 * Hosts one folder on screen: an inner vertical layout holds the folder view scene at index 0 and
 * its title at index 1, and resolveViews depends on that order. Item changes such as drops,
 * multi-select gathers, swaps and removals go to the folder view for animation and to
 * FolderDataManager for storage, keyed by the current state and folderId. The state field picks
 * the title layout and is also pushed to the inner layout and the folder view. Drawing applies the
 * stored alpha, an animated background, tilt and rotation before the children, and cleanup
 * releases the children and clears the held references.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.go.gl.widget.GLDragView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderStateListener;
import com.elrilia.gl.widget.ext.IDepthLevelView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.folder.FolderGridView;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.workspace.CellLayout;

import java.util.ArrayList;

public class FolderViewContainerScene extends GLLinearLayout implements AnimationCallback,
		IDepthLevelView, TickCallback {

	private FolderViewScene folderView;
	private GLLinearLayout container;

	private long folderId;

	/**
	 * Holds the contents taken out of folderInfo in open mode 1; it is also the list handed over
	 * by acceptMultiSelect and dropOnItems.
	 */
	private ArrayList items = new ArrayList();
	private NinePatchGLDrawable background;
	/**
	 * Drives the background scale in dispatchDraw; its animate result also decides whether each
	 * frame calls invalidate.
	 */
	private ValueAnimation animation = null;

	GLTextViewWrapper titleView;
	/**
	 * State 1 is passed to FolderDataManager as the pre-open flag; setState and
	 * FolderVisibilityListener also treat 0 and 2 differently.
	 */
	int state = 0;
	private boolean dirty = false;
	private boolean wasBackgroundShown = false;
	private float scaleValue = 0.0F;
	private boolean animating = false;
	private boolean pendingAnimation = false;
	/**
	 * Mode 1 moves the contents into items and arms the fade-in, and mode 2 stores them through
	 * FolderDataManager; modes 1 and 3 allow the fade-in on layout.
	 */
	private int openMode;
	private float rotation;
	private boolean pendingShow;
	private SceneTickCallback listener;
	private boolean titleVisible = true;
	private IDepthLevelView depthParent;
	private int depthLevel;
	/**
	 * Stays -1 until the first rotated getScreenPosition call fixes it; later calls reuse that
	 * value.
	 */
	private int cachedRadius = -1;
	private boolean rotationEnabled = true;
	private AnimationCallback openListener;
	/**
	 * When nonzero and rotationEnabled is set, the children turn by this many degrees around the
	 * folder view's top at half this view's width.
	 */
	private float tiltAngle;
	/**
	 * Ranges from 0 to 255; 255 skips the alpha multiply in dispatchDraw.
	 */
	private int alpha = 255;
	private int depthOffset = 0;
	private LauncherHost config;
	/**
	 * -1 means getDepthWidth reports the measured width.
	 */
	private int fixedWidth = -1;
	private boolean dragging;
	private float iconSize;

	public FolderViewContainerScene(Context context, int openMode, UserFolderInfo folderInfo) {
		super(context.getApplicationContext());
		setupLayout();

		config = LauncherApplication.getLauncherHost();
		setupFolder(context.getApplicationContext(), openMode, folderInfo);
		setClipToPadding(false);
		animation = new ValueAnimation(0.0F);
	}

	/**
	 * Runs from the constructor, so state is still 0 when open mode 2 stores the contents. Null or
	 * empty contents skip both branches; in mode 1 the contents move into items and
	 * folderInfo.contents is left empty.
	 */
	private void setupFolder(Context context, int openMode, UserFolderInfo folderInfo) {
		this.openMode = openMode;
		if (folderInfo != null) {
			folderId = folderInfo.id;
		}

		if (folderInfo != null && folderInfo.contents != null && (folderInfo.contents.size() > 0)) {
			if (openMode == 1) {
				pendingShow = true;
				items.clear();
				items.addAll(folderInfo.contents);
				folderInfo.contents.clear();
			} else if (openMode == 2) {
				FolderDataManager.getInstance().addShortcuts(state, folderId, folderInfo.contents);
			}
		}

		createViews(context, folderInfo);
	}

	/**
	 * Requires a non-null folderInfo for the title. The title text size comes from a pixel
	 * dimension converted to sp, and large screens use the pad resources.
	 */
	private void createViews(Context context, UserFolderInfo folderInfo) {
		container = new FolderGLLinearLayout(context);
		container.setGravity(Gravity.CENTER);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		folderView = new FolderViewScene(context, folderInfo, this);
		container.addView(folderView);
		folderView.setContainerScene(this);
		Resources res = getResources();

		Integer def = res.getColor(R.color.text_color);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
						R.dimen.app_icon_font_height));
		int textSize = 0;
		if (!ScreenUtil.isLargeScreen) {
			titleParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.app_icon_padding_top);
			textSize = (int) getResources().getDimension(R.dimen.app_icon_font_size);
		} else {
			titleParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.app_icon_padding_top_pad);
			textSize = (int) getResources().getDimension(R.dimen.app_icon_font_size_pad);
		}

		String folderTitle = folderInfo.title == null ? getResources().getString(
				R.string.folder_name) : folderInfo.title;
		titleView = new GLTextViewWrapper(getContext());
		titleView.setGravity(Gravity.CENTER);
		titleView.setMaxLines(2);
		titleView.setTextSize(ScreenUtil.pxToSp(textSize));
		titleView.setText(folderTitle);
		titleView.setTextColor(def);
		titleView.setLayoutParams(titleParams);
		container.addView(titleView);
	}

	public void applyIconEdit(IconTextLabel label) {

		// The shadow is dropped when the label title is the literal none or when a background
		// resource is set.
		if ("none".equals(label.title) || label.backgroundResName != null) {
			hideTitleShadow();
		} else {
			showTitleShadow();
		}
		// For theme, the text color comes from the icon theme; otherwise it comes from the label.
		// In both cases the font size from settings is applied last.
		if ("theme".equals(label.title)) {
			titleView.setTextColor(((Integer) IconThemeManager.getInstance().sceneController.iconSource
					.getIconTextColor().value).intValue());
			titleView.setTextBackgroundDrawable(label.getBackgroundDrawable(mContext));
			titleView.setBold(label.bold);
		} else {
			titleView.setTextColor(label.textColor);
			titleView.setTextBackgroundDrawable(label.getBackgroundDrawable(mContext));
			titleView.setBold(label.bold);
		}
		setTitleTextSize(LauncherApplication.getSettingsManager().getIconSettings().getFontSize());
	}

	public void hideTitleShadow() {
		if (titleView != null) {
			titleView.hideTextShadow();
		}
	}

	public GLLinearLayout getContainer() {
		return container;
	}

	public long getFolderId() {
		return folderId;
	}

	private void setupLayout() {
		setGravity(Gravity.CENTER);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setTitleTextSize(float size) {
		if (titleView != null) {
			titleView.setTextSize(size);
		}
	}

	public void showTitleShadow() {
		if (titleView != null) {
			titleView.showTextShadow();
		}
	}

	public void setTitleMaxLines(int line) {
		// Min and max are equal, so the title always takes exactly that many lines of height.
		titleView.setMaxLines(line);
		titleView.setMinLines(line);
	}

	public GLTextViewWrapper getTitleView() {
		return titleView;
	}

	public void hideTitle() {
		// A GONE title is left alone, so hideTitle and showTitle never bring it back into layout.
		if (titleView != null && titleView.getVisibility() != View.GONE) {
			titleView.setVisibility(View.INVISIBLE);
		}
	}

	public void animateTitle(boolean isShow) {
		// With the title turned off by setTitleShown, no fade runs; state 0 keeps its space with
		// INVISIBLE, and other states drop it with GONE.
		if (!titleVisible) {
			titleView.setVisibility(state == 0 ? View.INVISIBLE : View.GONE);
			return;
		}
		AlphaAnimation alpha = null;
		if (isShow) {
			alpha = new AlphaAnimation(0, 1F);
		} else {
			alpha = new AlphaAnimation(1F, 0);
		}
		titleView.setHasPixelOverlayed(false);
		alpha.setDuration(300);
		titleView.startAnimation(alpha);
		// FolderVisibilityListener sets the final visibility when the 300 ms fade ends.
		alpha.setAnimationListener(new FolderVisibilityListener(this, isShow));
	}

	public void showTitle() {
		if (titleView != null && titleView.getVisibility() != View.GONE) {
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleVisibility(int visiblity) {
		if (titleView != null) {
			titleView.setVisibility(visiblity);
		}
	}

	public void setListener(SceneTickCallback listener) {
		this.listener = listener;
	}

	public void setState(int state) {
		this.state = state;
		((FolderGLLinearLayout) container).setDrawMode(state);
		folderView.setSceneMode(state);
		if (titleView != null) {
			// State 1 gets a two-line, top-aligned title with side margins and no shadow; other
			// states get one ellipsized line, and only state 0 resets the layout params.
			if (state == 1) {
				setTitleMaxLines(2);
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (!ScreenUtil.isLargeScreen) {
					titleParams.topMargin = getResources().getDimensionPixelSize(
							R.dimen.app_icon_padding_top);
					titleParams.leftMargin = getResources().getDimensionPixelOffset(
							R.dimen.app_icon_padding_left_right);
					titleParams.rightMargin = getResources().getDimensionPixelOffset(
							R.dimen.app_icon_padding_left_right);
				} else {
					titleParams.topMargin = getResources().getDimensionPixelSize(
							R.dimen.app_icon_padding_top_pad);
					titleParams.leftMargin = getResources().getDimensionPixelOffset(
							R.dimen.app_icon_padding_left_right);
					titleParams.rightMargin = getResources().getDimensionPixelOffset(
							R.dimen.app_icon_padding_left_right);
				}
				titleView.setLayoutParams(titleParams);
				titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				titleView.hideTextShadow();
			} else {
				if (state == 0) {
					LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					titleView.setLayoutParams(titleParams);
				}
				setTitleMaxLines(1);
				titleView.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}

	public int getState() {
		return state;
	}

	public boolean isAccepting() {
		return true;
	}

	public void acceptDraggedItem(GLDragView task,
			ShortcutInfo shortcutInfo) {
		if (folderView != null) {
			// The folder's state index is read before the drop animation, and the item is saved
			// afterwards with the current state.
			boolean isPreOpen = state == 1 ? true : false;
			int index = FolderDataManager.getInstance().getFolderState(folderId, isPreOpen);
			folderView.animateDropShortcut(task, shortcutInfo, index);
			saveItem(shortcutInfo);
		}
	}

	public void acceptDraggedItems(GLDragView task, ArrayList tasks) {
		if (folderView != null) {
			boolean isPreOpen = state == 1 ? true : false;
			int index = FolderDataManager.getInstance().getFolderState(folderId, isPreOpen);
			folderView.animateDropList(task, tasks, index);
			// Unlike the single drop, the whole list is stored in one call.
			FolderDataManager.getInstance().addShortcuts(state, folderId, tasks);
		}
	}

	private void saveItem(ShortcutInfo shortcutInfo) {
		FolderDataManager.getInstance().addShortcut(state, folderId, shortcutInfo);
	}

	public UserFolderInfo getFolderInfo() {
		if (folderView == null) {
			resolveViews();
		}
		UserFolderInfo info = null;
		if (folderView != null) {
			info = folderView.getFolderInfo();
		}
		// Falls back to the view's tag when no folder view or info is available.
		return info == null ? (UserFolderInfo) getTag() : info;
	}

	public void expandContent() {
		if (folderView == null) {
			resolveViews();
		}
		// Has no effect in state 1; collapseContent follows the same rule.
		if (state != 1) {
			folderView.setOpenAnimated(true);
		}
	}

	public void collapseContent() {
		if (folderView == null) {
			resolveViews();
		}
		if (state != 1) {
			folderView.setOpenAnimated(false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Each layout pass checks for the pending fade; playOpenAnimation clears pendingShow, so
		// the fade plays once.
		playOpenAnimation();
	}

	public void animateShow(Animation.AnimationListener listener) {
		animateScale(false, 0L, listener);
	}

	private void playOpenAnimation() {

		// Runs a 500 ms fade from transparent to opaque, once per pendingShow.
		if ((openMode == 1 || openMode == 3)
				&& pendingShow) {
			pendingShow = false;
			AlphaAnimation animation = new AlphaAnimation(0, 1);

			setHasPixelOverlayed(false);
			animation.setDuration(500);
			startAnimation(animation);
		}
	}

	/**
	 * The delay argument is used as the duration, and 0 gives 500 ms. Example: animateScale(true,
	 * 300, null) fades and shrinks the view over 300 ms, then FolderHideListener makes the
	 * container INVISIBLE.
	 */
	public void animateScale(boolean isHide, long delay, Animation.AnimationListener listener) {
		AnimationSet showAnimation = new AnimationSet(true);
		AlphaAnimation alpha = null;
		ScaleAnimation scale = null;
		if (isHide) {
			alpha = new AlphaAnimation(1F, 0F);
			scale = new ScaleAnimation(1F, 0F, 1F, 0F, 1, 0.5F,
					1, 0.5F);
		} else {
			alpha = new AlphaAnimation(0F, 1F);
			scale = new ScaleAnimation(0F, 1F, 0F, 1F, 1, 0.5F,
					1, 0.5F);
		}
		setHasPixelOverlayed(false);
		showAnimation.addAnimation(alpha);
		showAnimation.addAnimation(scale);
		showAnimation.setDuration(delay == 0L ? 500 : delay);

		startAnimation(showAnimation);
		if (listener != null) {
			showAnimation.setAnimationListener(listener);
		} else {
			// Without a caller listener, the container is hidden when the animation ends.
			showAnimation.setAnimationListener(new FolderHideListener(this));
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// The canvas alpha is saved here and restored after the children whenever this.alpha is
		// not 255.
		int alpha = canvas.getAlpha();
		if (this.alpha != 255) {
			canvas.multiplyAlpha(this.alpha);
		}
		if (background != null) {
			// While the value animation runs, the background is scaled around the view center by
			// its current value. Once it stops, a pending request starts a 1-to-0 run over 200 ms;
			// otherwise the background is drawn at full size only if wasBackgroundShown is set.
			if (animation.animate()) {
				canvas.save();
				scaleValue = animation.getValue();
				canvas.scale(scaleValue, scaleValue, getWidth() / 2, getHeight() / 2);
				background.draw(canvas);
				canvas.restore();
			} else {
				animating = false;
				if (pendingAnimation) {
					animation.start(1.0F, 0.0F, 200L);
					pendingAnimation = false;
				} else if (wasBackgroundShown) {
					scaleValue = 1.0F;
					background.draw(canvas);
				} else {
					scaleValue = 0.0F;
				}
			}
		}
		// The tilt pivots at the folder view's top edge; the rotation below then pivots at this
		// view's center.
		if (rotationEnabled && (tiltAngle != 0F) && folderView != null) {
			canvas.translate(mWidth / 2, folderView.getTop());
			canvas.rotate(tiltAngle);
			canvas.translate(-mWidth / 2, -folderView.getTop());
		}
		if (rotation != 0F) {
			canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
		}
		super.dispatchDraw(canvas);
		drawFolderIcon(canvas);
		if (this.alpha != 255) {
			canvas.setAlpha(alpha);
		}
		// Keeps frames coming while the value animation still runs.
		if (animation.animate()) {
			invalidate();
		}
	}

	private void drawFolderIcon(GLCanvas canvas) {
		ThemeMixManager themeMixManager = ThemeMixManager.getInstance();
		GLViewParent parent = getGLParent();
		// Draws only in a workspace cell or a folder grid with the theme mix attached. The mix
		// background is drawn at the folder view's offset with the item alpha, and then the alpha
		// and matrix are restored. invalidate runs on every such frame, so drawing repeats
		// continuously.
		if (themeMixManager.isAttached() && (parent instanceof CellLayout || parent instanceof FolderGridView)) {
			int alpha = themeMixManager.getItemAlpha(ThemeMixItem.foldericon);
			if (alpha > 0 && themeMixManager.getBgDrawable() != null) {
				int canvasAlpha = canvas.getAlpha();
				canvas.multiplyAlpha(alpha);
				final int count = canvas.save();
				canvas.translate(folderView.getLeft(), folderView.getTop());
				themeMixManager.getBgDrawable().draw(canvas);
				canvas.restoreToCount(count);
				canvas.setAlpha(canvasAlpha);
			}
			invalidate();
		}
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void acceptMultiSelect(MultiGatherSceneView group) {
		// The gather animation needs a group, but items are saved even when group is null.
		if (group != null) {
			boolean isPreOpen = state == 1 ? true : false;
			int index = FolderDataManager.getInstance().getFolderState(folderId, isPreOpen);
			folderView.animateGather(group, items, index);
		}
		FolderDataManager.getInstance().addShortcuts(state, folderId, items);
	}

	/**
	 * Set while the folder is dragged, as an IconView's is.
	 */
	public void setDragging(boolean dragging) {
		this.dragging = dragging;
		invalidate();
	}

	/**
	 * The icon size setting changed: the folder icon is drawn again at the new size.
	 */
	public void setIconSize(float size) {
		iconSize = size;
		folderView.invalidate();
		requestLayout();
	}

	public void dropOnItems(GLView position, GLDragView task) {
		// Needs at least two items; the first two go to the swap animation as the pair.
		if (position != null && task != null && items != null && items.size() > 1) {
			int index = FolderDataManager.getInstance().getFolderState(folderId, state == 1);
			folderView.animateSwap(position, task, (ShortcutInfo) items.get(0),
					(ShortcutInfo) items.get(1), index);
			FolderDataManager.getInstance().addShortcuts(state, folderId, items);
		}
	}

	@Override
	public void onTick(long folderId) {
		// Without a listener the tick is ignored, and the content is not collapsed.
		if (listener != null) {
			collapseContent();
			listener.onSceneTick(folderId, this);
		}
	}

	public void setTitleText(String text) {
		titleView.setText(text);
		requestLayout();
	}

	public void addItems(ArrayList items) {
		// The addItems, setContents, updateItems and setItems methods pass lists straight to the
		// folder view without storing them.
		folderView.setShortcuts(items);
	}

	public void setContents(ArrayList removeItems) {
		folderView.setFolderItems(removeItems);
	}

	public void updateItems(ArrayList modifyItems) {
		folderView.syncWithList(modifyItems);
	}

	public void setItems(ArrayList modifyItems) {
		folderView.refreshShortcuts(modifyItems);
	}

	public void removeItem(ShortcutInfo appInfo) {
		folderView.removeShortcut(appInfo);
		FolderDataManager.getInstance().syncShortcut(state, folderId, appInfo);
	}

	/**
	 * Sets the same multi-view state as setCurrentPage.
	 */
	public void setDrawStatus(int state) {
		if (folderView != null) {
			folderView.setMultiViewState(state);
		}
	}

	public void setItemDragListener(FolderStateListener listener) {
		this.folderView.setMultiViewListener(listener);
	}

	public int getCurrentPage() {
		// Returns -1 when there is no folder view.
		return folderView != null ? folderView.getMultiViewState() : -1;
	}

	public void setCurrentPage(int page) {
		if (folderView != null) {
			folderView.setMultiViewState(page);
		}
	}

	public void setPageAnimated(boolean isAnimated, int page) {
		if (folderView != null) {
			folderView.setOpenWithCount(isAnimated, page);
		}
	}

	public void setEditable(boolean flag) {
		if (folderView != null) {
			folderView.setCollapsed(flag);
		}
	}

	public void setInteractive(boolean flag) {
		if (folderView != null) {
			folderView.setExpanded(flag);
		}
	}

	public void setScrollable(boolean flag) {
		if (folderView != null) {
			folderView.setDimmed(flag);
		}
	}

	public void setExpanded(boolean isOpen) {
		if (folderView == null) {
			resolveViews();
		}
		if (folderView != null) {
			folderView.setFolding(isOpen);
		}
	}

	public FolderViewScene getFolderView() {
		if (folderView != null) {
			return folderView;
		} else {
			resolveViews();
			return folderView;
		}
	}

	public void setOpenListener(AnimationCallback li) {
		this.openListener = li;
		// A non-null listener makes this container the folder view's layout listener, so
		// onAnimationFinished can relay with this container as the view; null unregisters it.
		if (li != null) {
			folderView.setLayoutListener(this);
		} else {
			folderView.setLayoutListener(li);
		}
	}

	@Override
	public void onAnimationFinished(GLView view) {
		if (openListener != null) {
			openListener.onAnimationFinished(this);
		}
	}

	private void resolveViews() {
		if (container == null) {
			// Depends on the order createViews uses: the inner layout is child 0, and the folder
			// view is its child 0.
			container = (GLLinearLayout) getChildAt(0);
		}
		folderView = (FolderViewScene) container.getChildAt(0);
	}

	public void setPositions(int[] startPos) {
		folderView.setStartPositions(startPos);
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setTitleShown(boolean visible) {
		// In state 0, both the title and the inner layout's second child follow visible. Other
		// states switch between GONE and visible and change titleVisible only when the visibility
		// actually changes.
		if (state == 0) {
			titleView.setVisible(visible);
			((FolderGLLinearLayout) container).setSecondVisible(visible);
			this.titleVisible = visible;
		} else {
			if (visible) {
				if (titleView.getVisibility() == View.GONE) {
					titleView.setVisible(true);
					this.titleVisible = true;
				}
			} else {
				if (titleView.getVisibility() != View.GONE) {
					titleView.setVisibility(View.GONE);
					this.titleVisible = false;
				}
			}
		}
	}

	@Override
	public void setColorFilter(int filterColor, PorterDuff.Mode mode) {
		folderView.setColorFilter(filterColor, mode);
	}

	@Override
	public void cleanup() {
		releaseResources();
		super.cleanup();
	}

	private void releaseResources() {
		// The folder view scene is cleaned up before the generic child loop; afterwards titleView
		// is null, so the null-checked title methods do nothing.
		if (folderView != null) {
			folderView.cleanupScene();
			folderView = null;
		}
		int count = getChildCount();
		if (count > 0) {
			GLView child;
			for (int i = 0; i < count; i++) {
				child = getChildAt(i);
				child.clearAnimation();
				child.cleanup();
			}
			removeAllViewsInLayout();
		}
		if (items != null) {
			items.clear();
			items = null;
		}
		setTag(null);
		if (background != null) {
			background.clear();
			background = null;
		}
		folderView = null;
		titleView = null;
		listener = null;
		openListener = null;
		config = null;
	}

	public int[] getScreenPosition() {
		int x = 0;
		int y = 0;
		if (folderView != null) {
			// Gives the folder view's center in parent coordinates: this view's left and top, plus
			// the child's offset, plus half its size.
			int foldX = mLeft + folderView.getLeft();
			int foldY = mTop + folderView.getTop();

			x = foldX + folderView.getWidth() / 2;
			y = foldY + folderView.getHeight() / 2;
		}
		if (rotation != 0F) {
			// The radius is the vertical distance from that center to this view's center. Example:
			// rotation 90 gives angle 0, so the point lands cachedRadius to the right of the view
			// center at the same height.
			if (cachedRadius == -1) {
				cachedRadius = Math.abs(y - (getTop() + getHeight() / 2));
			}
			// position on the circle around the center, with 0 degrees pointing up
			double angle = rotation / 180F * Math.PI - Math.PI / 2;
			x = (int) (cachedRadius * Math.cos(angle) + getLeft() + getWidth() / 2);
			y = (int) (cachedRadius * Math.sin(angle) + getTop() + getHeight() / 2);
		}
		return new int[] { x, y };
	}

	public GLView getContentView() {
		return folderView;
	}

	public void setRotation(float degree) {
		rotation = degree;
	}

	public float getRotation() {
		return rotation;
	}

	public void refreshTheme() {
		folderView.reloadTheme();
	}

	public void refreshIcons() {
		folderView.refreshInverseIcons();
	}

	@Override
	public void resetDepth() {
		// Clears the parent, level and offset together.
		depthParent = null;
		depthLevel = 0;
		depthOffset = 0;
	}

	@Override
	public void setDepthParent(IDepthLevelView parent) {
		depthParent = parent;

	}

	@Override
	public IDepthLevelView getDepthParent() {
		return depthParent;
	}

	@Override
	public void setDepthLevel(int level) {
		depthLevel = level;
	}

	@Override
	public int getDepthLevel() {
		return depthLevel;
	}

	@Override
	public void setDepthOffset(int offset) {
		depthOffset = offset;

	}

	@Override
	public int getDepthOffset() {
		return depthOffset;
	}

	@Override
	public int getDepthWidth() {
		return fixedWidth == -1 ? getWidth() : fixedWidth;
	}

}
