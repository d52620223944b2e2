/*
 * Handles the widget list request result. onFinish accepts only a response of type 2 and parses
 * its JSON with WidgetJsonParser using the handler's type. sendWidgets turns each AppInfoBean into
 * a WidgetConfig whose icon is a file name taken from the icon URL. It posts the list as a message
 * when type is 0, then writes it to localPath with the version, count and language. Start and
 * exception callbacks do nothing, so a failed request leaves the stored file as it was.
 */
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
	 * Returns false without writing when the list is null or empty; otherwise it returns whatever
	 * writeXml reports.
	 */
	private boolean sendWidgets(ArrayList apps, String version) {
		int count = 0;
		boolean flag = false;
		if (apps != null && apps.size() > 0) {
			count = apps.size();
			ArrayList widgetsList = new ArrayList(count);
			for (int index = 0; index < count; index++) {
				AppInfoBean app = (AppInfoBean) apps.get(index);
				String packageName = app.packageName;
				String iconName = FileNameUtil.fromUrl(app.iconUrl);
				WidgetConfig config = new WidgetConfig();
				config.setPackageName(packageName);
				config.setTitle(app.title);
				config.setDownloadUrl(app.downloadUrl);
				config.setVersion(app.version);
				config.setSummary(app.summary);
				config.setDetail(app.detail);
				config.setIcon(iconName);
				config.setIconUrl(app.iconUrl);
				widgetsList.add(config);
			}

			// Only a type 0 handler posts the new list, and it does so before the file is written.
			if (type == 0) {
				LauncherApplication.sendMessage(25, this, 218, 0, new Object[] { widgetsList });
			}

			WidgetRequestBuilder builder = new WidgetRequestBuilder();
			flag = builder.writeXml(version, count, widgetsList, localPath, language);
		}
		return flag;
	}

	/**
	 * The default of 1 is always replaced by the constructor argument.
	 */
	private String version = "1";
	private String language;
	private String localPath;
	private int type;

	public ServerResponseHandler(String language, String localPath, int type, String version) {
		this.language = language;
		this.localPath = localPath;
		this.type = type;
		this.version = version;
	}

	public void onException(Request request, int reason) {
	}

	public void onFinish(Request request, Response response) {
		JSONObject widgetJson = null;
		// A null response or any response type other than 2 is ignored.
		if (response != null && response.getType() == 2) {
			widgetJson = (JSONObject) response.getData();
			ArrayList widgetList = WidgetJsonParser.parse(widgetJson, type);
			sendWidgets(widgetList, version);
		}
	}

	public void onStart(Request request) {
	}
}
