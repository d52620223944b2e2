/*
 * Describes a live folder, itemType 3, adding a content uri, launch intent3, style and icon to
 * FolderInfo. In "workspace" rows it writes title, uri and intent3 after the FolderInfo columns
 * and reads back intent3 and uri.
 */
package com.elrilia.data;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.elrilia.util.CursorUtils;

public class LiveFolderInfo extends FolderInfo {
    public Uri	uri;
    public int	folderStyle = 2;
    public Intent	intent3;
    
    public Bitmap	icon3;
    public Intent.ShortcutIconResource	iconResource;

    public LiveFolderInfo() {
        itemType = 3;
    }

    /**
     * 拷贝构造函数
     * @param item 要拷贝的对象
     */
    public LiveFolderInfo(LiveFolderInfo item) {
        // FolderInfo copies the shared fields and the title; folderStyle, icon3 and iconResource
        // are not copied.
        super(item);
        this.itemType = 3;
        uri           = item.uri;
        intent3        = item.intent3;
    }

    @Override
	public void writeObject(ContentValues values, String dataName) {
		super.writeObject(values, dataName);

        if ("workspace".equals(dataName)) {
			// title and uri must be non-null here, as both are converted with toString; intent is
			// written only when intent3 exists.
			values.put("title", title.toString());
			values.put("uri", uri.toString());
			if (intent3 != null) {
				values.put("intent", intent3.toUri(0));
			} 
        }
    }

    @Override
    public void readObject(Cursor cursor, String dataName) {
        super.readObject(cursor, dataName);
        if ("workspace".equals(dataName)) {
			// 取得列信息的索引
			final int uriIndex = cursor.getColumnIndex("uri");
   
			// 从数据库中取数据
			intent3 = CursorUtils.readIntent(cursor, "intent");

			String uriString = cursor.getString(uriIndex);
			if (uriString != null) {
				uri = Uri.parse(uriString);
			}

        }

    }
}
