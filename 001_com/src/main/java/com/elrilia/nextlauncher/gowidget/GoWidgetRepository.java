/*
 * Contract for a store of GO widget records keyed by widget id, with a counter for temporary ids
 * and a lookup by package name.
 */
package com.elrilia.nextlauncher.gowidget;

import java.util.ArrayList;

public interface GoWidgetRepository {
	public int allocateTempId();
	
	public void adjustTempId(int id);
	
	public GoWidgetBaseInfo getWidgetById(int id);
	
	public GoWidgetBaseInfo removeWidget(int id);
	
	public boolean addWidget(GoWidgetBaseInfo widget, boolean notify);

	public void updateWidget(GoWidgetBaseInfo widget);
	
	public ArrayList getWidgets();
	
	public boolean containsPackage(String pkgName);
	
}
