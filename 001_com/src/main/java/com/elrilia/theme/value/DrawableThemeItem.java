/*
 * Resolves one drawable setting to an Android Drawable, Bitmap or GL drawable. When a theme value
 * is set, it first tries the named resource in the theme package and otherwise falls back to the
 * app's own resource id. getDrawable is the single loading path, and getBitmap and getGLDrawable
 * convert its result. getBitmap can keep bitmaps in a static cache that all instances share under
 * cacheLock, and clearCache empties that cache and recycles its bitmaps. themeAvailable records
 * whether the last theme lookup found its resource.
 */
package com.elrilia.theme.value;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.graphics.Texture;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.theme.ThemeResources;

import java.util.HashMap;

public class DrawableThemeItem extends ThemeValue {
	
	private Drawable drawable = null;
	
	/**
	 * A single loader is shared by every instance.
	 */
	private static ThemeResources themeResources = new ThemeResources();
	private static HashMap drawableCache = new HashMap();
	private static HashMap bitmapCache = new HashMap();
	/**
	 * Guards both static maps; clearCache also swaps them while holding it.
	 */
	private static Object cacheLock = new Object();
	
	public DrawableThemeItem(int drawableId) {
		super(drawableId, ThemeValueType.drawable);
	}
	
	/**
	 * 获取Drawable对象
	 */
	public Drawable getDrawable() {
		Drawable drawable = null;
		// 尝试从主题包中获取资源
		if (fromTheme) {
			// themeValue is the resource name taken from theme XML, and packageName names the
			// theme package it is loaded from.
			drawable = themeResources.loadDrawable(packageName, themeValue);
			if (drawable != null) {
				themeAvailable = true;
				return drawable;
			} else {
				// A missing theme resource is recorded so callers can tell the fallback is in use,
				// and loading goes on with originValue.
				themeAvailable = false;
			}
		}
		try {		
				// Ids of zero or below, such as the -1 given to items created from XML, skip the
				// app lookup, so the method returns null; load errors, including running out of
				// memory, also end in null.
				if (originValue > 0) {
					drawable = LauncherApplication.getInstance().getApplicationContext().getResources()
							.getDrawable(originValue);
				}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}
		return drawable;
	}
	
	public Bitmap getBitmap() {
		return getBitmap(false);
	}
	
	public Bitmap getBitmap(boolean cache) {
		Bitmap bitmap = null;
		synchronized (cacheLock) {
			// The key is the item itself, and ThemeValue does not override equals, so each
			// instance has its own entry.
			bitmap = (Bitmap) bitmapCache.get(this);
		}
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				return bitmap;
			} else {
				// A recycled bitmap can no longer be drawn, so its entry is dropped and the bitmap
				// is loaded again.
				bitmapCache.remove(this);
			}
		}
		Drawable d = getDrawable();
		if (d != null) {
			try {
				// Only a BitmapDrawable yields a bitmap; any other drawable fails the cast, the
				// exception is caught, and the method returns null.
				bitmap = ((BitmapDrawable) d).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					// Bitmaps are stored only when asked, so getBitmap() with no argument never
					// adds an entry, although it still returns entries cached by earlier calls.
					if (cache) {
						synchronized (cacheLock) {
							bitmapCache.put(this, bitmap);
						}
					}
					return bitmap;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	/**
	 * 获取GLDrawable对象
	 */
	public GLDrawable getGLDrawable() {
		return getGLDrawable(false);
	}
	
	/**
	 * 获取GLDrawable对象
	 * 参数表示是否进行mipmap
	 */
	public GLDrawable getGLDrawable(boolean mipmap) {
		GLDrawable d = null;
		// The mipmap request is set before the drawable is loaded and converted, and is cancelled
		// right afterwards, so it brackets only this conversion.
		if (mipmap) {
			Texture.mipMapNextTexture(true);
		}
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// Nine-patch and bitmap drawables are wrapped in matching GL drawables; for any other
			// type the result stays null.
			if (drawable instanceof NinePatchDrawable) {
				d = new NinePatchGLDrawable((NinePatchDrawable) drawable);
			} else if (drawable instanceof BitmapDrawable) {
				d = new BitmapGLDrawable((BitmapDrawable) drawable);
			} else if (drawable instanceof GLDrawable) {
				((GLDrawable) drawable).clear();
			}
		}
		if (mipmap) {
			Texture.cancleMipMapNextTexture();
		}
		return d;
	}
	
	/**
	 * 清空图片缓存
	 */
	public static void clearCache() {
		synchronized (cacheLock) {
			// New maps are installed before the old ones are emptied, and every cached bitmap is
			// recycled, so callers must not keep drawing bitmaps they got from getBitmap(true).
			HashMap bitmapCacheTmp = bitmapCache;
			HashMap drawableCacheTmp = drawableCache;
			drawableCache = new HashMap();
			bitmapCache = new HashMap();
			drawableCacheTmp.clear();
			for (Object obj : bitmapCacheTmp.values()) {
				if (obj != null) {
					Bitmap bitmap = (Bitmap) obj;
					bitmap.recycle();
				}
			}
			bitmapCacheTmp.clear();
		}
	}
	
	/**
	 * 加载bitmap
	 */
	public Bitmap loadBitmap(String bitmapPath) {
		// Treats bitmapPath as the package to load themeValue from; if that gives no
		// BitmapDrawable, it falls back to the app resource originValue and returns null when
		// neither yields a bitmap.
		Drawable drawable = themeResources.loadDrawable(bitmapPath, themeValue);
		Bitmap result = null;
		if (drawable instanceof BitmapDrawable) {
			result = ((BitmapDrawable)drawable).getBitmap();
		} else {
			try {
				drawable = LauncherApplication.getInstance().getApplicationContext().getResources().getDrawable(originValue);
				if (drawable instanceof BitmapDrawable) {
					result = ((BitmapDrawable)drawable).getBitmap();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	public Bitmap loadPackageBitmap() {
		return loadBitmap(packageName);
	}
	
	/**
	 * 获取资源id
	 */
	public int getDrawableId() {
		// A positive app id wins; otherwise the id is looked up by the theme resource name in
		// packageName.
		return originValue > 0? originValue : themeResources.getResourceId(packageName, themeValue);
	}
	
	/**
	 * 获取资源名称
	 */
	@Override
	public String getResourceName() {
		// For the app's own package, the full name, for example "<SELF_PACKAGE>:drawable/icon", is
		// cut down to "icon" by removing the package and type prefix.
		if (packageName.equals(ThemeManager.SELF_PACKAGE)) {
			return LauncherApplication.getInstance().getResources().getResourceName(originValue)
					.replace(ThemeManager.SELF_PACKAGE + ":drawable/", "");
		}
		return themeValue;
	}

}
