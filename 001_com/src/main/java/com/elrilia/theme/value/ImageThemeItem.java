/*
 * Wraps one DrawableThemeItem so that an image setting can be read from a theme XML tag and then
 * fetched as a Drawable, GLDrawable or Bitmap. The wrapped value starts out pointing at the app's
 * own resource. setImage repoints it to a named resource in this item's packageName, which the
 * ThemeItem helper methods assign before they call any parse method.
 */
package com.elrilia.theme.value;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.go.gl.graphics.GLDrawable;
import com.elrilia.framework.ThemeManager;

import org.xmlpull.v1.XmlPullParser;

public class ImageThemeItem extends ThemeItem {
	
	public DrawableThemeItem drawableValue;
	
	public ImageThemeItem(int defaultResourceId) {
		drawableValue = new DrawableThemeItem(defaultResourceId);
		// Until a theme sets an image, loading uses the default resource id from the app itself.
		drawableValue.setPackageName(ThemeManager.SELF_PACKAGE);
	}
	
	@Override
	public void parseAttributes(XmlPullParser parser) {
		String src = parser.getAttributeValue(null, "img");
		setImage(src);
	}
	
	public void parseImg1Attribute(XmlPullParser parser) {
		String src = parser.getAttributeValue(null, "img1");
		setImage(src);
	}
	
	public void parseAttribute(XmlPullParser parser, String attr) {
		String src = parser.getAttributeValue(null, attr);
		setImage(src);
	}
	
	public void setImage(String srcValue) {
		// An absent attribute leaves the previous image and package in place.
		if (srcValue != null) {
			drawableValue.setThemeValue(srcValue);
			// packageName is copied at this point, so it must already hold the theme package.
			drawableValue.setPackageName(packageName);
		}
	}
	
	/**
	 * 获取Drawable对象
	 */
	public Drawable getDrawable() {
		return drawableValue.getDrawable();
	}

	/**
	 * 获取GLDrawable对象
	 */
	public GLDrawable getGLDrawable() {
		return drawableValue.getGLDrawable();
	}
	
	public Bitmap getBitmap() {
		return drawableValue.getBitmap();
	}
	
	public Bitmap getBitmap(boolean cache) {
		return drawableValue.getBitmap(cache);
	}
	
	/**
	 * 获取资源id
	 * 
	 * @param res
	 *            主题主程序的Resources
	 * @param pkgName
	 *            主题包路径
	 */
	public int getResourceId(Resources res, String pkgName) {
		// Returns 0 when there is no wrapped value; otherwise the wrapped value resolves the id.
		return drawableValue != null ? drawableValue.getResourceId(res, pkgName) : 0;
	}
}
