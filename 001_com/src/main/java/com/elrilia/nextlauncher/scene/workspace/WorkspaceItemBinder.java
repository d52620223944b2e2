/*
 * Builds the GL views for workspace shortcuts, folders and widgets, and places each one in the
 * CellLayoutScene page found at the item's index, using the item's cells, spans and pixel bounds.
 * Title shadow and colour come from the workspace's IconTextLabel, and limitTextWidth caps the
 * title width. When an Animation is given, the view starts invisible and a helper plays the
 * animation later. A matching listener then clears the workspace's item-animating flag and shows
 * the view. animateDropToCell instead moves a dragged widget item toward its landing area.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.GLWidgetView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.gl.widget.ext.IconViewScene;
import com.elrilia.nextlauncher.ClickableWidgetView;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ScreenPanel.FullScreenView;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.gowidget.WidgetItem;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.DebugLog;

import java.text.MessageFormat;

/**
 * This class for bind item include icon, folder and widget.
 */
public class WorkspaceItemBinder {

	/**
	 * The scene whose child at an item's index is the page that receives the item. It is
	 * package-private because the animation helpers reach it as owner.workspace.
	 */
	WorkspaceScene workspace;
	/**
	 * Effect preferences, read once at construction; only limitTextWidth uses them, for the
	 * fixed-icon-width switch.
	 */
	private EffectPrefs prefs;


	public WorkspaceItemBinder(WorkspaceScene workspace) {
		this.workspace = workspace;
		prefs = LauncherApplication.getSettingsManager().getEffectPrefs();
	}
	
	
	/**
	 * Builds a shortcut icon for item, which must be a ShortcutInfo or the casts throw. When no
	 * page is found at item.index, the icon is built but never attached.
	 */
	@SuppressWarnings("unchecked")
	public void addIcon(final ItemInfo item, boolean isVisable, Animation anim, boolean checkWidth) {
		if (DebugLog.isEnabled()) {
			DebugLog.log(this.getClass(), "addIcon", MessageFormat.format("item={0}, isVisable={1}", item, isVisable));
		}

		IconTextLabel label = workspace.getIconTextLabel();
		final IconViewScene iconView;
		// Large screens inflate the pad variant of the icon layout.
		if (ScreenUtil.isLargeScreen) {
			iconView = (IconViewScene) GLLayoutInflater.from(WorkspaceScene.getApplicationContext()).inflate(R.layout.scene_screen_icon_pad, null);
		} else {
			iconView = (IconViewScene) GLLayoutInflater.from(WorkspaceScene.getApplicationContext()).inflate(R.layout.scene_screen_icon, null);
		}
		
		GLModel3DView model = (GLModel3DView) iconView.findViewById(R.id.model);
		model.setRotationEnabled(true);
		model.setAlphaValue(1);
		LauncherHelper.bindShortcutModel(WorkspaceScene.getApplicationContext(), model, (ShortcutInfo) item);
		// The undownloaded cover shows only when the registry says the intent's action needs
		// installing; a null intent hides it.
		if(((ShortcutInfo) item).intent != null){
			RecommendedItemRegistry registry = RecommendedItemRegistry.getInstance(WorkspaceScene.getApplicationContext());
			if (registry.needsInstall(((ShortcutInfo) item).intent.getAction())) {
				model.setUndownCoverVisible(true);
			} else {
				model.setUndownCoverVisible(false);
			}
		} else {
			model.setUndownCoverVisible(false);
		}
		// The update cover follows the same pattern, shown only for an action the registry treats
		// as a product-manuals action.
		if(((ShortcutInfo) item).intent != null){
			RecommendedItemRegistry registry = RecommendedItemRegistry.getInstance(WorkspaceScene.getApplicationContext());
			if (registry.isProductManualsAction(((ShortcutInfo) item).intent.getAction())) {
				model.setUpdateCoverVisible(true);
			} else {
				model.setUpdateCoverVisible(false);
			}
		} else {
			model.setUpdateCoverVisible(false);
		}
		iconView.setTitleShown(workspace.isIconTitleShown());
		
		GLTextViewWrapper titleView = (GLTextViewWrapper) iconView.findViewById(R.id.app_name);
		titleView.setSingleLine();
		titleView.setText(item.title);
		titleView.setTextSize(((SettingScreenInfo) LauncherApplication.getSettingsManager().getEffectPrefs()).getIconTitleSize());
		// A text shadow is drawn unless the label style is "none" or the label has its own
		// background resource.
		if (!"none".equals(label.title) && null == label.backgroundResName) {
			titleView.showTextShadow();
		}
		
		// The "theme" style takes its colour from the scene theme; any other style uses the
		// label's colour, background and bold setting.
		if ("theme".equals(label.title)) {
			titleView.setTextColor(themeIconTextColor());
		} else {
			titleView.setTextColor(label.textColor);
			titleView.setTextBackgroundDrawable(label.getBackgroundDrawable(workspace.getContext()));
			titleView.setBold(label.bold);
		}
		
		limitTextWidth(titleView);

		iconView.setTag(item);

		CellLayoutScene cellLayout = (CellLayoutScene) workspace.getChildAt(item.index);
		if (cellLayout != null) {
			CellLayoutScene.LayoutParams lp = new CellLayoutScene.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY, item.left, item.top, item.width,
					item.height);
			lp.isEnabled = true;
			iconView.setGravity(17);
			iconView.setAngle(item.angle);
			// The model is bound a second time, now with the workspace's context, just before the
			// icon is attached.
			LauncherHelper.bindShortcutModel(workspace.getContext(), model, (ShortcutInfo) item);
			cellLayout.addView(iconView, lp);
			iconView.setOnLongClickListener(workspace);
			iconView.setOnClickListener(workspace);
			// Example: with isVisable true and anim set, the icon is hidden but kept off the
			// hidden-view list, so IconAnimListener alone reveals it. With isVisable false, the
			// icon is always registered as hidden.
			if (!isVisable || anim != null) {
				iconView.setVisibility(GLView.INVISIBLE);
				if (!isVisable) {
					workspace.addHiddenView(iconView);
				}
			}
			// add animation if has
			if (anim != null) {
				// Posting delays the animation start until the icon's queue runs it, after addIcon
				// has returned.
				Runnable onBinderOk = new IconAnimRunnable(this, anim, iconView);
				iconView.post(onBinderOk);
			}
			
			//add first theme icon
			if (GuideSettings.getInstance(LauncherApplication.getInstance()).isEnabled("FIRST_THEME_ICON_LIGHT")) {
				if (((ShortcutInfo) item).intent != null) {
					String action = ((ShortcutInfo) item).intent.getAction();
					// The highlight applies only while the first-theme-icon guide flag is on and
					// the shortcut fires the theme action.
					if ("com.evrotia.intent.action.THEME".equals(action)) {
						iconView.setHighlighted(true);
					}
				}
			}
		}
	}

	/**
	 * Builds a type-0 FolderViewContainerScene for item, which must be a UserFolderInfo, and
	 * styles its title from the IconTextLabel. It adds the folder to the page at item.index; with
	 * no page there, the folder is dropped.
	 */
	@SuppressWarnings("unchecked")
	public void addFolder(ItemInfo item, boolean isVisable, Animation anim, boolean checkEmpty) {

		IconTextLabel label = workspace.getIconTextLabel();
		UserFolderInfo userFolderinfo = (UserFolderInfo) item;

		Context context = WorkspaceScene.getApplicationContext();
		FolderViewContainerScene folder = new FolderViewContainerScene(context, 0, userFolderinfo);
		folder.setState(0);
		if (!"none".equals(label.title) && null == label.backgroundResName) {
			folder.showTitleShadow();
		}

		folder.setTitle(item.title);
		folder.setTitleMaxLines(1);
		folder.setTitleShown(workspace.isIconTitleShown());
		folder.getTitleView().setTextColor(label.textColor);
		folder.getTitleView().setTextBackgroundDrawable(label.getBackgroundDrawable(workspace.getContext()));
		folder.getTitleView().setBold(label.bold);
		folder.setTitleTextSize(((SettingScreenInfo) LauncherApplication.getSettingsManager().getEffectPrefs()).getIconTitleSize());
		limitTextWidth(folder);

		// The height is the metrics' iconFontHeight, and the top margin comes from the phone or
		// pad icon-padding dimension.
		int folderTotalHeight = workspace.getLayoutMetrics().iconFontHeight;
		int topMargin = 0;

		LinearLayout.LayoutParams folderlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, folderTotalHeight);
		if (!ScreenUtil.isLargeScreen) {
			topMargin = workspace.getResources().getDimensionPixelSize(R.dimen.app_icon_padding_top);
		} else {
			topMargin = workspace.getResources().getDimensionPixelSize(R.dimen.app_icon_padding_top_pad);
		}
		folderlp.topMargin = topMargin;
		folder.setLayoutParams(folderlp);
		CellLayoutScene cellLayout = (CellLayoutScene) workspace.getChildAt(item.index);
		if (cellLayout != null) {
			CellLayoutScene.LayoutParams lp = new CellLayoutScene.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY, item.left, item.top, item.width,
					item.height);
			lp.isEnabled = true;
			folder.setTag(item);
			folder.setGravity(17);
			// Folders take the item's angle through setRotation, where icons use setAngle.
			folder.setRotation(item.angle);

			cellLayout.addView(folder, lp);
			folder.setOnLongClickListener(workspace);
			folder.setOnClickListener(workspace);
		}

	}

	/**
	 * Builds a type-2 folder for item, a UserFolderInfo. The page at item.index is used without a
	 * check, so it must exist. With anim set, the folder stays invisible until FolderAddCallback,
	 * its open listener, plays the animation.
	 */
	public void addUserFolder(ItemInfo item, boolean isVisable, Animation anim) {

		IconTextLabel label = workspace.getIconTextLabel();
		UserFolderInfo info = (UserFolderInfo) item;

		// reset the item id of every folder content
		if (info.contents != null) {
			// A null contents list skips the reset.
			for (int i = 0; i < info.contents.size(); i++) {
				ShortcutInfo s = info.contents.get(i);
				s.id = -1;
			}
		}

		Context context = WorkspaceScene.getApplicationContext();
		FolderViewContainerScene folder = new FolderViewContainerScene(context, 2, info);
		folder.setState(0);

		folder.setTitle(item.title);
		folder.setTitleTextSize(((SettingScreenInfo) LauncherApplication.getSettingsManager().getEffectPrefs()).getIconTitleSize());
		folder.setTitleMaxLines(1);

		CellLayoutScene cellLayout = (CellLayoutScene) workspace.getChildAt(item.index);

		CellLayoutScene.LayoutParams lp = new CellLayoutScene.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY, item.left, item.top, item.width, item.height);
		lp.isEnabled = true;
		folder.setTag(item);
		folder.setGravity(17);
		folder.setRotation(item.angle);
		
		// As in addIcon, only isVisable false adds the folder to the hidden views; anim alone just
		// makes it invisible.
		if (!isVisable || anim != null) {
			folder.setVisibility(GLView.INVISIBLE);
			if (!isVisable) {
				workspace.addHiddenView(folder);
			}
		}

		// The title is styled as in addIcon, except that the label background is built from the
		// application context.
		GLTextViewWrapper label2 = folder.getTitleView();
		if (!"none".equals(label.title) && null == label.backgroundResName) {
			label2.showTextShadow();
		}
		if ("theme".equals(label.title)) {
			label2.setTextColor(themeIconTextColor());
		} else {
			label2.setTextColor(label.textColor);
			label2.setTextBackgroundDrawable(label.getBackgroundDrawable(WorkspaceScene.getApplicationContext()));
			label2.setBold(label.bold);
		}

		limitTextWidth(label2);
		folder.setTitleShown(workspace.isIconTitleShown());

		cellLayout.addView(folder, lp);
		folder.setOnLongClickListener(workspace);
		folder.setOnClickListener(workspace);
		folder.acceptMultiSelect((MultiGatherSceneView) null);

		// FolderAddCallback clears this listener on its first call, so the animation plays once.
		if (anim != null) {
			folder.setOpenListener(new FolderAddCallback(this, anim, folder));
		}
	}

	/**
	 * Wraps a platform View in a GLWidgetView tagged with item and hands runnable to the wrapper.
	 * Without a page at item.index, the wrapper is not attached and view gets no listeners.
	 */
	public void addWidgetView(View view, LauncherAppWidgetInfo item, Runnable runnable, Animation anim) {
		GLWidgetView glView = new GLWidgetView(workspace.getContext(), view);
		glView.setRunnable(runnable);
		glView.setTag(item);

		CellLayoutScene cellLayout = (CellLayoutScene) workspace.getChildAt(item.index);
		if (cellLayout != null) {

			CellLayoutScene.LayoutParams lp = new CellLayoutScene.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY, item.left, item.top, item.width,
					item.height);
			lp.isEnabled = true;

			cellLayout.addView(glView, lp);
			// Stores the wrapper on the platform view under tag_glwidgetview so it can be looked
			// up from that view.
			view.setTag(R.id.tag_glwidgetview, glView);
			view.setOnLongClickListener(workspace);
			// Clicks go to the workspace only for a ClickableWidgetView that reports clicks
			// enabled while DeviceInfo.clickable is set; long clicks are always wired.
			if (view instanceof ClickableWidgetView && ((ClickableWidgetView)view).isClickEnabled() && DeviceInfo.clickable) {
				view.setOnClickListener(workspace);
			}
			  
			// An animated widget starts invisible, and WidgetAddCallback runs once the wrapper
			// reports it is ready.
			if (anim != null) {
				glView.setVisibility(GLView.INVISIBLE);
				glView.setReadyCallback(new WidgetAddCallback(this, anim));
			}
		}
	}

	/**
	 * Inserts a built GL view at child position index on the page at item.index; a null item or a
	 * missing page does nothing. When spanIndex is 1, the page records the intent's package if a
	 * component is named and switches to reorder mode.
	 */
	public void addAppWidget(GLView view, final LauncherAppWidgetInfo item, Animation anim, int index) {
		if (item != null) {
			CellLayoutScene cellLayout = (CellLayoutScene) workspace.getChildAt(item.index);
			if (cellLayout != null) {
				if(item.spanIndex == 1){
					if (item.widgetIntent != null && item.widgetIntent.getComponent() != null) {
						cellLayout.setFullPanelPackage(item.widgetIntent.getComponent().getPackageName());
					}
					cellLayout.setReorderMode(true);
				}
				WorkspaceUtils.disableWorldClockUpdate(view, item, workspace.getContext());

				CellLayoutScene.LayoutParams lp = new CellLayoutScene.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY, item.left, item.top, item.width,
						item.height);
				lp.isEnabled = true;

				boolean isNeedBindFullScreen = false;
				FullScreenView fullScreenView = null;

				// With spanIndex 1, a FullScreenView that fills its parent wraps the view, and the
				// wrapper is what gets attached and tagged.
				if (item.spanIndex == 1) {
					fullScreenView = new FullScreenView(GLView.getApplicationContext());
					FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					fullScreenView.addView(view, lp2);
					fullScreenView.setTag(item);
					cellLayout.addView(fullScreenView, index, lp);
					isNeedBindFullScreen = true;
				} else {
					cellLayout.addView(view, index, lp);
				}

				view.setOnLongClickListener(workspace);
				
				// The inner view is hidden and animated, not the wrapper. The full-screen flag
				// becomes FolderAnimRunnable's playSound argument.
				if (anim != null) {
					view.setVisibility(GLView.INVISIBLE);
					view.post(new FolderAnimRunnable(this, anim, view, isNeedBindFullScreen));
				}
			}
		}
	}
	
	/**
	 * Moves a dragged WidgetItem from the drag view's centre to the centre of the area it would
	 * fill, then ends the drag with that animation. It always returns null; the drop point travels
	 * instead in DropAnimListener's message.
	 */
	public int[] animateDropToCell(Object drag, GLDragView dragView, int dragViewX, int dragViewY, final GLDragListener listener) {
		WidgetItem item = (WidgetItem) drag;
		GLView draggingView = dragView.getDraggedView();
		
		// Example: dragViewX 100 with width 80 gives a centre x of 140.
		final int[] dragItemOrTouchPos = new int[] { dragViewX + draggingView.getWidth() / 2, dragViewY + draggingView.getHeight() / 2 };
		
		int contentWidth = 0;
		int contentHeight = 0;
		
		int[] clampedOffset = null;
		
		LayoutMetrics layoutMetrics = workspace.getLayoutMetrics();
		// item type 3 takes the whole inner area of the cell layout
		if (item.itemType == 3) {
			contentWidth = layoutMetrics.innerRect.width();
			contentHeight = layoutMetrics.innerRect.height();
			
			// With a fixed-size layout, the bottom base padding is added to the height; the offset
			// stays at the page origin.
			if (layoutMetrics.hasFixedSize) {
				contentHeight += layoutMetrics.paddingBottomBase;
			}
			
			clampedOffset = new int[] { 0, 0 };
		} else if (item.itemType == 1
				|| item.itemType == 2) {
			// Types 1 and 2 use their stored span; clampedOffset serves below as the area's
			// top-left corner.
			contentWidth = layoutMetrics.cellWidth * item.layoutInfo.spanX;
			contentHeight = layoutMetrics.cellHeight * item.layoutInfo.spanY;
			
			clampedOffset = WorkspaceUtils.computeClampedPosition(dragItemOrTouchPos[0], dragItemOrTouchPos[1],
					item.layoutInfo.spanX, item.layoutInfo.spanY, layoutMetrics);
		} else {
			// Other types take their span from the provider's minimum width and height.
			int[] widgetSpan = WorkspaceUtils.computeCellSpan(item.providerInfo.minWidth, item.providerInfo.minHeight, workspace.getLayoutMetrics());
			contentWidth = layoutMetrics.cellWidth * widgetSpan[0];
			contentHeight = layoutMetrics.cellHeight * widgetSpan[1];
			
			clampedOffset = WorkspaceUtils.computeClampedPosition(dragItemOrTouchPos[0], dragItemOrTouchPos[1],
					widgetSpan[0], widgetSpan[1], layoutMetrics);
		}
		
		// Example: offset x 20 and content width 200 give finalX 120; with the centre at 140, dx
		// is -20, a move 20 pixels left.
		int finalX = clampedOffset[0] + contentWidth / 2;
		final int dx = finalX - (dragViewX + draggingView.getWidth() / 2);
		
		int finalY = clampedOffset[1] + contentHeight / 2;
		final int dy = finalY - (dragViewY + draggingView.getHeight() / 2);
		
		AnimationSet animationSet = WorkspaceAnimations.createShrinkAway(dx, dy);
		
		dragView.setHasPixelOverlayed(false);
		
		dragView.finishDrag(animationSet, new DropAnimListener(this, item, dragItemOrTouchPos));
		return null;
	}
	
	/**
	 * Caps the width in a title's layout params and requests layout only when it shrinks. Null
	 * views, and views that are not a GLTextViewWrapper, IconView or FolderViewContainerScene, are
	 * left alone; the first matching type wins.
	 */
	private void limitTextWidth(GLView view) {
		if (null == view) {
			return;
		}
		GLTextViewWrapper tv = null;
		if (view instanceof GLTextViewWrapper) {
			tv = (GLTextViewWrapper) view;
		} else if (view instanceof IconView) {
			tv = ((IconView) view).getTitleView();
		} else if (view instanceof FolderViewContainerScene) {
			tv = ((FolderViewContainerScene) view).getTitleView();
		}

		if (null == tv) {
			return;
		}

		ViewGroup.LayoutParams lp = tv.getLayoutParams();

		LayoutMetrics metrics = workspace.getLayoutMetrics();
		// With fixed icon width, the cap is the smaller of cellWidth and iconTotalWidth; otherwise
		// it is iconTotalWidth. Example: cellWidth 90, iconTotalWidth 100 and width 120 give 90,
		// or 100 without the fixed setting. Negative widths such as MATCH_PARENT never exceed a
		// positive cap.
		if (prefs.isFixedIconWidth()) {
			if (metrics.cellWidth < metrics.iconTotalWidth) {
				if (lp.width > metrics.cellWidth) {
					lp.width = metrics.cellWidth;
					tv.requestLayout();
				}
			} else {
				if (lp.width > metrics.iconTotalWidth) {
					lp.width = metrics.iconTotalWidth;
					tv.requestLayout();
				}
			}
		} else {
			if (lp.width > metrics.iconTotalWidth) {
				lp.width = metrics.iconTotalWidth;
				tv.requestLayout();
			}
		}

	}

	/**
	 * The icon title colour of the current scene theme (white when the theme sets none).
	 */
	static int themeIconTextColor() {
		com.elrilia.nextlauncher.theme.resources.IconThemeSet set = com.elrilia.nextlauncher.theme.SceneThemeManager
				.getInstance().sceneManager.workspaceModel;
		// The colour counts only when its value is an Integer; any other value type also falls
		// back.
		if (set != null && set.getIconTextColor() != null && set.getIconTextColor().value instanceof Integer) {
			return (Integer) set.getIconTextColor().value;
		}
		return 0xFFFFFFFF;
	}
}
