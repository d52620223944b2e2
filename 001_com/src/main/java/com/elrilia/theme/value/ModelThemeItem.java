/*
 * Lets the name attribute of a theme XML tag swap a 3D model: the name becomes the theme resource
 * of the wrapped ModelValue. getModel then loads that model from the theme package, or falls back
 * to the built-in model.
 */
package com.elrilia.theme.value;

import com.go.gl.view.GLView;
import com.elrilia.framework.ThemeManager;
import com.elrilia.model.Ms3dModel;

import org.xmlpull.v1.XmlPullParser;

public class ModelThemeItem extends ThemeItem {
	private ModelValue modelValue;
	
	public ModelThemeItem(String name) {
		modelValue = new ModelValue(name);
		modelValue.setPackageName(ThemeManager.SELF_PACKAGE);
	}

	@Override
	public void parseAttributes(XmlPullParser parser) {
		String src = parser.getAttributeValue(null, "name");
		setModelName(src);
	}

	public void setModelName(String srcValue) {
		// A missing attribute keeps the built-in model.
		if (srcValue != null) {
			modelValue.setThemeValue(srcValue);
			modelValue.setPackageName(packageName);
		}
	}
	
	public Ms3dModel getModel(GLView view) {
		return modelValue.getModel(view);
	}
}
