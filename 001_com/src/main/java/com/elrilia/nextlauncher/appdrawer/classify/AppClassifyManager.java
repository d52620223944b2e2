/*
 * Sorts app drawer shortcuts into category folders using package-to-category records stored
 * through AppClassifyResolver. The records come from a server: requestAppClassifyData sends the
 * request, ClassifyResponseListener parses the reply, and applyClassifyResult hands the list to
 * ClassifyRunnable, which rewrites the stored records. startAppdrawerArrange groups the sorted
 * shortcuts by category id, backs up the current drawer and folders, then builds or fills one
 * folder per category. restoreAppdrawerArrange writes that backup back. The last update time and
 * the guide flag live in one settings file, reached through the shared PreferenceUtil singleton,
 * which every accessor re-inits with its file name before reading or writing.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import com.elrilia.util.AppUtils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.gau.net.http.HttpAdapter;
import com.gau.net.http.request.HttpRequest;
import com.gau.utils.goid.GoIdUtils;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.arrange.AppClassifyDatabase;
import com.elrilia.nextlauncher.appdrawer.arrange.AppClassifyResolver;
import com.elrilia.nextlauncher.appdrawer.data.AppClassifyInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.gowidget.util.DisplayInfo;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序抽屉分类整理管理类
 *
 */
public class AppClassifyManager {
	
	/**
	 * 判断是否有程序分类数据<br>
	 * 程序加载完成且数据库中有记录时才认为有数据
	 * @param context
	 * @return 有true, 无false
	 */
    public boolean hasAppClassifyData(Context context)
    {
    	// Short-circuits to false while apps are still loading, so no resolver query runs before
    	// the load finishes.
    	return AppdrawerStateManager.getInstance().isAppLoadFinished()? 
    			new AppClassifyResolver(context.getContentResolver()).countBackupRows() > 0 : false;
    }
    
    /**
     * 用来判断是否可以进行分类整理功能
     * @return
     */
    public boolean isClassifyEnabled(){
    	return AppdrawerStateManager.getInstance().isAppLoadFinished();
    }
    
	
	/**
	 * 根据协议返回的分类id，映射为资源文件中分类文件夹名称中的下标
	 * @param c
	 * @param packageName
	 * @return -1表示不属于分类数据
	 */
	public int getClassifyIdByPackage(Context c, String packageName)
	{
		Assert.assertNotNull(c);
		int classifyId = -1;
		if (packageName != null)
		{
			AppClassifyResolver resolver = new AppClassifyResolver(c.getContentResolver());
			AppClassifyInfo info = resolver.queryByPackage(packageName);
			if (info != null && info.getClassification() != null) {
				// The category is stored as a string; a non-numeric value makes parseInt throw
				// NumberFormatException to the caller.
				classifyId = Integer.parseInt(info.getClassification());
			}
		}
		return classifyId;
	}
	
	/**
	 * 简单处理后根据程序包名获取程序的分类信息
	 * @param c
	 * @param shortcutInfo
	 * @return -1表示不属于分类数据
	 */
	public int getClassifyIdForShortcut(Context c, ShortcutInfo shortcutInfo) {
		int classifyId = -1;
		if (shortcutInfo != null && shortcutInfo.componentName != null) {
			//优先使用包名过滤的数据
			String packageName = shortcutInfo.componentName.getPackageName();
			classifyId = getClassifyIdByPackage(c, packageName);
			// Only a shortcut with no stored record falls back, and only when it is a system app;
			// any other unmatched shortcut stays at -1 and is left out of every folder.
			if (-1 == classifyId) {
				if (shortcutInfo.isSystemApp) {
					// 11 is used as an index into R.array.folder_classify_name, the same array
					// getClassifyName reads.
					classifyId = 11;
				}
			}
		}
		return classifyId;
	}
	
	/**
	 * 根据分类id，返回分类名称
	 * @param c
	 * @param classifyId
	 * @return
	 */
	public String getClassifyName(Context c, int classifyId)
	{
		String classifyName = null;
		
		if (classifyId != -1)
		{
			Resources res = c.getResources();
			String[] arrClassifyNames = res.getStringArray(R.array.folder_classify_name);
			// Returns null for -1, for a negative id, or for an id past the end of the array; for
			// a 10-name array, id 10 gives null.
			if (classifyId >= 0 && arrClassifyNames.length > classifyId)
			{
				//分类id和分类文件夹名称顺序一致
				classifyName = arrClassifyNames[classifyId];
			}
		}
		return classifyName;
	}
	
	/**
	 * 将默认配置文件中的程序抽屉设置转移到程序抽屉的配置文件中
	 * @param c
	 */
	public void initAppdrawerPrefSetting(Context c) {
		AppDrawerLog.info(this.getClass(), "initAppdrawerPrfSetting", null);
		PreferenceUtil storeSetting = PreferenceUtil.getInstance();//SharedPreferences需要指定带文件名字的
	    // This reads the default-named preference file, while the getters and setters below use
	    // the appdrawer_setting file, so values are copied from one file to the other.
	    storeSetting.init(c, Context.MODE_PRIVATE, "sharedPrefrences_default_name");
		long lastUpdate = storeSetting.getLong("last_appclassify_update_time", 0L);
		
		boolean operationPop = storeSetting.getBoolean("appdrawer_arrange_operation_pop", false);
		
		// A zero time means no update was recorded, so nothing is copied and the target keeps its
		// own default.
		if (0L != lastUpdate) {
			this.saveLastClassifyUpdateTime(c, lastUpdate);
		}
		
		if (true == operationPop) {
			//表示操作提示导航已弹出
			this.setArrangeOperGuidePop(c, operationPop);
		}
	}
	
	/**
	 * 获取程序抽屉应用分类最后一次的更新时间
	 * @param c
	 * @return 分类更新时间
	 */
	public long getLastClassifyUpdateTime(Context c) {
		PreferenceUtil storeSetting = PreferenceUtil.getInstance();
		// PreferenceUtil is a shared singleton, so init must run before each read or the call
		// would read whichever file was initialised last.
		storeSetting.init(c, Context.MODE_PRIVATE, "com.elrilia.nextlauncher.appdrawer_setting");
		return storeSetting.getLong("last_appclassify_update_time", 0L);
	}
	
	public void saveLastClassifyUpdateTime(Context c, long updateTime) {
		AppDrawerLog.info(this.getClass(), "updateLastAppClassifyUpdateTime", 
				SimpleDateFormat.getDateInstance().format(new Date(updateTime)));
		PreferenceUtil storeSetting = PreferenceUtil.getInstance();
		storeSetting.init(c, Context.MODE_PRIVATE, "com.elrilia.nextlauncher.appdrawer_setting");
		storeSetting.putLong("last_appclassify_update_time", updateTime);
	}
	
	/**
	 * 获取程序抽屉应用操作提示
	 * @param c
	 * @return 操作提示是否弹出
	 */
	public boolean isArrangeOperGuidePop(Context c) {
		PreferenceUtil storeSetting = PreferenceUtil.getInstance();
		storeSetting.init(c, Context.MODE_PRIVATE, "com.elrilia.nextlauncher.appdrawer_setting");
		return storeSetting.getBoolean("appdrawer_arrange_operation_pop", false);
	}
	
	public boolean setArrangeOperGuidePop(Context c, boolean isOperGuidePop) {
		AppDrawerLog.info(this.getClass(), "setArrangeOperGuidePop", "isOperGuidePop=" + isOperGuidePop);
		PreferenceUtil storeSetting = PreferenceUtil.getInstance();
		storeSetting.init(c, Context.MODE_PRIVATE, "com.elrilia.nextlauncher.appdrawer_setting");
		storeSetting.putBoolean("appdrawer_arrange_operation_pop", isOperGuidePop);
		return storeSetting.commit();
	}
	
	/**
	 * 判断是否需要弹出分类整理的指导图
	 * @param c
	 * @return 
	 */
	public boolean shouldShowArrangeGuide(Context c) {
		boolean shouldShowGuide = false;
		if (!isArrangeOperGuidePop(c)) {
			//如果提示没有被浏览过
			int appCount = AppdrawerItemManager.getInstance().getShortcutCount();
			// The guide is offered only once the drawer has at least 20 shortcuts; with 19 it
			// returns false even if the guide was never shown.
			if (20 <= appCount) {
				shouldShowGuide = true;
			}
		}
		return shouldShowGuide;
	}
	
	/**
	 * 根据配置，判断当前分类数据是否需要更新（距上次更新超过一周）
	 * @param c
	 * @return 需要更新true, 不需要更新false
	 */
	public boolean isClassifyUpdateDue(Context c, long currentTime) {
		long lastUpdate = this.getLastClassifyUpdateTime(c);
		// A stored time of 0 (never updated) always gives false, so this never triggers a first
		// fetch. 604800000 ms is seven days: with lastUpdate 1,000,000 and currentTime 605,800,001
		// the gap is 604,800,001, which is due; a gap of exactly 604,800,000 is not.
		return (0L != lastUpdate 
				&& 604800000L < (currentTime - lastUpdate));
	}
	
	/**
	 * 开始程序抽屉应用整理：<br>
	 * 将程序按分类分组;<br>
	 * 备份原有AppDrawer数据并创建分类文件夹;<br>
	 * 标记操作提示已弹出<br>
	 * @param c
	 */
	public void startAppdrawerArrange(Context c) {
		AppDrawerLog.debug(this.getClass(), "startAppdrawerArrange", null);
		HashMap folders = groupByClassify(c,
				AppdrawerSortManager.getInstance().getSortedShortcuts(-1, null));
		// The backup is taken before any folder is created, so restoreAppdrawerArrange can return
		// to the earlier layout. When no shortcut has a category, neither backup nor folders
		// happen, but the guide flag is still set below.
		if (!folders.isEmpty()) {
			backupAppdrawerData(c);
			createClassifyFolders(c, folders);
		}
		if (!isArrangeOperGuidePop(c)) {
			this.setArrangeOperGuidePop(c, true);
		}
		
		AppDrawerLog.debug(this.getClass(), "startAppdrawerArrange", "(end)");
	}
	
	/**
	 * 创建应用分类文件夹<br>
	 * 将程序添加到分类文件夹，已存在同名文件夹时只更新其中的程序
	 * @param c 上下文
	 * @param folders 分类文件夹对应的程序
	 */
	protected void createClassifyFolders(Context c, HashMap folders) {
		AppDrawerLog.debug(this.getClass(), "createClassifyFolder", null);
		AppdrawerItemManager itemManager = AppdrawerItemManager.getInstance();
		
		Appdrawer2D appdrawer2D = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
		AppdrawerGridViewAdapter adapter = (AppdrawerGridViewAdapter) appdrawer2D.getAdapter();
		
		// Keys are the category ids from groupByClassify, and every list holds at least one
		// shortcut.
		for (Integer classifyId : (Set<Integer>) folders.keySet()) {
			int classifyIdentify = classifyId;
			String classifyName = this.getClassifyName(c, classifyIdentify);
			List classifies = (List) folders.get(classifyIdentify);
			// Folders are matched by title, so a user folder that has the same name as a category
			// receives that category's apps instead of a new folder being made.
			UserFolderInfo folderInfo = itemManager.findFolderByTitle(classifyName);
			boolean updateOnly = false;
			if (folderInfo != null) {
				updateOnly = true;
			} else {
				folderInfo = new UserFolderInfo();
				folderInfo.title = classifyName;//文件夹名称
				folderInfo.isClassifyFolder = true;
				folderInfo.hasTitle = true;
			}
			for (Iterator terator = classifies.iterator(); terator.hasNext(); ) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) terator.next();
				folderInfo.add(shortcutInfo);
				// Each shortcut is removed from the visible drawer grid as it goes into the
				// folder, so it does not show in both places.
				adapter.removeAppearedApp(shortcutInfo);
			}
			if (!updateOnly) {
				// A new folder is placed in the grid at the current screen and in the item list at
				// position 0.
				adapter.insert(folderInfo, appdrawer2D.getCurrentScreenIndex());
				itemManager.insertItem(folderInfo, 0);
			} else {
				// An existing folder is already in the drawer, so only the moved shortcuts are
				// deleted from the item list.
				itemManager.deleteShortcuts(classifies);
			}
			FolderDataManager folderManager = FolderDataManager.getInstance();
			// Runs for both new and existing folders and uses folderInfo.id as it stands after the
			// insert or delete above.
			folderManager.addShortcuts(1, folderInfo.id, (ArrayList) classifies);
		}
	}
	
    /**
     * 将程序按分类id分组
     * @param c
     * @param shortcuts
     * @return Map<integer, List>
     */
    private HashMap groupByClassify(Context c, List shortcuts)
    {
    	// Example: shortcuts A (category 3), B (-1), C (3) give {3=[A, C]}; B is dropped.
    	HashMap classify_result = new HashMap<Integer, List>();
    	List folderApps = null;
    	for (Iterator terator = shortcuts.iterator(); terator.hasNext(); )
    	{
    		ShortcutInfo shortcutInfo = (ShortcutInfo) terator.next();
    		int classifyId = this.getClassifyIdForShortcut(c, shortcutInfo);
    		if (-1 != classifyId) {
    			folderApps = (List) classify_result.get(classifyId);
    			// A list is created only when its first shortcut arrives, so no category maps to
    			// an empty list and createClassifyFolders never builds an empty folder.
    			if (folderApps == null) {
    				folderApps = new ArrayList();
    				//必须有数据才能生成文件夹
    				classify_result.put(classifyId, folderApps);
    			}
    			folderApps.add(shortcutInfo);
    		}
    	}
    	return classify_result;
    }
    
    /**
     * 将应用程序抽屉数据、文件夹数据备份到数据库
     * @param c
     */
    private void backupAppdrawerData(Context c) {
    	AppDrawerLog.debug(this.getClass(), "bakupAppdrawerData", null);
    	AppClassifyResolver resolver = new AppClassifyResolver(c.getContentResolver());
    	resolver.backupAppDrawer();
    	resolver.backupFolders();
    }
    
    /**
     * 恢复程序抽屉的程序排列设置<br>
     * 从数据库中获取备份的程序抽屉信息<br>
     * 从数据库中获取备份的程序抽屉文件夹信息<br>
     * 更新本地缓存
     * @param c
     */
	public void restoreAppdrawerArrange(Context c) {
		AppDrawerLog.debug(this.getClass(), "startAppdrawerArrangeRestore", null);
		AppClassifyResolver resolver = new AppClassifyResolver(c.getContentResolver());
		// The live drawer and folder tables are cleared before the backup is copied back; in the
		// opposite order the restored rows would be wiped.
		resolver.clearAppDrawer();
		resolver.clearAppDrawerFolders();
		resolver.restoreAppDrawer();
		resolver.restoreFolders();
		//清空备份数据
		resolver.clearAppDrawerBackup();
		resolver.clearFolderBackup();
		// Reloads the in-memory items so they match the tables just rewritten.
		AppdrawerItemManager.getInstance().reloadApps();
		AppDrawerLog.debug(this.getClass(), "startAppdrawerArrangeRestore", "(end)");
	}
    
    /**
	 * 初始化程序分类数据
	 * @param c
	 */
	public void initAppClassifyData(Context c) {
		AppDrawerLog.debug(this.getClass(), "initAppClassifyData", null);
		AppClassifyDatabase classifyDatabase = new AppClassifyDatabase(c);
	    if (classifyDatabase.initialize()) {
	    	classifyDatabase.readAppClassifyData();
	    }
	    // The temporary database is deleted whether or not initialize succeeded.
	    classifyDatabase.deleteDatabase();
	    AppDrawerLog.debug(this.getClass(), "initAppClassifyData", "(end)");
	}
	
	/**
	 * 程序抽屉应用分类整理通信请求
	 * @param c
	 */
	public void requestAppClassifyData(final Context c) {
		AppDrawerLog.debug(this.getClass(), "requestAppClassifyData", null);
		try {
			// The rd parameter is the current time, so each request URL differs from the previous
			// one.
			String url = buildClassifyUrl(1);
			HttpRequest request = new HttpRequest(url,
					new ClassifyResponseListener(this, c));
			request.setCacheMode(1);
			HashMap map = new HashMap();
			map.put("handle", "" + 0);
			map.put("shandle", "" + 1);
			JSONObject obj = buildPheadJson(c);
			map.put("data", obj.toString());
			request.setParamMap(map);
			// ClassifyResponseListener reads the result through ClassifyResponseParser, and on
			// success calls back into applyClassifyResult.
			request.setResponseParser(new ClassifyResponseParser(this));
			request.setRequestType(1);
			request.setTimeout(6000);
			HttpAdapter httpAdapter = new HttpAdapter(c);
			httpAdapter.addTask(request);	
		} catch (Exception e) {
			AppDrawerLog.infoWithThrowable(this.getClass(), "requestAppClassifyData", e.getMessage(), e);
		}
	}
	
	/**
	 * 将请求得到的程序抽屉应用分类结果交由本地程序处理
	 * @param context
	 * @param classifies
	 */
	void applyClassifyResult(Context context, List classifies) {
		// The database write runs in ClassifyRunnable through LauncherApplication.postTask rather
		// than directly inside the listener callback.
		LauncherApplication.postTask(new ClassifyRunnable(this, context, classifies));
	}
	
	/**
	 * 创建查询程序抽屉应用分类数据的头信息
	 * @param c
	 * @return json对象
	 */
	private JSONObject buildPheadJson(Context c) {
		JSONObject json = new JSONObject();
		JSONObject phead = new JSONObject();
		try {
			phead.put("uid", DeviceInfo.getUidString(c));
			phead.put("lang", DisplayInfo.getLanguage(c));
			phead.put("local", DeviceInfo.getLocale(c));//系统区
			phead.put("channel", DeviceInfo.getUidAsInt(c));
			phead.put("imsi", DeviceInfo.getImsi(c));
			phead.put("hasmarket", DeviceInfo.hasMarketApp(c) ? 1 : 0);
			phead.put("sys", Build.MODEL);
			phead.put("sdk", Build.VERSION.SDK_INT);
			phead.put("dpi", DisplayInfo.getDpi(c));
			phead.put("pversion", "5.0");
			phead.put("net", DisplayInfo.getNetworkType(c));
			phead.put("aid", DeviceInfo.getAndroidId());
			phead.put("cversion", DeviceInfo.getVersionCode(c));
			phead.put("cid", 1);
			phead.put("goid", GoIdUtils.getGoId(c));
			phead.put("goid", DeviceInfo.getRandomDeviceId(c));
			long currentTime = System.currentTimeMillis();
			phead.put("ts", currentTime);
			phead.put("gadid", AppUtils.getAdvertisingId(c));
			json.put("phead", phead);
		} catch (JSONException e) {
			json = null;
			AppDrawerLog.infoWithThrowable(this.getClass(), "getPheadJson", e.getMessage(), e);
		}
		return json;
	}
	
    /**
     * 生成网络通信链接
     * @param funId
     * @return 链接字符串
     */
	private String buildClassifyUrl(int funId) {
		StringBuilder url = new StringBuilder();
		url.append("http://classify.example/appfloder/common?");
		url.append("funid=").append(funId).append("&rd=").append(System.currentTimeMillis());
		return url.toString();
	}
}
