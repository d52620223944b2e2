/*
 * Sorts app drawer shortcuts into category folders, using per-package category numbers fetched
 * from a remote service and kept in a content-provider table. requestAppClassifyData sends the
 * request; ClassifyResponseParser and ClassifyRequestListener carry the reply back to
 * applyClassifyResult, which posts a ClassifyResultTask. startAppdrawerArrange groups the sorted
 * drawer shortcuts by category, backs up drawer and folder data, then builds or fills one folder
 * per category. restoreAppdrawerArrange undoes this from those backups. Settings such as the last
 * update time and whether the arrange guide was shown live in one preference file, and every
 * accessor re-selects that file on the shared PreferenceUtil before it reads or writes.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import android.content.Context;
import android.os.Build;

import com.gau.net.http.HttpAdapter;
import com.gau.go.gostaticsdk.f_2;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.util.AppUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.PreferenceUtil;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.arrange.AppClassifyResolver;
import com.elrilia.nextlauncher.appdrawer.arrange.AppClassifyDatabase;
import com.elrilia.nextlauncher.appdrawer.data.AppClassifyInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.gowidget.online.GoWidgetDeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class AppClassifier {

	/**
	 * Both the drawer and the folder tables are snapshotted so restoreAppdrawerArrange can put
	 * them back. This must run before createClassifyFolders changes either one.
	 */
	private void backupAppdrawerData(Context context) {
		AppDrawerLog.trace(this.getClass(), "bakupAppdrawerData", null);
		AppClassifyResolver db = new AppClassifyResolver(context.getContentResolver());
		db.backupAppDrawer();
		db.backupFolders();
	}

	/**
	 * Takes a map from category index to an ArrayList of shortcuts, as built by groupByClassify. A
	 * folder whose title matches the category name is reused; otherwise a new classify folder is
	 * made. Every shortcut is moved into the folder and removed from the grid adapter, and the
	 * moved shortcuts are then handed to FolderDataManager under the folder's id.
	 */
	protected void createClassifyFolders(Context context, HashMap classify2shortcuts) {
		AppDrawerLog.trace(this.getClass(), "createClassifyFolder", null);
	    AppdrawerItemManager manager = AppdrawerItemManager.getInstance();
		Appdrawer2D ad = (Appdrawer2D)LauncherApplication.getLauncherHost().getLayer(2);
		AppdrawerGridViewAdapter adapter = (AppdrawerGridViewAdapter)ad.getAdapter();
		
		Set<Integer> classifies = classify2shortcuts.keySet();
		for (int classify : classifies) {
			// An index past the end of the name array gives a null name. findFolderByTitle returns
			// null for a null title, so a new folder with a null title is created.
			String classifyName = getClassifyName(context, classify);
			
	    	List<ShortcutInfo> shortcuts = (List<ShortcutInfo>) classify2shortcuts.get(classify);
	    	UserFolderInfo folder = manager.findFolderByTitle(classifyName);
	    	boolean isNew = (folder == null);
	    	
	    	if (isNew) {
	    		folder = new UserFolderInfo();
	    		folder.title = classifyName;
	    		folder.isClassifyFolder = true;
	    		folder.hasTitle = true;
	    	} 
	    	
	    	for (ShortcutInfo shortcut : shortcuts) {
	    		folder.add(shortcut);
	    		adapter.removeAppearedApp(shortcut);
	    	}
	    	
	    	// A reused folder is already in the drawer, so only the moved shortcuts leave the item
	    	// store. A new folder is instead inserted into the adapter at the drawer's insert
	    	// position and stored at index 0.
	    	if (!isNew) {
	    		manager.deleteShortcuts(shortcuts);
	    	} else {
	    		int position = ad.getInsertPosition();
	    		adapter.insert(folder, position);
	    		manager.insertFolder(folder, 0);
	    	}
	    	
	    	// The cast holds because groupByClassify only ever stores ArrayList values.
	    	FolderDataManager.getInstance().addShortcuts(1, 
	    			folder.id, 
	    			(ArrayList<ShortcutInfo>)shortcuts
	    			);
	    }
	}

	/**
	 * Maps a category index to its localized name from the folder_classify_name array. An index of
	 * -1, any negative index and any index past the end all give null. For example, with five
	 * names index 3 gives the fourth name and index 5 gives null.
	 */
	public String getClassifyName(Context context, int index) {
		String classifyName = null;
		if (-1 != index) {
			String[] categories = context.getResources().getStringArray(R.array.folder_classify_name);
			if ((0 <= index) && (categories.length > index)) {
				classifyName = categories[index];
			}
		}
		return classifyName;
	}

	/**
	 * Classification is allowed only after the drawer's apps have finished loading.
	 */
	public boolean isAppClassifyEnabled() {
		return AppdrawerStateManager.getInstance().isAppLoadFinished();
	}

	public boolean isArrangeOperGuidePop(Context context) {
		boolean isOperGuidePop;
		
		// The shared instance is re-initialised on the drawer settings file before the read. The
		// default is false, so the guide counts as not shown until it is saved.
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
		preferenceUtil.init(context, 
				0, 
				"com.elrilia.nextlauncher.appdrawer_setting");
		isOperGuidePop = preferenceUtil.getBoolean("appdrawer_arrange_operation_pop", false);
		
		return isOperGuidePop;
	}

	public boolean saveArrangeOperGuidePop(Context context, boolean popRet) {
		boolean result;
		
		AppDrawerLog.debug(getClass(), "setArrangeOperGuidePop", "isOperGuidePop=" + popRet);
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
		preferenceUtil.init(context, 
				0, 
				"com.elrilia.nextlauncher.appdrawer_setting");
		preferenceUtil.putBoolean("appdrawer_arrange_operation_pop", popRet);
		// The commit result is returned so the caller can tell whether the flag was written.
		result = preferenceUtil.commit();
		
		return result;
	}

	/**
	 * Looks the package up in the classify table and parses its stored classification as an int. A
	 * null package, a missing row or a null classification all give -1. ClassifyRequestListener
	 * writes these values as String.valueOf of an int, so they parse back unchanged.
	 */
	public int getClassifyByPackage(Context context, String packageName) {
		Assert.assertNotNull(context);
		
		int result = -1;
		if (packageName != null) {
			AppClassifyResolver db = new AppClassifyResolver(context.getContentResolver());
			AppClassifyInfo accessor = db.queryByPackage(packageName);
			if ((accessor != null) && accessor.getClassification() != null) {
				result = Integer.parseInt(accessor.getClassification());	
			}
		}
		return result;
	}

	/**
	 * Resolves a shortcut to a category through its component's package; a null shortcut or a null
	 * component gives -1. When the table has no entry and useDefaultClassify is set, 11 is used
	 * instead, so the shortcut is still grouped. Without the flag the result stays -1 and
	 * groupByClassify leaves the shortcut out.
	 */
	public int getClassifyIndex(Context context, ShortcutInfo shortcutInfo) {
		int index = -1;
		if ((shortcutInfo == null) || (shortcutInfo.componentName == null)) {
			return index;
		}
		
		String packageName = shortcutInfo.componentName.getPackageName();
		
		index = getClassifyByPackage(context, packageName);
		if ((-1 == index) && shortcutInfo.useDefaultClassify) {
			index = 11;
		}
		
		return index;
	}

	/**
	 * Gives 0 when no time was ever saved, and isClassifyUpdateDue treats 0 as not due.
	 */
	public long getLastClassifyUpdateTime(Context context) {
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
		preferenceUtil.init(context, 0, "com.elrilia.nextlauncher.appdrawer_setting");
		
		return preferenceUtil.getLong("last_appclassify_update_time", 0L);
	}

	/**
	 * Buckets shortcuts by getClassifyIndex, keeping input order within each bucket and dropping
	 * -1 results. For example, A→2, B→-1 and C→2 give {2: [A, C]}.
	 */
	private HashMap groupByClassify(Context context, List shortcuts) {
		HashMap classify2shortcuts = new HashMap();
		for (ShortcutInfo shortcut : (List<ShortcutInfo>)shortcuts) {
			int classify = getClassifyIndex(context, shortcut);
			if (-1 != classify) {
				List list = (List)classify2shortcuts.get(classify);
				if (list == null) {
					list = new ArrayList();
					classify2shortcuts.put(classify, list);
				}
				list.add(shortcut);
			}
		}
		return classify2shortcuts;
	}

	/**
	 * The parsed classifications are not applied here. ClassifyResultTask is posted through
	 * LauncherApplication and does the work later.
	 */
	void applyClassifyResult(final Context context, final List classifications) {
        LauncherApplication.postTask(new ClassifyResultTask(this, context, classifications));
	}

	/**
	 * True only when the drawer has finished loading and the classify table holds at least one
	 * row.
	 */
	public boolean hasClassifiableApps(Context context) {
		return isAppClassifyEnabled() && (0 < new AppClassifyResolver(context.getContentResolver()).getClassificationCount());
	}

	/**
	 * Copies the update time and the guide flag from the default preference file into the drawer
	 * settings file. Each value is copied only when it differs from its default (a non-zero time,
	 * a flag of true), so default values never overwrite what the drawer file already holds.
	 */
	public void initPrefSettings(Context context) {
		AppDrawerLog.debug(getClass(), "initAppdrawerPrfSetting", null);
		
		PreferenceUtil preference = PreferenceUtil.getInstance();
		preference.init(context, 0, "sharedPrefrences_default_name");
		long time = preference.getLong("last_appclassify_update_time", 0L);
		boolean popOrNot = preference.getBoolean("appdrawer_arrange_operation_pop", false);
		
		if (0L != time) {
			saveLastClassifyUpdateTime(context, time);
		}
		
		if (true == popOrNot) {
			saveArrangeOperGuidePop(context, popOrNot);
		}
	}
	
	/**
	 * Stores the time under the key getLastClassifyUpdateTime reads; the formatted date is used
	 * only in the debug log. Saving 0 makes isClassifyUpdateDue return false.
	 */
	public void saveLastClassifyUpdateTime(Context context, long currentTime) {
		Date date = new Date(currentTime);
		AppDrawerLog.debug(getClass(), "updateLastAppClassifyUpdateTime", 
				SimpleDateFormat.getDateInstance().format(date));
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
		preferenceUtil.init(context, 0, "com.elrilia.nextlauncher.appdrawer_setting");
		preferenceUtil.putLong("last_appclassify_update_time", currentTime);
	}

	/**
	 * An update is due when strictly more than 604800000 ms (7 × 24 × 3600 × 1000) have passed
	 * since the saved time. With a saved time of 1000, a current time of 604801000 is not due and
	 * 604801001 is. A saved 0 is never due.
	 */
	public boolean isClassifyUpdateDue(Context context, long currentTime) {
		boolean due = false;
		
		long lastUpdateTime = getLastClassifyUpdateTime(context);
		if (0L != lastUpdateTime) {
			due = (604800000L < currentTime - lastUpdateTime);
		}
		return due;
	}

	/**
	 * The guide is offered only while it is not yet marked as shown and the drawer holds at least
	 * 20 shortcuts. The count rebuilds the full shortcut list on each call.
	 */
	public boolean canShowArrangeGuide(Context context) {
		return !isArrangeOperGuidePop(context) && 
				(20 <= AppdrawerItemManager.getInstance().getShortcutCount());
	}

	public void startAppdrawerArrange(Context context) {
		AppDrawerLog.trace(getClass(), "startAppdrawerArrange", null);
		// When no shortcut has a category, nothing is backed up or changed, but the guide flag is
		// still set to true afterwards.
		List listToClassify = AppdrawerSortManager.getInstance().getSortedShortcuts(-1, null);
		HashMap classify2shortcuts = groupByClassify(context, listToClassify);
		if (!classify2shortcuts.isEmpty()) {
			backupAppdrawerData(context);
			createClassifyFolders(context, classify2shortcuts);
		}
		if (!isArrangeOperGuidePop(context)) {
			saveArrangeOperGuidePop(context, true);
		}
		AppDrawerLog.trace(getClass(), "startAppdrawerArrange", "(end)");
	}

	public void restoreAppdrawerArrange(Context context) {
		AppDrawerLog.trace(getClass(), "startAppdrawerArrangeRestore", null);
		
		// Order matters here. Both tables are restored before their backups are cleared, then the
		// classify records are dropped and the update time is reset to 0. Last, the item store
		// reloads so the drawer shows the restored data.
		AppClassifyResolver db = new AppClassifyResolver(context.getContentResolver());
		db.restoreAppDrawer();
		db.restoreFolders();
		db.clearAppDrawerBackup();
		db.clearFolderBackup();
		db.clearRecords();
		saveLastClassifyUpdateTime(context, 0L);
		
		AppdrawerItemManager.getInstance().reloadApps();
		
		AppDrawerLog.trace(getClass(), "startAppdrawerArrangeRestore", "(end)");
	}

	public void initAppClassifyData(Context context) {
		AppDrawerLog.trace(getClass(), "initAppClassifyData", null);
		
		// The helper database is deleted whether or not initialize succeeded; its data is read
		// only on success.
		AppClassifyDatabase initializer = new AppClassifyDatabase(context);
		if (initializer.initialize()) {
			initializer.readAppClassifyData();
		}
		initializer.deleteDatabase();
		
		AppDrawerLog.trace(getClass(), "initAppClassifyData", "(end)");
	}

	/**
	 * Builds {"phead": {...}} from device, locale, network and app version fields plus a
	 * timestamp. Any JSONException is logged and null is returned instead of a partial object.
	 */
	private JSONObject buildPheadJson(Context context) {
		
		JSONObject pheadJsonObject = new JSONObject();
		
		JSONObject pheadObject = null;
		try {
			pheadObject = new JSONObject();
			pheadObject.put("uid", DeviceInfo.getRandomDeviceId(context));
			pheadObject.put("lang", GoWidgetDeviceUtil.getLanguage(context));
			pheadObject.put("local", DeviceInfo.getSimCountry(context));
			pheadObject.put("channel", DeviceInfo.readUid(context));
			pheadObject.put("imsi", DeviceInfo.getSimOperatorOrDefault(context));
			pheadObject.put("hasmarket", DeviceInfo.hasMarketApp(context) ? 1 : 0);
			pheadObject.put("sys", android.os.Build.MODEL);
			pheadObject.put("sdk", Build.VERSION.SDK_INT);
			pheadObject.put("dpi", GoWidgetDeviceUtil.getDpi(context));
			pheadObject.put("pversion", "5.0");
			pheadObject.put("net", GoWidgetDeviceUtil.getNetworkType(context));
			pheadObject.put("aid", DeviceInfo.getAndroidId());
			pheadObject.put("cversion", DeviceInfo.getVersionName(context));
			pheadObject.put("cid", 1);
			pheadObject.put("goid",  f_2.b(context));
			pheadObject.put("goid",  DeviceInfo.getVersionCode(context));
			pheadObject.put("ts", System.currentTimeMillis());
			pheadObject.put("gadid", AppUtils.getAdvertisingId(context));
			pheadJsonObject.put("phead", pheadObject);
		} catch (JSONException e) {
			AppDrawerLog.error(getClass(), "getPheadJson", e.getMessage(), e);
			pheadJsonObject = null;
		}
		return pheadJsonObject;
	}

	/**
	 * rd carries the current time so each request URL differs, for example funid=1&rd= followed by
	 * the milliseconds.
	 */
	private String buildRequestUrl(int categoryType) {
		StringBuilder requestUrl = new StringBuilder("http://classify.example/folder/common?");
		requestUrl.append("funid=").append(categoryType);
		requestUrl.append("&rd=").append(System.currentTimeMillis());
		return requestUrl.toString();
	}

	/**
	 * Queues the classify request asynchronously; ClassifyResponseParser turns the body into JSON
	 * and ClassifyRequestListener receives it. Any exception while building the request, including
	 * one from a null phead object, is logged and no request is queued. The timeout is 6000 ms.
	 */
	public void requestAppClassifyData(Context context) {
		AppDrawerLog.trace(getClass(), "requestAppClassifyData", null);
		try {
			String requestUrl = buildRequestUrl(1);
			com.gau.net.http.request.HttpRequest request = new com.gau.net.http.request.HttpRequest(requestUrl, 
					new ClassifyRequestListener(this, context));
			request.setCacheMode(1);
			
			HashMap params = new HashMap<String, String>();
			params.put("handle", "0");
			params.put("shandle", "1");
			params.put("data", buildPheadJson(context).toString());
			request.setParamMap(params);
			
			request.setResponseParser(new ClassifyResponseParser(this));
			request.setRequestType(1);
			request.setTimeout(1000 * 6);
			
			HttpAdapter connProvider = new HttpAdapter(context);
	        connProvider.addTask(request);
	    	
		} catch (Exception e) {
			AppDrawerLog.error(getClass(), "requestAppClassifyData", e.getMessage(), e);
		}
	}
	
}
