package com.elrilia.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.ItemComparator;

import java.util.HashMap;

/**
 * Base class for user and live folders; title starts as the localized default folder name.
 */
public abstract class FolderInfo extends ItemInfo {
    public boolean                 expanded;
    private String                 titleCharacterSource = null;
    private String                 titleCharacter  = null; 
    public long                     createDateTime; //用来标记文件夹生成时间
    
    public FolderInfo() {
        title = LauncherApplication.getInstance().getResources().getString(R.string.folder_name);
    }
    
    public FolderInfo(FolderInfo other) {
        // super copies other.title, the default name then replaces it, and other.title is restored
        // only when it is non-null. A null source title therefore becomes the default name.
        super(other);
        title = LauncherApplication.getInstance().getResources().getString(R.string.folder_name);
        refId = other.refId;
        if(other.title != null){
            this.title = other.title;
        }
    }

    @Override
    public void writeObject(ContentValues values, String dataName) {
        super.writeObject(values, dataName);

        if ("workspace".equals(dataName)) {
        	values.put("refId", refId);
        	if (hasTitle) {
        		values.put("title", title != null ? title.toString() : null);
        	}
        } else if ("appdrawer".equals(dataName)) {
		    // Empty titles are not stored, and isExist is always written as 1.
		    if (title != null && title.toString().length() > 0 && hasTitle) {
    			values.put("title", title.toString());
    		}
    		values.put("isExist", 1);
    		values.put("installDateTime", createDateTime);
    	}
    }

    /**
     * 从数据库读取一条记录
     * 
     * @param cursor 读取条目的游标对象
     */
    @Override
    public void readObject(Cursor cursor, String dataName) {
        super.readObject(cursor, dataName);
        if ("workspace".equals(dataName)) {
            // 取得列信息的索引
            final int refIdIndex = cursor.getColumnIndex("refId");
            final int titleIndex = cursor.getColumnIndex("title");

            // 从数据库中取数据
			refId = cursor.getLong(refIdIndex);
			title = cursor.getString(titleIndex);
			hasTitle = title != null;
        } else if ("appdrawer".equals(dataName)) {
        	final int titleIndex1 = cursor.getColumnIndex("title");
        	final int installTimeIndex=cursor.getColumnIndex("installDateTime");
        	title = cursor.getString(titleIndex1);
            //如果从数据库里读到的名称为空或者长度为0,则重新设置默认名称
            if(title == null || title.toString().length() <= 0){
                title = LauncherApplication.getInstance().getResources().getString(R.string.folder_name);
            }            
            hasTitle = title != null;
            createDateTime = cursor.getLong(installTimeIndex);            
        }
    }

    /**
     * Returns an existing UserFolderInfo in the map, or creates it if it is not
     * there.
     */
    public static UserFolderInfo findOrMakeUserFolder(HashMap folderList, long id) {
        // See if a placeholder was created for us already
        FolderInfo folderInfo = (FolderInfo) folderList.get(id);
        // An entry of the other folder type under the same id is replaced by a new UserFolderInfo.
        // The id is boxed to Long, so the map must use Long keys. Stored values must be FolderInfo
        // or the cast throws.
        if (folderInfo == null || !(folderInfo instanceof UserFolderInfo)) {
            // No placeholder -- create a new instance
            folderInfo = new UserFolderInfo();
            folderList.put(id, folderInfo);
        }
        return (UserFolderInfo) folderInfo;
    }

    /**
     * Returns an existing LiveFolderInfo in the map, or creates it if it is not
     * there.
     */
    public static LiveFolderInfo findOrMakeLiveFolder(HashMap folderList, long id) {
        // See if a placeholder was created for us already
        FolderInfo folderInfo = (FolderInfo) folderList.get(id);
        // Same rule as findOrMakeUserFolder, applied to LiveFolderInfo.
        if (folderInfo == null || !(folderInfo instanceof LiveFolderInfo)) {
            // No placeholder -- create a new instance
            folderInfo = new LiveFolderInfo();
            folderList.put(id, folderInfo);
        }
        return (LiveFolderInfo) folderInfo;
    }

    /**
     * 返回标题，需要时返回转换后的标题字符（转换结果会被缓存）
     */
    public String getTitleCharacter() {
        String result = null;
        if (title != null) {
            result = title.toString();            
            if (ItemComparator.needsTitleCharacter(result)) {
                // The cached value is recomputed when title changes. It is
                // cleared when this method sees a null title.
                if (titleCharacter == null || !result.equals(titleCharacterSource)) {
                    titleCharacter = ItemComparator.titleCharacterOf(result);
                    titleCharacterSource = result;
                }
                result = titleCharacter;
            }
        } else {
            titleCharacter = null;
        }
        return result;
    }
    
    public long getCreateDateTime() {
        return createDateTime;
    }
}
