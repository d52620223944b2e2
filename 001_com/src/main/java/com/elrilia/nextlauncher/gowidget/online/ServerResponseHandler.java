package com.elrilia.nextlauncher.gowidget.online;

import com.elrilia.nextlauncher.gowidget.bean.AppInfoBean;
import com.gau.http.IConnectListener;
import com.gau.http.request.Request;
import com.gau.http.response.Response;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.util.FileNameUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Handles the widget list response. Each AppInfoBean becomes a WidgetConfig, and the list is
 * written to the local XML.
 */
public class ServerResponseHandler implements IConnectListener {
	/**
	 * Returns false and writes nothing when the list is null or empty. Only the file name derived
	 * from iconUrl is stored as the icon, and the full URL is kept separately.
	 */
	private boolean sendWidgets(ArrayList arraylist, String s) {
		int i = 0;
		boolean flag = false;
		if (arraylist != null && arraylist.size() > 0) {
			i = arraylist.size();
			ArrayList widgetsList = new ArrayList(i);
			for (int j = 0; j < i; j++) {
				AppInfoBean s1 = (AppInfoBean) arraylist.get(j);
				String s2 = s1.packageName;
				String s3 = FileNameUtil.fromUrl(s1.iconUrl);
				WidgetConfig t = new WidgetConfig();
				t.setPackageName(s2);
				t.setTitle(s1.title);
				t.setDownloadUrl(s1.downloadUrl);
				t.setVersion(s1.version);
				t.setSummary(s1.summary);
				t.setDetail(s1.detail);
				t.setIcon(s3);
				t.setIconUrl(s1.iconUrl);
				widgetsList.add(t);
			}

			// Only type 0 also posts the list through LauncherApplication.sendMessage.
			if (type == 0) {
				LauncherApplication.sendMessage(25, this, 218, 0, new Object[] { widgetsList });
			}

			WidgetRequestBuilder builder = new WidgetRequestBuilder();
			flag = builder.writeXml(s, i, widgetsList, localPath, serverUrl);
		}
		return flag;
	}

	private String version = "1";
	private String serverUrl;
	private String localPath;
	private int type;

	public ServerResponseHandler(String s, String s1, int i, String s2) {
		serverUrl = s;
		localPath = s1;
		type = i;
		version = s2;
	}

	/**
	 * Failures are ignored, so nothing is posted or written.
	 */
	public void onException(Request request, int reason) {
	}

	public void onFinish(Request request, Response response) {
		JSONObject widgetJson = null;
		// Only a response of type 2 is read as JSON.
		if (response != null && response.getType() == 2) {
			widgetJson = (JSONObject) response.getData();
			ArrayList widgetList = WidgetJsonParser.parse(widgetJson, type);
			sendWidgets(widgetList, version);
		}
	}

	public void onStart(Request request) {
	}
}
