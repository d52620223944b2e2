/*
 * Holds one dock slot in a flat form that can stand for a shortcut (itemType 1), a user folder (2)
 * or a live folder (3). The three-argument constructor and initDataByItemInfo fill it from a
 * workspace item. changeToItemInfo builds a new item of the matching class from it. writeObject
 * and readObject map the same fields to and from "dock" rows, storing intents and the uri as
 * strings. The copy constructor and setDockItemInfo copy between slots, and setDockItemInfo keeps
 * the target's id and index.
 */
package com.elrilia.data;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.elrilia.framework.AppIconCache;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.CursorUtils;

import java.util.ArrayList;

public class DockItemInfo extends ItemInfo {
    public ComponentName	componentName;
    /**
     * Launch intent of the slot; for a live folder it carries the folder's intent3, and it is
     * stored in the "intent" column as a URI string.
     */
    public Intent		intent2 = null;
    /**
     * Stored in its own "gestureIntent" column; the three-argument constructor sets it, and
     * initDataByItemInfo never takes it from the source item.
     */
    public Intent		gestureIntent = null;
    /**
     * Bitmap shown in the dock: a shortcut's own icon or the cached one, or a live folder's icon3;
     * it is never written to the dock row.
     */
    public Bitmap			icon2 = null;
    /**
     * Written and read with the dock row but not filled by initDataByItemInfo.
     */
    public String         themePackage = null;
    /**
     * Copied field by field into a new object whenever it moves between this class and a shortcut
     * or live folder.
     */
    public Intent.ShortcutIconResource	iconResource;
    public boolean			expanded;
    /**
     * For a user folder this may be the folder's own contents list (initDataByItemInfo) or a
     * separate list (the copy constructor).
     */
    public ArrayList<ShortcutInfo>	children = new ArrayList<ShortcutInfo>();
    public int				folderStyle = 2;
    /**
     * Passed on to the ShortcutInfo built by changeToItemInfo; it is not part of the dock row.
     */
    public boolean			visible = true;
    public boolean			live;
    public Uri				uri;
    
    public int			gestureAction;
    
    /**
     * Taken from and given back to ShortcutInfo.hidden; it is not part of the dock row.
     */
    public boolean			hidden;    

	/**
	 * How the icon is got again on reload: 1 keeps the icon it has, 2 and 4 draw it from the item,
	 * any other value resolves the app's icon.
	 */
	public int kind;

	public DockItemInfo() {
	}

    /**
     * 拷贝构造函数
     * @param item 要拷贝的对象
     */
    public DockItemInfo(DockItemInfo item) {
        // id and index are copied as well, so the copy describes the same stored row as the
        // source.
        id                  = item.id;
        index                   = item.index;
        folderId                = item.folderId;
        refId                   = item.refId;
        itemType                = item.itemType;
        intent2                 = item.intent2;
        gestureIntent           = item.gestureIntent;
        title                   = item.title;
        hasTitle                = item.hasTitle;
        icon                    = item.icon;
        iconType                = item.iconType;
        iconPackage             = item.iconPackage;
        iconPath                = item.iconPath;
        themePackage            = item.themePackage;
        uri                     = item.uri;
        icon2                   = item.icon2;
        live                    = item.live;
        screenId                = item.screenId;
        // A new list, so adding or removing children on one item leaves the other's list alone;
        // the ShortcutInfo elements themselves are shared.
        children                = new ArrayList<ShortcutInfo>(item.children);
        componentName           = item.componentName;
        iconResource            = item.iconResource;
        
        iconTypeCustom                = item.iconTypeCustom;
        iconPackageCustom             = item.iconPackageCustom;
        iconPathCustom                = item.iconPathCustom;
        iconBitmapCustom              = item.iconBitmapCustom;
        iconBitmapCustom2              = item.iconBitmapCustom2;
        
        gestureAction = item.gestureAction;
    }
    
	public DockItemInfo(ItemInfo itemInfo, int order, Intent gestureIntent) {
		// A null item or a negative order leaves every field at its default; for example, order -1
		// gives an empty slot with no gestureIntent.
		if (itemInfo != null && order >= 0) {
			// index and gestureIntent are set here because initDataByItemInfo copies neither of
			// them.
			index = order;
			this.gestureIntent = gestureIntent;
			initDataByItemInfo(itemInfo);
		}
	}

	/**
	 * Unlike the copy constructor, id and index are kept, so the slot keeps its identity while
	 * its content is replaced.
	 */
	public void setDockItemInfo(DockItemInfo item) {
		folderId = item.folderId;
		refId = item.refId;
		itemType = item.itemType;
		intent2 = item.intent2;
		gestureIntent = item.gestureIntent;
		title = item.title;
		hasTitle = item.hasTitle;
		icon = item.icon;
		iconType = item.iconType;
		iconPackage = item.iconPackage;
		iconPath = item.iconPath;
		themePackage = item.themePackage;
		uri = item.uri;
		icon2 = item.icon2;
		live = item.live;
		screenId = item.screenId;
		children = new ArrayList<ShortcutInfo>(item.children);
		componentName = item.componentName;
		iconResource = item.iconResource;
		hidden = item.hidden;
		visible = item.visible;
		expanded = item.expanded;
		folderStyle = item.folderStyle;
		
		iconTypeCustom = item.iconTypeCustom;
        iconPackageCustom = item.iconPackageCustom;
        iconPathCustom = item.iconPathCustom;
        iconBitmapCustom = item.iconBitmapCustom;   
        iconBitmapCustom2 = item.iconBitmapCustom2; 
        gestureAction = item.gestureAction;
	}

	public void initDataByItemInfo(ItemInfo itemInfo)
	{
		// A null source leaves the slot as it is.
		if (itemInfo == null) {
			return;
		}

		// 初始化基本数据
		id = itemInfo.id;
		// id above and these common fields are copied as they are, so the slot points at the same
		// database id as the item it mirrors.
		refId = itemInfo.refId;
		itemType = itemInfo.itemType;
		icon = itemInfo.icon;
		iconType = itemInfo.iconType;
		iconPath = itemInfo.iconPath;
		iconPackage = itemInfo.iconPackage;
		screenId = itemInfo.screenId;
		
		iconTypeCustom = itemInfo.iconTypeCustom;
		iconPackageCustom = itemInfo.iconPackageCustom;
		iconPathCustom = itemInfo.iconPathCustom;
		iconBitmapCustom = itemInfo.iconBitmapCustom;
		iconBitmapCustom2 = itemInfo.iconBitmapCustom2;
		
		// Each cast needs the runtime class to match itemType: 1 needs a ShortcutInfo, 2 a
		// UserFolderInfo and 3 a LiveFolderInfo, or a ClassCastException is thrown. Other types
		// keep only the common fields.
		switch (itemInfo.itemType) {
			case 1 :
				ShortcutInfo info = (ShortcutInfo) itemInfo;
				title = info.title;
				hasTitle = info.hasTitle;
				intent2 = info.intent;
				hidden = info.hidden;
				
				// A new ShortcutIconResource is filled so that later edits to one object's
				// resource fields do not reach the other.
				if(info.iconResource != null) {
					iconResource = new Intent.ShortcutIconResource();
					iconResource.packageName = info.iconResource.packageName;
					iconResource.resourceName = info.iconResource.resourceName;
				}
				
                if(info.componentName != null) {
                    componentName = new ComponentName(info.componentName.getPackageName(), info.componentName.getClassName());
                }
                
				// 取得图标
				AppIconCache iconCache = LauncherApplication.getAppIconCache();
				// The shortcut's own bitmap comes first. The app icon cache is asked only when
				// there is none and a cache exists, so icon2 can still end up null.
				icon2 = info.getIcon();
				if (icon2 == null && iconCache != null) {
					icon2 = iconCache.getItemIcon(info);
				}

				live = info.live;
				visible = info.visible;
				break;
			case 2 :
				UserFolderInfo userFolderInfo = (UserFolderInfo) itemInfo;
				expanded = userFolderInfo.expanded;
				title = userFolderInfo.title;
				hasTitle = userFolderInfo.hasTitle;
				// The folder's contents list itself is kept, not copied, so a change to it shows
				// in both the folder and this slot.
				children = userFolderInfo.contents;
				break;
			case 3 :
				LiveFolderInfo liveFolderInfo = (LiveFolderInfo) itemInfo;
				expanded = liveFolderInfo.expanded;
				title = liveFolderInfo.title.toString();
				hasTitle = liveFolderInfo.hasTitle;
				// A live folder's intent3 and icon3 go into the same intent2 and icon2 fields a
				// shortcut uses.
				intent2 = liveFolderInfo.intent3;
				uri = liveFolderInfo.uri;
				folderStyle = liveFolderInfo.folderStyle;
				icon2 = liveFolderInfo.icon3;
				if(liveFolderInfo.iconResource != null) {
					iconResource = new Intent.ShortcutIconResource();
					iconResource.packageName = liveFolderInfo.iconResource.packageName;
					iconResource.resourceName = liveFolderInfo.iconResource.resourceName;
				}
				break;
			default:
				break;
		}
	}

	public ItemInfo changeToItemInfo() {
		// Stays null for any itemType other than 1, 2 or 3, and that null is returned.
		ItemInfo info = null;
		
		switch (itemType) {
		    case 1 :
		        ShortcutInfo shortcutInfo = new ShortcutInfo();            
		        shortcutInfo.title = title;
		        shortcutInfo.hasTitle = hasTitle;
		        shortcutInfo.intent = intent2;
		        shortcutInfo.hidden =  hidden;
		        if(iconResource != null) {
		            shortcutInfo.iconResource = new Intent.ShortcutIconResource();
		            shortcutInfo.iconResource.packageName = iconResource.packageName;
		            shortcutInfo.iconResource.resourceName = iconResource.resourceName;
		        }
		        
		        if(componentName != null) {
		            shortcutInfo.componentName = new ComponentName(componentName.getPackageName(), componentName.getClassName());
                }

		        shortcutInfo.index = index;
		        // icon2 becomes the shortcut's icon, so a bitmap taken from the icon cache in
		        // initDataByItemInfo goes back to the item.
		        shortcutInfo.setIcon(icon2);
		        shortcutInfo.live = live;
		        shortcutInfo.visible = visible;		        
		        info = shortcutInfo;
		        break;
			case 2 :
			    // Unlike initDataByItemInfo, each child here is copied with the ShortcutInfo copy
			    // constructor, so the returned folder shares no child objects with this slot.
			    UserFolderInfo userFolderInfo = new UserFolderInfo();
			    userFolderInfo.expanded = expanded;
		        userFolderInfo.title = title;
		        userFolderInfo.hasTitle = hasTitle;
		        userFolderInfo.id = this.id;
		        
                int count = children.size();
                userFolderInfo.contents = new ArrayList<ShortcutInfo>(count);               
                // The loop variable shadows the index field, so the folder's own position below is
                // read as this.index.
                for (int index = 0; index < count; index++) {
                    ShortcutInfo sInfo = new ShortcutInfo(children.get(index));
                    // The child's id is set explicitly so each copy keeps the database id of
                    // its source.
                    sInfo.id = children.get(index).id;
                    userFolderInfo.contents.add(sInfo);
                }
             
                userFolderInfo.index = this.index;
				info = userFolderInfo;
				break;

			case 3 :
			    LiveFolderInfo liveFolderInfo = new LiveFolderInfo();
			    liveFolderInfo.expanded = expanded;
			    liveFolderInfo.title = title;
			    liveFolderInfo.hasTitle = hasTitle;
			    liveFolderInfo.intent3 = intent2;
			    liveFolderInfo.uri = uri;
			    liveFolderInfo.folderStyle = folderStyle;
			    liveFolderInfo.icon3 = icon2;
			    if(this.iconResource != null) {
			        liveFolderInfo.iconResource = new Intent.ShortcutIconResource();
			        liveFolderInfo.iconResource.packageName = this.iconResource.packageName;
			        liveFolderInfo.iconResource.resourceName = this.iconResource.resourceName;
			    }
			    info = liveFolderInfo;
                break;
			default:
			    break;
		    
		}
		
		// Common fields are applied after the switch and override anything the type branch set,
		// for example id for shortcuts.
		if (info != null) {
            info.id = id;
            info.refId = refId;
            info.itemType = itemType;
            info.icon = icon;
            info.iconType = iconType;
            info.iconPath = iconPath;
            info.iconPackage = iconPackage;
            info.screenId = screenId;

            info.iconTypeCustom = iconTypeCustom;
            info.iconPathCustom = iconPathCustom;
            info.iconPackageCustom = iconPackageCustom;
            info.iconBitmapCustom = iconBitmapCustom;
            info.iconBitmapCustom2 = iconBitmapCustom2;
        }
		
		return info;
	}
	
    // 写入到ContentValues
    @Override
    public void writeObject(ContentValues values, String dataName) {
        // Only "dock" rows are written. Any other name, or a null values or dataName, leaves
        // values untouched. kind, hidden, visible, expanded, folderStyle, componentName, icon2 and
        // children are not part of this row.
        if (values != null && dataName != null
                && "dock".equals(dataName)) {
            values.put("id", id);
            values.put("idx", index);
            values.put("folderId", folderId);
            values.put("refId", refId);
            values.put("itemType", itemType);
            // Intents are stored as URI strings from toUri(0), and a null intent writes a null
            // column.
            values.put("intent", intent2 != null ? intent2.toUri(0) : null);
            values.put("gestureIntent", gestureIntent != null ? gestureIntent
                    .toUri(0) : null);
            // When hasTitle is false the title key is left out. For example, the default folder
            // name that readObject puts in for a null title is never saved.
            if (hasTitle) {
                values.put("title", title != null ? title.toString() : null);
            }
            values.put("icon", icon);
            values.put("iconType", iconType);
            values.put("iconPackage", iconPackage);
            values.put("iconPath", iconPath);
            values.put("themePackage", themePackage);
            values.put("uri", uri != null ? uri.toString() : null);
            values.put("screenId", screenId);
            
            values.put("iconTypeCustom", iconTypeCustom);
    		values.put("iconPackageCustom", iconPackageCustom);
    		values.put("iconPathCustom", iconPathCustom);
    		values.put("iconBitmapCustom", iconBitmapCustom);
    		values.put("iconBitmapCustom2", iconBitmapCustom2);
    		
    		values.put("gestureAction", gestureAction);
        }
 
    }

    /**
     * 从数据库读取一条记录
     * 
     * @param cursor 读取条目的游标对象
     */
    @Override
    public void readObject(Cursor cursor, String dataName) {
        // The cursor must contain every column named below, because getColumnIndex returns -1 for
        // a missing one.
        if (cursor != null && dataName != null && "dock".equals(dataName)) {
            // 取得列信息的索引
        	final int itemIdIndex = cursor.getColumnIndex("id");
        	final int indexIndex = cursor.getColumnIndex("idx");
            final int itemTypeIndex = cursor.getColumnIndex("itemType");
            final int folderIdIndex = cursor.getColumnIndex("folderId");
            final int refIdIndex = cursor.getColumnIndex("refId");
            final int titleIndex = cursor.getColumnIndex("title");
            final int iconByteIndex = cursor.getColumnIndex("icon");
            final int iconTypeIndex = cursor.getColumnIndex("iconType");
            final int iconPackageIndex = cursor.getColumnIndex("iconPackage");
            final int iconPathIndex = cursor.getColumnIndex("iconPath");
            final int themePackageIndex = cursor.getColumnIndex("themePackage");
            final int uriIndex = cursor.getColumnIndex("uri");
            final int screenIdIndex = cursor.getColumnIndex("screenId");
            
    		final int iconTypeCustomIndex = cursor.getColumnIndex("iconTypeCustom");
    		final int iconPackageCustomIndex = cursor.getColumnIndex("iconPackageCustom");
    		final int iconPathCustomIndex = cursor.getColumnIndex("iconPathCustom");
    		final int iconBitmapCustomIndex = cursor.getColumnIndex("iconBitmapCustom");
    		final int iconBitmap2CustomIndex = cursor.getColumnIndex("iconBitmapCustom2");
    		
    		final int gestureActionIndex = cursor.getColumnIndex("gestureAction");
        
        	// 从数据库中取数据
        	id = cursor.getLong(itemIdIndex);
            index = cursor.getInt(indexIndex);
            folderId = cursor.getLong(folderIdIndex);
            refId = cursor.getLong(refIdIndex);
            itemType = cursor.getInt(itemTypeIndex);
            // Both intents are rebuilt by CursorUtils.readIntent from the URI strings that
            // writeObject stored.
            intent2 = CursorUtils.readIntent(cursor, "intent");
            gestureIntent = CursorUtils.readIntent(cursor, "gestureIntent");
            title = cursor.getString(titleIndex);
            // hasTitle records whether the row held a title before any default is applied.
            hasTitle = title != null;
        	// A folder row without a title shows the default folder name. For example, itemType 2
        	// with a null title gets R.string.folder_name while hasTitle stays false.
        	if (itemType == 2 && title == null) {
        		title = LauncherApplication.getInstance().getResources().getString(R.string.folder_name);
        	}
            icon = cursor.getBlob(iconByteIndex);
            iconType = cursor.getInt(iconTypeIndex);
            iconPackage = cursor.getString(iconPackageIndex);
            iconPath = cursor.getString(iconPathIndex);
            themePackage = cursor.getString(themePackageIndex);
            // A null uri column leaves uri at its previous value.
            String uriString = cursor.getString(uriIndex);
            if (uriString != null) {
                uri = Uri.parse(uriString);
            }
            screenId = cursor.getLong(screenIdIndex);
            
            iconTypeCustom = cursor.getInt(iconTypeCustomIndex);
    		iconPackageCustom = cursor.getString(iconPackageCustomIndex);
    		iconPathCustom = cursor.getString(iconPathCustomIndex);
    		iconBitmapCustom = cursor.getBlob(iconBitmapCustomIndex);
    		iconBitmapCustom2 = cursor.getBlob(iconBitmap2CustomIndex);
    		 
    		gestureAction = cursor.getInt(gestureActionIndex);
    		
        }
		
		// Runs after the dock branch even when that branch was skipped. A launch intent with this
		// action gets a built-in custom icon name with type 0 and no custom bitmap, replacing what
		// was read.
		if (intent2 != null
				&& "com.evrotia.intent.action.CLEANMASTER".equals(
						intent2.getAction())) {
			iconTypeCustom = 0;
			iconBitmapCustom = null;
			iconPathCustom = "common_cleanmemory";
		}
    }
}
