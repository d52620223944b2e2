package com.elrilia.nextlauncher.theme.stat;

import android.content.Context;
import android.text.format.Time;

import com.gau.sdk.core.utils.StatUtils;
import com.elrilia.nextlauncher.gowidget.util.DisplayInfo;
import com.elrilia.util.DeviceInfo;

public class StatisticsUrl {

	/**
	 * Starts as "200", and setCode(null) resets it to "200".
	 */
	public static String defaultCode = "200";

	/**
	 * 保存统计用的code
	 * 
	 * @param code
	 */
	public static void setCode(String code) {
		if (code == null) {
			defaultCode = "200";
		} else {
			defaultCode = code;
		}
	}

	/**
	 * Returns null when context is null. Otherwise builds 16 "||"-separated fields in a fixed
	 * order, so moving one field shifts every later one. theme must not be null. A null
	 * customTheme becomes empty, while a null extra or skin is appended as the text "null".
	 */
	public static String buildUrl(Context context, String theme,
			String customTheme, String extra, String skin) {
		if (context == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(20);
		sb.append("||");
		sb.append(DeviceInfo.getUidString(context));
		sb.append("||");
		Time time = new Time();
		time.setToNow();
		// Local time, formatted as YYYY-MM-DD HH:MM:SS.
		sb.append(time.format("%Y-%m-%d %H:%M:%S"));
		sb.append("||");
		sb.append("13");
		sb.append("||");
		sb.append(customTheme == null ? "" : customTheme);
		sb.append("||");
		sb.append(theme);
		sb.append("||");
		sb.append(1);
		sb.append("||");
		sb.append(DisplayInfo.getScreenInfo(context));
		sb.append("||");
		sb.append(DeviceInfo.getSimCountry(context));
		sb.append("||");
		sb.append(DeviceInfo.getUidAsInt(context));
		sb.append("||");
		sb.append(DeviceInfo.getVersionCode(context));
		sb.append("||");
		// For theme "b000" the code field is left empty.
		sb.append(theme.equals("b000") ? "" : defaultCode);
		sb.append("||");
		sb.append(extra);
		sb.append("||");
		sb.append(skin);
		sb.append("||");
		sb.append(DeviceInfo.getAndroidId());
		sb.append("||");
		sb.append(StatUtils.getStatInfo(context));
		return sb.toString();
	}

}
