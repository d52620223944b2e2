/*
 * Shows fast search results as a vertically scrolling grid of app icons and launches the chosen
 * one. setController must run first: it resets the scroller, creates the gesture detector that
 * onTouchEvent feeds and reads the column count. setApps rebuilds the children from AppInfoItem
 * objects, tagging each icon with its item. onMeasure sizes the icon cells, and onLayout places
 * them from their IconLayoutParams and sets the scroll range. launchSelected starts the selected
 * app, tells the controller and then the listener, and edit mode switches icon models and starts
 * or clears a fade animation.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.OnItemClickListener;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.controller.AppDrawerController;
import com.elrilia.nextlauncher.appdrawer.data.AppInfoItem;
import com.elrilia.nextlauncher.classic.appdrawer.animation.FadeAnimationFactory;
import com.elrilia.nextlauncher.classic.appdrawer.model.AppIconModel;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.update.StatsReporter;

import java.util.List;

public class FastSearchReaultView extends ScrollerGroupView implements OnItemClickListener {

	
	private GestureDetector gestureDetector = null;
	
	AppDrawerController appDrawerController;
	
	private FadeAnimationFactory animationProvider = new FadeAnimationFactory();

	/**
	 * Static, so every instance shares the value last read in setController; onMeasure divides by
	 * it, so it must not be zero.
	 */
	public static int columnCount = 4;
	
	private GLView selectedView;
	
	AppIconHolder iconAdapter;
	
	SearchListener listener;
	
	private boolean editMode = false;
	
	public FastSearchReaultView(Context context) {
		super(context);
	}

	public FastSearchReaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FastSearchReaultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setController(AppDrawerController controller) {
		this.appDrawerController = controller;
		this.flingScroller.setPosition(0.0F);
		gestureDetector = new GestureDetector(new GestureListener(this));
		columnCount = getResources().getInteger(R.integer.fast_search_col);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int bottom = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof IconLayoutParams) {
				IconLayoutParams lp = (IconLayoutParams)params;
				child.layout(lp.left, lp.top, lp.right, lp.bottom);
				// The bottom of the last icon child becomes the scroll extent; if that ends above
				// the view's own height, the height is used instead, so the range never drops
				// below one screen.
				bottom = lp.bottom;
			}
		}
		if (bottom < b - t) {
			bottom = b - t;
		}
		flingScroller.setBounds(r - l, b - t, 0, bottom);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = View.MeasureSpec.getSize(widthSpec);
		int height = View.MeasureSpec.getSize(heightSpec);
		int count = getChildCount();
		setMeasuredDimension(width, height);
		width -= getPaddingLeft() + getPaddingRight();
		// With a width of 1080, padding of 40 on each side and 4 columns, each cell is (1080 - 80)
		// / 4 = 250 wide; every cell gets the same icon-size height.
		int w = width / columnCount;
		int h = getResources().getDimensionPixelOffset(R.dimen.fast_search_app_icon_size);
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params instanceof IconLayoutParams) {
					IconLayoutParams lp = (IconLayoutParams)params;
					lp.setSize(w, h);
					this.measureChild(child, w, h);
				}
			}
		}
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Clips to the scrolled window, reaching 10 pixels above its top edge, so icons scrolled
		// outside it are not drawn.
		canvas.clipRect(0.0F, getScrollY() - 10, getWidth(), getScrollY() + getHeight());
		super.dispatchDraw(canvas);
	}

	public void setApps(List apps) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView app = getChildAt(i);
			// Old icons are cleaned up while still attached, before removeAllViews drops them.
			app.cleanup();
		}
		removeAllViews();
		GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
		for(int i = 0; i < apps.size(); i++){
			// Every list entry must be an AppInfoItem, or this cast throws.
			AppInfoItem appinfo = (AppInfoItem) apps.get(i);
			GLView appIcon = inflater.inflate(R.layout.appdrawer_icon, null);
			GLModel3DMultiView modelView = (GLModel3DMultiView) appIcon.findViewById(R.id.multmodel);
			AppIconModel model3D = new AppIconModel(appinfo.shortcutInfo, 3);
			modelView.setModel(model3D);
			// launchSelected and setEditMode read this tag back to find the app behind an icon.
			appIcon.setTag(appinfo);
			
			GLModel3DView icon = (GLModel3DView) appIcon.findViewById(R.id.model);
			icon.setModelEnabled(false);
			icon.setIconSize(getResources().getDimensionPixelSize(R.dimen.fast_search_app_icon_width));
			icon.setIcon(null, appinfo.shortcutInfo.getIcon());
			GLTextViewWrapper nameText = (GLTextViewWrapper) appIcon.findViewById(R.id.app_name);
			nameText.setText(appinfo.shortcutInfo.getTitle());
			IconLayoutParams params = new IconLayoutParams(i);
			appIcon.setLayoutParams(params);
			addView(appIcon);
		}
		
		// Icons built while edit mode is on get the same models and animation as the ones they
		// replace.
		if (editMode) {
			setEditMode(editMode);
		}
	}
	
	/**
	 * 设置被选中的图标
	 */
	public void setSelectedIcon(GLView appIcon) {
		GLModel3DView icon = (GLModel3DView) appIcon.findViewById(R.id.model);
		if (icon != null) {
			// Only the first icon passed in is kept until launchSelected clears it; later icons
			// still get this view as their click listener.
			if (selectedView == null) {
				selectedView = appIcon;
			}
			icon.setOnItemClickListener(this);
		}
	}
	
	@Override
	public void launchSelected() {
		if (selectedView != null) {
			AppInfoItem appInfo = (AppInfoItem) selectedView.getTag();
			if (appInfo == null) {
				// Returning here skips the reset at the end, so the view stays selected.
				return;
			}
			StatsReporter.report(getApplicationContext(), "sch_001", null);
			Intent intent = appInfo.shortcutInfo.intent;
			ComponentName componentName = appInfo.shortcutInfo.componentName;
			// 桌面自身的组件不通过此处启动
			if (!(componentName != null && componentName.getPackageName().equals("com.elrilia.nextlauncher"))) {
				LauncherApplication.getLauncherHost().startIntent(intent, selectedView, null, null);
			}
			selectedView.clearAnimation();
			appDrawerController.onItemLaunched(appInfo);
			if (listener != null) {
				// The listener is reached through ReturnRunnable 20 ms later on a Handler of the
				// calling thread's looper, after the launch and the controller update above.
				new Handler().postDelayed(new ReturnRunnable(this), 20);
			}
		}
		selectedView = null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// gestureDetector is created in setController, so that call must come before any touch
		// arrives.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	public void setEditMode(boolean mode) {
		editMode = mode;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			Object obj = child.getTag();
			if (obj == null || !(obj instanceof AppInfoItem)) {
				continue;
			}
			ShortcutInfo info = ((AppInfoItem)obj).shortcutInfo;
			GLModel3DMultiView model = (GLModel3DMultiView) child.findViewById(R.id.multmodel);
			if (editMode) {
				// In edit mode non-system apps show model 0 and system apps model -1, the same
				// index set when edit mode ends.
				if (!info.isSystemApp) {
					model.setModelIndex(0);
				} else {
					model.setModelIndex(-1);
				}
				child.startAnimation(animationProvider.getAnimation());
			} else {
				model.setModelIndex(-1);
				child.clearAnimation();
			}
		}
	}
	
	/**
	 * Returns true only when edit mode was on and has now been turned off, so a caller can treat
	 * the call as handled.
	 */
	public boolean exitEditMode() {
		if (editMode) {
			setEditMode(false);
			return true;
		}
		return false;
	}
	
	/**
	 * 图标在文件夹中时返回所属文件夹的位置，否则返回图标自身的位置
	 * @param shortcutInfo 图标信息，可为 null
	 * @return 位置，无法确定时为 -1
	 */
	private int resolveFolderId(ShortcutInfo shortcutInfo) {
		int id = -1;
		if (shortcutInfo == null) {
			id = -1;
		} else if (shortcutInfo.folderId != -1) {
			UserFolderInfo folderInfo = ((Appdrawer3D) LauncherApplication
					.getLauncherHost()
					.getLayer(306))
					.getFolderInfo(shortcutInfo.folderId);
			if (folderInfo != null) {
				id = folderInfo.index;
			}
		} else {
			id = shortcutInfo.index;
		}
		
		return id;
	}
	
	public void setListener(SearchListener listener) {
		this.listener = listener;
	}
}
