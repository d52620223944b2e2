/*
 * Holds one user-made gesture with its name, item type and target, and maps it to and from a
 * database row. The target is either a launch Intent or a short uri string holding a numeric code.
 * perform sends whichever target is present as message 37 through the application, and the uri
 * wins when both are set. writeObject and readFromCursor store both kinds in the same intent
 * column.
 */
package com.elrilia.data;

import com.elrilia.util.IntentUtil;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.graphics.Rect;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.diygesture.logic.DiyGestureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述：包装用户创建的手势和其标识
 */
public class GestureItem implements ValuesWriter {
    /**
     * Milliseconds at creation, stored as the mid column; it stays zero after the empty
     * constructor until readFromCursor fills it.
     */
    private long createTime = 0;
    private String name = null;
    private int itemType;
    private Intent intent = null;
    private Gesture gesture = null;
    private String tag = null;
    /**
     * Numeric code kept as text; it takes priority over intent in perform and must parse as an int
     * there.
     */
    private String uri = null;

    public GestureItem() {
    }

    public GestureItem(String name, int itemType, Intent intent, Gesture gesture) {
        createTime = System.currentTimeMillis();
        this.name = name;
        this.itemType = itemType;
        this.intent = intent;
        this.gesture = gesture;
    }

    public GestureItem(String name, int itemType, Intent intent, Gesture gesture, String uri) {
        createTime = System.currentTimeMillis();
        this.name = name;
        this.itemType = itemType;
        this.intent = intent;
        this.gesture = gesture;
        this.uri = uri;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Gesture getGesture() {
        return gesture;
    }

    public void setGesture(Gesture gesture) {
        this.gesture = gesture;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean perform(Rect rect, Activity a) {
        boolean performed = false;
        if (uri != null) {
            // Code 15 also starts the DIY gesture flow and finishes the activity, and the message
            // is still sent afterwards; Integer.valueOf throws for a non-numeric uri.
            if (Integer.valueOf(uri) == 15) {
                DiyGestureManager.startDiyGesture();
                a.finish();
            }
            LauncherApplication.sendMessage(-1, this, 37, 0,
                    new Object[] { intent, Integer.valueOf(uri), null });
            // Only this branch reports true.
            performed = true;
        } else if (intent != null) {
            // The source rect is wrapped in a one-element list, or left null when it is absent;
            // this branch returns false even though the message is sent.
            List<Rect> list = null;
            if (rect != null) {
                list = new ArrayList<Rect>();
                list.add(rect);
            }

            LauncherApplication.sendMessage(-1, this, 37, 0,
                    new Object[] { intent, 0, list });
        }
        return performed;
    }

    @Override
    public void writeObject(ContentValues values, String lang) {
        values.put("mid", createTime);
        values.put("name", name);
        // The intent column holds either a URI-encoded intent or the raw code string, and
        // readFromCursor tells the two apart.
        if (intent != null) {
            values.put("intent", intent.toUri(0));
        } else {
            values.put("intent", uri);
        }
        values.put("itemtype", itemType);
    }

    public void readFromCursor(Cursor c, String lang) {
        int mIdIndex = c.getColumnIndex("mid");
        int mTitleIndex = c.getColumnIndex("name");
        int mIntentIndex = c.getColumnIndex("intent");
        int mTypeIndex = c.getColumnIndex("itemtype");

        createTime = c.getLong(mIdIndex);
        name = c.getString(mTitleIndex);
        intent = IntentUtil.parseIntent(c.getString(mIntentIndex));
        // 大于3才证明是执行自定义手势的Intent
        if (c.getString(mIntentIndex).length() < 3 || intent == null) {
            // A string shorter than three characters, such as "15", or one that does not parse
            // becomes uri; a short string that does parse leaves both fields set.
            uri = c.getString(mIntentIndex);
        }
        itemType = c.getInt(mTypeIndex);
    }

    public String getCreateTimeString() {
        return String.valueOf(createTime);
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
