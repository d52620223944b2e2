/*
 * Shows the installed launcher themes in a grid, each cell built from a theme's workspace icon
 * base and folder state, and marks the theme whose package is stored as the current choice.
 * onCreate calls initViews to inflate the layout and then loadSettings. loadSettings reads the
 * stored package, calls loadThemes to rebuild the theme list and the selected key, loads both
 * scenes for each theme to build the grid items, and hands them to the adapter. Tapping a cell
 * runs a ThemeSelectTask for that position, and the cancel button finishes the activity. A
 * purchase broadcast receiver is registered at the end of loadSettings and unregistered in
 * onDestroy, which also clears the list and the adapter.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.language.widget.DeskButton;
import com.elrilia.nextlauncher.theme.ThemeEntry;
import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.nextlauncher.theme.resources.SelectorState;
import com.elrilia.theme.Theme;
import com.elrilia.theme.ThemeLoader;
import com.elrilia.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;




public class ChangeIconBasePreviewSceneActivity extends DeskSettingBaseActivity implements
        AdapterView.OnItemClickListener  {

	private GridView gridView; 
	/**
	 * Static, so its value is shared across instances of this activity; it holds the grid position
	 * of the stored theme, or -1 when nothing is stored.
	 */
	static int currentIndex = -1;
	static int noIndex = -1;
	GridItemAdapter mAdapter;
    private List themes;
 
    /**
     * Stays true when the launching intent has no icon_base_style extra or its value is 0; it
     * decides whether the adapter shows titles.
     */
    private boolean defualtStyle = true;

    private IconThemeSet mWorkspaceScene;
    private SelectorState mFolderScene;
    
    private String selectedThemeKey;
    /**
     * Set by loadThemes to the index of an entry in the scanner's list; that index counts every
     * entry, including those not added to themes.
     */
    private int selectedThemePosition = 0;
    private DeskButton cancelButton;
    private BroadcastReceiver mReceiver;
   
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// initViews must run first, because loadSettings sets the adapter and item listener on
    	// gridView.
    	initViews();
		loadSettings();
	}
    
    @Override
    protected  void initViews() { 
    	setContentView(R.layout.desk_setting_change_icon_base);
    	 
    	gridView = (GridView)findViewById(R.id.gridview_3d);
        cancelButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
        
        // Clicks from the cancel button are handled in onClick below.
        cancelButton.setOnClickListener(this);
    	
	} 
    
    @Override
    protected void loadSettings() {
    	super.loadSettings();
    	PreferenceUtil settingsStore = PreferenceUtil.getInstance();
        // The stored custom_setting_base value is compared with theme package names below, and it
        // is null when no choice has been saved.
        settingsStore.init(this, 0, "com.elrilia.nextlauncher.custom_setting");
        String chosenStyleTheme = settingsStore.getString("custom_setting_base", null);
        
        Intent serIntent = getIntent();
        if (serIntent != null) {
        	int style = serIntent.getIntExtra("icon_base_style", 0);
        	defualtStyle = (style == 0);
        }

        mAdapter = new GridItemAdapter(this);
        // refresh is false and isUseSelf is true, so the selected key always falls back to the
        // launcher's current theme.
        loadThemes(false, true);
        
        List<ThemeItem> items = new ArrayList<ThemeItem>();
        // Items are added in the same order as themes, so items.size() before an add equals that
        // theme's grid position; a match on the third theme gives currentIndex 2.
        for (Theme theme:(List<Theme>) themes) {
        	 
            if (null == chosenStyleTheme) {
                currentIndex = -1;
            } else {
                String packageName = theme.getPackageName();
                if (packageName != null && packageName.equals(chosenStyleTheme)) {
                    currentIndex = items.size();
                }
            }
            
            // Both scenes are reloaded for each theme, so after the loop these fields hold only
            // the last theme's scenes.
            mWorkspaceScene = ThemeLoader.loadWorkspaceScene(this, theme, "scene_workspace.xml");
            mFolderScene = ThemeLoader.loadFolderScene(this, theme, "scene_folder.xml");
            ThemeItem i = new ThemeItem(theme, mWorkspaceScene.iconBase, 
                    mFolderScene.state, theme.getApplicationName(), theme.getPackageName());
            items.add(i);
        }
     
        mAdapter.setSelectedKey(selectedThemeKey);
   
        mAdapter.setShowTitle(defualtStyle);
        mAdapter.setItems(items);
        mAdapter.setSelectedPosition(currentIndex);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        
    	// onDestroy unregisters this receiver if mReceiver is still set.
    	registerPurchaseReceiver();
    }
     
    // A theme counts if it provides a scene activity, free or in-app billing.
    private boolean isThemeInstalled(String pkgName) {
        final PackageManager packageManager = getPackageManager();
        final Intent themeIntent = new Intent("com.elrilia.nextlauncher.theme", null);
        themeIntent.addCategory("android.intent.category.THEME_SCENE");
        final List<ResolveInfo> themes = packageManager.queryIntentActivities(themeIntent, 0);
        for (ResolveInfo theme : themes) {
            if (theme.activityInfo != null && theme.activityInfo.packageName != null) {
                if (theme.activityInfo.packageName.equals(pkgName)) {
                    return true;
                }
            }
        }
 
        // Only reached when no free theme activity came from pkgName; the paid action is queried
        // with the same category.
        final Intent paidThemeIntent = new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING", null);
        paidThemeIntent.addCategory("android.intent.category.THEME_SCENE");
        final List<ResolveInfo> paidThemes = packageManager.queryIntentActivities(paidThemeIntent, 0);
        for (ResolveInfo paidTheme : paidThemes) {
            if (paidTheme.activityInfo != null && paidTheme.activityInfo.packageName != null) {
                if (paidTheme.activityInfo.packageName.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }
     
    /**
     * Rebuilds themes from the scanner's entries, keeping only the default theme package or
     * packages that pass isThemeInstalled, and sets selectedThemePosition and selectedThemeKey.
     */
    public void loadThemes(boolean refresh, boolean isUseSelf) {
        ArrayList<ThemeEntry> themes2 = LauncherApplication.getThemeScanner().getThemesRefreshed(refresh);

        // Remember the previously selected package unless the launcher's own theme is wanted.
        String selectedThemePackageName = "";
        // The old list is read here, before it is replaced below; when isUseSelf is true the name
        // stays "" and no entry can match it.
        if (!isUseSelf && null != themes && selectedThemePosition < themes.size()) {
            selectedThemePackageName = ((Theme) themes.get(selectedThemePosition)).getPackageName();
        }
        themes = new ArrayList();
 
        PackageManager pm = getPackageManager();
       
        // The current theme's package is used to find the fallback position and key in the loop.
        String nextLauncherPackageName = LauncherApplication.getThemeManager().currentTheme.getPackageName();
        
        boolean isSelectedThemeKeyFound = false;
        
        String defaultThemeKey = null;
        int defaultThemePosition = 0;
        for (int i = 0, te = themes2.size(); i < te; i++) {
    		ThemeEntry themeEntry = themes2.get(i);
    		Theme theme = new Theme(themeEntry.packageName);
    		theme.readThemeInfomation(this);
    		// Launcher packages take their label from the scanner entry's title; other packages
    		// use their installed application label, or the bare package name when the package
    		// cannot be found.
    		if (ThemeManager.isLauncherPackage(theme.getPackageName())) {
    			String rName = themeEntry.title.toString();
				theme.setApplicationName(rName);
    		} else {
    			String rName = null;
    			try {
					// GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept
					// their data.
					ApplicationInfo AppInfo = pm.getApplicationInfo(themeEntry.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
					rName = pm.getApplicationLabel(AppInfo).toString();
				} catch (PackageManager.NameNotFoundException e) {
					rName = themeEntry.packageName;
				}
				theme.setApplicationName(rName);
    		} 
    		if (theme != null) {
                String packageName = theme.getPackageName();
                if (packageName != null) {
                    // The default theme package is always kept; any other package is kept only if
                    // it resolves a free or paid theme activity.
                    if (packageName.equals(ThemeManager.DEFAULT_THEME_PACKAGE) || isThemeInstalled(packageName)) {
                    	themes.add(theme);
                    }
                }
            }
    		
    		// i counts every scanner entry, not only those added to themes.
    		if (themeEntry.packageName.equals(nextLauncherPackageName)) {
    			defaultThemeKey = themeEntry.packageName;
    			defaultThemePosition = i;
    		}
    		
    		if (themeEntry.packageName.equals(selectedThemePackageName)) {
    			isSelectedThemeKeyFound = true;
    			selectedThemePosition = i;
    			selectedThemeKey = themeEntry.packageName;
    	    }
    	}
         
        // Fall back to the launcher's current theme.
        if (isUseSelf || !isSelectedThemeKeyFound) {
	    	// If no entry matches the current theme, the key stays null and the position stays 0.
	    	selectedThemePosition = defaultThemePosition;
	    	selectedThemeKey = defaultThemeKey;
        }
    }
	
	@Override
    public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.desk_setting_dialog_singleormulti_cancel_btn:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
		// run() is called directly, so the task executes on this thread before onItemClick
		// returns.
		ThemeSelectTask task = new ThemeSelectTask(this, position);
		task.run();
		
	} 
	 
		/**
		 * If the first registration throws, the receiver is unregistered and registered once more;
		 * a second failure is only printed, and mReceiver stays set.
		 */
		private void registerPurchaseReceiver() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.elrilia.nextlauncher.theme.ACTION_THEME_PURCHASE_SUCCESS");
			mReceiver = new ThemePurchaseReceiver(this);
			try {
				registerReceiver(mReceiver, intentFilter);
			} catch (Throwable e) {
				try {
					unregisterReceiver(mReceiver);
					registerReceiver(mReceiver, intentFilter);
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
			}
		}

		
		@Override
	    protected void onDestroy() {
			// The null checks let this run even if loadSettings never reached the adapter or the
			// receiver setup.
			super.onDestroy();
	        if (themes != null) {
	            themes.clear();
	            themes = null;
	        }
	        if (mAdapter != null) {
	            mAdapter.clear();
	            mAdapter= null;
	        }
	        if (mReceiver != null) {
	            unregisterReceiver(mReceiver);
	            mReceiver = null;
	        }
	    }
	 

}
