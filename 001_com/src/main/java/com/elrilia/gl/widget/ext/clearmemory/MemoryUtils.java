/*
 * Static helpers for the memory-clear feature, with results in megabytes. They read available
 * memory from ActivityManager and total memory from the first line of /proc/meminfo, and ask
 * ActivityManager to kill background processes. A single static owner slot serves as a token that
 * callers acquire, test and release. The MemoryInfo object and the owner slot are static and
 * shared by every caller.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 内存处理工具类
 */
public class MemoryUtils {
	/**
	 * Current token holder; null means the token is free.
	 */
	private static Object owner = null;
	
    /**
     * Reused MemoryInfo that getMemoryInfo refills on each call.
     */
    private static ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

    /**
     * 获取可用内存的数值
     */
    public static long getAvailableMemoryMb(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);

        // Integer division from bytes to MB; e.g. 1,610,612,736 bytes gives 1536.
        return memoryInfo.availMem / (1024 * 1024);
    }

    /**
     * 获取总内存的数值
     */
    public static long readTotalMemory(Context context) {
        long initial_memory = 0;

        FileReader fileReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);

            String firstLine = reader.readLine();

            Log.d("dev", "str2:" + firstLine);

            // A line such as "MemTotal: 3882920 kB" splits into label, number and unit, giving
            // 3882920 / 1024 = 3791 MB.
            String[] fields = firstLine.split("\\s+");

            for (String num : fields) {
                Log.d("dev", "num:" + num + "\t");
            }

            // The kB test comes before the bare B test because "kB" also contains "B".
            if (fields[2].contains("mB") || fields[2].contains("MB")) {
                initial_memory = Long.valueOf(fields[1]);
            } else if (fields[2].contains("kB") || fields[2].contains("KB")) {
                initial_memory = (Long.valueOf(fields[1])) / 1024;
            } else if (fields[2].contains("B") || fields[2].contains("Byte")) {
                initial_memory = (Long.valueOf(fields[1])) / (1024 * 1024);
            }

            Log.d("dev", "initial_memory:" + (initial_memory));

            reader.close();
        } catch (IOException e) {
        }
        // Stays 0 when reading fails or the unit matches no branch.
        return initial_memory;
    }

    /**
     * 杀死后台运行的程序
     */
    public static void killBackgroundApps(Context context) {
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityMgr.getRunningAppProcesses();
		
		if (null != procList) {
			for (int i = 0; i < procList.size(); i++) {
			
				ActivityManager.RunningAppProcessInfo appProcInfo = procList.get(i);
				System.out.println("pid            " + appProcInfo.pid);
				System.out.println("processName              " + appProcInfo.processName);
				System.out.println("importance            " + appProcInfo.importance);
				String[] pkgList = appProcInfo.pkgList;
				
				// A larger importance value means less important, so only processes ranked below
				// service level have their packages passed to killBackgroundProcesses.
				if (appProcInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					for (int j = 0; j < pkgList.length; j++) {
						activityMgr.killBackgroundProcesses(pkgList[j]);
					}
				}
			}
		}
        
    }
    
    /**
     * Succeeds only while the slot is empty; it returns false even when the same owner already
     * holds it.
     */
    public static boolean acquire(Object owner) {
    	if (MemoryUtils.owner == null) {
    		MemoryUtils.owner = owner;
    		return true;
    	}
    	return false;
    }
    
    /**
     * Compares by reference.
     */
    public static boolean isHeldBy(Object owner) {
    	return MemoryUtils.owner == owner;
    }
    
    /**
     * Only the current holder, compared with equals, can free the slot.
     */
    public static boolean release(Object owner) {
    	if (MemoryUtils.owner != null && MemoryUtils.owner.equals(owner)) {
    		MemoryUtils.owner = null;
    		return true;
    	}
    	return false;
    }
}
