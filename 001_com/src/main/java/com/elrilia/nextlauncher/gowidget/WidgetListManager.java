/*
 * Builds and caches the launcher's widget catalogues: installed widgets, pets, 3D widgets and
 * fullscreen widgets, each filled lazily from a WidgetCache scan. It also lists the catalogue
 * entries declared in bundled XML resources that are not installed. Per-widget style choices are
 * read from the provider package's resources into one shared list, which every style call clears
 * and refills and then returns as a copy. Group edits from outside go through the group-keyed map,
 * and they lock the same list objects that the reload methods lock.
 */
package com.elrilia.nextlauncher.gowidget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Xml;

import com.go.gl.view.GLLayoutInflater;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.online.WidgetXmlLoader;
import com.elrilia.util.ResourceNameUtils;
import com.elrilia.util.XmlUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Owns one WidgetCache and the lists it feeds, and hands those lists out directly, so callers see
 * later reloads and group edits in place.
 */
public class WidgetListManager {
	private WidgetCache cache;
	
	/**
	 * Maps a group id to its live list. Only the widget, pet, 3D and fullscreen lists are
	 * registered here, so group edits for any other id return false.
	 */
	private HashMap listsByGroup;
	private ArrayList widgetList;
	private ArrayList petList;
	private ArrayList placeholderList;
	private ArrayList spareList;
	/**
	 * Shared scratch list that every loadStyles call clears and refills; public callers receive a
	 * copy of it, not this list.
	 */
	private ArrayList styles;
	private ArrayList widget3dList;
	private ArrayList fullscreen3dList;
	private ArrayList fullscreenWidgets;
	/**
	 * Result lists for the getUninstalled* methods, created on first use and cleared on each later
	 * call, so a list returned earlier is emptied and refilled in place.
	 */
	private ArrayList nextWidgets = null;
	private ArrayList nextPets = null;
	private ArrayList goWidgets = null;
	
	/**
	 * Last non-empty "configname" string read by the single-config fallback in loadStyles; it
	 * persists between calls.
	 */
	private String styleConfigName = "";
	/**
	 * Lazy-load flags. Each getter clears its flag before reloading, so a nested call during the
	 * reload returns the list as it stands instead of scanning again. Only invalidate3dWidgets
	 * sets a flag back to true.
	 */
	private boolean needWidgetsLoad = true;
	private boolean needPetsLoad = true;
	private boolean need3dWidgetsLoad = true;
	private boolean needFullscreenLoad = true;

	/**
	 * builtinPreviews, builtinNames and builtinPackages are parallel arrays. loadBuiltinStyle uses
	 * the index of a match in builtinPackages to pick the preview and name, so all three must keep
	 * the same order and length.
	 */
	private static final int[] builtinPreviews = {
		R.drawable.next_widget_preview_weather,
		R.drawable.next_widget_preview_taskmanager,
		R.drawable.next_widget_preview_switcher,
		R.drawable.next_widget_preview_music,
		R.drawable.next_widget_preview_calendar,
		R.drawable.next_widget_preview_clock,
		R.drawable.next_widget_preview_note,
		R.drawable.next_widget_preview_contact,
		R.drawable.widget_preview_rocket,
		R.drawable.widget_preview_rabbit,
		R.drawable.widget_preview_halloween
	};
	
	private static final int[] builtinNames = {
		R.string.widget_weather,
		R.string.widget_taskmanager,
		R.string.widget_switcher,
		R.string.widget_music,
		R.string.widget_calendar,
		R.string.widget_clock,
		R.string.widget_note,
		R.string.widget_contact,
		R.string.petrocket,
		R.string.petrabbit,
		R.string.widget_halloween
	};
	
	private static final String[] builtinPackages = {
		"com.gau.go.launcherex.gowidget.weatherwidget",
		"com.elrilia.nextlauncher.widget.taskmanager",
		"com.elrilia.nextlauncher.widget.switcher",
		"com.elrilia.nextlauncher.widget.music",
		"com.elrilia.nextlauncher.widget.calendar",
		"com.elrilia.nextlauncher.widget.worldclockwidget",
		"com.elrilia.nextlauncher.widget.note",
		"com.elrilia.nextlauncher.widget.contact",
		"com.elrilia.nextlauncher.widget.pet.rocket",
		"com.elrilia.nextlauncher.widget.pet.rabbit",
		"com.elrilia.nextlauncher.widget.pet.halloween"
	};
	
	/**
	 * Creates the cache and registers the four group lists under their ids. Note that
	 * "com.go.3dwidget" and "com.gau.go.3dwidget" are separate keys, for the widget list and the
	 * 3D list.
	 */
	public WidgetListManager(Context context) {
		this.cache = new WidgetCache(context);

		listsByGroup = new HashMap();
		
		widgetList = new ArrayList();
		listsByGroup.put("com.go.3dwidget", widgetList);
		
		petList = new ArrayList();
		listsByGroup.put("com.go.3dwidget.pet", petList);
		
		this.placeholderList = new ArrayList();
		this.spareList = new ArrayList();
		this.styles = new ArrayList();
		
		widget3dList = new ArrayList();
		listsByGroup.put("com.gau.go.3dwidget", widget3dList);
		
		fullscreen3dList = new ArrayList();
		listsByGroup.put("com.go.3dwidget.fullscreen", fullscreen3dList);
	}
	
	/**
	 * Fills styles from the provider's resource arrays, whose names carry the getStylePrefix
	 * prefix. The preview list creates one style per drawable that resolves, and each later array
	 * writes field i of style i. Every later array therefore needs no more entries than there are
	 * styles. Otherwise get(i) throws IndexOutOfBoundsException, the generic catch absorbs it, and
	 * the styles built so far remain.
	 */
	private void loadStyles(WidgetInfo widgetInfo, Context context) {
		if(widgetInfo != null) {
			styles.clear();
			String providerName = widgetInfo.providerInfo.provider.getPackageName();
			// An empty provider package leaves styles cleared and empty.
			if(providerName.equals("")) {
				return;
			}
					
			PackageManager manager = context.getPackageManager();

			try {
				Resources resources = manager.getResourcesForApplication(providerName);

				String keyword = ResourceNameUtils.getStylePrefix(providerName);
				
				// getIdentifier returns 0 when no resource of that name and type exists, so each
				// optional array is skipped unless its id is positive.
				int previewListId = resources.getIdentifier(keyword + "stylepreviewlist", "array", providerName);
				if(previewListId > 0) {
					String[] previewNames = resources.getStringArray(previewListId);
					for(String previewName : previewNames) {
						int previewId = resources.getIdentifier(previewName, "drawable", providerName);
						if(previewId != 0) {
							WidgetStyle style = new WidgetStyle();
							style.resId = previewId;
							style.resources = resources;
							style.packageName = providerName;
							styles.add(style);
						}
					}
				}
				
				int nameListId = resources.getIdentifier(keyword + "stylenamelist", "array", providerName);
				if(nameListId > 0) {
					String[] nameNames = resources.getStringArray(nameListId);
					int i = 0;
					// The index advances only when a name resolves. For names {"a","missing","c"},
					// style 0 gets a and style 1 gets c.
					for(String nameName :nameNames ) {
						int nameId = resources.getIdentifier(nameName, "string", providerName);
						if(nameId != 0) {
							WidgetStyle style = (WidgetStyle)styles.get(i++);
							style.name= resources.getString(nameId);
						}
					}
				}
				int styleTypeListId = resources.getIdentifier(keyword + "styletypelist", "array", providerName);
				if(styleTypeListId > 0) {
					int[] styleTypes = resources.getIntArray(styleTypeListId);
					int i = 0;
					for(int styleType : styleTypes) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.styleType = styleType;
						// typeText is the decimal text of styleType; a styleType of 3 gives "3".
						style.typeText = String.valueOf(styleType);;
					}
				}	
				int layoutListId = resources.getIdentifier(keyword + "layoutidlist", "array", providerName);
				if(layoutListId > 0) {
					String[] layoutNames = resources.getStringArray(layoutListId);
					int i = 0;
					for(String layoutName : layoutNames) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.layoutId = layoutName;
					}
				}
				int configListId = resources.getIdentifier(keyword + "configlist", "array", providerName);
				if(configListId > 0) {
					String[] configActivities = resources.getStringArray(configListId);
					int i = 0;
					for(String configActivity : configActivities) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.configName = configActivity;
					}
				} else {
					int configActivityId = resources.getIdentifier("configname", "string", providerName);
					if( configActivityId>0){
						styleConfigName = resources.getString(configActivityId);
						if(!styleConfigName.equals(""))
							for( Object style : styles)
								((WidgetStyle)style).configName = styleConfigName;
					}
				}	
				int settingListId = resources.getIdentifier(keyword + "settinglist", "array", providerName);
				if(settingListId > 0) {
					String[] settingActivities = resources.getStringArray(settingListId);
					int i = 0;
					for(String settingActivity : settingActivities) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.settingName = settingActivity;
					}
				}	
				int WidgetTypeListResId = resources.getIdentifier(keyword + "widgettype", "array", providerName);
				if(WidgetTypeListResId > 0) {
					int[] widgetTypes = resources.getIntArray(WidgetTypeListResId);
					int i = 0;
					for(int widgetType : widgetTypes) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.widgetType = widgetType;
					}
				}	
			} catch (PackageManager.NameNotFoundException e) {
			} catch(Exception ignore) {
				ignore.printStackTrace();
			}
		}
	}
	
	/**
	 * Variant used by getStyles. Entries that are not installed take a single built-in style
	 * instead. The resource prefix is getNewStylePrefix only when isNewPreview is true, and is
	 * otherwise empty. This variant also reads rows, columns and minimum sizes, with the same
	 * index alignment to the preview list as the other loadStyles.
	 */
	private void loadStyles(WidgetInfo widgetInfo, Context context, boolean isNewPreview) {
		if(widgetInfo != null) {
			styles.clear();
			String providerName = widgetInfo.providerInfo.provider.getPackageName();
			// This check comes before the provider name test, so entries from the XML catalogues
			// are served from built-in resources without any package lookup.
			if(!widgetInfo.installed) {
				loadBuiltinStyle(widgetInfo, context);
				return;
			}
			
			if(providerName.equals("")) {
				return;
			}
					
			PackageManager manager = context.getPackageManager();

			try {
				Resources resources = manager.getResourcesForApplication(providerName);

				String keyword = "";
				if(isNewPreview) {
					keyword = ResourceNameUtils.getNewStylePrefix(providerName);
				}
				
				// "stylenewpreviewlist" takes priority; "stylepreviewlist" is read only when the
				// new list is absent. Whichever list is used sets how many styles the following
				// arrays may index.
				int newPreviewListId = resources.getIdentifier(keyword + "stylenewpreviewlist", "array", providerName);
				if(newPreviewListId > 0) {
					String[] previewNames = resources.getStringArray(newPreviewListId);
					for(String previewName : previewNames) {
						int previewId = resources.getIdentifier(previewName, "drawable", providerName);
						if(previewId != 0) {
							WidgetStyle style = new WidgetStyle();
							style.resId = previewId;
							style.resources = resources;
							style.packageName = providerName;
							styles.add(style);
						}
					}
				} else {
					int previewListId = resources.getIdentifier(keyword + "stylepreviewlist", "array", providerName);
					if(previewListId > 0) {
						String[] previewNames = resources.getStringArray(previewListId);
						for(String previewName : previewNames) {
							int previewId = resources.getIdentifier(previewName, "drawable", providerName);
							if(previewId != 0) {
								WidgetStyle style = new WidgetStyle();
								style.resId = previewId;
								style.resources = resources;
								style.packageName = providerName;
								styles.add(style);
							}
						}
					}
				}
				
				int nameListId = resources.getIdentifier(keyword + "stylenamelist", "array", providerName);
				if(nameListId > 0) {
					String[] nameNames = resources.getStringArray(nameListId);
					int i = 0;
					for(String nameName :nameNames ) {
						int nameId = resources.getIdentifier(nameName, "string", providerName);
						if(nameId != 0) {
							WidgetStyle style = (WidgetStyle)styles.get(i++);
							style.name= resources.getString(nameId);
						}
					}
				}
				int styleTypeListId = resources.getIdentifier(keyword + "styletypelist", "array", providerName);
				if(styleTypeListId > 0) {
					int[] styleTypes = resources.getIntArray(styleTypeListId);
					int i = 0;
					for(int styleType : styleTypes) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.styleType = styleType;
						style.typeText = String.valueOf(styleType);;
					}
				}	
				
				// row, column, minWidth and minHeight come from int arrays. A style with no
				// matching entry keeps the value the WidgetStyle constructor gives it.
				int rowListId = resources.getIdentifier(keyword + "rowlist", "array", providerName);
				if(rowListId > 0) {
					int[] rows = resources.getIntArray(rowListId);
					int i = 0;
					for(int row : rows) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.row = row;
					}
				}
				int columnListId = resources.getIdentifier(keyword + "columnlist", "array", providerName);
				if(columnListId > 0) {
					int[] columns = resources.getIntArray(columnListId);
					int i = 0;
					for(int column : columns) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.column = column;
					}
				}
				
				int layoutListId = resources.getIdentifier(keyword + "layoutidlist", "array", providerName);
				if(layoutListId > 0) {
					String[] layoutNames = resources.getStringArray(layoutListId);
					int i = 0;
					for(String layoutName : layoutNames) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.layoutId = layoutName;
					}
				}
				int minWidthListId = resources.getIdentifier(keyword + "minWidth", "array", providerName);
				if(minWidthListId > 0) {
					int[] minWidths = resources.getIntArray(minWidthListId);
					int i = 0;
					for(int minWidth : minWidths) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.minWidth = minWidth;
					}
				}
				int minHeightListId = resources.getIdentifier(keyword + "minHeight", "array", providerName);
				if(minHeightListId > 0) {
					int[] minHeights = resources.getIntArray(minHeightListId);
					int i = 0;
					for(int minHeight : minHeights) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.minHeight = minHeight;
					}
				}
				int configListId = resources.getIdentifier(keyword + "configlist", "array", providerName);
				if(configListId > 0) {
					String[] configActivities = resources.getStringArray(configListId);
					int i = 0;
					for(String configActivity : configActivities) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.configName = configActivity;
					}
				} else {
					// The fallback name is looked up without the prefix, even when isNewPreview
					// adds one to every other lookup.
					int configActivityId = resources.getIdentifier("configname", "string", providerName);
					if( configActivityId>0){
						styleConfigName = resources.getString(configActivityId);
						if(!styleConfigName.equals(""))
							for( Object style : styles)
								((WidgetStyle)style).configName = styleConfigName;
					}
				}	
				int settingListId = resources.getIdentifier(keyword + "settinglist", "array", providerName);
				if(settingListId > 0) {
					String[] settingActivities = resources.getStringArray(settingListId);
					int i = 0;
					for(String settingActivity : settingActivities) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.settingName = settingActivity;
					}
				}	
				int WidgetTypeListResId = resources.getIdentifier(keyword + "widgettype", "array", providerName);
				if(WidgetTypeListResId > 0) {
					int[] widgetTypes = resources.getIntArray(WidgetTypeListResId);
					int i = 0;
					for(int widgetType : widgetTypes) {
						WidgetStyle style = (WidgetStyle)styles.get(i++);
						style.widgetType = widgetType;
					}
				}	
			} catch (PackageManager.NameNotFoundException e) {
			} catch(Exception ignore) {
				ignore.printStackTrace();
			}
		}
	}
	
	/**
	 * Linear search of builtinPackages by widgetInfo.packageName, not by the provider's package.
	 * For "com.elrilia.nextlauncher.widget.music", idx is 3, which picks the music preview and the
	 * widget_music name. With no match, styles stays empty. The style uses the launcher's own
	 * Resources and gets no packageName.
	 */
	private void loadBuiltinStyle(WidgetInfo widgetInfo, Context context) {
		int idx = -1;
		boolean contained = false;
		for(String packageName : builtinPackages) {
			idx++;
			if(packageName.equals(widgetInfo.packageName)) {
				contained = true;
				break;
			}
		}
		
		if(contained) {
			WidgetStyle style = new WidgetStyle();
			style.resources = context.getResources();
			style.resId = builtinPreviews[idx];
			style.name = context.getResources().getString(builtinNames[idx]);
			styles.add(style);
		}
		
	}
	
	public WidgetCache getCache() {
		return cache;
	}
	
	/**
	 * Forces the lazy widget load, then returns the first installed widget whose provider package
	 * equals packageName, or null.
	 */
	public WidgetInfo findByPackage(String packageName) {
		WidgetInfo result = null;

		for(WidgetInfo widgetInfo : (ArrayList<WidgetInfo>) getWidgets()) {
			if(widgetInfo.providerInfo.provider.getPackageName().equals(packageName)) {
				result = widgetInfo;
				break;
			}
		}

		return result;
	}
	
	/**
	 * Reloads the styles of every widget whose provider package matches, through getStyles, which
	 * uses the new prefix. It returns the first style whose styleType matches, or null. Each call
	 * re-reads the provider's resources.
	 */
	public WidgetStyle findStyle(String providerName, int styleType) {
		WidgetStyle result = null;

		for(WidgetInfo widgetInfo : (ArrayList<WidgetInfo>) getWidgets()) {
			if(widgetInfo.providerInfo.provider.getPackageName().equals(providerName)) {
				for(WidgetStyle style : (ArrayList<WidgetStyle>) getStyles(widgetInfo)) {
					if(style.styleType == styleType) {
						result = style;
						break;
					}
				}
				if(result != null) {
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * Same as getStyles(widgetInfo, true). A null widgetInfo skips loading and returns a copy of
	 * whatever the previous call left in styles.
	 */
	public ArrayList getStyles(WidgetInfo widgetInfo) {
		if(widgetInfo != null) {
			loadStyles(widgetInfo, LauncherApplication.getInstance(), true);
		}
		
		return new ArrayList(styles);
	}
	
	public ArrayList getStyles(WidgetInfo widgetInfo, boolean isNewPreview) {
		if(widgetInfo != null) {
			loadStyles(widgetInfo, LauncherApplication.getInstance(), isNewPreview);
		}
		
		return new ArrayList(styles);
	}
	
	/**
	 * Lists with fewer than two entries are left alone. When the built-in task manager is present
	 * and its first entry is installed, every extended task manager entry is removed. Otherwise
	 * only extended entries without a settingActivity are dropped. removeAll and remove match
	 * entries by equals.
	 */
	public void filterTaskManagers(List returnList) {
		if(returnList == null || returnList.size() < 2) return;
		ArrayList defaultTms = new ArrayList();
		ArrayList exTms = new ArrayList();
		
		for(Object item : returnList) {
			WidgetInfo widgetInfo = (WidgetInfo)item;
			if("com.elrilia.nextlauncher.widget.taskmanager".equals(widgetInfo.packageName)) {
				defaultTms.add(widgetInfo);
			}
			if("com.gau.go.launcherex.gowidget.taskmanagerex".equals(widgetInfo.packageName)) {
				exTms.add(widgetInfo);
			}
		}
		if(defaultTms.size() > 0 && ((WidgetInfo)defaultTms.get(0)).installed) {
			returnList.removeAll(exTms);
		} else {
			for(int i = 0; i < exTms.size(); i++) {
				WidgetInfo wi = (WidgetInfo)exTms.get(i);
				if(wi.settingActivity == null) {
					returnList.remove(wi);
				}
			}
		}
	}

	/**
	 * Adds a package to the list registered for groupId through the cache. It locks the list so it
	 * cannot overlap a reload of the same list, and returns false for an unknown group.
	 */
	public boolean addToGroup(String fileName, String groupId) {
		ArrayList group = (ArrayList)listsByGroup.get(groupId);
		boolean changed = false;
		if(group == null)
			return changed;
		synchronized(group) {
			changed = cache.addPackage(fileName, group, groupId);
		}
		
		return changed;
	}
	
	/**
	 * Scans on the first call only; later calls return the same live list until reloadWidgets is
	 * called explicitly.
	 */
	public ArrayList getWidgets() {
		if(widgetList != null) {
			if(needWidgetsLoad) {
				needWidgetsLoad = false;
				reloadWidgets();
			} 
			return widgetList;
		} else {
			return null;
		}
	}
	
	/**
	 * Uses the prefix-based loadStyles with no built-in fallback and no size fields, so an entry
	 * that is not installed gets no styles.
	 */
	public ArrayList getStylesForWidget(WidgetInfo widgetInfo) {
		if(widgetInfo != null ) {
			loadStyles(widgetInfo, LauncherApplication.getInstance());
		}
		
		return new ArrayList(styles);
	}
	
	public boolean removeFromGroup(String fileName, String groupId) {
		ArrayList group = (ArrayList)listsByGroup.get(groupId);
		boolean changed = false;
		if(group == null)
			return changed;
		
		synchronized(group) {
			changed = cache.removePackage(fileName, group, groupId);
		}
		
		return changed;
	}
	
	public ArrayList getPets() {
		if( petList != null) {
			if(needPetsLoad) {
				needPetsLoad = false;
				reloadPets();
			}
			return petList;
		} else {
			return null;
		}
	}
	
	public boolean updateInGroup(String fileName, String groupId) {
		ArrayList group = (ArrayList)listsByGroup.get(groupId);
		boolean changed = false;
		if(group == null)
			return changed;
		
		synchronized(group) {
			changed = cache.updatePackage(fileName, group, groupId);
		}
		
		return changed;
	}
	
	/**
	 * Unlike the other getters, this one can be made to rescan on its next call through
	 * invalidate3dWidgets.
	 */
	public ArrayList get3dWidgets() {
		if(widget3dList != null)
		{
			if(need3dWidgetsLoad) {
				need3dWidgetsLoad = false;
				reload3dWidgets();
			}
			return widget3dList;
		} else {
			return null;
		}
	}
	
	public ArrayList getFullscreenWidgets() {
		if(fullscreen3dList != null) {
			if(needFullscreenLoad) {
				needFullscreenLoad = false;
				reloadFullscreenWidgets();
			}
			return fullscreen3dList;
		}else {
			return null;
		}
	}
	
	public void invalidate3dWidgets() {
		need3dWidgetsLoad = true;
	}
	
	/**
	 * Clears the list, rescans, and copies the values of the cache's widget map in that map's
	 * iteration order. The lock on widgetList is the same one taken by the group edits for
	 * "com.go.3dwidget".
	 */
	public void reloadWidgets() {
		if(widgetList != null) {
			synchronized(widgetList) {
				widgetList.clear();
				cache.scanWidgets();
				Iterator it = cache.getWidgetMap().entrySet().iterator();
				for(; it.hasNext(); ) {
					Map.Entry en = (Map.Entry)it.next();
					widgetList.add(en.getValue());
				}
			}
		}
	}
	
	public void reloadPets() {
		if( petList != null) {
			synchronized(petList) {
				petList.clear();
				cache.scanPets();
				Iterator it = cache.getPetMap().entrySet().iterator();
				for(; it.hasNext(); ) {
					Map.Entry en = (Map.Entry)it.next();
					petList.add(en.getValue());
				}
			}
		}
	}
	
	/**
	 * Keeps only widgets whose provider class declares a public create3DWidget(Context,
	 * GLLayoutInflater, Bundle). The provider's package context is created with its code included,
	 * and the class is loaded through a PluginClassLoader that combines the plugin's class loader
	 * with the launcher's.
	 */
	public void reload3dWidgets() {
		if(widget3dList != null) {
			synchronized(widget3dList) {
				widget3dList.clear();
				cache.scanGoWidgets();
				Iterator it = cache.getGoWidgetMap().entrySet().iterator();
				for(; it.hasNext(); ) {
					Map.Entry en = (Map.Entry)it.next();
					WidgetInfo info = (WidgetInfo)en.getValue();
					// Entries missing a provider component, class name or package are skipped,
					// since each is needed to load the class.
					if(info.providerInfo != null && info.providerInfo.provider != null && info.providerInfo.provider.getClassName() != null &&
							info.providerInfo.provider.getPackageName() != null) {
						try {
							Context context = LauncherApplication.getInstance().getApplicationContext();
							Context tpContext = context.createPackageContext(info.providerInfo.provider.getPackageName(),
									Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
							if(tpContext != null) {
								PluginClassLoader dualClassLoader = new PluginClassLoader(tpContext.getClassLoader(), 
										context.getClassLoader());
								Class providerClz = dualClassLoader.loadClass(info.providerInfo.provider.getClassName());
								if(providerClz != null) {
									// only providers that can create a 3D widget are listed
									Method m = providerClz.getMethod("create3DWidget", 
											new Class[]{Context.class, GLLayoutInflater.class, Bundle.class});
									// getMethod throws NoSuchMethodException rather than returning
									// null, so providers without the method end up in the silent
									// catch and are left out.
									if(m != null) {
										widget3dList.add(en.getValue());
									}
								}
							}
						} catch(IllegalAccessError e) { 
							e.printStackTrace();
						} catch(Exception e) {
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds the fullscreen list from the cache's fullscreen map under the list's lock, in the
	 * same way as reloadWidgets.
	 */
	public void reloadFullscreenWidgets() {
		if(fullscreen3dList != null) {
			synchronized(fullscreen3dList) {
				fullscreen3dList.clear();
				cache.scanFullscreenWidgets();
				Iterator it = cache.getFullscreenWidgetMap().entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					this.fullscreen3dList.add(entry.getValue());
				}
			}
		}
	}
	
	/**
	 * Returns whatever WidgetXmlLoader.loadWidgets yields for these arguments; nothing is cached
	 * here.
	 */
	public ArrayList loadXmlWidgets() {
		WidgetXmlLoader loader = new WidgetXmlLoader(LauncherApplication.getInstance());
		return loader.loadWidgets(true, null);
	}

	/**
	 * Lists fullscreen entries declared in R.xml.fullscreen_widgets whose package is not among the
	 * installed fullscreen widgets. Each is marked not installed and carries its label, icon and
	 * config activity. A parse error is printed, and the entries read so far are returned.
	 */
	public List readFullscreenWidgets() {
		if (fullscreenWidgets == null) {
			fullscreenWidgets = new ArrayList();
		} else {
			fullscreenWidgets.clear();
		}
		// Package names of installed entries, matched with contains by string equality.
		List list = new ArrayList();
		ArrayList installWidgets = getFullscreenWidgets();

		if (null != installWidgets && installWidgets.size() > 0) {
			for (Object obj : installWidgets) {
				WidgetInfo info = (WidgetInfo) obj;
				if (info != null) {
					list.add(info.packageName);
				}
			}
		}
		Context context = LauncherApplication.getInstance().getApplicationContext();

		XmlResourceParser parser = context.getResources().getXml(R.xml.fullscreen_widgets);
		AttributeSet attrs = Xml.asAttributeSet(parser);

		try {
			XmlUtils.beginDocument(parser, "FullScreenWidgets");
			int depth = parser.getDepth();
			int type = 0;
			// Reads until the root element's own end tag, or the end of the document. With the
			// root at depth 1, an end tag at depth 2 keeps the loop going and the root's end tag
			// at depth 1 stops it.
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {
				// WidgetEntry attributes read by index: 0 package, 1 label, 2 config activity, 3
				// icon resource, which defaults to -1 when absent. Only start tags become entries.
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WidgetEntry);
				if (type == XmlPullParser.START_TAG && null != a) {
					WidgetInfo info = new WidgetInfo();
					info.packageName = a.getString(0);
					if (!list.contains(info.packageName)) {
						info.installed = false;
						info.providerInfo.label = a.getString(1);
						info.providerInfo.icon = a.getResourceId(3, -1);
						info.configActivity = a.getString(2);;
						fullscreenWidgets.add(info);
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fullscreenWidgets;
	}
	
	/**
	 * Same parse over R.xml.next_widgets against the installed widget list. This catalogue reads
	 * no config activity.
	 */
	public List getUninstalledNextWidgets() {
		if (nextWidgets == null) {
			nextWidgets = new ArrayList();
		} else {
			nextWidgets.clear();
		}		
		List list = new ArrayList();
		ArrayList installWidgets = getWidgets();

		if (null != installWidgets && installWidgets.size() > 0) {
			for (Object obj : installWidgets) {
				WidgetInfo info = (WidgetInfo) obj;
				if (info != null) {
					list.add(info.packageName);
				}
			}
		}
		Context context = LauncherApplication.getInstance().getApplicationContext();

		XmlResourceParser parser = context.getResources().getXml(R.xml.next_widgets);
		AttributeSet attrs = Xml.asAttributeSet(parser);

		try {
			XmlUtils.beginDocument(parser, "NextWidgets");
			int depth = parser.getDepth();
			int type = 0;
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WidgetEntry);
				if (type == XmlPullParser.START_TAG && null != a) {
					WidgetInfo info = new WidgetInfo();
					info.packageName = a.getString(0);
					if (!list.contains(info.packageName)) {
						info.installed = false;
						info.providerInfo.label = a.getString(1);
						info.providerInfo.icon = a.getResourceId(3, -1);
						nextWidgets.add(info);
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nextWidgets;
	}
	
	/**
	 * Same parse over R.xml.next_pets against the installed pets.
	 */
	public List getUninstalledPets() {
		if (nextPets == null) {
			nextPets = new ArrayList();
		}
		nextPets.clear();
		List list = new ArrayList();
		ArrayList installWidgets = getPets();

		if (null != installWidgets && installWidgets.size() > 0) {
			for (Object obj : installWidgets) {
				WidgetInfo info = (WidgetInfo) obj;
				if (info != null) {
					list.add(info.packageName);
				}
			}
		}
		Context context = LauncherApplication.getInstance().getApplicationContext();

		XmlResourceParser parser = context.getResources().getXml(R.xml.next_pets);
		AttributeSet attrs = Xml.asAttributeSet(parser);

		try {
			XmlUtils.beginDocument(parser, "NextPets");
			int depth = parser.getDepth();
			int type = 0;
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WidgetEntry);
				if (type == XmlPullParser.START_TAG && null != a) {
					WidgetInfo info = new WidgetInfo();
					info.packageName = a.getString(0);
					if (!list.contains(info.packageName)) {
						info.installed = false;
						info.providerInfo.label = a.getString(1);
						info.providerInfo.icon = a.getResourceId(3, -1);
						nextPets.add(info);
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nextPets;
	}
	
	/**
	 * Compares R.xml.go_widgets against the filtered 3D list, so an installed provider without
	 * create3DWidget also comes back here as not installed. Entries are marked as not GO widgets
	 * and keep their config activity.
	 */
	public List getUninstalledGoWidgets() {
		if (goWidgets == null) {
			goWidgets = new ArrayList();
		} else {
			goWidgets.clear();
		}
		List list = new ArrayList();
		ArrayList installWidgets = get3dWidgets();

		if (null != installWidgets && installWidgets.size() > 0) {
			for (Object obj : installWidgets) {
				WidgetInfo info = (WidgetInfo) obj;
				if (info != null) {
					list.add(info.packageName);
				}
			}
		}
		Context context = LauncherApplication.getInstance().getApplicationContext();

		XmlResourceParser parser = context.getResources().getXml(R.xml.go_widgets);
		AttributeSet attrs = Xml.asAttributeSet(parser);

		try {
			XmlUtils.beginDocument(parser, "GoWidgets");
			int depth = parser.getDepth();
			int type = 0;
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WidgetEntry);
				if (type == XmlPullParser.START_TAG && null != a) {
					WidgetInfo info = new WidgetInfo();
					info.packageName = a.getString(0);
					if (!list.contains(info.packageName)) {
						info.installed = false;
						info.isGoWidget = false;
						info.providerInfo.label = a.getString(1);
						info.providerInfo.icon = a.getResourceId(3, -1);
						info.configActivity = a.getString(2);;
						goWidgets.add(info);
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return goWidgets;
	}
}
