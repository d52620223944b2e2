/*
 * Shows one dock editing tab as a six-column cylinder grid: two rows for type 0, one row
 * otherwise. The first layout with an adapter plays a flip-and-fade unfold and sets the dock tab
 * title. animateVisibility(false, ...) plays the reverse, and when the last child's animation ends
 * the grid detaches its adapter, hides itself and reports keepVisible to the listener. A screen
 * indicator, when set, follows the scroll offset and fades with these animations. Clicks act on
 * the tapped icon's tag: they add a shortcut, set a wallpaper through a service, or install,
 * update or open a live wallpaper.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import com.elrilia.util.AppUtils;

import com.elrilia.util.ScreenUtil;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.Toast;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.AnimationSet;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLListAdapter;
import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.ToastHelper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.scene.appdrawer.animations.Appdrawer3DTabChangeAnimation;
import com.elrilia.nextlauncher.scene.component.CylinderGridView;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.scene.workspace.ScreenIndicator;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.wallpaper.SetWallpaperService;
import com.elrilia.nextlauncher.wallpaper.WallpaperRepository;
import com.elrilia.nextlauncher.wallpaper.WallpaperItem;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DockCylinderGridView extends CylinderGridView implements AnimationListener {
	/**
	 * Picks the row count in the constructor and indexes editTitleResIds for the tab title, so it
	 * must stay within that array's five entries.
	 */
	private int type = 5;
	Object items = null;

	private static final Integer[] editTitleResIds = { R.string.dock_edit_app, R.string.dock_edit_widget,
			R.string.dock_edit_wallpaper, R.string.dock_edit_gowallpaper, R.string.next_live_wallpaper };

	private OnStateChangedListener listener;
	/**
	 * Passed to listener.onStateChanged once a collapse finishes, and decides whether a collapse
	 * sends its message.
	 */
	private boolean keepVisible = true;

	private ScreenIndicator screenIndicator;
	/**
	 * Held weakly; when the referenced activity is gone, wallpaper clicks do nothing.
	 */
	private WeakReference parentRef;

	private boolean visibilityAnimating = false;
	/**
	 * Direction of the last animateVisibility call. hideAfterAnimation hides the grid only when
	 * this is false, and onAnimationStart uses it to choose between fading the indicator in or
	 * out.
	 */
	private boolean expanded = true;

	/**
	 * Set after the first layout pass, so the automatic unfold and the title update happen once
	 * per instance.
	 */
	boolean laidOut = false;
	DockViewHandler gestureHandler = new DockMessageHandler(this);

	public DockCylinderGridView(Context context, int type) {
		super(context);
		this.type = type;
		setColumnCount(6);
		if (type == 0) {
			setRowCount(2);
		} else {
			setRowCount(1);
		}
		setOnItemClickListener(this);
	}

	public void setListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public void setParentRef(WeakReference parent) {
		parentRef = parent;
	}

	public void setScreenIndicator(ScreenIndicator screenIndicator) {
		this.screenIndicator = screenIndicator;
	}

	public boolean isVisibilityAnimating() {
		return visibilityAnimating;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isLaidOut() {
		return laidOut;
	}

	/**
	 * Integer division drops the remainder: 1080 / 180 gives 6 columns, and 1080 / 200 gives 5. A
	 * colw of 0 throws ArithmeticException.
	 */
	public void setColumnsByWidth(int colw) {
		int w = getResources().getDisplayMetrics().widthPixels;
		setColumnCount(w / colw);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		setGeometry(CylinderParams.getRotation() * CylinderParams.getCellScale(), CylinderParams.getScrollPosition()
				* CylinderParams.getCellScale());
		setBorder(false, 0);

		// Trims the surface angle by twice 90 degrees times the fraction of the width that 5 dp
		// takes. A fraction of 1/72 gives 90 - 2 * 1.25 = 87.5 degrees.
		float border = ScreenUtil.dpToPx(5.0f) / w;
		float temp = 90.0f * border;
		setShowSurfaceAngle(90.0f - (temp * 2));

		super.onSizeChanged(w, h, oldw, oldh);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);		
		// The adapter check skips the unfold when there is nothing to show. Later layout passes
		// never replay it, because laidOut is set just below.
		if (!laidOut && isVisible() && getGridAdapter() != null){			
			animateVisibility(true, true);
			updateTabTitle();
		}
		laidOut = true;
	}

	/**
	 * Does nothing when no launcher host exists. Otherwise it flips the dock's tab text to the
	 * title for this grid's type.
	 */
	private void updateTabTitle() {
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null) {
			DockScene dockScene = (DockScene) host.getLayer(5);
			TabTextModelView tm = (TabTextModelView) dockScene.getChildView(DockScene.INDEX_TAB_TEXT);
			tm.flipToText(1, getResources().getString(editTitleResIds[type]));
		}
	}

	/**
	 * Each child gets a 400 ms set of a 3D rotation and an alpha fade, and the set on the last
	 * child drives onAnimationStart and hideAfterAnimation.
	 */
	public void animateVisibility(boolean visible, boolean keepVisisble) {
		int width = getCellWidth();

		this.expanded = visible;
		this.keepVisible = keepVisisble;

		// Expanding and collapsing with keepVisisble send the same message with different values
		// (0.6 versus 0.8). Collapsing without it sends nothing.
		if (visible) {
			LauncherApplication
					.sendMessage(308, null, 4012, 0, new Object[] { 0.6f });
		} else if (keepVisisble) {
			LauncherApplication
					.sendMessage(308, null, 4012, 0, new Object[] { 0.8f });
		}

		ArrayList<GLView> children = childListMap.get(handleInsetVertical);
		// With no children there is nothing to wait for, so the end step runs at once: a collapse
		// hides the grid and notifies the listener immediately, while an expand only clears the
		// animating flag.
		if (children == null) {
			//不需要动画	
			hideAfterAnimation();
			return;
		}

		int count = children.size();
		if (count == 0) {
			//不需要动画
			hideAfterAnimation();
			return;
		}
		visibilityAnimating = true;

		Animation combineAnimation = null;
		Animation anim;

		// Expanding rotates 180 to 0 degrees and fades alpha 0 to 1; collapsing rotates 0 to 180
		// and fades 1 to 0.
		float aFromDegree = 0.0f;
		if (visible) {
			aFromDegree = 180.0f;
		}
		float aToDegree = 180.0f - aFromDegree;

		float from = 0.0f;
		if (!visible) {
			from = 1.0f;
		}
		float to = 1.0f - from;

		float zoff = width / 2;
		float xoff = -mHeight / 2;
		float yoff = -getRadius();

		for (int i = 0; i < count; i++) {
			combineAnimation = new AnimationSet(true);
			anim = new Appdrawer3DTabChangeAnimation(zoff, xoff, yoff, aFromDegree, aToDegree);
			Animation alpha = new AlphaAnimation(from, to);
			((AnimationSet) combineAnimation).addAnimation(anim);
			((AnimationSet) combineAnimation).addAnimation(alpha);
			combineAnimation.setDuration(400);
			combineAnimation.setFillAfter(false);
			GLView child = children.get(i);
			//防止拆字
			child.setHasPixelOverlayed(false);
			child.startAnimation(combineAnimation);
			// All sets share one duration, so the last child's listener stands for the whole group
			// and the end step runs once per call.
			if (i == count - 1) {
				combineAnimation.setAnimationListener(this);
			}
		}

	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Children turn through up to 180 degrees, so culling is switched off while they draw to
		// keep their back faces visible. It is restored afterwards for the rest of the scene.
		canvas.setCullFaceEnabled(false);
		super.dispatchDraw(canvas);
		canvas.setCullFaceEnabled(true);
	}

	/**
	 * Only records the flag. Unlike animateVisibility, it starts no animation.
	 */
	public void initEffector(boolean keepVisisble) {
		this.keepVisible = keepVisisble;

	}

	/** 在后台线程中加载数据。
	 */
	public void loadInBackground() {
		// Starts a new thread on every call, passing this grid and its type.
		new Thread(new DelayedIndexRunnable(this, this.type)).start();
	}

	/** Inits the data，也就是各个Tab列表对应的ArrayList。*/
	final void loadItems(int itemType) {
		// Replaces items according to itemType: 0 sorted apps, 1 widgets, 2 theme items, 3
		// wallpapers, 4 live wallpapers, 5 two fixed resource entries. Any other value leaves
		// items unchanged.
		if (itemType == 0) {

			List<Object> loadedData = new ArrayList<Object>();
			AppdrawerSortManager asm = AppdrawerSortManager.getInstance();
			loadedData.addAll(asm.getSortedApps(-1, null));
			items = loadedData;

		} else if (itemType == 4) {
			WallpaperRepository wm = LauncherApplication.getInstance().getWallpaperRepository();

			ArrayList<?> defaultLiveWallpapers = wm.getLiveWallpapers();
			ArrayList<Object> allLiveWallpapers = new ArrayList<Object>(defaultLiveWallpapers);

			ArrayList<?> googleLiveWallpapers = wm.getDownloadLiveWallpapers(true, null);
			if (googleLiveWallpapers != null) {
				allLiveWallpapers.addAll(googleLiveWallpapers);
			}

			// An empty combined list leaves the previous items in place rather than storing an
			// empty one.
			if (allLiveWallpapers.size() != 0) {
				items = allLiveWallpapers;

			}
		} else if (itemType == 3) {
			WallpaperRepository wm = LauncherApplication.getInstance().getWallpaperRepository();
			items = wm.getWallpapers();
		} else if (itemType == 2) {
			WallpaperRepository wm = LauncherApplication.getInstance().getWallpaperRepository();
			items = wm.getThemeItems();
		} else if (itemType == 1) {
			GoWidgetManager gwManager = LauncherApplication.getLauncherScreen().getGoWidgetManager();
			ArrayList<?> defWidget = gwManager.getDefaultWidgets();
			ArrayList<Object> widgetList = new ArrayList<Object>(defWidget);
			ArrayList<?> goList = gwManager.getGoLauncherWidgets();
			if (goList != null) {
				ArrayList<Object> deepCopy = new ArrayList<Object>(goList);
				widgetList.addAll(deepCopy);
			}
			if (widgetList != null && widgetList.size() != 0) {
				items = widgetList;
			}
		} else if (itemType == 5) {
			List<ResourceEntry> list = new ArrayList<ResourceEntry>();
			list.add(new ResourceEntry(this, R.string.dock_edit_syswidget, R.drawable.dock_add_sys_widget));
			list.add(new ResourceEntry(this, R.string.dock_edit_shortcut, R.drawable.dock_add_shortcut));
			items = list;
		}
	}

	@Override
	public void onScrollChanged(int scrollX, int scrollY) {
		super.onScrollChanged(scrollX, scrollY);
		if (screenIndicator != null) {
			screenIndicator.setScrollOffset(scrollX);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Two or fewer screens drop the indicator reference for good, so later scroll updates and
		// fades skip it. Otherwise it fades over 400 ms, the same as the cell animation, and is
		// first given the screen count when expanding.
		if (screenIndicator != null) {
			int screenCount = getScreenScroller().getScreenCount();
			if (screenCount <= 2) {
				screenIndicator = null;
			} else {
				//如果展开
				if (expanded) {
					screenIndicator.onIndexChanged(screenCount);
					screenIndicator.fadeIn(400, 0);
				} else {
					screenIndicator.fadeOut(400, 0);
				}
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		hideAfterAnimation();
	}

	private void hideAfterAnimation() {
		// Called when an animation ends or when there were no children to animate. Only a collapse
		// detaches the adapter, hides the grid and notifies the listener.
		visibilityAnimating = false;
		if (!expanded) {
			setAdapter((GLListAdapter) null);
			setVisibility(GLView.GONE);
			if (listener != null) {
				listener.onStateChanged(keepVisible);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onItemClick(GLAdapterView view, GLView child, int position, long id) {
		// Clicks are ignored while the scroller is still moving.
		if (scroller.isFinished()) {

			//如果当前桌面为全屏模式则不能添加
			WorkspaceScene workspace = (WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(307);
			CellLayoutScene screen = (CellLayoutScene) workspace.getChildAt(workspace
					.getCurrentScreen());
			if (screen != null && screen.isReorderMode()) {
				ToastHelper.show(R.string.full_screen_not_support);
			} else {
				IconView itemIcon = (IconView) child;
				GLModel3DView ms3dView = (GLModel3DView) itemIcon.getChildAt(0);
				// Clears the gather callback on the icon's first child model before the tag is
				// handled.
				ms3dView.setGatherCallback((FolderGatherCallback) null);

				Context context = getContext();
				Object tag = itemIcon.getTag();
				// Tags of any other type do nothing.
				if (tag instanceof ShortcutInfo) {
					ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
					WorkspaceScene wScene = (WorkspaceScene) LauncherApplication.getLauncherHost()
							.getLayer(1);
					wScene.addShortcut(shortcutInfo, -100);
				} else if (tag instanceof WallpaperItem) {
					WallpaperItem wpItem = (WallpaperItem) tag;
					if (wpItem != null) {
						int resId = wpItem.resourceId;
						Intent i = new Intent(this.mContext, SetWallpaperService.class);
						i.putExtra("packageName", wpItem.packageName);
						i.putExtra("imageResId", resId);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						LauncherApplication application = LauncherApplication.getInstance();
						if (application != null) {
							// Starts the service only when both the application and the weakly
							// held activity exist, pausing the translucent surface first.
							LauncherSceneActivity host = (LauncherSceneActivity) (parentRef != null ? parentRef.get() : null);
							if (host != null) {
								host.pauseTranslucentSurface();
								context.startService(i);
							}
						}
					}
				} else if (tag instanceof LiveWallpaperInfo) {
					LiveWallpaperInfo info = (LiveWallpaperInfo) tag;
					//未安装
					if (!info.installed) {
						// Not installed: the shell channel opens the market detail page, and any
						// other channel starts a download.
						if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance()
								.getApplicationContext()) == ChannelType.SHELL) {
							AppUtils.gotoMarketDetail(mContext, info.packageName);
						} else {
							AppUtils.startAppDownload(mContext, info.packageName, info.source, info.title
									.toString());
						}
						//已安装有更新
					} else if (info.hasUpdate) {
						showWallpaperUpdateDialog(info);
					} else {
						openLiveWallpaper(info);
					}
				}
			}
		}
	}

	private void openLiveWallpaper(LiveWallpaperInfo info) {
		boolean success = false;
		//API 16 及以上，直接设置指定的动态壁纸
		if (Build.VERSION.SDK_INT >= 16) {
			ComponentName cn = new ComponentName(info.packageName, info.className);
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
			try {
				mContext.startActivity(intent);
				success = true;
			} catch (Exception e) {
				//假如Exception，使用系统默认壁纸设置界面		
				success = false;
			}
		}
		// If the chooser activity is also missing, a short toast is shown instead.
		if (!success) {
			Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mContext, R.string.dock_have_no_livepaper, 0).show();
			}
		}
	}

	private void showWallpaperUpdateDialog(LiveWallpaperInfo info) {
		Resources res = getResources();
		AlertDialog.Builder dialog = new ThemedDialogBuilder(mContext);
		dialog.setIcon(0);
		dialog.setTitle(res.getString(R.string.tips));
		dialog.setCancelable(true);

		String msg = res.getString(R.string.has_new_wallpaper);
		String okStr = res.getString(R.string.update);
		String cancelStr = res.getString(R.string.remind_next);
		dialog.setMessage(msg);

		// The update button gets the wallpaper info. The other button and cancelling get handlers
		// holding only this grid.
		dialog.setPositiveButton(okStr, new WallpaperShareClickListener(this,info));
		dialog.setNegativeButton(cancelStr, new LiveWallpaperClickListener(this));
		dialog.setOnCancelListener(new LiveWallpaperCancelListener(this));
		dialog.show();
	}

	@Override
	public boolean onItemLongClick(GLAdapterView adapterView, GLView view, int position, long id) {
		// Returning true reports the long press as handled after the pick-up starts.
		startPickUp(view, position);
		return true;
	}
}
