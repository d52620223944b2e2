/*
 * Reports statistics for UnionService. It reads a first-run flag, passes device, version and
 * locale data plus three record sets built by StatisticsUploader to f_2.a(context), and then calls
 * StatisticsUploader.uploadStatistics.
 */
package com.elrilia.nextlauncher;

import android.content.Context;

import com.gau.go.gostaticsdk.f_2;
import com.elrilia.nextlauncher.update.StatisticsUploader;
import com.elrilia.util.AppUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.PreferenceUtil;

class StatsReportTask implements Runnable {
	final UnionService service;

	StatsReportTask(UnionService service) {
		this.service = service;
	}

	public void run() {
		try {
			PreferenceUtil pu = PreferenceUtil.getInstance();
			Context context = service.getBaseContext();
			pu.init(service.getApplicationContext(), 0, 
					"sharedPrefrences_isnew");
			// Defaults to true when the key is missing. It is set to false only after the calls
			// above succeed, so an earlier failure leaves it true for the next run.
			boolean isNew = pu.getBoolean("sharedPrefrences_isnew", true);
			f_2.a(context).a("13", 
					DeviceInfo.getUidString(context), true, false,
					DeviceInfo.getVersionName(context), isNew, 
					AppUtils.getLocaleCode(context) + "||" + AppUtils.getSystemInfo());

			f_2.a(context).a(StatisticsUploader.buildLauncherAppRecords(context));
			f_2.a(context).a(StatisticsUploader.buildSettingsRecords(context));
			f_2.a(context).a(StatisticsUploader.buildFunctionOperateRecords(context));

			if (isNew) {
				pu.putBoolean("sharedPrefrences_isnew", false);
			}
			StatisticsUploader.uploadStatistics(service.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
