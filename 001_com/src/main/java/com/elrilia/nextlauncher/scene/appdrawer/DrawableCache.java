/*
 * Shared holder of icon and widget drawable maps, tied to the application context and screen
 * density. It also owns a fixed pool of three worker threads made by DrawerThreadFactory. Map
 * values are treated as SoftReferences to GLDrawable, and clearCache clears every drawable in
 * either map that is still reachable.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Paint;

import com.go.gl.graphics.GLDrawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawableCache {
    /**
     * Preview size of 120 by 90 dp, converted to pixels once when the class loads.
     */
    public final static int PREVIEW_WIDTH = ScreenUtil.dpToPx(120f);
    public final static int PREVIEW_HEIGHT = ScreenUtil.dpToPx(90f);
    private static DrawableCache instance = null;

    private Context context;

    private HashMap iconCache = new HashMap();

    private HashMap widgetCache = new HashMap();

    private float density;
    Paint paint = new Paint(); // 绘图相关

    private ExecutorService executor = Executors.newFixedThreadPool(3, new DrawerThreadFactory(this));

    public DrawableCache(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized DrawableCache getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept. Later calls ignore their argument and return
            // the existing instance.
            context = context.getApplicationContext();
            instance = new DrawableCache(context);
        }
        return instance;
    }

    public void clearCache() {
        this.recycleMap(this.iconCache);
        this.recycleMap(this.widgetCache);
    }

    /**
     * Entries whose reference is null or already reclaimed are skipped. Nothing is removed from
     * the map.
     */
    private void recycleMap(HashMap map) {
        Set set = map.entrySet();
        for (Object element : set) {
            Map.Entry entry = (Map.Entry) element;
            Object object = entry.getValue();
            if ((object == null) || (null == ((SoftReference) object).get())) {
                continue;
            }
            GLDrawable drawable =
                    (GLDrawable) ((SoftReference) object).get();
            drawable.clear();
        }
    }
}
