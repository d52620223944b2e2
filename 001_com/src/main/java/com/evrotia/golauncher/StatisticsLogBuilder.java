/*
 * Builds single-line statistics records whose fields are joined by "||". Each of the six builders
 * emits the same 19 fields in the same order: a fixed number, a random device id, the current
 * local time, a second fixed number, a type slot, the label, a count slot, then language, build
 * type, build number and channel, three variable slots, the device key, client info from
 * StatisticsUtils, and three trailing slots. The builders differ only in which slots they fill, so
 * a reader splitting on "||" finds the same column positions whichever builder wrote the line.
 * LauncherConfig.configure has to run first, or the build fields print as 0 or "null".
 */
package com.evrotia.golauncher;

import android.content.Context;
import android.text.format.Time;

import com.gau.go.statistics.util.StatisticsUtils;
import com.elrilia.util.DeviceInfo;

import java.util.ArrayList;

/**
 * 构造统计日志信息，各字段以"||"分隔
 */
public class StatisticsLogBuilder {
	public static ArrayList pendingLogs = new ArrayList();

	public static int sendCount = 0;
	public static int failCount = 0;

	/**
	 * Puts count in field 7 and leaves fields 5, 12, 13, 14, 17, 18 and 19 empty. For example,
	 * label "open" and count 3 give a line starting "20||<device id>||<time>||13||||open||3||",
	 * where the empty fifth field shows as four bars in a row.
	 */
	public static String buildLogLine(final Context context, final String label, int count) {
		StringBuffer lineBuilder = new StringBuffer().append(20)
				.append("||")
				.append(DeviceInfo.getRandomDeviceId(context))
				.append("||");
		Time time = new Time();
		// The pattern gives device-local time to the second on a 24-hour clock; no time zone is
		// written into the line.
		time.setToNow();
		lineBuilder.append(time.format("%Y-%m-%d %H:%M:%S"))
				.append("||")
				.append(13)
				.append("||")
				.append("")
				.append("||")
				.append(label)
				.append("||")
				.append(count)
				.append("||")
				.append(DeviceInfo.getLanguage(context))
				.append("||")
				.append(LauncherConfig.getBuildType())
				.append("||")
				.append(LauncherConfig.getBuildNumber())
				.append("||")
				.append(LauncherConfig.getBuildChannel())
				.append("||")
				.append("")
				.append("||")
				.append("")
				.append("||")
				.append("")
				.append("||")
				.append(LauncherConfig.getDeviceKey())
				.append("||").append(StatisticsUtils.getClientInfo(context))
				.append("||")
				.append("")
				.append("||")
				.append("")
				.append("||")
				.append("");
		return lineBuilder.toString();
	}

	/**
	 * Field 7 is fixed at 1, count goes to field 12 and code to field 13, while fields 5 and 14
	 * stay empty.
	 */
	public static String buildLogLineCounted(final Context context, final String label, int code,
			int count) {
		StringBuffer lineBuilder = new StringBuffer().append(20)
				.append("||")
				.append(DeviceInfo.getRandomDeviceId(context))
				.append("||");
		Time time = new Time();
		time.setToNow();
		lineBuilder.append(time.format("%Y-%m-%d %H:%M:%S"))
				.append("||")
				.append(13)
				.append("||")
				.append("")
				.append("||")
				.append(label)
				.append("||")
				.append(1)
				.append("||")
				.append(DeviceInfo.getLanguage(context))
				.append("||")
				.append(LauncherConfig.getBuildType())
				.append("||")
				.append(LauncherConfig.getBuildNumber())
				.append("||")
				.append(LauncherConfig.getBuildChannel())
				.append("||")
				.append(count)
				.append("||")
				.append(code)
				.append("||")
				.append("")
				.append("||")
				.append(LauncherConfig.getDeviceKey())
				.append("||")
				.append(StatisticsUtils.getClientInfo(context))
				.append("||")
				.append("")
				.append("||")
				.append("")
				.append("||")
				.append("");
		return lineBuilder.toString();
	}

	/**
	 * Unlike buildLogLine, field 7 is fixed at 1 and count moves to field 13, leaving fields 12
	 * and 14 empty; buildLogLineCounted puts count in field 12 instead.
	 */
	public static String buildLogLineAlt(final Context context, final String label, int count) {
		StringBuffer lineBuilder = new StringBuffer().append(20)
				.append("||")
				.append(DeviceInfo.getRandomDeviceId(context))
				.append("||");
		Time time = new Time();
		time.setToNow();
		lineBuilder.append(time.format("%Y-%m-%d %H:%M:%S"))
				.append("||")
				.append(13)
				.append("||")
				.append("")
				.append("||")
				.append(label)
				.append("||")
				.append(1)
				.append("||")
				.append(DeviceInfo.getLanguage(context))
				.append("||")
				.append(LauncherConfig.getBuildType())
				.append("||")
				.append(LauncherConfig.getBuildNumber())
				.append("||")
				.append(LauncherConfig.getBuildChannel())
				.append("||")
				.append("")
				.append("||")
				.append(count)
				.append("||")
				.append("");
		// The tail is appended separately but yields the same five final fields as the other
		// builders: device key, client info and three empty slots.
		lineBuilder.append("||").append(LauncherConfig.getDeviceKey())
				.append("||").append(StatisticsUtils.getClientInfo(context))
				.append("||").append("")
				.append("||").append("")
				.append("||").append("");
		return lineBuilder.toString();
	}

	/**
	 * 统计数据的标准格式
	 */
	public static String buildLogLineExtended(final Context context, final String label, int code,
			int count, int type, String content) {
		// Type fills field 5, count field 12, code field 13 and content field 18. With type 2,
		// count 4 and code 7, fields 12 to 15 read "4||7||||<device key>".
		StringBuffer lineBuilder = new StringBuffer().append(20)
				.append("||")
				.append(DeviceInfo.getRandomDeviceId(context))
				.append("||");
		Time time = new Time();
		time.setToNow();
		lineBuilder.append(time.format("%Y-%m-%d %H:%M:%S"))
				.append("||")
				.append(13)
				.append("||")
				.append(type)
				.append("||")
				.append(label)
				.append("||")
				.append(1)
				.append("||")
				.append(DeviceInfo.getLanguage(context))
				.append("||")
				.append(LauncherConfig.getBuildType())
				.append("||")
				.append(LauncherConfig.getBuildNumber())
				.append("||")
				.append(LauncherConfig.getBuildChannel())
				.append("||")
				.append(count)
				.append("||")
				.append(code)
				.append("||")
				.append("");
		// Content is appended as is, so a value that itself contains "||" adds fields and pushes
		// the final slot further right for anyone splitting the line.
		lineBuilder.append("||").append(LauncherConfig.getDeviceKey())
				.append("||").append(StatisticsUtils.getClientInfo(context))
				.append("||").append("")
				.append("||").append(content)
				.append("||").append("");
		return lineBuilder.toString();
	}

	/**
	 * Code goes to field 5, the slot buildLogLineExtended uses for type, rather than field 13.
	 * Fields 12 to 14 are empty and content fills field 18.
	 */
	public static String buildLogLineWithTag(final Context context, final String label, int code,
			String content) {
		StringBuffer lineBuilder = new StringBuffer().append(20)
				.append("||")
				.append(DeviceInfo.getRandomDeviceId(context))
				.append("||");
		Time time = new Time();
		time.setToNow();
		lineBuilder.append(time.format("%Y-%m-%d %H:%M:%S"))
				.append("||")
				.append(13)
				.append("||")
				.append(code)
				.append("||")
				.append(label)
				.append("||")
				.append(1)
				.append("||")
				.append(DeviceInfo.getLanguage(context))
				.append("||")
				.append(LauncherConfig.getBuildType())
				.append("||")
				.append(LauncherConfig.getBuildNumber())
				.append("||")
				.append(LauncherConfig.getBuildChannel())
				.append("||")
				.append("")
				.append("||")
				.append("")
				.append("||")
				.append("");
		lineBuilder.append("||").append(LauncherConfig.getDeviceKey())
				.append("||").append(StatisticsUtils.getClientInfo(context))
				.append("||").append("")
				.append("||").append(content)
				.append("||").append("");
		return lineBuilder.toString();
	}

	/**
	 * Same layout as buildLogLineWithTag but with field 5 empty: only label and content vary,
	 * apart from the per-call device, time and config values.
	 */
	public static String buildLogLineWithText(final Context context, final String label,
			String content) {
		StringBuffer lineBuilder = new StringBuffer().append(20)
				.append("||")
				.append(DeviceInfo.getRandomDeviceId(context))
				.append("||");
		Time time = new Time();
		time.setToNow();
		lineBuilder.append(time.format("%Y-%m-%d %H:%M:%S"))
				.append("||")
				.append(13)
				.append("||")
				.append("")
				.append("||")
				.append(label)
				.append("||")
				.append(1)
				.append("||")
				.append(DeviceInfo.getLanguage(context))
				.append("||")
				.append(LauncherConfig.getBuildType())
				.append("||")
				.append(LauncherConfig.getBuildNumber())
				.append("||")
				.append(LauncherConfig.getBuildChannel())
				.append("||")
				.append("")
				.append("||")
				.append("")
				.append("||")
				.append("");
		lineBuilder.append("||").append(LauncherConfig.getDeviceKey())
				.append("||").append(StatisticsUtils.getClientInfo(context))
				.append("||").append("")
				.append("||").append(content)
				.append("||").append("");
		return lineBuilder.toString();
	}
}
