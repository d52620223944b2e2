/*
 * Full-screen editor for a menu of up to nine shortcuts. It shows the nine slot icons, a paged
 * grid of apps that are not yet in the menu, and a second grid, with two tabs to switch between
 * the grids. The constructor builds the views, fills the slots and applies the theme. The layer
 * fades in on its first layout, and any back action fades it out after reloading the menu. Tapping
 * an available item starts ShortcutAnimState and disables host input. The animating and loading
 * flags block touches while either is set.
 */
package com.elrilia.nextlauncher.indicator;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.dock.views.DockListener;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.folder.FolderAppAdapter;
import com.elrilia.nextlauncher.progressbar.AppProgressBar;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.resources.FolderSelectTheme;
import com.elrilia.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmartMenuEditLayer extends GLFrameLayout implements GLView.OnClickListener,
	GLAdapterView.OnItemClickListener, GLAdapterView.OnItemLongClickListener,
	LayerCallback, DockListener, ManagedLayer
{
	/**
	 * Supplies the current shortcut list that fills the slots. It is set to null in cleanup, so no
	 * method that uses it may run after cleanup.
	 */
	SmartMenu menu;
	/**
	 * The nine slot views, in order; slot i shows menu.getShortcuts().get(i), or a gray
	 * placeholder when there is no shortcut at that index.
	 */
	ArrayList<IconView> iconViews;
	DockSliderGridView appGrid;
	DockSliderGridView shortcutGrid;
	LineSliderIndicator indicator;
	AppProgressBar progressBar;
	private GLView appTab;
	private GLView shortcutTab;
	private GLView tabLeft;
	private int tabWidth;

	List appList;
	List<ShortcutInfo> shortcutList;
	/**
	 * Apps not already in the menu; it is the backing list of appAdapter. filterShortcuts clears
	 * and refills this same instance instead of replacing it.
	 */
	List availableList;
	List pendingList;
	GLArrayAdapter appAdapter;
	GLArrayAdapter shortcutAdapter;

	private Bitmap grayIcon;
	private boolean firstLayout = true;
	/**
	 * True while a fade or an item-add animation runs. It blocks touches and clicks, and isShowing
	 * reports it.
	 */
	boolean animating = false;
	/**
	 * 0 shows the app grid and 1 shows the shortcut grid; tab clicks and onPause switch views
	 * based on this value.
	 */
	int mode = 0;
	/**
	 * Starts true, so dispatchTouchEvent swallows touches until it is cleared. No code in this
	 * class ever sets it to false.
	 */
	boolean loading = true;
	
	Handler handler = new AppLoadHandler(this);
	
	/**
	 * The order matters: initIcons and onResume use views that initViews looks up, and registering
	 * the handler lets handleMessage receive theme changes.
	 */
	public SmartMenuEditLayer(Context context, SmartMenu menu)
	{
		super(context);
		this.menu = menu;
		initViews(context);
		initIcons();
		onResume();
		LauncherApplication.registerHandler(this);
	}
	
	private void initViews(Context context)
	{
		// 0: portrait, 1: landscape, 2: follow the device orientation
		int screenType = LauncherApplication.getSettingsManager().getScreenSetting().getOrientationMode();
		// Orientation mode 2 follows the device. Android reports portrait as 1 and landscape as 2,
		// so subtracting 1 maps these to the 0/1 layout choice.
		if(screenType == 2)
		{
			screenType = LauncherApplication.getLauncherHost().getContext().getResources().getConfiguration().orientation - 1;
		}
		
		GLLayoutInflater.from(context).inflate(screenType == 1 
				? R.layout.smart_menu_edit_landscape : R.layout.smart_menu_edit, this);
		
		//app grid list
		appGrid = (DockSliderGridView)findViewById(R.id.app_grid);
		
		int DockScreenType = LauncherApplication.getSettingsManager().getScreenSetting().getOrientationMode();
		boolean isLandscape = false;
		if(DockScreenType == 0)
		{
			isLandscape = false;
		}
		else if(DockScreenType == 1)
		{
			isLandscape = true;
		}
		else
		{
			isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		}
		
		// Grids page horizontally in landscape and on 640x960 screens; otherwise they use vertical
		// layout.
		if(isLandscape || isSmallScreen())
		{
			appGrid.setHorizontalLayout(true, !ScreenUtil.isLargeScreen);
		}
		else
		{
			appGrid.setVerticalLayout();	
		}
		
		appGrid.setSlideListener(this);
		appGrid.setOnItemClickListener(this);
		appGrid.setOnItemLongClickListener(this);
		
		//shortcut grid list
		shortcutGrid = (DockSliderGridView)findViewById(R.id.shortcuts_grid);
		if(isLandscape || isSmallScreen())
		{
			shortcutGrid.setHorizontalLayout(true, !ScreenUtil.isLargeScreen);
		}
		else
		{
			shortcutGrid.setVerticalLayout();
		}
		
		shortcutGrid.setSlideListener(this);
		shortcutGrid.setOnItemClickListener(this);
		shortcutGrid.setOnItemLongClickListener(this);
		
		indicator = (LineSliderIndicator)findViewById(R.id.edit_indicator);
		progressBar = (AppProgressBar)findViewById(R.id.edit_progressbar);
		
		appTab = findViewById(R.id.app);
		appTab.setOnClickListener(this);
		shortcutTab = findViewById(R.id.shortcut);
		shortcutTab.setOnClickListener(this);
		
		tabLeft = findViewById(R.id.tab_left);
		
		// tabLeft's width follows the selected tab: tabWidth/2 in mode 0 and tabWidth*1.5 in mode
		// 1. For example, with tabWidth 200 this gives 100 or 300.
		tabWidth = getResources().getDimensionPixelSize(R.dimen.smart_menu_tab_width);
		// rule 3: below the app tab
		GLRelativeLayout.LayoutParams params = new GLRelativeLayout.LayoutParams(tabWidth / 2, GLRelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(3, R.id.app);
		tabLeft.setLayoutParams(params);
	}
	
	private void initIcons()
	{
		iconViews = new ArrayList();
		iconViews.add((IconView)findViewById(R.id.icon_0));
		iconViews.add((IconView)findViewById(R.id.icon_1));
		iconViews.add((IconView)findViewById(R.id.icon_2));
		iconViews.add((IconView)findViewById(R.id.icon_3));
		iconViews.add((IconView)findViewById(R.id.icon_4));
		iconViews.add((IconView)findViewById(R.id.icon_5));
		iconViews.add((IconView)findViewById(R.id.icon_6));
		iconViews.add((IconView)findViewById(R.id.icon_7));
		iconViews.add((IconView)findViewById(R.id.icon_8));
		// The bound of nine matches the nine slot ids above, so iconViews must hold at least nine
		// entries.
		for(int i = 0; i < 9; i++)
		{
			IconView iconView = iconViews.get(i);
			GLModel3DView model3dView = (GLModel3DView)iconView.findViewById(R.id.model); 
			GLTextView appName = (GLTextView)iconView.findViewById(R.id.app_name) ;
			iconView.setEditable(false);
			model3dView.setAlphaValue(1);
			model3dView.setRotationEnabled(false);
			appName.setSingleLine();
			appName.setTextSize(11);
			appName.showTextShadow();
			
			// The text colour comes from the scene theme or the icon theme, depending on
			// ModelFlags; rebuildAdapter repeats this same choice.
			if(ModelFlags.getModel())
			{
				appName.setTextColor(((Integer)SceneThemeManager.getInstance().sceneController.workspaceSource.getIconTextColor().value).intValue());	
			}
			else
			{
				appName.setTextColor(((Integer)IconThemeManager.getInstance().sceneController.iconSource.getIconTextColor().value).intValue());
			}
			
			appName.getLayoutParams().width = ScreenUtil.dpToPx(66.0f);
			appName.requestLayout();
			updateIcon(i, false);
		}
	}
	
	/**
	 * Indexes of 9 or more are ignored. When an index has no shortcut, the slot shows the gray
	 * placeholder, gets no name, and gets index -1. The tag is set to the ShortcutInfo or to null;
	 * rebuildAdapter and onItemClick read that tag.
	 */
	void updateIcon(int index, boolean refreshIcon)
	{
		if(index < 9)
		{
			ShortcutInfo info = index < menu.getShortcuts().size() ?
				menu.getShortcuts().get(index) : null;
			IconView iconView = iconViews.get(index);
			GLModel3DView model3dView = (GLModel3DView)iconView.findViewById(R.id.model);
			GLModel3DMultiView multiView = (GLModel3DMultiView)iconView.findViewById(R.id.multmodel);
			GLTextView appName = (GLTextView)iconView.findViewById(R.id.app_name) ;
			
			if(info != null)
			{
				// The icon is loaded from the app icon cache the first time a slot shows the
				// shortcut.
				if(info.getIcon() == null)
				{
					info.setIcon(LauncherApplication.getAppIconCache().getIcon(info));
				}
				
				// refreshIcon chooses between the update calls and the set calls on the model
				// view; refreshIcons and addShortcut pass true.
				if(refreshIcon)
				{
					model3dView.updateShortcutIcon(info);					
				}
				else
				{
					model3dView.setShortcutIcon(info);					
				}
				multiView.setCurrentIndex(3);
				multiView.setListener(new IconShiftAnimator(this, index));
				appName.setText(info.title);
			}
			else
			{
				// The placeholder bitmap is decoded once and decoded again if it was recycled,
				// which cleanup does.
				if(grayIcon == null || grayIcon.isRecycled())
				{
					grayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.smartmenu_gray);				
				}
				if(refreshIcon)
				{
					model3dView.updateIconBitmap(null, grayIcon);
				}
				else
				{
					model3dView.setIconBitmap(null, grayIcon);	
				}
				appName.setText(null);
				multiView.setCurrentIndex(-1);
			}
			iconView.setTag(info);	
		}
	}
	
	/**
	 * Does nothing when there is no launcher host. Otherwise it pauses the top container and runs
	 * a 400 ms alpha fade from 0 to 1; animating stays true, which blocks input, until other code
	 * clears it.
	 */
	public void fadeIn()
	{
		LauncherHost host = LauncherApplication.getLauncherHost();
		if(host != null)
		{
	        host.setTopContainerPaused(true, true);
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(400);
			fadeIn.setAnimationListener(new EditLayerAnimationListener(this));
			setHasPixelOverlayed(false);
			animating = true;
			startAnimation(fadeIn);
		}
	}
	
	public void fadeOut()
	{	
		// Ignored while animating, so repeated back presses cannot restart the exit. The menu is
		// reloaded and refreshed before the exit animation so it shows the edits.
		if(!animating)
		{	
			LauncherHost host = LauncherApplication.getLauncherHost();
			if(host != null)
			{
				host.setTopContainerPaused(false, true);	
				menu.reloadShortcuts();
				menu.refresh();
				
				AlphaAnimation av = new AlphaAnimation(1f, 0f);
				
				// 1: relative to self
				ScaleAnimation sa = new ScaleAnimation(1, 3, 1, 3, 1, 0.5f, 1, 0.5f);
				// Fades to transparent while scaling up to 3x around the centre over 400 ms. The
				// exit listener is attached to the alpha part only.
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(InterpolatorFactory.getInterpolator(1));
				set.addAnimation(av);
				set.addAnimation(sa);
				set.setDuration(400);

				av.setAnimationListener(new EditLayerExitListener(this));
				setHasPixelOverlayed(false);
				startAnimation(set);
				animating = true;
			}
		}
		return;
	}
	
	/**
	 * Fetches the apps sorted ascending and removes those already in the menu. A new adapter is
	 * bound only when none exists, the current one is empty, or the grid has no adapter; otherwise
	 * the refilled availableList is shown through the existing adapter.
	 */
	public void loadApps()
	{			
		appList = (ArrayList)AppdrawerSortManager.getInstance().getSortedApps(0, "ASC");
		if(availableList == null)
		{
			availableList = new ArrayList();
		}
		filterShortcuts(appList, availableList);
		
		if(appAdapter == null || appAdapter.getCount() <= 0 || appGrid.getBoundAdapter() == null)
		{
			appAdapter = new FolderAppAdapter(getContext(), 0, availableList, null);
			((FolderAppAdapter)appAdapter).setUseComponentKey(true);
			appGrid.bindAdapter(appAdapter);
			appGrid.resetLayout();
		}
		
		appGrid.refreshPages();
		appGrid.requestLayout();
		// The layout listener runs after the grid finishes this layout pass.
		appGrid.setGLLayoutListener(new EditLayerLayoutListener(this));
	}

	/**
	 * Shows the spinner and sets loading only when the current tab's list has not been loaded yet.
	 * A new AppLoadThread is started on every call, even when the list is already loaded.
	 */
	public void showLoading()
	{
		if((mode == 0 && appList == null) || (mode == 1 && shortcutList == null))
		{				
			progressBar.startSpinning();
			progressBar.setVisibility(GLView.VISIBLE);
			loading = true;
		}
		new AppLoadThread(this).start();
	}
	
	/**
	 * Clears result and then adds each source item whose intent is not filterEquals to any menu
	 * shortcut's intent. For example, with sources A, B, C and B in the menu, the result is A, C.
	 * A null result does nothing, and null sources leave the result empty.
	 */
	void filterShortcuts(List sources, List result)
	{
		if(result != null)
		{
			result.clear();
			if(sources != null)
			{
				boolean exist;
				for(Iterator it = sources.iterator(); it.hasNext();)
				{
					ShortcutInfo info = (ShortcutInfo)it.next();
					exist = false;
					
					for(Iterator it2 = menu.getShortcuts().iterator(); it2.hasNext();)
					{
						ShortcutInfo info2 = (ShortcutInfo)it2.next();
						if(info2.intent.filterEquals(info.intent))
						{
							exist = true;
							break;
						}
					}
					
					if(!exist)
					{
						result.add(info);	
					}
				}
			}
		}
	}
	
	/**
	 * All three back paths (onBack, the back key and handleBack) go to fadeOut and report the
	 * event as consumed.
	 */
	public boolean onBack()
	{
		fadeOut();
		return true;
	}
	
	@Override
	public boolean handleKeyEvent(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			fadeOut();			
		}

		// Returns true for every key, so no key event passes beyond this layer.
		return true;
	}
	
	@Override
	public boolean handleBack(boolean touch)
	{
		fadeOut();
		return true;
	}
	
	/**
	 * Rebuilds the whole view tree. removeAllViews first detaches the listeners, and then the
	 * views, icons and theme are re-created. animating is reset so the new views accept input.
	 * firstLayout stays false, so the rebuilt layer does not fade in again. The tab state is
	 * restored from mode, and then loading starts.
	 */
	@Override
	public void onPause()
	{
		removeAllViews();
		animating = false;
		initViews(mContext);
		initIcons();
		onResume();
		
		if(mode == 1)
		{
			appGrid.setVisible(false);
			shortcutGrid.setVisible(true);
			GLRelativeLayout.LayoutParams params = null;
			
			if(isSmallScreen() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// Small landscape screens narrow the mode-1 marker by 60 px; with tabWidth 200
				// this gives 240 instead of 300.
				params = new GLRelativeLayout.LayoutParams(tabWidth + tabWidth / 2 - 60, GLRelativeLayout.LayoutParams.WRAP_CONTENT);				
			}
			else
			{
				params = new GLRelativeLayout.LayoutParams(tabWidth + tabWidth / 2, GLRelativeLayout.LayoutParams.WRAP_CONTENT);				
			}
			
			params.addRule(3, R.id.app);
			tabLeft.setLayoutParams(params);			
		}
		else if(mode == 0)
		{
			appGrid.setVisible(true);
			shortcutGrid.setVisible(false);
			
			GLRelativeLayout.LayoutParams params = new GLRelativeLayout.LayoutParams(tabWidth / 2, GLRelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(3, R.id.app);
			tabLeft.setLayoutParams(params);
		}
		
		
		showLoading();
	}
	
	@Override
	public void onResume()
	{
		// ModelFlags chooses which theme source supplies the backgrounds, the indicator and
		// progress drawables, and the tab text colour.
		if(!ModelFlags.getModel())
		{
			com.elrilia.nextlauncher.theme.skin.FolderSelectTheme sceneTheme = IconThemeManager.getInstance().sceneController.shareSource.folderSelectApp;
			findViewById(R.id.icon_grid).setBackgroundDrawable(sceneTheme.getBoxBackground().getDrawable());
			findViewById(R.id.edit_layout).setBackgroundDrawable(sceneTheme.getDialogBackground().getDrawable());
			indicator.setDrawables(sceneTheme.getIndicatorLine().getDrawable(), sceneTheme.getIndicatorLine2().getDrawable());
			progressBar.setDrawable(sceneTheme.getAppProgressBar().getDrawable());
			
			int textColor = (Integer)sceneTheme.getFontColor().value;
			if(appTab != null)
			{
				((GLTextView)appTab).setTextColor(textColor);
			}
			if(shortcutTab != null)
			{
				((GLTextView)shortcutTab).setTextColor(textColor);
			}
		}
		else
		{
			FolderSelectTheme sceneTheme = SceneThemeManager.getInstance().sceneController.shareSource.tipStyle;
			findViewById(R.id.icon_grid).setBackgroundDrawable(sceneTheme.getSelectBoxBg().getDrawable());
			findViewById(R.id.edit_layout).setBackgroundDrawable(sceneTheme.getSelectDialogBg().getDrawable());
			indicator.setDrawables(sceneTheme.getIndicatorLine().getDrawable(), sceneTheme.getIndicatorLine2().getDrawable());
			progressBar.setDrawable(sceneTheme.getAppProgressbar().getDrawable());
			
			int textColor = (Integer)sceneTheme.getFontColor().value;
			if(appTab != null)
			{
				((GLTextView)appTab).setTextColor(textColor);
			}
			if(shortcutTab != null)
			{
				((GLTextView)shortcutTab).setTextColor(textColor);
			}
		}	
		
		// During construction availableList is still null, so this call rebuilds nothing until the
		// apps have loaded.
		rebuildAdapter();
	}
	
	@Override
	public boolean isShowing()
	{
		return animating;
	}
	
	/**
	 * Consumes every touch that reaches the layer, so touches do not fall through to views behind
	 * it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// All touches are dropped while an animation runs or loading is set.
		if(animating || loading)
		{
			return true;
		}
		else
		{
			return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// The fade-in starts on the first layout only, when the views have their sizes.
		if(firstLayout)
		{
			fadeIn();				
			firstLayout = false;
		}
	}
	
	@Override
	public void onPageChanged(int dragIndex, int targetIndex)
	{
		// Clears animating after a page change, so input resumes, and moves the indicator.
		animating = false;		
		if(indicator != null)
		{
			indicator.updateScroll(dragIndex, targetIndex);
		}
	}
	
	@Override
	public void onClick(GLView view)
	{
		if(animating)
		{
			return;
		}
			
		// A tab switches anything only when mode actually changes; it then swaps grid visibility,
		// resizes tabLeft and calls showLoading.
		if(view == appTab)
		{			
			if(mode != 0)
			{
				mode = 0;
				appGrid.setVisible(true);
				shortcutGrid.setVisible(false);
				GLRelativeLayout.LayoutParams params = new GLRelativeLayout.LayoutParams(tabWidth / 2, GLRelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(3, R.id.app);
				
				tabLeft.setLayoutParams(params);				
				showLoading();
			}
		}
		else if(view == shortcutTab)
		{
			if(mode != 1)
			{
				mode = 1;
				appGrid.setVisible(false);
				shortcutGrid.setVisible(true);				
				GLRelativeLayout.LayoutParams params = null;
				
				if(isSmallScreen() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					params = new GLRelativeLayout.LayoutParams(tabWidth + tabWidth / 2 - 60, GLRelativeLayout.LayoutParams.WRAP_CONTENT);				
				}
				else
				{
					params = new GLRelativeLayout.LayoutParams(tabWidth + tabWidth / 2, GLRelativeLayout.LayoutParams.WRAP_CONTENT);				
				}
				
				params.addRule(3, R.id.app);
				tabLeft.setLayoutParams(params);				
				showLoading();
			}
		}
	}
	
	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long id)
	{
		if(animating || loading)
		{
			return;
		}
		
		Object tag = view.getTag();
		// Only adapter items tagged with a ShortcutInfo respond. Once the menu holds nine
		// shortcuts, a toast is shown and nothing is added.
		if(tag != null && tag instanceof ShortcutInfo)
		{
			if(menu.getShortcuts().size() >= 9)
			{
				ToastHelper.show(R.string.next_key_edit_full);
			}
			else
			{
				((GLViewGroup)findViewById(R.id.shortcut_grid_layout)).setClipChildren(false);
				// Child clipping is turned off so the model view can animate outside the grid.
				// animating and disabled host input block further taps until the animation chain
				// finishes.
				animating = true;
				GLModel3DView model3dView = (GLModel3DView)view.findViewById(R.id.model);
				model3dView.startAnimation(new ShortcutAnimState(this, view, position));
				LauncherApplication.getLauncherHost().setInputEnabled(false);	
			}
		}
	}
	
	/**
	 * Appends to the menu and then refreshes only the last slot. For example, after going from
	 * three to four shortcuts, slot 3 is updated.
	 */
	public void addShortcut(ShortcutInfo info)
	{
		menu.addShortcut(info, false, false);		
		updateIcon(menu.getShortcuts().size() -1, true);		
	}
	
	@Override
	public boolean onItemLongClick(GLAdapterView parent, GLView view, int position,
		long id)
	{
		ToastHelper.show(R.string.next_key_edit_clicktoadd);
		return true;
	}
	
	/**
	 * Refreshes all nine slots and filters the sorted apps again against the current menu. In mode
	 * 0 it also resyncs the indicator with the app grid.
	 */
	public void refreshIcons()
	{
		for(int i = 0; i < 9; i++)
		{
			updateIcon(i, true);	
		}
		
		appList = (ArrayList)AppdrawerSortManager.getInstance().getSortedApps(0, "ASC");
		filterShortcuts(appList, availableList);
		if(appAdapter != null)
		{
			appAdapter.notifyDataSetChanged();	
		}
		
		appGrid.requestLayout();
		if(mode == 0)
		{
			indicator.setPageCount(appGrid.getPageCount());
			indicator.setCurrentPage(appGrid.getCurrentPage());
		}
	}

	/**
	 * Unregisters the message handler and releases all lists and adapters. Icons are recycled only
	 * for shortcutList items with itemType 5. The placeholder bitmap is recycled as well, so a
	 * later updateIcon would decode it again.
	 */
	@Override
	public void cleanup()
	{
	    LauncherApplication.unregisterHandler(this);
		if(iconViews != null) 
		{
			iconViews.clear();
			iconViews = null;
			
		}
		menu = null;
		if(appList != null) 
		{
			appList.clear();
			appList = null;
			
		}
		if(availableList != null) 
		{
			availableList.clear();
			availableList = null;
			
		}
		if(shortcutList != null) 
		{
			for(Iterator it = shortcutList.iterator(); it.hasNext();)
			{
				ShortcutInfo info = (ShortcutInfo)it.next();
				if(info.itemType == 5 && info.getIcon() != null)
				{
					info.getIcon().recycle();
				}
			}
			shortcutList.clear();
			shortcutList = null;
			
		}
		if(pendingList != null) 
		{
			pendingList.clear();
			pendingList = null;
			
		}
		if(appAdapter != null) 
		{
			appAdapter.clear();
			appAdapter = null;
			
		}
		if(shortcutAdapter != null) 
		{
			shortcutAdapter.clear();
			shortcutAdapter = null;
			
		}
		if(grayIcon != null)
		{
			grayIcon.recycle();
			grayIcon = null;
		}
		super.cleanup();
	}

	@Override
	public boolean handleMessage(Object handler, int type, int level, Object... objs) {
		// Only message type 224 with level equal to the icon ordinal of ThemeMixItem triggers a
		// rebuild. The method always returns false.
		switch(type)
		{
		case 224:
			if(level == ThemeMixItem.icon.ordinal())
			{
				rebuildAdapter();
			}
			break;
		}
		return false;
	}

	@Override
	public long getLayerId() {
		return 46 ;
	}

	/**
	 * Runs only once the app grid exists and availableList is non-empty. It binds a fresh adapter,
	 * reloading icons for items whose iconType is 0. It then reapplies the name colour to all nine
	 * slots and reloads the icon of each slot whose tag is a ShortcutInfo.
	 */
	private void rebuildAdapter() {
		if (availableList != null && appGrid != null && availableList.size() != 0) {
			appAdapter = new FolderAppAdapter(getContext(), 0, availableList, null);
			((FolderAppAdapter) appAdapter).setUseComponentKey(true);

			if (availableList != null && availableList.size() > 0) {
				int size = availableList.size();
				for (int i = 0; i < size; i++) {
					if (((ShortcutInfo) availableList.get(i)).iconType == 0) {
						LauncherApplication.getDataManager().reloadIcon((ShortcutInfo) availableList.get(i));
					}
				}
				appGrid.bindAdapter(appAdapter);
				appGrid.resetLayout();
				appAdapter.notifyDataSetChanged();
			}

			for (int i = 0; i < 9; i++) {
				IconView iconView = iconViews.get(i);
				GLTextView appName = (GLTextView) iconView.findViewById(R.id.app_name);
				if (ModelFlags.getModel()) {
					appName.setTextColor(((Integer) SceneThemeManager.getInstance().sceneController.workspaceSource.getIconTextColor().value).intValue());
				} else {
					appName.setTextColor(((Integer) IconThemeManager.getInstance().sceneController.iconSource.getIconTextColor().value).intValue());
				}

				Object tag = iconView.getTag();
				if (tag != null && tag instanceof ShortcutInfo) {
					ShortcutInfo info = (ShortcutInfo) tag;
					LauncherApplication.getDataManager().reloadIcon(info);

					GLModel3DView model3dView = (GLModel3DView) iconView.findViewById(R.id.model);
					model3dView.updateShortcutIcon(info);
				}
			}
		}
	}
	
	/**
	 * True only for exactly 640x960 pixels in either orientation. For example, 960x640 gives a
	 * short side of 640 and a long side of 960, so true; 720x1280 gives false.
	 */
	private boolean isSmallScreen()
	{
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		int longSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		
		return shortSide == 640 && longSide == 960;
	}
	
	/**
	 * The grid and tab listeners are detached first, so views that are removed and later rebuilt
	 * in onPause cannot call back into this layer.
	 */
	@Override
	public void removeAllViews()
	{
		if(appGrid != null)
		{
			appGrid.setSlideListener((DockListener)null);			
			appGrid.setOnItemClickListener(null);
			appGrid.setOnItemLongClickListener(null);
		}
		if(shortcutGrid != null)
		{
			shortcutGrid.setSlideListener((DockListener)null);			
			shortcutGrid.setOnItemClickListener(null);
			shortcutGrid.setOnItemLongClickListener(null);
		}
		if(appTab != null)
		{
			appTab.setOnClickListener(null);
		}
		if(shortcutTab != null)
		{
			shortcutTab.setOnClickListener(null);
		}
		super.removeAllViews();
	}
}
