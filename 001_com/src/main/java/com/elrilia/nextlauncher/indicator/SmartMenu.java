/*
 * Builds and runs a popup grid of up to nine shortcut icons, backed by one of two content tables:
 * NEXTKEY when type is "classis" and SCENE_NEXTKEY when it is "scene". The constructor loads the
 * shortcut list from the table, seeding defaults when isDbEmpty reports an empty table, then binds
 * the nine IconViews and applies the lite-build state. List index i is shown in icon slot i, the
 * slot right after the last shortcut becomes an add button, and any later slot is grayed out.
 * Clicks go through onClick to onIconClick, to the edit layer or to the lite purchase flow, while
 * addShortcut, removeShortcut and reloadShortcuts change the list and the tables together,
 * recovering each new row id by re-querying and matching the intent URI. The constructor registers
 * the menu with LauncherApplication so handleMessage receives actions 220, 224 and 243, and the
 * fields state and animating follow the show and hide animations started by animateShow.
 */
package com.elrilia.nextlauncher.indicator;

import com.elrilia.data.provider.DataUris;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;


import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLButton;
import com.go.gl.widget.GLTextView;
import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.framework.NextKeyDefaults;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconOverlay;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.gl.widget.ext.ModelClickListener;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.lite.LiteManager;
import com.elrilia.nextlauncher.scene.framework.SceneFavoriteProvider;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.resources.IndicatorThemeSet;
import com.elrilia.nextlauncher.theme.skin.IndicatorSkin;
import com.elrilia.util.AppUtils;
import com.elrilia.util.PreferenceUtil;
import com.elrilia.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click listener for every icon slot, the edit buttons and the lite full-version
 * button, and as a LayerCallback whose getLayerId returns 30 and whose cleanup releases the two
 * cached bitmaps.
 */
public class SmartMenu extends GLRelativeLayout implements GLView.OnClickListener, LayerCallback
{
	/**
	 * 0 puts the menu on the left: left grid inset, "lt"/"lb" backgrounds, edit buttons aligned
	 * left and scale pivot at x = 0. Any other value uses the right-hand variants and pivot x = 1.
	 */
	private int side = 0;
	/**
	 * 1 shows edit_top and takes editHeight off bg_up in setBgHeight; 2 shows edit_bottom instead.
	 * Both apply only while the list holds at least nine shortcuts, because with fewer the grid
	 * itself has a free add slot.
	 */
	private int layoutMode = 1;
	/**
	 * Height of bg_up before editHeight is subtracted, recorded by setBgHeight; animateShow
	 * divides it by the view height to place the vertical scale pivot.
	 */
	private int bgUpHeight = 0;
	/**
	 * Mirrors the top margin last written by setMargins or setTopMargin, so setBgHeight can size
	 * bg_up to the space below that margin.
	 */
	private int topMargin = 0;
	
	/**
	 * Rebuilt by bindIconViews in the order icon_0 to icon_8; an entry is null when the layout
	 * lacks that id, and every loop over it checks for null.
	 */
	private ArrayList<IconView> iconViews;
	/**
	 * The order of this list is the slot order of the grid; the getShortcuts caller receives this
	 * same list object.
	 */
	private ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();

	/**
	 * Set when a show or hide animation begins; only setState(0) and onHideFinished clear it, and
	 * isShowing reads it together with visibility.
	 */
	boolean animating = false;
	
	/**
	 * Each flag is set by loadSpecialShortcuts when NEXTKEY holds a row for the matching action;
	 * the shown code never resets them to false, so a flag stays set for the life of this menu.
	 */
	private boolean hasFloatMode = false;
	private boolean hasThemeMix = false;
	private boolean hasHideNextKey = false;
	private boolean hasScreenCells = false;
	private boolean hasGesture = false;
	private boolean hasDock = false;
	private boolean hasThumbEffect = false;
	
	/**
	 * Copies of the matching NEXTKEY rows captured by loadSpecialShortcuts, written back to
	 * NEXTKEY by reloadShortcuts after the table has been cleared; each is null until its flag is
	 * set.
	 */
	private ShortcutInfo floatModeInfo;
	private ShortcutInfo themeMixInfo;
	private ShortcutInfo hideNextKeyInfo;
	private ShortcutInfo screenCellsInfo;
	private ShortcutInfo gestureInfo;
	private ShortcutInfo dockSettingInfo;
	private ShortcutInfo thumbEffectInfo;
	/**
	 * 40/3 dp, about 13.33 dp, converted to pixels once per process; layoutEditButtons uses it as
	 * the grid's outer margin on whichever side the menu sits.
	 */
	public static final int menuInset = ScreenUtil.dpToPx(40f/3);
	/**
	 * Compared with the literals "classis" and "scene" to choose the table in every load, insert,
	 * query and delete that depends on the menu kind; a value matching neither skips those table
	 * branches.
	 */
	private String type;

	/**
	 * Decoded lazily by updateIcon for the add slot and the gray slots and shared by every slot
	 * using them; cleanup recycles both and sets them back to null.
	 */
	private Bitmap addBitmap;
	private Bitmap grayBitmap;
	
	public SmartMenu(Context context, String type)
	{
		super(context);
		this.type = type;
		// Registering first lets handleMessage receive broadcasts for this menu from the moment it
		// exists.
		LauncherApplication.registerHandler(this);

		GLViewGroup contentView;
		GLLayoutInflater glLayoutInflater = GLLayoutInflater.from(context);
		// The lite layout carries the full_version button; in full builds fullVersionButton stays
		// null, and refreshLite touches it only when LiteConfig.isLite is set.
		if (LiteConfig.isLite) {
			contentView = (GLViewGroup) glLayoutInflater.inflate(R.layout.smart_indicator_menu_lite, null);
			fullVersionButton = (GLButton) contentView.findViewById(R.id.full_version);
			fullVersionButton.setOnClickListener(this);
		} else {
			contentView = (GLViewGroup) glLayoutInflater.inflate(R.layout.smart_indicator_menu, null);
		}
		addView(contentView);
		
		// Order matters: loadShortcuts fills the list that bindIconViews reads through updateIcon,
		// and refreshLite's updateAlpha walks iconViews, so it has to follow bindIconViews.
		loadShortcuts();
		bindIconViews();
		refreshLite();
		
		// editTop and editBottom are looked up only after refreshLite has run, which is why
		// refreshLite null-checks them; editHeight is what setBgHeight subtracts in layout mode 1.
		editHeight = context.getResources().getDimensionPixelSize(R.dimen.smart_menu_edit_height);
		editTop = findViewById(R.id.edit_top);
		editTop.setOnClickListener(this);
		editBottom = findViewById(R.id.edit_bottom);
        editBottom.setOnClickListener(this);
        // The edit button backgrounds are replaced in full builds and in lite builds that hold the
        // full version; otherwise the backgrounds from the layout remain.
        if (!LiteConfig.isLite || LiteManager.isFullVersion(LauncherApplication.getInstance().getApplicationContext())) {
        	editTop.setBackgroundResource(R.drawable.next_key_edit_top);
        	editBottom.setBackgroundResource(R.drawable.next_key_edit_bottom);
        }
	}
	

	/**
	 * Walks the nine slots and gives a slot the overlay from LayerManager only when its tag is a
	 * ShortcutInfo whose intent action equals the string tested below; every other non-null slot
	 * has its overlay removed, so calling this again never stacks overlays.
	 */
	public void refreshIcons() {
		for (int i = 0; i < 9; i++){
			IconView iconView = iconViews.get(i);
			if (iconView != null){
				Object edit = iconView.getTag();
				if (edit instanceof ShortcutInfo){
					if (((ShortcutInfo) edit).intent.getAction().equals("com.evrotia.intent.action.CLEANMASTER")){
						iconView.setOverlay(LayerManager.getInstance().getCleanMasterOverlay());
						// continue skips the clearing step, so the overlay just set stays on this
						// slot.
						continue;
					}
				}
				
				iconView.setOverlay((IconOverlay)null);
			}
		}
	}

	/**
	 * Removes overlays from all nine slots without touching tags or content; removeShortcut calls
	 * it before the list shrinks, and refreshIcons can put the overlay back later.
	 */
	public void clearIcons(){
		for (int i = 0; i < 9; i++){
			IconView iconView = iconViews.get(i);
			if (iconView != null){
				iconView.setOverlay((IconOverlay)null);
			}
		}
	}
	
	/**
	 * Two paths fill the list: when isDbEmpty reports an empty table, the table is cleared and
	 * seeded with defaults that are also added to the list; otherwise every row is read by
	 * loadClassicShortcuts and then filterShortcuts drops the ones whose app is gone.
	 */
	private void loadShortcuts() {
		if (shortcuts == null) {
			shortcuts = new ArrayList<ShortcutInfo>();
		} 
		
		// Clearing first makes a reload, as done by dispatchEvent, replace the list instead of
		// appending a second copy.
		shortcuts.clear();
		
		List<ShortcutInfo> infoList = null;
		
		// The delete below also removes the single placeholder row that isDbEmpty can still count
		// as empty, so the defaults do not sit next to it.
		if (isDbEmpty()) {
			if (type == "classis") {
				// 清除数据库
				LauncherApplication.getDataManager().deleteRecordsWhere(DataUris.NEXTKEY, null, null);
			} else if (type == "scene") { 
				// 清除数据库
				LauncherApplication.getDataManager().deleteRecordsWhere(DataUris.SCENE_NEXTKEY, null, null);
			}			
			// Classic menus take NextKeyDefaults; scene menus take the favorites list from
			// SceneFavoriteProvider. A null list leaves the table cleared and the menu empty.
			if (type == "classis") {
				infoList = NextKeyDefaults.getInstance(mContext).getDefaultShortcuts();
			} else if (type == "scene") {
				infoList = SceneFavoriteProvider.getInstance(mContext).loadNextKeyFavorites();
			}
			if (infoList != null) {
				// Each default is written to the table for this type with the matching column
				// prefix, given an icon from the app icon cache, registered with the data manager
				// and appended, so list order follows the order of the defaults.
				for (ShortcutInfo shortcutInfo : infoList) {
					ContentValues values = new ContentValues();
					if (type == "classis") {
						shortcutInfo.writeObject(values, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
					} else if (type == "scene") {
						shortcutInfo.writeObject(values, "scenenextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.SCENE_NEXTKEY, values);
					}
					shortcutInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(shortcutInfo));
					LauncherApplication.getDataManager().addShortcutRow(shortcutInfo);
					shortcuts.add(shortcutInfo);
				}
			}			
		} else {
			// The read appends rows to the list just cleared above, then filterShortcuts rebuilds
			// the list keeping only entries that pass its checks.
			loadClassicShortcuts();
			
			filterShortcuts();
		}
	}
	
	/**
	 * Reports true when no cursor comes back, which also happens when type matches neither
	 * literal, or when the table holds exactly one row whose itemType, intent, title and icon
	 * columns all read as -1 with getInt. A table with zero rows or with two or more rows is
	 * reported as not empty.
	 */
	private boolean isDbEmpty() {
		boolean result = false;
		Cursor cursor = null;
		if (type == "classis") {
			cursor = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, null, null, null, null);
		} else if (type == "scene") {
			cursor = LauncherApplication.getDataManager().queryItems(DataUris.SCENE_NEXTKEY, null, null, null, null);
		}
		if (cursor == null) {  
			result =  true;  
		} else if (cursor.getCount() == 1) {
			// 仅有一行且各列都读成 -1 时视为空表
			int ITEM_TYPE_INDEX;
			int INTENT_INDEX;
			int TITLE_INDEX;
			int ICONRESOURCE_INDEX;
			int itemType = -1;
			int intent = -1;
			int title = -1;
			int icon = -1;
			// Any Throwable while reading that single row closes the cursor and returns false, so
			// a row that cannot be read as ints counts as real data.
			try {
				cursor.moveToNext();
				ITEM_TYPE_INDEX = cursor.getColumnIndex("itemType");
				INTENT_INDEX = cursor.getColumnIndex("intent");
				TITLE_INDEX = cursor.getColumnIndex("title");
				ICONRESOURCE_INDEX = cursor.getColumnIndex("icon"); 
				itemType = cursor.getInt(ITEM_TYPE_INDEX);
				intent = cursor.getInt(INTENT_INDEX);
				title  = cursor.getInt(TITLE_INDEX);
				icon = cursor.getInt(ICONRESOURCE_INDEX);
			} catch (Throwable e) {
				if (cursor != null) {
					cursor.close();
				}
				return result;
			}
			// Example: a lone row read as itemType -1, intent -1, title -1, icon -1 makes the
			// table empty; if even one of them reads as anything else, the row is kept.
			if (itemType == -1 && intent == -1 && title == -1 && icon == -1) {
				result = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} else {
			// Zero rows also arrive here and are treated as not empty, so loadShortcuts reads the
			// table instead of seeding defaults.
			cursor.close();
		}
		return result;
	}
	
	/**
	 * For "classis" every NEXTKEY row becomes a ShortcutInfo that is given an icon and registered;
	 * for "scene" the rows come from NEXTKEY too and SCENE_NEXTKEY is rebuilt from them. Rows are
	 * appended to the list in cursor order.
	 */
	private void loadClassicShortcuts() {
		//主界面
		if (type == "classis") {
			Cursor c = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, null, null, null, null);
			if (c != null) {
				try {	
					final int ID_INDEX = c.getColumnIndex("_id");
					final int ITEM_TYPE_INDEX = c.getColumnIndex("itemType");
					final int INTENT_INDEX = c.getColumnIndex("intent");
					final int TITLE_INDEX = c.getColumnIndex("title");
					final int i = c.getColumnIndex("iconType");
					final int j = c.getColumnIndex("iconPackage");
					final int k = c.getColumnIndex("iconPath");
					final int ICONRESOURCE_INDEX = c.getColumnIndex("icon"); 
					// moveToFirst followed by moveToPrevious leaves the cursor before the first
					// row, so the while loop visits every row, the first included, and does
					// nothing on an empty cursor.
					c.moveToFirst();
					c.moveToPrevious();
					while (c.moveToNext()) {
						ShortcutInfo shortcutInfo = new ShortcutInfo();
						shortcutInfo.id = c.getInt(ID_INDEX);
						// Intent.parseUri throws URISyntaxException on a malformed stored string;
						// the catch below then ends the loop, keeping the shortcuts read before
						// that row.
						shortcutInfo.intent = Intent.parseUri(c.getString(INTENT_INDEX), 0);
						shortcutInfo.itemType = c.getInt(ITEM_TYPE_INDEX);
						shortcutInfo.title = c.getString(TITLE_INDEX);
						shortcutInfo.iconType = c.getInt(i);
						shortcutInfo.iconPackage = c.getString(j);
						shortcutInfo.iconPath = c.getString(k);
						shortcutInfo.iconData = c.getBlob(ICONRESOURCE_INDEX);
						shortcutInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(shortcutInfo));
						// Every row is registered with the data manager, even the one skipped by
						// the title check below.
						LauncherApplication.getDataManager().addShortcutRow(shortcutInfo);
						
						// A row whose title equals the default_name string is registered but never
						// shown in the grid.
						if (!mContext.getString(R.string.default_name).equals(shortcutInfo.title)){
							shortcuts.add(shortcutInfo);
						}
					}		
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block closes the cursor whether the loop finished or threw.
					c.close();
				}
			}
		//新场景
		} else if (type == "scene") {
			//新场景里的个性化按钮
			Cursor c = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, null, null, null, null);
			//把之前的新场景生成的场景NEXT键删掉
			LauncherApplication.getDataManager().deleteRecordsWhere(DataUris.SCENE_NEXTKEY, null, null);
			
			// The scene branch reads the classic NEXTKEY table, and SCENE_NEXTKEY was just
			// cleared, so each kept row is written to the scene table again and takes the new
			// scene row id.
			if (c != null) {
				try {
					final int ID_INDEX = c.getColumnIndex("_id");
					final int ITEM_TYPE_INDEX = c.getColumnIndex("itemType");
					final int INTENT_INDEX = c.getColumnIndex("intent");
					final int TITLE_INDEX = c.getColumnIndex("title");
					final int i = c.getColumnIndex("iconType");
					final int j = c.getColumnIndex("iconPackage");
					final int k = c.getColumnIndex("iconPath");
					final int ICONRESOURCE_INDEX = c.getColumnIndex("icon"); 
					c.moveToFirst();
					c.moveToPrevious();
					// Rows whose action is one of the eight tested below are not copied into the
					// scene table or the list; addShortcut writes those same eight actions to
					// NEXTKEY alone.
					while (c.moveToNext()) {
						//去掉下面几个
						if (!Intent.parseUri(c.getString(INTENT_INDEX), 0).getAction().equals("com.evrotia.intent.action.FLOATMODE") &&
								!Intent.parseUri(c.getString(INTENT_INDEX), 0).getAction().equals("com.evrotia.intent.action.GOLOCKER") && 
								!Intent.parseUri(c.getString(INTENT_INDEX), 0).getAction().equals("com.evrotia.intent.action.THEMEMIX") &&
								!Intent.parseUri(c.getString(INTENT_INDEX), 0).getAction().equals("com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY") &&
								!Intent.parseUri(c.getString(INTENT_INDEX), 0).getAction().equals("com.action.SCREENCELLS") &&
								!Intent.parseUri(c.getString(INTENT_INDEX), 0).getAction().equals("com.action.DOCKSETTING") &&
								!Intent.parseUri(c.getString(INTENT_INDEX), 0).getAction().equals("com.action.GESTURESETTING") &&
								!Intent.parseUri(c.getString(INTENT_INDEX), 0).getAction().equals("com.evrotia.intent.action.THUMBEFFECT")) {
							ShortcutInfo shortcutInfo = new ShortcutInfo();
							shortcutInfo.id = c.getInt(ID_INDEX);
							shortcutInfo.intent = Intent.parseUri(c.getString(INTENT_INDEX), 0);
							shortcutInfo.itemType = c.getInt(ITEM_TYPE_INDEX);
							shortcutInfo.title = c.getString(TITLE_INDEX);
							shortcutInfo.iconType = c.getInt(i);
							shortcutInfo.iconPackage = c.getString(j);
							shortcutInfo.iconPath = c.getString(k);
							shortcutInfo.iconData = c.getBlob(ICONRESOURCE_INDEX);
							shortcutInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(shortcutInfo));
							// The ShortcutInfo built from the classic row is registered here even
							// when the SCENE branch below adds a different object to the list in
							// its place.
							LauncherApplication.getDataManager().addShortcutRow(shortcutInfo);
						
							//场景界面按钮加上场景的按钮
							if (Intent.parseUri(c.getString(INTENT_INDEX), 0).getAction().equals("com.evrotia.intent.action.SCENE")) {
								// A SCENE row is swapped for the default CLASSIC shortcut,
								// retitled with classic_switch_setting, written to SCENE_NEXTKEY
								// and appended; the object built from the classic row is not
								// added.
								ContentValues values = new ContentValues();
								ShortcutInfo sceneClassic = LauncherApplication.getDefaultShortcutSource().findShortcut("com.evrotia.intent.action.CLASSIC");
								sceneClassic.title = mContext.getString(R.string.classic_switch_setting);
								sceneClassic.writeObject(values, "scenenextkey");
								LauncherApplication.getDataManager().insertRecord(DataUris.SCENE_NEXTKEY, values);
								Cursor cursor = null;
								try {
									// The new row id is found by querying every scene row and
									// taking the first whose stored intent string equals the
									// shortcut's toUri(0); with duplicate intents the earliest row
									// in cursor order wins, and with no match the id stays as it
									// was.
									cursor = LauncherApplication.getDataManager().queryItems(DataUris.SCENE_NEXTKEY, new String[]{"_id","intent"}, null, null, null);
									if (cursor != null) {
										cursor.moveToFirst();
										cursor.moveToPrevious();
										while (cursor.moveToNext()) {
											if (sceneClassic.intent.toUri(0).equals(cursor.getString(cursor.getColumnIndex("intent")))) {
												sceneClassic.id = cursor.getInt(cursor.getColumnIndex("_id"));
												break;
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (cursor != null) {
										cursor.close();
									}
								}
								shortcuts.add(sceneClassic);
							} else {
								// Other actions get a scene icon path and, if the title is empty,
								// a default title. Example: an SMS row with an empty title leaves
								// with iconPath "scene_dock_sms" and the customname_sms string; an
								// action not listed keeps stringId 0 and its own title.
								int stringId = 0;
								if (shortcutInfo.intent.getAction().equals("com.evrotia.intent.action.SHOW_FUNCMENU")) {
									shortcutInfo.iconPath = "scene_dock_appdraw";
									stringId = R.string.customname_Appdrawer;
								} else if (shortcutInfo.intent.getAction().equals("com.evrotia.intent.action.DIAL") || shortcutInfo.intent.getAction().equals(Intent.ACTION_CALL_BUTTON)) {
									shortcutInfo.iconPath = "scene_dock_dial";
									stringId = R.string.customname_dial;
								} else if (shortcutInfo.intent.getAction().equals("com.evrotia.intent.action.SMS")) {
									shortcutInfo.iconPath = "scene_dock_sms";
									stringId = R.string.customname_sms;
								} else if (shortcutInfo.intent.getAction().equals("com.evrotia.intent.action.CONTACT")) {
									shortcutInfo.iconPath = "scene_dock_contact";
									stringId = R.string.customname_contacts;
								} else if (shortcutInfo.intent.getAction().equals("com.evrotia.intent.action.BRWSER") || shortcutInfo.intent.getAction().equals(Intent.ACTION_VIEW)) {
									shortcutInfo.iconPath = "scene_dock_browser";
									stringId = R.string.customname_browser;
								} else if (shortcutInfo.intent.getAction().equals("com.evrotia.intent.action.SHOW_MENU")) {
									shortcutInfo.iconPath = "scene_dock_menu";
									stringId = R.string.customname_menu;
								} else if (shortcutInfo.intent.getAction().equals("com.evrotia.intent.action.LOCK_SCREEN")) {
									shortcutInfo.iconPath = "scene_dock_lock_screen";
									stringId = R.string.dock_lock_screen;
								}
								
								if (stringId != 0 && TextUtils.isEmpty(shortcutInfo.title)) {
									shortcutInfo.title = mContext.getString(stringId);
								}
								
								// The edited shortcut is written to SCENE_NEXTKEY and its id is
								// then replaced by the scene row id found through the same intent
								// match.
								ContentValues values = new ContentValues();
								shortcutInfo.writeObject(values, "scenenextkey");
								LauncherApplication.getDataManager().insertRecord(DataUris.SCENE_NEXTKEY, values);
								Cursor cursor = null;
								try {
									cursor = LauncherApplication.getDataManager().queryItems(DataUris.SCENE_NEXTKEY, new String[]{"_id","intent"}, null, null, null);
									if (cursor != null) {
										cursor.moveToFirst();
										cursor.moveToPrevious();
										while (cursor.moveToNext()) {
											if (shortcutInfo.intent.toUri(0).equals(cursor.getString(cursor.getColumnIndex("intent")))) {
												shortcutInfo.id = cursor.getInt(cursor.getColumnIndex("_id"));
												break;
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (cursor != null) {
										cursor.close();
									}
								}
								shortcuts.add(shortcutInfo);
							}							
						}
					}		
				} catch (Exception e) {
					// An exception anywhere in the loop, including in the nested id lookups, ends
					// the copy at that row; the scene table keeps whatever was written before it.
					e.printStackTrace();
				} finally {
					c.close();
				}
			}

		}
	}
	
	/**
	 * Keeps default shortcuts and those with itemType 5 unconditionally; any other shortcut stays
	 * only if its intent names an explicit component whose package AppUtils still reports
	 * installed. A shortcut with a null intent or without a component is dropped.
	 */
	private void filterShortcuts(){
		if (shortcuts == null){
			shortcuts = new ArrayList<ShortcutInfo>();
		}
		
		// Works on a copy because the loop reads the old entries while shortcuts is cleared and
		// refilled; relative order is preserved.
		ArrayList<ShortcutInfo> localShortcut = new ArrayList<ShortcutInfo>(shortcuts);
		shortcuts.clear();
		
		for (ShortcutInfo shortcut : localShortcut){
			if (AbstractShortcutManager.isDefault(shortcut) || shortcut.itemType == 5){
				shortcuts.add(shortcut);
			} else {
				// 只保留所属应用仍已安装的快捷方式
				if (shortcut.intent != null){
					ComponentName c = shortcut.intent.getComponent();
					if (c != null){
						if (AppUtils.isPackageInstalled(getApplicationContext(), c.getPackageName())){
							shortcuts.add(shortcut);
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the slot list from the nine icon ids and sets up each slot found: click listener,
	 * non-rotating 3D model in display mode 1, single-line label at size 11 capped at 26*3 = 78
	 * dp, theme text color and alpha. It then binds slot i to list entry i without animation.
	 */
	public void bindIconViews() {
		iconViews = new ArrayList<IconView>();
		iconViews.add((IconView)findViewById(R.id.icon_0));
		iconViews.add((IconView)findViewById(R.id.icon_1));
		iconViews.add((IconView)findViewById(R.id.icon_2));
		iconViews.add((IconView)findViewById(R.id.icon_3));
		iconViews.add((IconView)findViewById(R.id.icon_4));
		iconViews.add((IconView)findViewById(R.id.icon_5));
		iconViews.add((IconView)findViewById(R.id.icon_6));
		iconViews.add((IconView)findViewById(R.id.icon_7));
		iconViews.add((IconView)findViewById(R.id.icon_8));
		
		for (int i = 0; i < 9; i++) {
			IconView iconView = iconViews.get(i);
			if (iconView != null) {
				iconView.setOnClickListener(this);
				GLModel3DView iconView1 = (GLModel3DView) iconView.findViewById(R.id.model);
				GLTextView nameView = (GLTextView) iconView.findViewById(R.id.app_name);
				iconView1.setDisplayMode(1);
				iconView1.setRotatable(false);
				nameView.setSingleLine();
				nameView.setTextSize(11f);
				nameView.setMaxWidth(ScreenUtil.dpToPx(26f*3));
                nameView.showTextShadow();
                
				// ModelFlags.getModel() chooses the scene theme or the icon theme as the text
				// color source; refreshTheme and refreshTextColors make the same choice.
				if (ModelFlags.getModel()) {
					nameView.setTextColor(((Integer) SceneThemeManager.getInstance().sceneController.workspaceSource.getIconTextColor().value).intValue());
				} else {
					nameView.setTextColor(((Integer) IconThemeManager.getInstance().sceneController.iconSource.getIconTextColor().value).intValue());
				}
				
				// During construction enabled still holds its initializer value true, because
				// refreshLite runs only after this binding; refreshLite's updateAlpha then
				// corrects alpha for shortcut slots.
				if (enabled) {
					iconView.setAlpha(255);
				} else {
					iconView.setAlpha(121);
				}
				updateIcon(i, false);
			}
		}
	}
	
	/**
	 * When the side is unchanged only the edit buttons are laid out again; otherwise the side is
	 * stored, bg_up and bg_down take the left ("lt"/"lb") or right ("rt"/"rb") drawables from the
	 * active theme, and the buttons are laid out for the new side.
	 */
	public void setSide(int side) {
		if(this.side == side){
			layoutEditButtons();
			return;
		}

		this.side = side;
		GLView up = findViewById(R.id.bg_up);
		GLView down = findViewById(R.id.bg_down);
		// The scene theme gives typed getters for the four backgrounds, while the icon theme's
		// popupMenu skin is looked up by name.
		if (ModelFlags.getModel()) {
			IndicatorThemeSet indicatorThemeSet = SceneThemeManager.getInstance().sceneController.workspaceSource.indicator;
			if (this.side == 0) {
				up.setBackgroundDrawable(indicatorThemeSet.getMenuLtBg().getDrawable());
				down.setBackgroundDrawable(indicatorThemeSet.getMenuLbBg().getDrawable());			
			} else {
				up.setBackgroundDrawable(indicatorThemeSet.getMenuRtBg().getDrawable());
				down.setBackgroundDrawable(indicatorThemeSet.getMenuRbBg().getDrawable());
			}
		} else {
			IndicatorSkin indicatorThemeSet = IconThemeManager.getInstance().sceneController.iconSource.popupMenu;
			if (this.side == 0) {
				up.setBackgroundDrawable(indicatorThemeSet.getIcon("menu_lt_bg").getDrawable());
				down.setBackgroundDrawable(indicatorThemeSet.getIcon("menu_lb_bg").getDrawable());			
			} else {
				up.setBackgroundDrawable(indicatorThemeSet.getIcon("menu_rt_bg").getDrawable());
				down.setBackgroundDrawable(indicatorThemeSet.getIcon("menu_rb_bg").getDrawable());
			}
		}		
		
		layoutEditButtons();
	}
	
	/**
	 * Acts only when the mode changes. With fewer than nine shortcuts both edit buttons are
	 * hidden; with nine or more, mode 1 shows edit_top and mode 2 shows edit_bottom, and any other
	 * mode leaves visibility as it was. Calling again with the same mode after the shortcut count
	 * has changed does not update the buttons.
	 */
	public void setLayoutMode(int layoutMode) {
		if(this.layoutMode != layoutMode){
			this.layoutMode = layoutMode;
			if(shortcuts.size() < 9){
				findViewById(R.id.edit_bottom).setVisibility(View.GONE);
				findViewById(R.id.edit_top).setVisibility(View.GONE);
			}else{
				switch (layoutMode) {
				case 1:
					findViewById(R.id.edit_bottom).setVisibility(View.GONE);
					findViewById(R.id.edit_top).setVisibility(View.VISIBLE);
					break;
				case 2:
					findViewById(R.id.edit_bottom).setVisibility(View.VISIBLE);
					findViewById(R.id.edit_top).setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Example: bgHeight 500 with topMargin 40 gives bg_up a height of 460, which is stored as
	 * bgUpHeight; in mode 1 with nine or more shortcuts and editHeight 60, bg_up shrinks to 400 so
	 * edit_top fits inside the same height.
	 */
	public void setBgHeight(int bgHeight){
		GLRelativeLayout.LayoutParams up = (LayoutParams) findViewById(R.id.bg_up).getLayoutParams();
		up.height = bgHeight - topMargin;
		bgUpHeight = up.height;
		if(layoutMode == 1 && this.shortcuts.size() >= 9){
			int h = editHeight;
			up.height = up.height - h;
		}
	}
	
	/**
	 * The margins are written only when the current layout params are MarginLayoutParams;
	 * topMargin is recorded in the same case, so it keeps its old value if the params are of
	 * another kind.
	 */
	public void setMargins(int l,int t,int r,int b){
		ViewGroup.LayoutParams lp2 = getLayoutParams();
        if (lp2 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp2).leftMargin = l;
            ((ViewGroup.MarginLayoutParams) lp2).rightMargin = r;
            ((ViewGroup.MarginLayoutParams) lp2).topMargin = t;
            topMargin = t;
            ((ViewGroup.MarginLayoutParams) lp2).bottomMargin = b;
        }
	}
	
	/**
	 * topMargin is read back from the params just written, so it matches what the layout will use.
	 */
	public void setTopMargin(int top) {
		ViewGroup.LayoutParams lp2 = getLayoutParams();
		if (lp2 instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp2).topMargin = top;
			topMargin = ((ViewGroup.MarginLayoutParams) lp2).topMargin;
		}
	}
	
	/**
	 * Puts the grid's outer inset on the menu's side and aligns both edit buttons to the grid edge
	 * on that side, clearing the opposite alignment rule by passing 0.
	 */
	public void layoutEditButtons(){
		ViewGroup.LayoutParams gridLpSrc = findViewById(R.id.bt_grid).getLayoutParams();
		GLRelativeLayout.LayoutParams ltLp = (LayoutParams) findViewById(R.id.edit_top).getLayoutParams();
		GLRelativeLayout.LayoutParams lbLp = (LayoutParams) findViewById(R.id.edit_bottom).getLayoutParams();
		if (gridLpSrc instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams gridLp = (ViewGroup.MarginLayoutParams) gridLpSrc;
			// width/6 is the middle of one third of the grid, so gap centers an edit button over
			// that third. Example: grid width 300 and button width 60 give 300/6 - 60/2 = 50 - 30
			// = 20. Both widths must be fixed pixel values for this to hold.
			int gap = (gridLp.width / 6) - ltLp.width / 2;
			if(side == 0){
				gridLp.leftMargin = menuInset;
				gridLp.rightMargin = 0;
				
				// The ALIGN_RIGHT rule set by an earlier right-side layout is removed below,
				// otherwise both edges would be pinned and the button stretched.
				ltLp.addRule(RelativeLayout.ALIGN_LEFT,R.id.bt_grid);
				lbLp.addRule(RelativeLayout.ALIGN_LEFT,R.id.bt_grid);
				ltLp.addRule(RelativeLayout.ALIGN_RIGHT,0);
				lbLp.addRule(RelativeLayout.ALIGN_RIGHT,0);
				
				ltLp.leftMargin = gap;
				lbLp.leftMargin = gap;
				ltLp.rightMargin = 0;
				lbLp.rightMargin = 0;
				
		        
	        }else{
	        	gridLp.leftMargin = 0;
				gridLp.rightMargin = menuInset;
				
				ltLp.addRule(RelativeLayout.ALIGN_LEFT,0);
				lbLp.addRule(RelativeLayout.ALIGN_LEFT,0);
				ltLp.addRule(RelativeLayout.ALIGN_RIGHT,R.id.bt_grid);
				lbLp.addRule(RelativeLayout.ALIGN_RIGHT,R.id.bt_grid);
				
				ltLp.leftMargin = 0;
				lbLp.leftMargin = 0;
				ltLp.rightMargin = gap;
				lbLp.rightMargin = gap;
				
	        }
		}
	}
	
	/**
	 * Scales the whole menu from 0 to 1 to show it or from 1 to 0 to hide it on both axes over 400
	 * ms, pivoting on the edge given by side and vertically at the bottom of bg_up.
	 * MenuVisibilityListener receives shown and the caller's listener for the animation callbacks.
	 */
	public void animateShow(boolean shown, CompletionCallback listener) {

		float fromXScale = shown ? 0f : 1f;
		float toXScale = shown ? 1f : 0f;
		float fromYScale = shown ? 0f : 1f;
		float toYScale = shown ? 1f : 0f;
		
		float pivotXValue = 0 == side ? 0.0f : 1.0f;
		// Example: bgUpHeight 400 in a view 800 high gives pivot 0.5. Before layout getHeight() is
		// 0 and the float division yields Infinity, or NaN when bgUpHeight is also 0.
		float pivotYValue = (float)bgUpHeight/getHeight();
		// 两个轴心类型均为 1
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale, 1, pivotXValue, 
				1, pivotYValue);
		
		
		scaleAnimation.setDuration(400);
		// setFillAfter keeps the final scale after the animation ends, so a hidden menu stays at
		// zero scale until the next animation.
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setInterpolator(InterpolatorFactory.getInterpolator(1, 0));
		scaleAnimation.setAnimationListener(new MenuVisibilityListener(this, shown, listener));
		// animating is set before startAnimation so isShowing already reads true while the
		// animation is running.
		animating = true;
		startAnimation(scaleAnimation);
	}
	
	/**
	 * Menu states: 0 closed, 1 opening or open, 2 closing.
	 */
	private int state;

	/**
	 * Setting state 0 also clears animating, matching what onHideFinished does when a hide
	 * animation completes.
	 */
	public void setState(int state) {
		this.state = state;
		if (state == 0) {
			animating = false;
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * A show or hide animation starts: touches wait until it ends.
	 */
	void onAnimationBegin() {
		animating = true;
	}

	/**
	 * The hide animation ended: the menu is closed.
	 */
	void onHideFinished() {
		// Resets the same two fields as setState(0) before hiding the view, so isShowing turns
		// false and the state reads closed.
		animating = false;
		state = 0;
		setVisible(false);
	}

	/**
	 * The indicator's drawable changed: the menu takes the new theme drawables.
	 */
	public void updateIndicatorDrawable() {
		// Delegates entirely to refreshTheme, which also reloads each bound icon.
		refreshTheme();
	}

	/**
	 * The shortcuts changed: the icons are built again.
	 */
	public void refresh() {
		// Only the overlays are reapplied through refreshIcons; the list and the slot contents
		// stay as they are.
		refreshIcons();
	}

	public boolean isShowing(){
		// Because animating is cleared only when the menu closes, this reads true both during the
		// show animation and afterwards while the menu stays visible.
		return isVisible() && animating;
	}
	
	/**
	 * Reapplies the backgrounds for the current side from the active theme, recolors every label
	 * and reloads every bound shortcut icon into its 3D model. Lite builds reset the theme's menu
	 * backgrounds first so the getters below return refreshed drawables.
	 */
	public void refreshTheme() {
		if (ModelFlags.getModel()) {
			IndicatorThemeSet indicatorThemeSet = SceneThemeManager.getInstance().sceneController.workspaceSource.indicator;
			// Lite 版悬浮菜单限制配置
			if(LiteConfig.isLite) indicatorThemeSet.refreshMenuBackgrounds(); 
			if (0 == side) {
				findViewById(R.id.bg_up).setBackgroundDrawable(indicatorThemeSet.getMenuLtBg().getDrawable());
				findViewById(R.id.bg_down).setBackgroundDrawable(indicatorThemeSet.getMenuLbBg().getDrawable());			
			} else {
				findViewById(R.id.bg_up).setBackgroundDrawable(indicatorThemeSet.getMenuRtBg().getDrawable());
				findViewById(R.id.bg_down).setBackgroundDrawable(indicatorThemeSet.getMenuRbBg().getDrawable());
			}
			
			int size = iconViews.size();
			for (int i = 0; i < size; i++) {
				IconView iconView = iconViews.get(i);
				if (iconView != null) {
					GLTextView nameView = (GLTextView) iconView.findViewById(R.id.app_name);
					nameView.setTextColor(((Integer) SceneThemeManager.getInstance().sceneController.workspaceSource.getIconTextColor().value).intValue());
					
					Object o = iconView.getTag();
					if (o != null && o instanceof ShortcutInfo) {
						ShortcutInfo info = (ShortcutInfo)o;
						// The icon is reloaded through the data manager before updateShortcut, so
						// the model picks up the icon of the new theme.
						LauncherApplication.getDataManager().reloadIcon(info);
						GLModel3DView model3dView = (GLModel3DView) iconView.findViewById(R.id.model);
						model3dView.updateShortcut(info);
					}
				}
			}
		} else {
			IndicatorSkin indicatorThemeSet = IconThemeManager.getInstance().sceneController.iconSource.popupMenu;
			// Lite 版悬浮菜单限制配置
			if(LiteConfig.isLite) indicatorThemeSet.resetMenuBackgrounds();
			if (0 == side) {
				findViewById(R.id.bg_up).setBackgroundDrawable(indicatorThemeSet.getIcon("menu_lt_bg").getDrawable());
				findViewById(R.id.bg_down).setBackgroundDrawable(indicatorThemeSet.getIcon("menu_lb_bg").getDrawable());			
			} else {
				findViewById(R.id.bg_up).setBackgroundDrawable(indicatorThemeSet.getIcon("menu_rt_bg").getDrawable());
				findViewById(R.id.bg_down).setBackgroundDrawable(indicatorThemeSet.getIcon("menu_rb_bg").getDrawable());
			}
			
			int size = iconViews.size();
			for (int i = 0; i < size; i++) {
				IconView iconView = iconViews.get(i);
				if (iconView != null) {
					GLTextView nameView = (GLTextView) iconView.findViewById(R.id.app_name);
					nameView.setTextColor(((Integer) IconThemeManager.getInstance().sceneController.iconSource.getIconTextColor().value).intValue());
					
					Object o = iconView.getTag();
					if (o != null && o instanceof ShortcutInfo) {
						ShortcutInfo info = (ShortcutInfo)o;
						LauncherApplication.getDataManager().reloadIcon(info);
						GLModel3DView model3dView = (GLModel3DView) iconView.findViewById(R.id.model);
						model3dView.updateShortcut(info);
					}
				}
			}
		}
		

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the menu background, so it does not
		// fall through to views behind the menu.
		return true;
	}
	
	/**
	 * Binds one slot. Example with six shortcuts: slots 0 to 5 show shortcuts, slot 6 becomes the
	 * add button tagged "edit_next_key", and slots 7 and 8 are gray, untagged and disabled.
	 * Position must lie between 0 and 8, since iconViews holds nine entries.
	 */
	private void updateIcon(int position, boolean animate) {
		ShortcutInfo shortcutInfo = null;
		if (position < shortcuts.size()) {
			shortcutInfo = shortcuts.get(position);
		}
		IconView iconView = iconViews.get(position);
		if (iconView != null) {
			GLModel3DView iconView1 = (GLModel3DView) iconView.findViewById(R.id.model);
			GLTextView nameView = (GLTextView) iconView.findViewById(R.id.app_name);
			if (shortcutInfo != null) {
				// A shortcut without an icon gets one from the app icon cache before it is drawn.
				if (shortcutInfo.getIcon() == null){
					shortcutInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(shortcutInfo));
				}
				
				// animate picks updateShortcut, used when slots are rebound after a change, over
				// setShortcut, used for the first binding.
				if (animate){
					iconView1.updateShortcut(shortcutInfo);
				} else {
					iconView1.setShortcut(shortcutInfo);
				}
				
				nameView.setText(shortcutInfo.title);
				// The tag tells onIconClick, refreshIcons and handleMessage which shortcut this
				// slot shows.
				iconView.setTag(shortcutInfo);
				
				iconView.setItemEnabled(true);
			} else {
				nameView.setText(null);
				// 紧接在最后一个快捷方式之后的位置显示添加按钮
				if (position == shortcuts.size()) {
					// Decoded at most once; in a lite build without the full version it is not
					// decoded and the slot receives a null bitmap.
					if (addBitmap == null && (!LiteConfig.isLite || LiteManager.isFullVersion(LauncherApplication.getInstance().getApplicationContext()))) {
						addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smartmenu_add);
					}
					if (animate){
						iconView1.updateContent(null, addBitmap);
					} else {
						iconView1.setContent(null, addBitmap);
					}
					
					// onIconClick matches this exact string to open the editor through
					// MenuDismissListener.
					iconView.setTag("edit_next_key");
					iconView.setItemEnabled(true);
				} else {
					if (grayBitmap == null && (!LiteConfig.isLite || LiteManager.isFullVersion(LauncherApplication.getInstance().getApplicationContext()))) {
						grayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smartmenu_gray);
					}
					if (animate){
						iconView1.updateContent(null, grayBitmap);
					} else {
						iconView1.setContent(null, grayBitmap);
					}
					
					// A null tag makes onIconClick ignore the slot, and setItemEnabled(false)
					// marks it as inactive.
					iconView.setTag(null);
					iconView.setItemEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Exists only in the lite layout; onClick compares the clicked view with it by reference.
	 */
	private GLButton fullVersionButton;
	private int editHeight;
	private GLView editTop;
	private GLView editBottom;
	/**
	 * locked, supported and enabled are read from LiteManager by refreshLite and steer the
	 * full-version button's label, visibility and click handling.
	 */
	private boolean locked;
	private boolean supported;
	/**
	 * Starts true so a full build, where refreshLite does nothing, shows every slot at full alpha.
	 */
	private boolean enabled = true;

	/**
	 * Does nothing outside lite builds. Otherwise it refreshes the theme, reads lock, full-version
	 * and enabled state, sets the banner image and the button label, dims shortcut slots through
	 * updateAlpha, hides the button once the full version is owned, and swaps in the edit button
	 * backgrounds.
	 */
	public void refreshLite() {
		if (LiteConfig.isLite) {
			refreshTheme();
			locked = LiteManager.isLocked(getContext());
			supported = LiteManager.isFullVersion(getContext());
			enabled = LiteManager.isEnabled();
			GLView fullImage =  findViewById(R.id.full_image);
			// With an active trial or the full version the image is hidden and the purchase label
			// shown; otherwise the image shows and the label is purchase when locked or unlock
			// when not.
			if (LiteManager.isTrialActive() || supported) {
				fullImage.setVisibility(View.GONE);
				fullVersionButton.setText(LiteManager.getPurchaseLabel());
			} else {
				fullImage.setVisibility(View.VISIBLE);
				if (locked) {
					fullVersionButton.setText(LiteManager.getPurchaseLabel());
				} else {
					fullVersionButton.setText(LiteManager.getUnlockLabel());
				}
			}
			updateAlpha(enabled);
			if (supported) {
				fullVersionButton.setVisibility(View.GONE);
			} else {
				fullVersionButton.setVisibility(View.VISIBLE);
			}
			// Inside this lite-only branch the !isLite test is false, so the backgrounds change
			// only when the full version is owned; the null checks cover the constructor call made
			// before editTop and editBottom are assigned.
			if (!LiteConfig.isLite  || LiteManager.isFullVersion(LauncherApplication.getInstance().getApplicationContext())) {
				if (editTop != null) {
					editTop.setBackgroundResource(R.drawable.next_key_edit_top);
				}
				if (editBottom != null) {
					editBottom.setBackgroundResource(R.drawable.next_key_edit_bottom);
				}
			}
			invalidate();
		}
	}
	
	/**
	 * Dims a shortcut slot only when the menu is disabled and isShortcutAllowed rejects that
	 * shortcut; every other shortcut slot gets full alpha. At the first slot without a shortcut
	 * the method returns, leaving that slot and any later ones at the alpha bindIconViews gave
	 * them.
	 */
	private void updateAlpha(boolean enabled) {
		int size = iconViews.size();
		for (int i = 0; i < size; i++) {
			GLView iconView = iconViews.get(i);
			if (iconView != null) {
				if (i < shortcuts.size()) {
					ShortcutInfo shortcutInfo = shortcuts.get(i);
					boolean supported = isShortcutAllowed(shortcutInfo);
					if (!enabled && !supported) {
						// Integer math: 255 * 50 / 100 = 12750 / 100 = 127.
						iconView.setAlpha(255 * 50 / 100);
					} else {
						iconView.setAlpha(255);
					}
				} else {
					return;
				}
			}
		}
	}
	
	/**
	 * Maps the intent action to a feature id and returns LiteManager.isFunctionEnabled for it. The
	 * ten actions in the last group, any unlisted action, a null intent and a null action all
	 * return true. Two actions share "dock_rows" and two share "floating", so each pair is enabled
	 * or disabled together.
	 */
	public static boolean isShortcutAllowed(ShortcutInfo shortcutInfo) {
		if (shortcutInfo.intent != null) {
			Intent intent = shortcutInfo.intent;
			String action = intent.getAction();
			if (action != null) {
				String funcId = null;
				if (action.equals("com.evrotia.intent.action.SCENE")) {
					funcId = "scene3d";
				} else if (action.equals("com.evrotia.intent.action.THEMEMIX")) {
					funcId = "theme_mixer";
				} else if (action.equals("com.evrotia.intent.action.ICONEFFECT")) {
					funcId = "icon_click";
				} else if (action.equals("com.evrotia.intent.action.FLOATMODE")) {
					funcId = "floating";
				} else if (action.equals("com.evrotia.intent.action.ICON_EDIT")) {
					funcId = "icon_edit";
				} else if (action.equals("com.evrotia.intent.action.SCREENEFFECT")) {
					funcId = "effect_border";
				} else if (action.equals("com.evrotia.intent.action.SHOW_DIYGESTURE")) {
					funcId = "custom_gesture";
				} else if (action.equals("com.action.SCREENCELLS")) {
					funcId = "screen_grid";
				} else if (action.equals("com.action.DOCKSETTING")) {
					funcId = "dock_rows";
				} else if (action.equals("com.action.GESTURESETTING")) {
					funcId = "normal_gesture";
				} else if (action.equals("com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY")) {
					funcId = "dock_rows";
				} else if (action.equals("com.evrotia.intent.action.THUMBEFFECT")) {
					funcId = "floating";
				} else if (action.equals("com.evrotia.intent.action.WIDGET_MANAGER")
						|| action.equals("com.evrotia.intent.action.SHOW_PREVIEW")
						|| action.equals("com.evrotia.intent.action.SHOW_EXPEND_BAR")
						|| action.equals("com.evrotia.intent.action.SHOW_HIDE_STATUSBAR")
						|| action.equals("com.evrotia.intent.action.SHOW_HIDE_DOCK")
						|| action.equals("com.evrotia.intent.action.SHOW_PREFERENCES")
						|| action.equals("com.evrotia.intent.action.SHOW_MAIN_SCREEN")
						|| action.equals("com.evrotia.intent.action.SHOW_MAIN_DOCK")
						|| action.equals("com.evrotia.intent.action.WALLPAPER")
						|| action.equals("com.evrotia.intent.action.SYSSETTING")) {
					// 无需根据具体功能配置判断的
					return true;
				}
				// funcId is set only for the mapped actions, so reaching here with null means the
				// action is unlisted.
				if (funcId != null) {
					return LiteManager.isFunctionEnabled(funcId);
				}
			}
		}
		return true;
	}

	/**
	 * Does nothing when no LauncherHost exists. The full-version button closes the menu first,
	 * then unlocks and refreshes when not locked, or starts a purchase otherwise; icon slots go to
	 * onIconClick; either edit button closes the menu and opens the edit layer for this menu.
	 */
	@Override
	public void onClick(GLView v) {
		LauncherHost launcherHost = LauncherApplication.getLauncherHost();
		if (launcherHost != null) {
			// Layer 30 is read from the host and cast to SmartIndicator; a null result is allowed
			// and skips the dismiss calls.
			SmartIndicator smartIndicator = (SmartIndicator)launcherHost.getLayer(30);
			if (v == fullVersionButton) {
				if (smartIndicator != null) {
					smartIndicator.dismissMenu(false);
				}
				if (!locked) {
					LiteManager.unlock(mContext);
					refreshLite();
				} else {
					String product = null;
					// When locked, the product bought is the full product id while the menu is
					// enabled and the lite product id when it is not.
					if (enabled) {
						product = LiteManager.getFullProductId();
					} else {
						product = LiteManager.getLiteProductId();
					}
					LiteManager.purchase(mContext, product);
				}
			} else if (v instanceof IconView) {
				onIconClick(v);
			} else if (v == editBottom || v == editTop) {
				if (smartIndicator != null) {
					smartIndicator.dismissMenu(false);
				}
				
				LayerManager layerManager = LayerManager.getInstance();
				// The menu is dismissed before showSmartMenuEdit so the edit layer does not open
				// over it.
				layerManager.showSmartMenuEdit(this);
			}
		}
	}
	
	/**
	 * <br>功能简述: Smart菜单中图标的点击事件处理
	 * <br>注意: 标签为"edit_next_key"时，使用进入编辑的监听对象
	 */
	private void onIconClick(GLView v) {
		// Needs the slot tag and layer 30 to be non-null, so gray slots with a null tag do
		// nothing. The add slot closes the menu through MenuDismissListener; a shortcut either is
		// refused, is opened through MenuOpenListener, or is run by ShortcutActionHandler wrapped
		// in EditLayerToggleListener, each through the 3D model's click animation.
		LauncherHost launcherHost = LauncherApplication.getLauncherHost();
		if (launcherHost != null) {
			SmartIndicator smartIndicator = (SmartIndicator)launcherHost.getLayer(30);
			Object icon = v.getTag();
			if (icon != null && smartIndicator != null) {
				GLModel3DView model3DView = (GLModel3DView) v.findViewById(R.id.model);
				ModelClickListener listener = null;
				// instanceof String is checked first, so equals only runs on a string tag.
				if (icon instanceof String && "edit_next_key".equals(icon)) {
					listener = new MenuDismissListener(this, smartIndicator);
				} else if (icon instanceof ShortcutInfo) {
					Intent intent = ((ShortcutInfo) icon).intent;
					if (intent != null && "com.evrotia.intent.action.ICON_EDIT".equals(intent.getAction())) {
						// ICON_EDIT is refused with a toast while a theme mix is attached; once
						// allowed it falls through to the general handler below.
						if (ThemeMixManager.getInstance().isAttached()) {
							ToastHelper.show(R.string.mix_theme_request_exit_tips);
							return;
						}
					} else if (intent != null && "com.evrotia.intent.action.SHOW_FUNCMENU".equals(intent.getAction()) && launcherHost.isLayerShowing(2)
							|| intent != null && "com.evrotia.intent.action.SHOW_FUNCMENU".equals(intent.getAction()) && launcherHost.isLayerShowing(306)
							|| intent != null && "com.evrotia.intent.action.SHOW_PREVIEW".equals(intent.getAction()) && launcherHost.isLayerShowing(3)
							|| intent != null && "com.evrotia.intent.action.SHOW_PREVIEW".equals(intent.getAction()) && launcherHost.isLayerShowing(308)) {
						// Example: SHOW_FUNCMENU while layer 2 or 306 is showing, or SHOW_PREVIEW
						// while layer 3 or 308 is showing, ends the click with no animation and no
						// action.
						return;
					} else if (intent != null && "com.evrotia.intent.action.CLEANMASTER".equals(intent.getAction())) {
						// This action uses MenuOpenListener directly and returns, so it never goes
						// through ShortcutActionHandler or EditLayerToggleListener.
						MenuOpenListener openListener = new MenuOpenListener(this, smartIndicator);
						
						model3DView.performClickAnimation(openListener);
						return;
					}
					// ShortcutActionHandler receives the tag, the intent and the host, and
					// EditLayerToggleListener receives it together with the indicator for the
					// click animation below.
					ShortcutActionHandler clickAction = new ShortcutActionHandler(this, icon, intent, launcherHost);
					listener = new EditLayerToggleListener(this, smartIndicator, clickAction);
				}
				// listener stays null only for a tag that is neither the add marker nor a
				// ShortcutInfo, such as another string, and then nothing happens.
				if (listener != null) {
					model3DView.performClickAnimation(listener);	
				}
			}
		}
	}
	
	/**
	 * top false only appends to the list. top true with persist false writes to this menu's own
	 * table, recovers the row id and appends. top true with persist true keeps both tables in step
	 * by action, as the branches below show; reloadShortcuts passes persist equal to scene mode.
	 * In every path the shortcut is appended last, so it lands in the last slot.
	 */
	public void addShortcut(ShortcutInfo shortcut, boolean top, boolean persist) {
		if (top) {
			if (persist) {
				ContentValues values = new ContentValues();
				// These eight actions are the same ones loadClassicShortcuts leaves out of the
				// scene table, so they are written to NEXTKEY only.
				if (shortcut.intent.getAction().equals("com.evrotia.intent.action.FLOATMODE") 
						|| shortcut.intent.getAction().equals("com.evrotia.intent.action.GOLOCKER")
						|| shortcut.intent.getAction().equals("com.evrotia.intent.action.THEMEMIX")
						|| shortcut.intent.getAction().equals("com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY")
						|| shortcut.intent.getAction().equals("com.action.SCREENCELLS")
						|| shortcut.intent.getAction().equals("com.action.DOCKSETTING")
						|| shortcut.intent.getAction().equals("com.action.GESTURESETTING")
						|| shortcut.intent.getAction().equals("com.evrotia.intent.action.THUMBEFFECT")) {
					// 这些按钮只写入经典桌面的表
					shortcut.writeObject(values, "nextkey");
					LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
					Cursor cursor1 = null;
					try {
						// Same id recovery as elsewhere: the first row whose intent string equals
						// shortcut.intent.toUri(0) supplies _id; with no match the id is
						// unchanged, and an exception only prints its stack trace.
						cursor1 = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
						if (cursor1 != null) {
							cursor1.moveToFirst();
							cursor1.moveToPrevious();
							int id = cursor1.getColumnIndex("_id");
							int intent = cursor1.getColumnIndex("intent");
							while (cursor1.moveToNext()) {
								if (shortcut.intent.toUri(0).equals(cursor1.getString(intent))) {
									shortcut.id = cursor1.getInt(id);
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor1 != null) {
							cursor1.close();
						}
					}
					if (shortcuts == null) {
						shortcuts = new ArrayList<ShortcutInfo>();
					} 
					shortcuts.add(shortcut);
				} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.CLASSIC")) {
						// A CLASSIC shortcut belongs to the scene table, so its counterpart, the
						// default SCENE shortcut, is written to NEXTKEY first; that counterpart
						// gets its id but is not added to the list.
						ContentValues cv = new ContentValues();
						ShortcutInfo sceneTwen = LauncherApplication.getDefaultShortcutSource().findShortcut("com.evrotia.intent.action.SCENE");
						sceneTwen.writeObject(cv, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, cv);
						Cursor cursor = null;
						try {
							cursor = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor != null) {
								cursor.moveToFirst();
								cursor.moveToPrevious();
								int id = cursor.getColumnIndex("_id");
								int intent = cursor.getColumnIndex("intent");
								while (cursor.moveToNext()) {
									if (sceneTwen.intent.toUri(0).equals(cursor.getString(intent))) {
										sceneTwen.id = cursor.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						
						// values is still empty here because the earlier insert used cv, so this
						// shortcut's row in SCENE_NEXTKEY holds only its own columns.
						shortcut.writeObject(values, "scenenextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.SCENE_NEXTKEY, values);
						Cursor cursor1 = null;
						try {
							cursor1 = LauncherApplication.getDataManager().queryItems(DataUris.SCENE_NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor1 != null) {
								cursor1.moveToFirst();
								cursor1.moveToPrevious();
								int id = cursor1.getColumnIndex("_id");
								int intent = cursor1.getColumnIndex("intent");
								while (cursor1.moveToNext()) {
									if (shortcut.intent.toUri(0).equals(cursor1.getString(intent))) {
										shortcut.id = cursor1.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
						if (shortcuts == null) {
							shortcuts = new ArrayList<ShortcutInfo>();
						} 
						shortcuts.add(shortcut);
				} else {
					// The reverse pairing: a SCENE shortcut goes to NEXTKEY and the default
					// CLASSIC shortcut is written to SCENE_NEXTKEY in its place; only the SCENE
					// shortcut is added to the list.
					if (shortcut.intent.getAction().equals("com.evrotia.intent.action.SCENE")) {
						shortcut.writeObject(values, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
						Cursor cursor1 = null;
						try {
							cursor1 = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor1 != null) {
								cursor1.moveToFirst();
								cursor1.moveToPrevious();
								int id = cursor1.getColumnIndex("_id");
								int intent = cursor1.getColumnIndex("intent");
								while (cursor1.moveToNext()) {
									if (shortcut.intent.toUri(0).equals(cursor1.getString(intent))) {
										shortcut.id = cursor1.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}

						ContentValues cv = new ContentValues();
						ShortcutInfo sceneClassic = LauncherApplication.getDefaultShortcutSource().findShortcut("com.evrotia.intent.action.CLASSIC");
						sceneClassic.writeObject(cv, "scenenextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.SCENE_NEXTKEY, cv);
						Cursor cursor = null;
						try {
							cursor = LauncherApplication.getDataManager().queryItems(DataUris.SCENE_NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor != null) {
								cursor.moveToFirst();
								cursor.moveToPrevious();
								int id = cursor.getColumnIndex("_id");
								int intent = cursor.getColumnIndex("intent");
								while (cursor.moveToNext()) {
									if (sceneClassic.intent.toUri(0).equals(cursor.getString(intent))) {
										sceneClassic.id = cursor.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						if (shortcuts == null) {
							shortcuts = new ArrayList<ShortcutInfo>();
						} 
						shortcuts.add(shortcut);
					} else {
						// Any other shortcut goes to both tables: first with a classic dock icon
						// path, then with a scene path; actions not listed keep their iconPath in
						// both rows.
						if (shortcut.intent.getAction().equals("com.evrotia.intent.action.SHOW_FUNCMENU")) {
							shortcut.iconPath = "dock_3_menu";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.DIAL") || shortcut.intent.getAction().equals(Intent.ACTION_CALL_BUTTON)) {
							shortcut.iconPath = "dock_1_phone";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.SMS")) {
							shortcut.iconPath = "dock_4_sms";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.CONTACT")) {
							shortcut.iconPath = "dock_2_contact";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.BRWSER") || shortcut.intent.getAction().equals(Intent.ACTION_VIEW)) {
							shortcut.iconPath = "dock_5_browser";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.SHOW_MENU")) {
							shortcut.iconPath = "dock_6_menu";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.LOCK_SCREEN")) {
							shortcut.iconPath = "dock_lock_screen";
						}

						// shortcut.id comes from the NEXTKEY row first and is replaced below by
						// the SCENE_NEXTKEY row id, so the listed object carries the scene id.
						shortcut.writeObject(values, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
						Cursor cursor1 = null;
						try {
							cursor1 = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor1 != null) {
								cursor1.moveToFirst();
								cursor1.moveToPrevious();
								int id = cursor1.getColumnIndex("_id");
								int intent = cursor1.getColumnIndex("intent");
								while (cursor1.moveToNext()) {
									if (shortcut.intent.toUri(0).equals(cursor1.getString(intent))) {
										shortcut.id = cursor1.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
				
						// Example: an SMS shortcut is stored in NEXTKEY with iconPath
						// "dock_4_sms", then switched to "scene_dock_sms" for SCENE_NEXTKEY, and
						// keeps the second value in memory.
						if (shortcut.intent.getAction().equals("com.evrotia.intent.action.SHOW_FUNCMENU")) { 
							shortcut.iconPath = "scene_dock_appdraw";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.DIAL") || shortcut.intent.getAction().equals(Intent.ACTION_CALL_BUTTON)) {
							shortcut.iconPath = "scene_dock_dial";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.SMS")) {
							shortcut.iconPath = "scene_dock_sms";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.CONTACT")) {
							shortcut.iconPath = "scene_dock_contact";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.BRWSER") || shortcut.intent.getAction().equals(Intent.ACTION_VIEW)) {
							shortcut.iconPath = "scene_dock_browser";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.SHOW_MENU")) {
							shortcut.iconPath = "scene_dock_menu";
						} else if (shortcut.intent.getAction().equals("com.evrotia.intent.action.LOCK_SCREEN")) {
							shortcut.iconPath = "scene_dock_lock_screen";
						}
						ContentValues cv = new ContentValues();
						shortcut.writeObject(cv, "scenenextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.SCENE_NEXTKEY, cv);
						Cursor cursor = null;
						try {
							cursor = LauncherApplication.getDataManager().queryItems(DataUris.SCENE_NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor != null) {
								cursor.moveToFirst();
								cursor.moveToPrevious();
								int id = cursor.getColumnIndex("_id");
								int intent = cursor.getColumnIndex("intent");
								while (cursor.moveToNext()) {
									if (shortcut.intent.toUri(0).equals(cursor.getString(intent))) {
										shortcut.id = cursor.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						if (shortcuts == null) {
							shortcuts = new ArrayList<ShortcutInfo>();
						} 
						shortcuts.add(shortcut);
					}
				}
			} else {
				// Without persist only this menu's own table receives the row; a type matching
				// neither literal writes nothing and queries nothing, yet the shortcut is still
				// appended.
				ContentValues values = new ContentValues();
				if (type == "classis") {
					shortcut.writeObject(values, "nextkey");
					LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
				} else if (type == "scene") {
					shortcut.writeObject(values, "scenenextkey");
					LauncherApplication.getDataManager().insertRecord(DataUris.SCENE_NEXTKEY, values);
				}
				Cursor cursor = null;
				try {
					if (type == "classis") {
						cursor = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
					} else if (type == "scene") {
						cursor = LauncherApplication.getDataManager().queryItems(DataUris.SCENE_NEXTKEY, new String[]{"_id","intent"}, null, null, null);
					}
					if (cursor != null) {
						cursor.moveToFirst();
						cursor.moveToPrevious();
						int id = cursor.getColumnIndex("_id");
						int intent = cursor.getColumnIndex("intent");
						while (cursor.moveToNext()) {
							if (shortcut.intent.toUri(0).equals(cursor.getString(intent))) {
								shortcut.id = cursor.getInt(id);
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (shortcuts == null) {
					shortcuts = new ArrayList<ShortcutInfo>();
				} 
				shortcuts.add(shortcut);
			}
		} else {
			// Memory only: no row is written and the id is left as it is.
			if (shortcuts == null) {
				shortcuts = new ArrayList<ShortcutInfo>();
			} 
			shortcuts.add(shortcut);
		}
	}

	/**
	 * top deletes the row whose _id equals shortcut.id from this menu's own table. Overlays are
	 * cleared on all slots and the first entry equal to the shortcut is removed from the list; the
	 * slots are not rebound here, so callers follow with updateIcon, as dispatchEvent does.
	 */
	public void removeShortcut(ShortcutInfo shortcut, boolean top) {
		if (top) {
			if (type == "classis") {
				LauncherApplication.getDataManager().deleteRecordsWhere(DataUris.NEXTKEY, "_id = " + shortcut.id, null);
			} else if (type == "scene") {
				LauncherApplication.getDataManager().deleteRecordsWhere(DataUris.SCENE_NEXTKEY, "_id = " + shortcut.id, null);
			}
			
		}
		
		if (shortcuts != null) {
			clearIcons();
			shortcuts.remove(shortcut);
		}
	}

	/**
	 * Returns the live list, so a caller that changes it changes what the next updateIcon will
	 * draw.
	 */
	public ArrayList<ShortcutInfo> getShortcuts() {
		return shortcuts;
	}

	/**
	 * Action 220 reloads the icon of every bound slot, 224 recolors labels and reloads icons when
	 * flag equals the ordinal of ThemeMixItem.icon, and 243 passes flag and obs to dispatchEvent.
	 * Every action returns false.
	 */
	@Override
	public boolean handleMessage(Object sender, int action, int flag, Object... obs) {
		switch (action) {
		case 220: {
			// 重新加载已绑定快捷方式的图标
			Iterator iterator = iconViews.iterator();
			while (iterator.hasNext()) {
				IconView iconView = (IconView) iterator.next();
				Object obsr = iconView.getTag();
				if (obsr instanceof ShortcutInfo) {
					LauncherApplication.getDataManager().reloadIcon((ShortcutInfo) obsr);
					((GLModel3DView) iconView.findViewById(R.id.model)).updateShortcut((ShortcutInfo) obsr);
				}
			}
			break;
		}
		case 224:
			if (flag == ThemeMixItem.icon.ordinal()) {
				refreshTextColors();
			}
			break;
		case 243:
			// flag is used as the event type and obs as the payload array.
			dispatchEvent(flag, obs);
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Same per-slot work as the icon loop in refreshTheme, without touching the backgrounds; the
	 * theme source again follows ModelFlags.getModel().
	 */
	private void refreshTextColors() {
		int size = iconViews.size();
		for (int i = 0; i < size; i++) {
			IconView iconView = iconViews.get(i);
			if (iconView != null) {
				GLTextView nameView = (GLTextView) iconView.findViewById(R.id.app_name);
				if (ModelFlags.getModel()) {
					nameView.setTextColor(((Integer) SceneThemeManager.getInstance().sceneController.workspaceSource.getIconTextColor().value).intValue());
				} else {
					nameView.setTextColor(((Integer) IconThemeManager.getInstance().sceneController.iconSource.getIconTextColor().value).intValue());
				}
				
				Object o = iconView.getTag();
				if (o != null && o instanceof ShortcutInfo) {
					ShortcutInfo info = (ShortcutInfo)o;
					LauncherApplication.getDataManager().reloadIcon(info);
					GLModel3DView model3dView = (GLModel3DView) iconView.findViewById(R.id.model);
					model3dView.updateShortcut(info);
				}
			}
		}	
	}

	@Override
	public long getLayerId() {
		return 30L;
	}
	
	/**
	 * Does nothing for a null or empty payload. Event 3 removes non-default shortcuts whose
	 * component package is named in the payload; any other event reloads the list from the table
	 * unless the edit layer is visible. After a change all nine slots are rebound with animation,
	 * and a visible edit layer refreshes its own icons.
	 */
	private void dispatchEvent(int eventType, Object[] infos) {
		if (infos != null && infos.length > 0) {
			boolean changed = false;
			// Layer 46 is looked up in LayerManager and cast to SmartMenuEditLayer; it counts as
			// shown only when it exists and is visible.
			SmartMenuEditLayer menuEditLayer = (SmartMenuEditLayer) LayerManager.getInstance().getLayer(46);
			boolean isEditLayerShown = (menuEditLayer != null && menuEditLayer.isVisible());
			if (eventType == 3) {
				// 事件 3 携带包名，移除属于这些包的快捷方式
				Object info1 = infos[0];
				String[] packageNames1 = null;
				// infos[0] may be a single package name or an array of them; any other type makes
				// the cast below throw ClassCastException.
				if (info1 instanceof String) {
					packageNames1 = new String[] {(String) info1};
				} else {
					packageNames1 = (String[]) infos[0];
				}
				
				// Matches are collected first and removed after the loop, because removing from
				// shortcuts while the for-each iterates it would throw
				// ConcurrentModificationException.
				ArrayList<ShortcutInfo> removeList = new ArrayList<ShortcutInfo>();
				
				for (ShortcutInfo tmpInfo : shortcuts){
					// Default shortcuts are kept even when their package is named.
					if (AbstractShortcutManager.isDefault(tmpInfo)) continue;
					
					for (String packageName : packageNames1){
						if (tmpInfo.intent != null){
							ComponentName c = tmpInfo.intent.getComponent();
							if (c != null){
								if (packageName.equals(c.getPackageName())){
									removeList.add(tmpInfo);
									changed = true;
								}
							}
						}
					}
				}
				
				for (ShortcutInfo removeInfo : removeList){
					// top is true, so each removal also deletes the row from this menu's table.
					removeShortcut(removeInfo, true);
				}
			} else if (!isEditLayerShown) {
				loadShortcuts();
				
				for (ShortcutInfo shortcutInfo : shortcuts) {
					// loadShortcuts registers icons from the cache, and reloadIcon fetches them
					// again so changed app icons are picked up.
					LauncherApplication.getDataManager().reloadIcon(shortcutInfo);
				}
				
				changed = true;
			}
			if (changed) {
				// Rebinding all nine slots also moves the add button and the gray slots to follow
				// the new list length.
				for (int i = 0; i < 9; i++) {
					updateIcon(i, true);
				}
			}
			if (isEditLayerShown) {
				menuEditLayer.refreshIcons();
			}
		}
	}
	
	/**
	 *  <br>功能简述: 重新写入智能菜单的快捷方式数据并刷新图标
	 */
	public void reloadShortcuts() {
		LauncherHost launcherHost = LauncherApplication.getLauncherHost();
		if (launcherHost != null) {
			SmartIndicator smartIndicator = (SmartIndicator)launcherHost.getLayer(30);
			if (smartIndicator != null) {
				smartIndicator.dismissMenu(false);
			}
			
			boolean isSceneMode = isSceneMode();
			if (isSceneMode) {
				// The special rows are captured before the deletes below; read afterwards, NEXTKEY
				// would be empty and no flags would be set.
				loadSpecialShortcuts();
				// 清除数据库
				LauncherApplication.getDataManager().deleteRecordsWhere(DataUris.NEXTKEY, null, null);
				LauncherApplication.getDataManager().deleteRecordsWhere(DataUris.SCENE_NEXTKEY, null, null);
			} else {
				if (type == "classis") {
					// 清除数据库
					LauncherApplication.getDataManager().deleteRecordsWhere(DataUris.NEXTKEY, null, null);
				} else if (type == "scene") { 
					// 清除数据库
					LauncherApplication.getDataManager().deleteRecordsWhere(DataUris.SCENE_NEXTKEY, null, null);
				}
			}
			if (shortcuts != null) {
				// A copy is iterated because addShortcut appends to shortcuts, which is cleared
				// first so each shortcut appears once.
				ArrayList<ShortcutInfo> infos = new ArrayList<ShortcutInfo>(shortcuts);
				shortcuts.clear();
				for (ShortcutInfo shortcutInfo : infos) {
					addShortcut(shortcutInfo, true, isSceneMode);
				}
				for (int i = 0; i < 9; i++) {
					updateIcon(i, true);
				}
				infos.clear();
			}
			// 当桌面在场景桌面，并且按钮个数小于九，用场景加载备份库的替代按钮替换
			if (type == "scene" && isSceneMode) {
				// Special rows are written to NEXTKEY only and are not added to the list, so they
				// fill free places in the classic table without appearing in this menu.
				if (shortcuts.size() < 9) {
					// Example: six shortcuts leave index 3 free places, so at most the first three
					// set flags in the order thumb effect, theme mix, float mode, hide key, screen
					// cells, gesture, dock are written.
					int index = 9 - shortcuts.size();
					int i = 0;
					// Each candidate needs its flag set and a free place left; i counts the rows
					// written so far.
					if (hasThumbEffect && i < index) {
						i++;
						ContentValues values = new ContentValues();
						thumbEffectInfo.writeObject(values, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
						Cursor cursor1 = null;
						try {
							cursor1 = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor1 != null) {
								cursor1.moveToFirst();
								cursor1.moveToPrevious();
								int id = cursor1.getColumnIndex("_id");
								int intent = cursor1.getColumnIndex("intent");
								while (cursor1.moveToNext()) {
									if (thumbEffectInfo.intent.toUri(0).equals(cursor1.getString(intent))) {
										thumbEffectInfo.id = cursor1.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
					}
					if (hasThemeMix && i < index) {
						i++;
						ContentValues values = new ContentValues();
						themeMixInfo.writeObject(values, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
						Cursor cursor1 = null;
						try {
							cursor1 = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor1 != null) {
								cursor1.moveToFirst();
								cursor1.moveToPrevious();
								int id = cursor1.getColumnIndex("_id");
								int intent = cursor1.getColumnIndex("intent");
								while (cursor1.moveToNext()) {
									if (themeMixInfo.intent.toUri(0).equals(cursor1.getString(intent))) {
										themeMixInfo.id = cursor1.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
					}
					if (hasFloatMode && i < index) {
						i++;
						ContentValues values = new ContentValues();
						floatModeInfo.writeObject(values, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
						Cursor cursor1 = null;
						try {
							cursor1 = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor1 != null) {
								cursor1.moveToFirst();
								cursor1.moveToPrevious();
								int id = cursor1.getColumnIndex("_id");
								int intent = cursor1.getColumnIndex("intent");
								while (cursor1.moveToNext()) {
									if (floatModeInfo.intent.toUri(0).equals(cursor1.getString(intent))) {
										floatModeInfo.id = cursor1.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
					}
					if (hasHideNextKey && i < index) {
						i++;
						ContentValues values = new ContentValues();
						hideNextKeyInfo.writeObject(values, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
						Cursor cursor1 = null;
						try {
							cursor1 = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor1 != null) {
								cursor1.moveToFirst();
								cursor1.moveToPrevious();
								int id = cursor1.getColumnIndex("_id");
								int intent = cursor1.getColumnIndex("intent");
								while (cursor1.moveToNext()) {
									if (hideNextKeyInfo.intent.toUri(0).equals(cursor1.getString(intent))) {
										hideNextKeyInfo.id = cursor1.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
					}
					if (hasScreenCells && i < index) {
						i++;
						ContentValues values = new ContentValues();
						screenCellsInfo.writeObject(values, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
						Cursor cursor1 = null;
						try {
							cursor1 = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor1 != null) {
								cursor1.moveToFirst();
								cursor1.moveToPrevious();
								int id = cursor1.getColumnIndex("_id");
								int intent = cursor1.getColumnIndex("intent");
								while (cursor1.moveToNext()) {
									if (screenCellsInfo.intent.toUri(0).equals(cursor1.getString(intent))) {
										screenCellsInfo.id = cursor1.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
					}
					if (hasGesture && i < index) {
						i++;
						ContentValues values = new ContentValues();
						gestureInfo.writeObject(values, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
						Cursor cursor1 = null;
						try {
							cursor1 = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor1 != null) {
								cursor1.moveToFirst();
								cursor1.moveToPrevious();
								int id = cursor1.getColumnIndex("_id");
								int intent = cursor1.getColumnIndex("intent");
								while (cursor1.moveToNext()) {
									if (gestureInfo.intent.toUri(0).equals(cursor1.getString(intent))) {
										gestureInfo.id = cursor1.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
					}
					// As the last candidate the dock row does not advance i, since nothing is
					// checked after it.
					if (hasDock && i < index) {
						ContentValues values = new ContentValues();
						dockSettingInfo.writeObject(values, "nextkey");
						LauncherApplication.getDataManager().insertRecord(DataUris.NEXTKEY, values);
						Cursor cursor = null;
						try {
							cursor = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, new String[]{"_id","intent"}, null, null, null);
							if (cursor != null) {
								cursor.moveToFirst();
								cursor.moveToPrevious();
								int id = cursor.getColumnIndex("_id");
								int intent = cursor.getColumnIndex("intent");
								while (cursor.moveToNext()) {
									if (dockSettingInfo.intent.toUri(0).equals(cursor.getString(intent))) {
										dockSettingInfo.id = cursor.getInt(id);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Scans NEXTKEY and, for each of seven actions, stores a full copy of the row in the matching
	 * field, gives it an icon, registers it and sets its flag; a later row with the same action
	 * replaces an earlier copy. Returns true only when the scan ends without an exception, and
	 * false for a null cursor.
	 */
	private boolean loadSpecialShortcuts() {		
		boolean result = false;
		//新场景里的个性化按钮
		Cursor c = LauncherApplication.getDataManager().queryItems(DataUris.NEXTKEY, null, null, null, null);
		
		if (c != null) {
			try {
				final int ID_INDEX = c.getColumnIndex("_id");
				final int ITEM_TYPE_INDEX = c.getColumnIndex("itemType");
				final int INTENT_INDEX = c.getColumnIndex("intent");
				final int TITLE_INDEX = c.getColumnIndex("title");
				final int i = c.getColumnIndex("iconType");
				final int j = c.getColumnIndex("iconPackage");
				final int k = c.getColumnIndex("iconPath");
				final int ICONRESOURCE_INDEX = c.getColumnIndex("icon"); 
				c.moveToFirst();
				c.moveToPrevious();
				while (c.moveToNext()) {
					// The action is parsed once for the comparisons; each branch parses the string
					// again for the stored intent.
					Intent intent = Intent.parseUri(c.getString(INTENT_INDEX), 0);
					if (intent.getAction().equals("com.evrotia.intent.action.FLOATMODE")) {
						hasFloatMode = true;
						floatModeInfo = new ShortcutInfo();
						floatModeInfo.id = c.getInt(ID_INDEX);
						floatModeInfo.intent = Intent.parseUri(c.getString(INTENT_INDEX), 0);
						floatModeInfo.itemType = c.getInt(ITEM_TYPE_INDEX);
						floatModeInfo.title = c.getString(TITLE_INDEX);
						floatModeInfo.iconType = c.getInt(i);
						floatModeInfo.iconPackage = c.getString(j);
						floatModeInfo.iconPath = c.getString(k);
						floatModeInfo.iconData = c.getBlob(ICONRESOURCE_INDEX);
						floatModeInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(floatModeInfo));
						LauncherApplication.getDataManager().addShortcutRow(floatModeInfo);
					} else if (intent.getAction().equals("com.evrotia.intent.action.THEMEMIX")) {
						hasThemeMix = true;
						themeMixInfo = new ShortcutInfo();
						themeMixInfo.id = c.getInt(ID_INDEX);
						themeMixInfo.intent = Intent.parseUri(c.getString(INTENT_INDEX), 0);
						themeMixInfo.itemType = c.getInt(ITEM_TYPE_INDEX);
						themeMixInfo.title = c.getString(TITLE_INDEX);
						themeMixInfo.iconType = c.getInt(i);
						themeMixInfo.iconPackage = c.getString(j);
						themeMixInfo.iconPath = c.getString(k);
						themeMixInfo.iconData = c.getBlob(ICONRESOURCE_INDEX);
						themeMixInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(themeMixInfo));
						LauncherApplication.getDataManager().addShortcutRow(themeMixInfo);
					} else if (intent.getAction().equals("com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY")) {
						hasHideNextKey = true;
						hideNextKeyInfo = new ShortcutInfo();
						hideNextKeyInfo.id = c.getInt(ID_INDEX);
						hideNextKeyInfo.intent = Intent.parseUri(c.getString(INTENT_INDEX), 0);
						hideNextKeyInfo.itemType = c.getInt(ITEM_TYPE_INDEX);
						hideNextKeyInfo.title = c.getString(TITLE_INDEX);
						hideNextKeyInfo.iconType = c.getInt(i);
						hideNextKeyInfo.iconPackage = c.getString(j);
						hideNextKeyInfo.iconPath = c.getString(k);
						hideNextKeyInfo.iconData = c.getBlob(ICONRESOURCE_INDEX);
						hideNextKeyInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(hideNextKeyInfo));
						LauncherApplication.getDataManager().addShortcutRow(hideNextKeyInfo);
					} else if (intent.getAction().equals("com.action.SCREENCELLS")) {
						hasScreenCells = true;
						screenCellsInfo = new ShortcutInfo();
						screenCellsInfo.id = c.getInt(ID_INDEX);
						screenCellsInfo.intent = Intent.parseUri(c.getString(INTENT_INDEX), 0);
						screenCellsInfo.itemType = c.getInt(ITEM_TYPE_INDEX);
						screenCellsInfo.title = c.getString(TITLE_INDEX);
						screenCellsInfo.iconType = c.getInt(i);
						screenCellsInfo.iconPackage = c.getString(j);
						screenCellsInfo.iconPath = c.getString(k);
						screenCellsInfo.iconData = c.getBlob(ICONRESOURCE_INDEX);
						screenCellsInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(screenCellsInfo));
						LauncherApplication.getDataManager().addShortcutRow(screenCellsInfo);
					} else if (intent.getAction().equals("com.action.DOCKSETTING")) {
						hasDock = true;
						dockSettingInfo = new ShortcutInfo();
						dockSettingInfo.id = c.getInt(ID_INDEX);
						dockSettingInfo.intent = Intent.parseUri(c.getString(INTENT_INDEX), 0);
						dockSettingInfo.itemType = c.getInt(ITEM_TYPE_INDEX);
						dockSettingInfo.title = c.getString(TITLE_INDEX);
						dockSettingInfo.iconType = c.getInt(i);
						dockSettingInfo.iconPackage = c.getString(j);
						dockSettingInfo.iconPath = c.getString(k);
						dockSettingInfo.iconData = c.getBlob(ICONRESOURCE_INDEX);
						dockSettingInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(dockSettingInfo));
						LauncherApplication.getDataManager().addShortcutRow(dockSettingInfo);
					}  else if (intent.getAction().equals("com.action.GESTURESETTING")) {
						hasGesture = true;
						gestureInfo = new ShortcutInfo();
						gestureInfo.id = c.getInt(ID_INDEX);
						gestureInfo.intent = Intent.parseUri(c.getString(INTENT_INDEX), 0);
						gestureInfo.itemType = c.getInt(ITEM_TYPE_INDEX);
						gestureInfo.title = c.getString(TITLE_INDEX);
						gestureInfo.iconType = c.getInt(i);
						gestureInfo.iconPackage = c.getString(j);
						gestureInfo.iconPath = c.getString(k);
						gestureInfo.iconData = c.getBlob(ICONRESOURCE_INDEX);
						gestureInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(gestureInfo));
						LauncherApplication.getDataManager().addShortcutRow(gestureInfo);
					} else if (intent.getAction().equals("com.evrotia.intent.action.THUMBEFFECT")) {
						hasThumbEffect = true;
						thumbEffectInfo = new ShortcutInfo();
						thumbEffectInfo.id = c.getInt(ID_INDEX);
						thumbEffectInfo.intent = Intent.parseUri(c.getString(INTENT_INDEX), 0);
						thumbEffectInfo.itemType = c.getInt(ITEM_TYPE_INDEX);
						thumbEffectInfo.title = c.getString(TITLE_INDEX);
						thumbEffectInfo.iconType = c.getInt(i);
						thumbEffectInfo.iconPackage = c.getString(j);
						thumbEffectInfo.iconPath = c.getString(k);
						thumbEffectInfo.iconData = c.getBlob(ICONRESOURCE_INDEX);
						thumbEffectInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(thumbEffectInfo));
						LauncherApplication.getDataManager().addShortcutRow(thumbEffectInfo);
					}
				}	
			    // Reached only after the whole loop has run, so an exception on any row leaves
			    // result false even though earlier rows were captured.
			    result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Reads the boolean "scene_in" from the preference store "scene_mode_in", defaulting to false
	 * when the key is absent.
	 */
	private boolean isSceneMode() {
		PreferenceUtil settings = PreferenceUtil.getInstance();
		settings.init(getApplicationContext(), 0, "scene_mode_in");
		return settings.getBoolean("scene_in", false);
	}


	@Override
	public void cleanup() {
		// Each bitmap is recycled and then set to null, so a later updateIcon decodes a new one
		// instead of drawing a recycled bitmap.
		if (addBitmap != null){
			addBitmap.recycle();
			addBitmap = null;
		}
		
		if (grayBitmap != null){
			grayBitmap.recycle();
			grayBitmap = null;
		}		

		// The parent cleanup runs after the bitmaps are released.
		super.cleanup();
	}
}
