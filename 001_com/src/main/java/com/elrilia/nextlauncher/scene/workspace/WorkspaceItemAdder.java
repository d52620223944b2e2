/*
 * Builds views for items placed on the workspace (app widgets, widget scenes, folders and icons),
 * styles their labels and adds each to the CellLayoutScene at the item's page index. The layout
 * params carry both portrait and landscape cells and spans. When an animation is passed, the new
 * view starts hidden, and a posted runnable or a ready/open callback later starts the animation,
 * toggles the workspace's item-animating flag and makes the view visible. computeDropPosition
 * instead animates a dragged widget toward its landing cell and reports the drop through
 * DropAnimationListener.
 */
package com.elrilia.nextlauncher.scene.workspace;

import android.view.Gravity;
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
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.GLWidgetView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.gl.widget.ext.IconViewScene;
import com.elrilia.nextlauncher.ClickableWidgetView;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ScreenPanel.FullScreenView;
import com.elrilia.nextlauncher.gowidget.GoWidgetBinder;
import com.elrilia.nextlauncher.gowidget.WidgetItem;
import com.elrilia.nextlauncher.iconedit.IconEditStyle;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.pref.font.ScreenSettingInfo;
import com.elrilia.nextlauncher.pref.font.impl.LauncherPrefs;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;
import com.elrilia.nextlauncher.workspace.DropPositionCalculator;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.nextlauncher.workspace.WorkspaceIconHelper;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.util.DebugLog;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.ScreenUtil;

import java.text.MessageFormat;

/*显示加入桌面的桌面元素
 * 
 */
public class WorkspaceItemAdder {
	/**
	 * Owning workspace; package-visible so the animation runnables and callbacks in this package
	 * can reach its item-animating flag and use it as a message target.
	 */
	WorkspaceScene workspace;


	/**
	 * Screen settings read once at construction; clampWrapperWidth checks their grid flag on each
	 * call.
	 */
	private ScreenSettingInfo preferences;
	
	public WorkspaceItemAdder(WorkspaceScene workspace){
		this.workspace = workspace;
		preferences = LauncherApplication.getSettingsManager().getScreenSettingInfo();
	}
	
	// 标签宽度不超过单元格宽度
	private void clampWrapperWidth(GLView text) {
		// Views that are null, or that are not a wrapper, an IconView or a folder scene, are left
		// untouched.
		if (text == null) {
			return;
		}
		GLTextViewWrapper wrapper = null;
		if (text instanceof GLTextViewWrapper) {
			wrapper = (GLTextViewWrapper) text;
		} else if (text instanceof IconView) {
			// The icon's text view must be a GLTextViewWrapper for this cast.
			wrapper = (GLTextViewWrapper) ((IconView)text).getTextView();
		}else if(text instanceof FolderViewContainerScene){
			wrapper = ((FolderViewContainerScene) text).getTitleView();
		}
		if (wrapper != null) {
			ViewGroup.LayoutParams p = wrapper.getLayoutParams();
			LayoutMetrics mLayoutInfo = workspace.getLayoutMetrics();
			// With the grid shown, the cap is the smaller of cellWidth and iconTotalWidth:
			// cellWidth 80 with iconTotalWidth 96 cuts a 120-pixel label to 80. Without the grid
			// the cap is iconTotalWidth. Widths only shrink, and relayout is requested only when a
			// width changed.
			if (preferences.isShowScreenGrid()) {

				if (mLayoutInfo.cellWidth < mLayoutInfo.iconTotalWidth) {
					if (p.width > mLayoutInfo.cellWidth) {
						p.width = mLayoutInfo.cellWidth;
						wrapper.requestLayout();
					}
				} else {
					if (p.width > mLayoutInfo.iconTotalWidth) {
						p.width = mLayoutInfo.iconTotalWidth;
						wrapper.requestLayout();
					}

				}

			} else {
				if (p.width > mLayoutInfo.iconTotalWidth) {
					p.width = mLayoutInfo.iconTotalWidth;
					wrapper.requestLayout();
				}
			}

		}
	}

	/**
	 * WIDGET增加
	 * */
	public void addWidget(View instance, LauncherAppWidgetInfo dataInfo, Runnable exceptionHandler, Animation anim) {

		// Wraps the platform widget View in a GL view and hands the exception handler to that
		// wrapper.
		GLWidgetView widgetView = new GLWidgetView(workspace.getContext(), instance);
		widgetView.setRunnable(exceptionHandler);
		widgetView.setTag(dataInfo);
		// The item's index picks the page; if no page exists there, nothing is added or wired.
		CellLayoutScene cellLayout = (CellLayoutScene) workspace.getChildAt(dataInfo.index);
		if (cellLayout != null) {
			CellLayoutScene.LayoutParams lp = new CellLayoutScene.LayoutParams(dataInfo.cellX, dataInfo.cellY,
					dataInfo.spanX, dataInfo.spanY, dataInfo.landCellX, dataInfo.landCellY, dataInfo.landSpanX, dataInfo.landSpanY);
			lp.useItemPosition = true;
			cellLayout.addView(widgetView, lp);
			// Tags the platform view with its GL wrapper so code holding the platform view can
			// reach it; long clicks on it go to the workspace.
			instance.setTag(R.id.tag_glwidgetview, widgetView);
			instance.setOnLongClickListener(workspace);
			// Click forwarding is set only for ClickableWidgetView instances that report clicks
			// enabled, and only on API 16 or later.
			if(instance instanceof ClickableWidgetView){
				if(((ClickableWidgetView)instance).isClickEnabled()){
					if(DeviceInfo.isApi16Plus){
						instance.setOnClickListener(workspace);
					}
				}
			}

			// With an animation, the widget stays invisible until its view is ready.
			// WidgetOpenCallback then starts the animation, and WidgetAnimationListener shows the
			// widget at the end.
			if (anim != null) {
				widgetView.setVisibility(GLView.INVISIBLE);
				widgetView.setOnViewReadyListener(new WidgetOpenCallback(this, anim));
			}

		}
	}

	/**
	 * widget-scene view增加
	 * */
	public void addViewAt(GLView item, LauncherAppWidgetInfo data, Animation anim, int index){
		// A null data item, or no page at data.index, adds nothing.
		if (data != null) {
			CellLayoutScene cellLayout = (CellLayoutScene) workspace.getChildAt(data.index);
			if (cellLayout != null) {
				boolean skipEvent = false;
				// For itemType 1, the intent's package is attached to the page through the widget
				// binder when an intent exists, and the page is marked as holding a full-screen
				// widget.
				if (data.itemType == 1) {
					GoWidgetBinder widgetBinder = GoWidgetBinder.getInstance();
					if(null != data.intent){
						widgetBinder.attachWidgetPackage(cellLayout, data.intent.getComponent().getPackageName());
					}
					cellLayout.setHasFullScreenWidget(true);
				}
				DropPositionCalculator.prepareWidgetView(item, data, workspace.getContext());
				CellLayoutScene.LayoutParams lp = new CellLayoutScene.LayoutParams(data.cellX, data.cellY, data.spanX, data.spanY, data.landCellX, data.landCellY, data.landSpanX, data.landSpanY);

				lp.useItemPosition = true;
				// For itemType 1, the item is wrapped in a FullScreenView filling its frame, and
				// that wrapper takes the data tag and is inserted at index. skipEvent suppresses
				// the second message in DelayedAnimationRunnable.
				if (data.itemType == 1) {
					skipEvent = true;
					FullScreenView bv = new FullScreenView(GLView.getApplicationContext());
					bv.addView(item, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
					bv.setTag(data);
					cellLayout.addView(bv, index, lp);
				} else {
					cellLayout.addView(item, index, lp);
				}
				
				// The long-click listener goes on the item itself, even when a FullScreenView
				// wrapper is what sits in the page.
				item.setOnLongClickListener(workspace);
				
				// The item is hidden and the animation is posted to run later;
				// DelayedAnimationListener clears the animation and shows the item at the end.
				if (anim != null) {
					item.setVisibility(GLView.INVISIBLE);
					item.post(new DelayedAnimationRunnable(this, anim, item, skipEvent));
				}
			}
			
		}
	}

	public void addFolder(final ItemInfo folderInfo,
			final boolean isVisible, final Animation anim) {
		IconEditStyle style = workspace.getIconEditStyle();

		// folderInfo must be a UserFolderInfo, and its contents must hold ShortcutInfo objects for
		// the casts below.
		UserFolderInfo userFolder = (UserFolderInfo) folderInfo;

		// Every contained shortcut has its id reset to -1 before the folder scene is built.
		if (userFolder.contents != null) {
			for (int i = 0; i < userFolder.contents.size(); i++) {
				((ShortcutInfo) userFolder.contents.get(i)).id = -1L;
			}
		}

		// Built with mode 2, where addFolderLayout uses 0.
		FolderViewContainerScene folder = new FolderViewContainerScene(WorkspaceScene.getApplicationContext(),
				2, userFolder);
		folder.setState(0);
		
		folder.setTitle(folderInfo.title);
		folder.setTitleTextSize(((LauncherPrefs) LauncherApplication.getSettingsManager().getScreenSettingInfo()).getIconTextSize());
		
		folder.setDrawStatus(1);
		
		// The page lookup and params come before the null check, so a missing page returns with
		// the folder built but never added.
		CellLayoutScene cellLayout = (CellLayoutScene) workspace.getChildAt(folderInfo.index);

		CellLayoutScene.LayoutParams cellLayoutLp = new CellLayoutScene.LayoutParams(folderInfo.cellX,
				folderInfo.cellY, folderInfo.spanX, folderInfo.spanY, folderInfo.landCellX, folderInfo.landCellY, folderInfo.landSpanX,
				folderInfo.landSpanY);
		cellLayoutLp.useItemPosition = true;
		if (cellLayout == null) {
			return;
		}
		folder.setTag(folderInfo);
		folder.setGravity(Gravity.CENTER);
		folder.applyDisplayState(folderInfo.displayState);
		// The folder is hidden when not visible or when animated. Only the not-visible case is
		// registered in the workspace's invisible-view list; an animated but visible folder is
		// later shown by FolderAnimationListener.
		if (!isVisible || anim != null) {
			folder.setVisibility(GLView.INVISIBLE);
			if (!isVisible) {
				workspace.addInvisibleView(folder);
			}
		}

		GLTextViewWrapper text = folder.getTitleView();
		// A text shadow is drawn unless the style type is "none" or the style supplies its own
		// text background.
		if (!"none".equals(style.styleType) && style.textBackground == null) {
			text.showTextShadow();
		}
		// The "theme" style takes its text color from the current scene theme's workspace source.
		// Any other style uses its own color, background drawable and bold flag.
		if ("theme".equals(style.styleType)) {
			int themeTextColor = (Integer) SceneThemeManager.getInstance().sceneController.workspaceSource.getIconTextColor().value;
			text.setTextColor(themeTextColor);
		} else {
			text.setTextColor(style.textColor);
			text.setTextBackgroundDrawable(style.getTextBackgroundDrawable(WorkspaceScene.getApplicationContext()));
			text.setBold(style.bold);
		}
		clampWrapperWidth(text);

		folder.applyWorkspaceDisplayState(workspace.getIconDisplayState());
		cellLayout.addView(folder, cellLayoutLp);
		folder.setOnLongClickListener(workspace);
		folder.setOnClickListener(workspace);
		folder.acceptMultiSelect((MultiGatherSceneView)null);
		// The animation waits for the folder's own open animation, and FolderOpenCallback starts
		// it once that finishes.
		if (anim != null) {
			folder.setOpenListener(new FolderOpenCallback(this, anim, folder));
		}
	}

	/*
	 * 增加图标
	 * @param anim 动画效果
	 */
	public void addIcon(final ItemInfo info, final boolean isVisible,
			Animation anim, boolean apVis) {
		if (DebugLog.isEnabled()) {
			DebugLog.log(this.getClass(), "addIcon",

				MessageFormat.format("item={0}, isVisable={1}",info, isVisible));
		}
		IconEditStyle style = workspace.getIconEditStyle();

		GLLayoutInflater layoutInflater = GLLayoutInflater.from(WorkspaceScene
				.getApplicationContext());
		IconViewScene sc = null;
		// Large pads inflate a separate layout; both layouts must contain the model and app_name
		// views looked up below.
		if (ScreenUtil.isLargePad) {
			sc = (IconViewScene) layoutInflater.inflate(R.layout.scene_screen_icon_pad, null);
		} else {
			sc = (IconViewScene) layoutInflater.inflate(R.layout.scene_screen_icon, null);
		}
		GLModel3DView icon = (GLModel3DView) sc.findViewById(R.id.model);
		icon.setModelEnabled(true);
		icon.setModelMode(1);

		// info is cast to ShortcutInfo here and below, so addIcon needs a ShortcutInfo even though
		// the parameter type is ItemInfo.
		IconLoader.loadIcon(WorkspaceScene.getApplicationContext(), icon, (ShortcutInfo) info);

		// A shortcut with no intent skips both registry lookups and gets both the not-installed
		// and product-manual flags set to false.
		boolean isNullIntent = false;
		if (info instanceof ShortcutInfo) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) info;
			if (shortcutInfo.intent == null) {
				isNullIntent = true;
			}
		}
		// The registry checks the intent's action once for a pending install and once for a
		// product-manual action; each flag is set explicitly either way.
		if (!isNullIntent) {
			if (RecommendedItemRegistry.getInstance(WorkspaceScene.getApplicationContext())
					.needsInstall(((ShortcutInfo) info).intent.getAction())) {

				icon.setNotInstalled(true);
			} else {
				icon.setNotInstalled(false);
			}
		} else {
			icon.setNotInstalled(false);
		}
		if (!isNullIntent) {
			if (RecommendedItemRegistry.getInstance(WorkspaceScene.getApplicationContext())
					.isProductManualsAction(((ShortcutInfo) info).intent.getAction())) {

				icon.setProductManual(true);
			} else {
				icon.setProductManual(false);
			}
		} else {
			icon.setProductManual(false);
		}

		// Display state is applied from the workspace here, and again from the item's own state
		// once a page is found.
		sc.applyDisplayState(workspace.getIconDisplayState());

		GLTextViewWrapper text = (GLTextViewWrapper) sc.findViewById(R.id.app_name);
		text.setSingleLine();
		text.setText(info.title);
		text.setTextSize(((LauncherPrefs) LauncherApplication.getSettingsManager().getScreenSettingInfo()).getIconTextSize());
		if (!"none".equals(style.styleType) && style.textBackground == null) {
			text.showTextShadow();
		}

		if ("theme".equals(style.styleType)) {
			int themeTextColor = (Integer) SceneThemeManager.getInstance().sceneController.workspaceSource.getIconTextColor().value;
			text.setTextColor(themeTextColor);
		} else {
			text.setTextColor(style.textColor);
			text.setTextBackgroundDrawable(style.getTextBackgroundDrawable(workspace.getContext()));
			text.setBold(style.bold);
		}
		clampWrapperWidth(text);

		sc.setTag(info);
		// Everything above runs even when no page exists at info.index; the icon is then built but
		// never added.
		CellLayoutScene cellLayout = (CellLayoutScene)workspace.getChildAt(info.index);
		if (cellLayout != null) {
			CellLayoutScene.LayoutParams cellLayoutLp = new CellLayoutScene.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY, info.landCellX, info.landCellY, info.landSpanX, info.landSpanY);
			cellLayoutLp.useItemPosition = true;
			sc.setGravity(Gravity.CENTER);

			sc.applyDisplayState(info.displayState);
			WorkspaceIconHelper.applyBadgeCount(workspace.getContext(), icon, (ShortcutInfo) info);
			cellLayout.addView(sc, cellLayoutLp);
			sc.setOnLongClickListener(workspace);
			sc.setOnClickListener(workspace);

			// Same hiding rule as addFolder: only a not-visible icon joins the invisible-view
			// list, and an animated one is shown by IconAnimationListener at the end of its posted
			// animation.
			if (!isVisible || anim != null) {
				sc.setVisibility(GLView.INVISIBLE);
				if (!isVisible) {
					workspace.addInvisibleView(sc);
				}
			}

			if(anim != null){
				sc.post(new IconAnimationRunnable(this, anim, sc));
			}
		}
	}
	//计算DropView的落地位置，创建动画给DropView,并启动他们。
	public int[] computeDropPosition(Object dragInfo, GLDragView dragView, int originalDragViewX, int originalDragViewY, GLDragListener exceptionHandler) {
		
		// dragInfo must be a WidgetItem. The method always returns null; the center is passed on
		// through DropAnimationListener instead.
		WidgetItem item = (WidgetItem) dragInfo;
		
		GLView dropView = dragView.getDraggedView();
		
		// Center of the dragged view is its original top-left plus half its size: a 200x100 view
		// at (40, 300) gives (140, 350).
		int x = dropView.getWidth() / 2 + originalDragViewX;
		int y = dropView.getHeight() / 2 + originalDragViewY;
		
		//计算拖拽view的中心所在在WorkSpace的位置
		int[] center = new int[] {
			x, y
		};
		
		LayoutMetrics layout = workspace.getLayoutMetrics();
		
		int width, height;
		int[] finalCellXY;
		
		// Type 3 uses the cell-area width and the page height, plus the base bottom padding when
		// auto grid is on, and sets finalCellXY to half of each.
		if (item.type == 3) {
			// 居中
			width = layout.cellAreaRect.width();
			height = layout.pageRect.height();
			if(layout.allowAutoGrid){
				height += layout.paddingBottomBase;
			}
			finalCellXY = new int[] {width / 2, height / 2};
		} else if (item.type == 1 || item.type == 2) {
			width = item.spanInfo.spanX * layout.cellWidth;
			height = item.spanInfo.spanY * layout.cellHeight;
			finalCellXY = DropPositionCalculator.findDropCell(center[0], center[1], item.spanInfo.spanX, item.spanInfo.spanY, layout);
		} else {
			int[] span = WorkspaceUtils.computeCellSpan(item.providerInfo.minWidth, item.providerInfo.minHeight, workspace.getLayoutMetrics());
			width = span[0] * layout.cellWidth;
			height = span[1] * layout.cellHeight;
			finalCellXY = DropPositionCalculator.findDropCell(center[0], center[1], span[0], span[1], layout);
		}
		// Each offset is finalCellXY plus half the box, minus the current center. With finalCellXY
		// (160, 320), a 160x80 box and center (140, 350): 160+80-140 = 100 and 320+40-350 = 10.
		int finalLeft = finalCellXY[0] + width / 2 - (dropView.getWidth() / 2 + originalDragViewX);
		int finalTop = finalCellXY[1] + height / 2 - (dropView.getHeight() / 2 + originalDragViewY);
		
		// The drag view finishes with an animation built from these offsets, and
		// DropAnimationListener sends the item and the original center when it ends.
		AnimationSet anim = DropAnimationFactory.createDropAnimation(finalLeft, finalTop);
		dragView.setHasPixelOverlayed(false);
		dragView.finishDrag(anim, new DropAnimationListener(this, item, center));
		
		return null;
		
		
	}
	
	/**
	 * Builds a folder scene in mode 0, styled from the icon edit style. Its height is set to the
	 * layout's iconFontHeight, with a top margin that differs on large pads. It is added to the
	 * page at folderInfo.index if that page exists. Unlike addFolder, text color always comes from
	 * the style, with no "theme" branch.
	 */
	public void addFolderLayout(final ItemInfo folderInfo,
			final boolean isVisible, final Animation anim, boolean isExistBitmap) {
		IconEditStyle style = workspace.getIconEditStyle();

		UserFolderInfo userFolder = (UserFolderInfo) folderInfo;

		FolderViewContainerScene folder = new FolderViewContainerScene(WorkspaceScene.getApplicationContext(),
				0, userFolder);

		folder.setState(0);
		// Shadow rule matches addFolder: skipped for style "none" or when the style has its own
		// text background.
		if (!"none".equals(style.styleType) && style.textBackground == null) {
			folder.showTitleShadow();
		}
		folder.setTitle(folderInfo.title);

		folder.setDrawStatus(1);

		folder.applyWorkspaceDisplayState(workspace.getIconDisplayState());

		GLTextViewWrapper text = folder.getTitleView();
		text.setTextColor(style.textColor);
		text.setTextBackgroundDrawable(style.getTextBackgroundDrawable(workspace.getContext()));
		text.setBold(style.bold);
		folder.setTitleTextSize(((LauncherPrefs) LauncherApplication.getSettingsManager().getScreenSettingInfo()).getIconTextSize());

		// The folder scene itself is passed; clampWrapperWidth reaches its title view through the
		// FolderViewContainerScene branch.
		clampWrapperWidth(folder);

		// The folder's own LinearLayout params, with height iconFontHeight, are set before the
		// cell-layout params used when adding it to the page.
		int size = workspace.getLayoutMetrics().iconFontHeight;
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
		if (!ScreenUtil.isLargePad) {
			iconLayoutParams.topMargin = workspace.getResources().getDimensionPixelSize(R.dimen.app_icon_padding_top);
		} else {
			iconLayoutParams.topMargin = workspace.getResources().getDimensionPixelSize(R.dimen.app_icon_padding_top_pad);
		}
		folder.setLayoutParams(iconLayoutParams);

		// If no page exists at folderInfo.index, the built folder is left unattached.
		CellLayoutScene cellLayout = (CellLayoutScene) workspace.getChildAt(folderInfo.index);
		if (cellLayout != null) {
			CellLayoutScene.LayoutParams cellLayoutLp = new CellLayoutScene.LayoutParams(folderInfo.cellX,
					folderInfo.cellY, folderInfo.spanX, folderInfo.spanY, folderInfo.landCellX, folderInfo.landCellY, folderInfo.landSpanX,
					folderInfo.landSpanY);
			cellLayoutLp.useItemPosition = true;

			folder.setTag(folderInfo);
			folder.setGravity(Gravity.CENTER);
			folder.applyDisplayState(folderInfo.displayState);

			cellLayout.addView(folder, cellLayoutLp);
			folder.setOnLongClickListener(workspace);
			folder.setOnClickListener(workspace);
		}
	}

}
