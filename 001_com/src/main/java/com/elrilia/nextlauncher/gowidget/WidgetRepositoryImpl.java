/*
 * Keeps an in-memory list of GO widget records that mirrors the DataUris.GOWIDGET table. The list
 * is read and changed under the inherited lock. Adds with notify, removals and updates write
 * through to the database via host, and onPause rebuilds the list from the table. Temporary ids
 * count downward, and after a reload the counter is pushed below every stored id.
 */
package com.elrilia.nextlauncher.gowidget;

import com.elrilia.data.provider.DataUris;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.StoreScreenController;

import java.util.ArrayList;

public class WidgetRepositoryImpl extends StoreScreenController implements
		GoWidgetRepository {

	private ArrayList widgets = new ArrayList();
	
	/**
	 * The first temporary id is -101, then -102, and so on downward.
	 */
	int tempIdCounter = -101;
	
	public WidgetRepositoryImpl(Context context,
			LauncherDataManager host) {
		super(host);
	}

	@Override
	public ArrayList getWidgets() {
		// The backing list itself is returned, so callers see later changes and must lock for
		// themselves while iterating.
		synchronized (lock) {
			return widgets;
		}
	}
	
	@Override
	public GoWidgetBaseInfo getWidgetById(final int id) {
			synchronized (lock) {
				for (int i = 0, size = widgets.size(); i < size; ++i) {
					GoWidgetBaseInfo info = (GoWidgetBaseInfo) widgets.get(i);
					if (info.widgetId == id) {
						return info;
					}
				}
			}
			
			// On a miss the widget manager is asked and its answer is cached in memory only
			// (notify false); addWidget ignores a null answer.
			GoWidgetBaseInfo ret = LauncherApplication.getLauncherScreen().getGoWidgetManager().getWidgetInfo(id);
			addWidget(ret, false);
			return ret;
		
	}

	@Override
	public int allocateTempId() {
		synchronized (lock) {
			return tempIdCounter--;
		}
	}
	
	@Override
	public void adjustTempId(int id) {
		synchronized (lock) {
			// With the counter at -101, id -105 moves it to -106 so the next allocation can't
			// collide; id -50 leaves it unchanged.
			if (id <= tempIdCounter) {
				tempIdCounter = id - 1;
			}
		}
	}

	@Override
	public GoWidgetBaseInfo removeWidget(int id) {
		
		GoWidgetBaseInfo ret = null;
		synchronized (lock) {
			// The index advances only when nothing is removed, so every entry with this id is
			// removed; ret holds the last one.
			for (int i = 0; i < widgets.size();) {
	
				if (((GoWidgetBaseInfo) widgets.get(i)).widgetId == id) {
					ret = (GoWidgetBaseInfo) widgets.remove(i);
				} else {
					++i;
				}
			}
		}
		
		// The database row is deleted only when the id was found in memory.
		if (ret != null) {
			// remove from db
			String where = "widgetId=" + String.valueOf(id);
			host.deleteRecordsWhere(DataUris.GOWIDGET, where, null);
		}
		
		return ret;
	}

	@Override
	public boolean addWidget(GoWidgetBaseInfo widget, boolean notify) {
		boolean ret = false;
		synchronized (lock) {
			// A duplicate id is rejected, so the method returns false and writes nothing.
			if (widget != null && !containsWidgetId(widget.widgetId)) {
				if (notify) {
					// add into db
					ContentValues values = new ContentValues();
					widget.writeObject(values, "gowidget");
					host.insertRecord(DataUris.GOWIDGET, values);
				}
				widgets.add(widget);
				ret = true;
			}
		}
		
		return ret;
	}

	@Override
	public void updateWidget(GoWidgetBaseInfo widget) {
		// Only the database rows are rewritten; the in-memory list is left as it is.
		ContentValues values = new ContentValues();
		widget.writeObject(values, "gowidget");
		
		String where = "widgetId=" + String.valueOf(widget.widgetId);
		host.updateRecords(DataUris.GOWIDGET, values, where, null);
	}

	public String getPackageName(GoWidgetBaseInfo widget) {
		if (widget == null) {
			return null;
		}

		if (widget.prototype == 1) {
			synchronized (lock) {
				// only acquires and releases the lock
			}
		}

		return widget.packageName;
	}
	
	private boolean containsWidgetId(int id) {
		synchronized (lock) {
			for (int i = 0, size = widgets.size(); i < size; ++i) {
				GoWidgetBaseInfo info = (GoWidgetBaseInfo) widgets.get(i);
				if (info.widgetId == id) {
					return true;
				}
			}

			return false;
		}

	}

	@Override
	public boolean containsPackage(String pkgName) {
		synchronized (lock) {
			for (int i = 0, size = widgets.size(); i < size; ++i) {
				String pkg = getPackageName((GoWidgetBaseInfo) widgets.get(i));
				
				if (pkg != null && pkg.equals(pkgName)) {
					return true;
				}
			}

			return false;
		}
	}

	@Override
	public void onPause() {
		
		widgets.clear();
		
		// restore from db
		Cursor c = host.queryItems(DataUris.GOWIDGET, null, null, null, null);
		try {
			// Reading stops early once paused becomes true, which leaves only the rows read so far
			// in the list.
			while (c != null && c.moveToNext() && !paused) {
				GoWidgetBaseInfo info = new GoWidgetBaseInfo();
				info.readObject(c, "gowidget");
				// Keeps later allocateTempId results below every stored id.
				adjustTempId(info.widgetId);
				Log.i("gowidget", "id = " + info.widgetId);
				widgets.add(info);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
	}

	@Override
	public void onResume() {
	}
}
