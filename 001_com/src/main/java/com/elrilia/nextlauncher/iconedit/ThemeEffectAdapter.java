/*
 * Supplies the style cells of the effect switch panel in three modes: mode 2 lists scene base
 * drawables, mode 3 lists workspace model previews, and mode 1 shows a single "none" cell.
 * loadDrawables must run before the adapter is shown. It fills the lists from the installed
 * themes, sorted by package name, then appends the built-in icons, and it records each theme in
 * the scene's mItemCache under its index. getView reads the scene's mStyle and mThemeMode to set
 * each cell's checked state and writes mNeedRefresh back to the scene. clearDrawables empties the
 * lists again.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAbsListView;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLImageView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.effects.GLEffectItem;
import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.theme.Theme;
import com.elrilia.theme.ThemeLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ThemeEffectAdapter extends GLBaseAdapter {

	final EffectSwitchPanelScene scene;
	
	private final String[] modelBaseNames = new String[]{"3DBase"};	
	private final String[] sceneBaseNames = new String[]{"2DBase"};	
	private final String[] noneBaseNames = new String[]{"noneBase"};
	
	private final int[] enlargeIcons = new int[]{R.drawable.effect_icon_enlarge};
	/**
	 * loadDrawables walks this array and sceneIcons together using this array's length, so
	 * sceneIcons must be at least as long.
	 */
	private final int[] modelPreviewIcons = new int[]
	{
		R.drawable.icon_base_model_preview,			
	    R.drawable.icon_base_model_preview_01,	
	    R.drawable.icon_base_model_preview_02,	
	    R.drawable.icon_base_model_preview_03,	
	    R.drawable.icon_base_model_preview_04,	
	    R.drawable.icon_base_model_preview_05,	
	    R.drawable.icon_base_model_preview_06,	
	    R.drawable.icon_base_model_preview_07
	};
	private final int[] sceneIcons = new int[]
	{
		R.drawable.icon_base_scene,			
	    R.drawable.icon_base_scene_01,		
	    R.drawable.icon_base_scene_02,		
	    R.drawable.icon_base_scene_03,		
	    R.drawable.icon_base_scene_04,		
	    R.drawable.icon_base_scene_05,		
	    R.drawable.icon_base_scene_06,		
	    R.drawable.icon_base_scene_07
	};
	private final int[] noneSelectedIcons = new int[]{R.drawable.icon_edit_selected_nonebase};
	
	private int mode;
	/**
	 * Both lists share one order that positions rely on: installed themes first, then built-in
	 * icons. With 3 themes, position 3 is the first built-in icon and positions 0 to 2 match
	 * mItemCache keys 0 to 2.
	 */
	private ArrayList sceneDrawables = new ArrayList();
	private ArrayList workspaceDrawables = new ArrayList();
	private ArrayList selectedDrawables = new ArrayList();
	
	public Comparator themeComparator = new ThemePackageComparator(this);
	
	public ThemeEffectAdapter(EffectSwitchPanelScene scene, int mode) {
		this.scene = scene;
		this.mode = mode;
	}
	
	public void loadDrawables() {
		
		// Every call appends to all three lists, so clearDrawables has to run between two loads or
		// the entries appear twice.
		selectedDrawables.add(this.scene.getTabDrawable(this.noneSelectedIcons[0]));
		
		ArrayList themes = LauncherApplication.getThemeRepository().loadInstalledThemes();
		// Sorting before the loop fixes the index each theme gets, so its mItemCache key and its
		// drawable position stay the same.
		Collections.sort(themes, this.themeComparator);

		Context context = GLView.getApplicationContext();		
		int count = themes.size();
		IconThemeSet iconThemeSet;
		for (int i = 0; i < count; i++) {
			iconThemeSet = ThemeLoader.loadIconThemeSet(context, (Theme)themes.get(i), "scene_workspace.xml");
			this.scene.mItemCache.put(i, themes.get(i));
			sceneDrawables.add(iconThemeSet.iconBase.getBasePic().getDrawable());
			workspaceDrawables.add(iconThemeSet.iconBase.getBaseModelPreview().getDrawable());
		}
		
		// Built-in drawables come after the theme entries, so their positions start at the theme
		// count.
		for (int i = 0; i < this.modelPreviewIcons.length; i++) {
			workspaceDrawables.add(this.scene.getTabDrawable(this.modelPreviewIcons[i]));
			sceneDrawables.add(this.scene.getTabDrawable(this.sceneIcons[i]));
		}
	}
	
	public void clearDrawables() {
		if (selectedDrawables != null) {
			selectedDrawables.clear();
		}
		if (sceneDrawables != null) {
			sceneDrawables.clear();
		}
		if (workspaceDrawables != null) {
			workspaceDrawables.clear();
		}
	}
	
	/**
	 * A position past the end falls back to the first scene drawable. With 2 themes plus 8
	 * built-ins (10 entries), position 12 returns entry 0; an empty list throws.
	 */
	public Drawable getSceneDrawable(int position) {
		if (position >= sceneDrawables.size()) {
			return (Drawable) sceneDrawables.get(0);
		}
		return (Drawable) sceneDrawables.get(position);
	}
	
	/**
	 * The count depends on mode: mode 1 always counts the one none icon, whatever
	 * selectedDrawables holds, and any mode other than 1, 2 or 3 gives 0.
	 */
	public int getCount() {
		int count = 0;
		
		switch (this.mode) 
		{
			case 2:
				count = this.sceneDrawables.size();
				break;
			case 3:
				count = this.workspaceDrawables.size();
				break;
			case 1:
				count = this.noneSelectedIcons.length;
				break;
			default:
				break;
		}	
						
		return count;
	}

	public Object getItem(int index) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public GLView getView(int position, GLView convertView,
			GLViewGroup parent) {
		GLView item;
		// Only a missing convertView gets a new 59 dp cell; a recycled cell is rebound with a new
		// drawable, tag and checked state.
		if (convertView == null) {
			int itemSize = ScreenUtil.dpToPx(59);
			item = new GLEffectItem(GLView.getApplicationContext());
			((GLEffectItem) item)
					.setScaleType(GLImageView.ScaleType.FIT_CENTER);
			item.setFocusable(false);
			GLAbsListView.LayoutParams lp = new GLAbsListView.LayoutParams(itemSize,
					itemSize);
			item.setLayoutParams(lp);
		} else {
			item = convertView;
		}

		String[] baseNames = null;
		int[] ids = null;
		switch (this.mode) {
		case 3:
			baseNames = modelBaseNames;
			ids = modelPreviewIcons;
			break;
		case 2:
			baseNames = sceneBaseNames;
			ids = sceneIcons;
			break;
		case 1:
			baseNames = noneBaseNames;
			ids = noneSelectedIcons;
			break;
		}

		GLEffectItem effectItem = (GLEffectItem) item;
		switch (this.mode) {
		case 2:
			effectItem.setImageDrawable((Drawable) this.sceneDrawables.get(position));
			break;
		case 3:
			effectItem.setImageDrawable((Drawable) this.workspaceDrawables.get(position));
			break;
		case 1:
			effectItem.setImageDrawable((Drawable) this.selectedDrawables.get(position));
			break;
		default:
			effectItem.setImageDrawable((Drawable) this.workspaceDrawables.get(position));
			break;
		}
		
		// The checked state is set in layers. It starts true; mode 1 keeps it that way, while
		// other modes check only the cell at mStyle, so in mode 2 with mStyle 4 only position 4 is
		// checked. Theme mode then unchecks every cell.
		effectItem.setChecked(true);			
		// The tag holds the list position, not a theme or resource id.
		effectItem.setTag(Integer.valueOf(position));
		if (this.mode == 1) {
			// none 类型不允许更改选中状态
			this.scene.mNeedRefresh = true;			
		} else {
			// mNeedRefresh is written each time a cell is bound, so the mode of the most recently
			// bound cell decides its value.
			this.scene.mNeedRefresh = false;									
			effectItem.setChecked(this.scene.mStyle == position);
		}
		// 主题模式不显示选中状态.
		if (this.scene.mThemeMode) {
			effectItem.setChecked(false);
		}
		return item;
	}
}
