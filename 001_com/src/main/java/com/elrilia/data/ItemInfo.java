/*
 * Holds the state shared by launcher items: identity, screen and cell placement, title, stored and
 * custom icons, and drawing attributes such as pixel position, angle and size. writeObject picks a
 * column set by data name: "workspace" rows carry the full layout, "appdrawer" rows only id, idx
 * and itemType, "folder" rows id, idx, type and icons with refId under folderId, and "nextkey" and
 * "scenenextkey" titles and icons. readObject reads back only the first three shapes. FolderInfo
 * calls both methods first and then adds its own columns. depthLevelChildId is read, written and
 * copied only while the current activity is a LauncherSceneActivity.
 */
package com.elrilia.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherSceneActivity;

/**
 * 图标信息类，里面记录了一个图标的信息
 * 
 */
public abstract class ItemInfo extends IndexedItem implements ValuesWriter {
	
    /**
     * -1 until assigned; readObject fills it from the "id" column, and generateNewId can supply a
     * fresh value.
     */
    public long                       id          = -1;

    /**
     * In "folder" rows this value is stored in, and read from, the folderId column.
     */
    public long                       refId           = -1;
	
    public long							screenId		= -1;

    /**
     * The folder holding the item, -1 when none.
     */
    public long							folderId		= -1;
	
    /**
     * Kept as a raw string and written to and read from the "intent" column unchanged.
     */
    public String							intent;
	
    public String							title;
	
    /**
     * Raw bytes of the stored icon, written as a blob in workspace, folder and nextkey rows; the
     * copy constructor shares the array rather than cloning it.
     */
    public byte[]							icon;
    
    public String							iconPackage;
    
    public String							iconPath;

    /**
     * -1 means no cell is assigned; generateNewId masks it to 255.
     */
    public int							cellX			= -1;
	
    public int							cellY			= -1;
	
    public int							spanX			= 1;
	
    public int							spanY			= 1;
	
	//GO Widget的标识
    public int							widgetId		= -100;

    /**
     * Decides whether title is written. readObject sets it true exactly when the title column is
     * non-null, so a null title comes back as an absent key.
     */
    public boolean						hasTitle		= false;
   
    /**
     * Type code. move saves width and height only for type 4, and subclasses set their own value,
     * for example 3 for a live folder.
     */
    public int							itemType;

    /**
     * 图标显示的类型
     */
    public int							iconType		= 0;
    
    /**
     * 自定义图标显示的类型
     */
    public int         iconTypeCustom   = 0;

    /**
     * 用于保存自定义图标包名
     */
    public String      iconPackageCustom;

    /**
     * 用于保存自定义图标名
     */
    public String      iconPathCustom;

    /**
     * 用于保存自定义的图标的对象
     */
    public byte[]      iconBitmapCustom;

    /**
     * 用于保存自定义的图标的桌面快捷方式的图标的对象
     */
    public byte[]      iconBitmapCustom2;

    public float scale;
    
    /**
     * Pixel position saved by move and by workspace writes. move stores the current value and does
     * not change it.
     */
    public int              left            = -1;
    
    public int              top             = -1;
    
    /**
     * Workspace中Item的绘制顺序
     */
    public int              drawIndex        = 0;
    
    /**
     * Persisted only while the current activity is a LauncherSceneActivity. Otherwise readObject,
     * move, writeObject and the copy constructor skip it.
     */
    public long             depthLevelChildId = -1;
    
	/**
	 * 自身图标显示的角度
	 */
	public float angle = 0;
	
	/**
	 * -1 by default. move saves width and height only for itemType 4, while workspace writes
	 * always include them.
	 */
	public int width = -1;
	
	public int height = -1;
	
	/**屏幕方向 */
    public int screenOrientation = -1;
    
    /**
     * Reset to -1 by clearCellInfo.
     */
    public int pendingCellX = -1;
    public int pendingCellY = -1;

    /** The cell and span in landscape. */
    public int landCellX = -1;
    public int landCellY = -1;
    public int landSpanX = 1;
    public int landSpanY = 1;

    /**
     * 0 while the icon is the app's own; set when the icon is replaced.
     */
    public int iconState = 0;

    /**
     * How the item is placed in its cell: 0 at the pixel position that left and top hold.
     */
    public int layoutType = 0;

	// itemInfo的无参构造函数
	public ItemInfo() {
	}

    /**
     * 拷贝构造函数
     * @param item 要拷贝的对象
     */
    public ItemInfo(ItemInfo item) {
        // Copies identity, cell, title, icon and drawing fields. scale, screenOrientation, the
        // pending and landscape cells, iconState and layoutType keep their defaults.
        id             = item.id;
        refId              = item.refId; 
        cellX              = item.cellX;
        cellY              = item.cellY;
        spanX              = item.spanX;
        spanY              = item.spanY;
        index              = item.index;
        itemType           = item.itemType;
        screenId           = item.screenId;
        folderId           = item.folderId;
        widgetId           = item.widgetId;
        intent             = item.intent;
        title              = item.title;
        hasTitle           = item.hasTitle;
        icon               = item.icon;
        iconType           = item.iconType;
        iconPackage        = item.iconPackage;
        iconPath           = item.iconPath;
        
        left               = item.left;
        top                = item.top;
        drawIndex          = item.drawIndex;
        if (LauncherApplication.getInstance().getActivity() instanceof  LauncherSceneActivity) {
            depthLevelChildId  = item.depthLevelChildId;
        }
		angle = item.angle;
		width = item.width;
		height = item.height;
		
		iconTypeCustom        = item.iconTypeCustom;
        iconPackageCustom     = item.iconPackageCustom;
        iconPathCustom        = item.iconPathCustom;
        iconBitmapCustom      = item.iconBitmapCustom;
        iconBitmapCustom2     = item.iconBitmapCustom2;
    }

	/**
	 * 以当前时间加上类型、索引和单元格坐标生成新id
	 */
	public long generateNewId() {
		// Packs the low 8 bits of itemType, index, cellX and cellY into one int and adds it to the
		// current time. For example, type 1, index 2 and cell (3, 4) add 0x01020304 = 16909060,
		// and cellX -1 contributes 255 << 8.
		return System.currentTimeMillis() + ((itemType & 0xff) << 24 | (index & 0xff) << 16
				| (cellX & 0xff) << 8 | cellY & 0xff);
	}

	/**
     * ItemInfo解除绑定
     */
    public void unbind() {}

	@Override
	public String toString() {
		return "Item(id=" + this.id + " title=" + this.title + " type=" + this.itemType + " index=" + this.index + ")";
	}
	
	/**
	 * Updates the cell, span and drawIndex in memory and puts the new layout into values for the
	 * caller to save. screenId, left, top, angle and screenOrientation are written from their
	 * current fields and are not changed.
	 */
	public void move(ContentValues values,int x, int y, int spanX, int spanY, int drawIndex)
	{
		this.cellX = x;
		this.cellY = y;
		this.spanX = spanX;
		this.spanY = spanY;
		this.drawIndex = drawIndex;
		values.put("screenId", screenId);
		values.put("cellX", x);
		values.put("cellY", y);
		values.put("spanX", spanX);
		values.put("spanY", spanY);
		values.put("left", left);
		values.put("top", top);
		values.put("drawIndex", drawIndex);
		if (LauncherApplication.getInstance().getActivity() instanceof  LauncherSceneActivity) {
			values.put("depthLevelChildId",depthLevelChildId);
		}
		values.put("angle", angle);
		// Only type 4 items have their width and height saved here.
		if (itemType == 4) {
			values.put("width", width);
			values.put("height", height);
		}
		values.put("screenOrientation", screenOrientation);
	}
	
	// 写入到ContentValues
	@Override
	public void writeObject(ContentValues values, String dataName) {
		// Each data name writes its own column set; an unknown or null name writes nothing.
		if ("workspace".equals(dataName)) {
			values.put("id", id);
			values.put("screenId", screenId);
			values.put("refId", refId);
			values.put("itemType", itemType);
			values.put("cellX", cellX);
			values.put("cellY", cellY);
			values.put("spanX", spanX);
			values.put("spanY", spanY);
			values.put("widgetId", widgetId);
			values.put("intent", intent);
			// When hasTitle is false the title is left out, so an update keeps whatever title is
			// stored instead of writing null.
			if (hasTitle) {
				values.put("title", title);
			}
			values.put("icon", icon);
			values.put("iconType", iconType);
			values.put("iconPackage", iconPackage);
			values.put("iconPath", iconPath);
			
			values.put("left", left);
			values.put("top", top);
			values.put("drawIndex", drawIndex);
			if (LauncherApplication.getInstance().getActivity() instanceof  LauncherSceneActivity) {
			    values.put("depthLevelChildId", depthLevelChildId);
			}
			
			values.put("angle", angle);
			values.put("width", width);
			values.put("height", height);
			values.put("screenOrientation", screenOrientation);
			
			values.put("iconTypeCustom", iconTypeCustom);
			values.put("iconPackageCustom", iconPackageCustom);
			values.put("iconPathCustom", iconPathCustom);
			values.put("iconBitmapCustom", iconBitmapCustom);
			values.put("iconBitmapCustom2", iconBitmapCustom2);
		} else if ("appdrawer".equals(dataName)) {
			values.put("id", id);
			values.put("idx", index);
			values.put("itemType", itemType);
        } else if ("folder".equals(dataName)) {
            values.put("id", id);
            values.put("idx", index);
            values.put("itemType", itemType);
            // The folder link is stored from refId under folderId, matching the folder branch of
            // readObject.
            values.put("folderId", refId);
			values.put("icon", icon);
			values.put("iconType", iconType);
			values.put("iconPackage", iconPackage);
			values.put("iconPath", iconPath);
			
			values.put("iconTypeCustom", iconTypeCustom);
			values.put("iconPackageCustom", iconPackageCustom);
			values.put("iconPathCustom", iconPathCustom);
			values.put("iconBitmapCustom", iconBitmapCustom);
			values.put("iconBitmapCustom2", iconBitmapCustom2);
        } else if ("nextkey".equals(dataName)) {
            // nextkey and scenenextkey write the same title, type and icon columns, with no id or
            // position.
            if (hasTitle) {
                values.put("title", title);
            }
            values.put("itemType", itemType);
            values.put("iconType", iconType);
            values.put("iconPackage", iconPackage);
            values.put("iconPath", iconPath);
            values.put("icon", icon);
        } else if ("scenenextkey".equals(dataName)) {
            if (hasTitle) {
                values.put("title", title);
            }
            values.put("itemType", itemType);
            values.put("iconType", iconType);
            values.put("iconPackage", iconPackage);
            values.put("iconPath", iconPath);
            values.put("icon", icon);
        }
	}

	/**
	 * 从数据库读取一条记录
	 * 
	 * @param cursor ---读取条目的游标对象
	 */
	public void readObject(Cursor cursor, String dataName) {
		// Each branch needs the cursor to contain every column it names, because getColumnIndex
		// returns -1 for a missing one. Unknown data names leave the item unchanged.
		if ("workspace".equals(dataName)) {
            // 取得列信息的索引
            final int _idIndex = cursor.getColumnIndex("id");
            final int screenIdIndex = cursor.getColumnIndex("screenId");
            final int refIdIndex = cursor.getColumnIndex("refId");
            final int itemTypeIndex = cursor.getColumnIndex("itemType");
            final int cellXIndex = cursor.getColumnIndex("cellX");
            final int cellYIndex = cursor.getColumnIndex("cellY");
            final int spanXIndex = cursor.getColumnIndex("spanX");
            final int spanYIndex = cursor.getColumnIndex("spanY");
            final int widgetIdIndex = cursor.getColumnIndex("widgetId");
            final int intentIndex = cursor.getColumnIndex("intent");
            final int titleIndex = cursor.getColumnIndex("title");
            final int iconByteIndex = cursor.getColumnIndex("icon");
            final int iconTypeIndex = cursor.getColumnIndex("iconType");
            final int iconPackageIndex = cursor.getColumnIndex("iconPackage");
            final int iconPathIndex = cursor.getColumnIndex("iconPath");

            final int iconCustomTypeIndex = cursor
                    .getColumnIndex("iconTypeCustom");
            final int iconPackageCustomIndex = cursor
                    .getColumnIndex("iconPackageCustom");
            final int iconPathCustomIndex = cursor
                    .getColumnIndex("iconPathCustom");
            final int iconBitmapCustomIndex = cursor
                    .getColumnIndex("iconBitmapCustom");
            final int iconBitmap2CustomIndex = cursor
                    .getColumnIndex("iconBitmapCustom2");

			final int leftIndex = cursor.getColumnIndex("left");
			final int topIndex = cursor.getColumnIndex("top");
			final int drawIndexIndex = cursor.getColumnIndex("drawIndex");
            final int originalIndexIndex = cursor.getColumnIndex("depthLevelChildId");
            final int angleIndex = cursor.getColumnIndex("angle");
			final int widthIndex = cursor.getColumnIndex("width");
			final int heightIndex = cursor.getColumnIndex("height");
			final int screenOrientationIndex = cursor.getColumnIndex("screenOrientation");
            
			// 从数据库中取数据
			id = cursor.getLong(_idIndex);
			screenId = cursor.getLong(screenIdIndex);
			refId = cursor.getLong(refIdIndex);
			itemType = cursor.getInt(itemTypeIndex);
			cellX = cursor.getInt(cellXIndex);
			cellY = cursor.getInt(cellYIndex);
			spanX = cursor.getInt(spanXIndex);
			spanY = cursor.getInt(spanYIndex);
			widgetId = cursor.getInt(widgetIdIndex);
			intent = cursor.getString(intentIndex);
			title = cursor.getString(titleIndex);
			hasTitle = title != null;
			icon = cursor.getBlob(iconByteIndex);
			iconType = cursor.getInt(iconTypeIndex);
			iconPackage = cursor.getString(iconPackageIndex);
			iconPath = cursor.getString(iconPathIndex);

			iconTypeCustom = cursor.getInt(iconCustomTypeIndex);
			iconPackageCustom = cursor.getString(iconPackageCustomIndex);
			iconPathCustom = cursor.getString(iconPathCustomIndex);
			iconBitmapCustom = cursor.getBlob(iconBitmapCustomIndex);
			iconBitmapCustom2 = cursor.getBlob(iconBitmap2CustomIndex);

			left = cursor.getInt(leftIndex);
			top = cursor.getInt(topIndex);
			drawIndex = cursor.getInt(drawIndexIndex);
			if (LauncherApplication.getInstance().getActivity() instanceof  LauncherSceneActivity) {
			    depthLevelChildId = cursor.getLong(originalIndexIndex);
			}
			angle = cursor.getFloat(angleIndex);
			width = cursor.getInt(widthIndex);
			height = cursor.getInt(heightIndex);
			screenOrientation = cursor.getInt(screenOrientationIndex);
        } else if ("appdrawer".equals(dataName)) {
            // 取得列信息的索引
            final int _idIndex = cursor.getColumnIndex("id");
            final int indexIndex = cursor.getColumnIndex("idx");
            final int itemTypeIndex = cursor.getColumnIndex("itemType");

            // 从数据库中取数据
            id = cursor.getLong(_idIndex);
            index = cursor.getInt(indexIndex);
            itemType = cursor.getInt(itemTypeIndex);
        } else if ("folder".equals(dataName)) {
            // 取得列信息的索引
            final int _idIndex = cursor.getColumnIndex("id");
            // refId is read from the folderId column, the reverse of the folder branch in
            // writeObject.
            final int refIdIndex = cursor.getColumnIndex("folderId");
            final int indexIndex = cursor.getColumnIndex("idx");
            final int itemTypeIndex = cursor.getColumnIndex("itemType");
            final int iconByteIndex = cursor.getColumnIndex("icon");
			final int iconTypeIndex = cursor.getColumnIndex("iconType");
			final int iconPackageIndex = cursor.getColumnIndex("iconPackage");
			final int iconPathIndex = cursor.getColumnIndex("iconPath");
			
			final int iconCustomTypeIndex = cursor.getColumnIndex("iconTypeCustom");
			final int iconPackageCustomIndex = cursor.getColumnIndex("iconPackageCustom");
			final int iconPathCustomIndex = cursor.getColumnIndex("iconPathCustom");
			final int iconBitmapCustomIndex = cursor.getColumnIndex("iconBitmapCustom");
			final int iconBitmap2CustomIndex = cursor.getColumnIndex("iconBitmapCustom2");

            // 从数据库中取数据
            id = cursor.getLong(_idIndex);
            refId = cursor.getLong(refIdIndex);
            index = cursor.getInt(indexIndex);
            itemType = cursor.getInt(itemTypeIndex);
            icon = cursor.getBlob(iconByteIndex);
            iconType = cursor.getInt(iconTypeIndex);
			iconPackage = cursor.getString(iconPackageIndex);
			iconPath = cursor.getString(iconPathIndex);
			
			iconTypeCustom = cursor.getInt(iconCustomTypeIndex);
			iconPackageCustom = cursor.getString(iconPackageCustomIndex);
			iconPathCustom = cursor.getString(iconPathCustomIndex);
			iconBitmapCustom = cursor.getBlob(iconBitmapCustomIndex);
			iconBitmapCustom2 = cursor.getBlob(iconBitmap2CustomIndex);
        }
    }

	/**
	 * @return 获取title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Only the pending cell is reset; cellX and cellY stay as they are.
	 */
	public void clearCellInfo() {
	    pendingCellX = -1;
	    pendingCellY = -1;
	}
}
