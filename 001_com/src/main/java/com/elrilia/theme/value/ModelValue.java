/*
 * Loads an Ms3dModel for a view. It loads from the theme package once a theme name has been set,
 * and otherwise from the built-in model name given at construction. The built-in name is also used
 * when the theme load returns null.
 */
package com.elrilia.theme.value;

import com.go.gl.view.GLView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.theme.ThemeResources;

public class ModelValue extends ThemeValue {
	private static ThemeResources themeResources = new ThemeResources();

	private String modelName;
	
	public ModelValue(String modelName) {
		fromTheme = false;
		this.modelName = modelName;
		valueType = ThemeValueType.model;
	}
	
	public Ms3dModel getModel(GLView view) {
		Ms3dModel model = null;
		// 尝试从主题包中获取资源
		if (fromTheme) {
			model = themeResources.loadModel(view, packageName, themeValue);
			if (model != null) {
				themeAvailable = true;
				return model;
			} else {
				themeAvailable = false;
			}
		}
		// Each call builds a new model, and nothing is cached here.
		model = new Ms3dModel(view, modelName, false);
		return model;
	}
}
