/*
 * Handles the server's reply to the classification request sent by
 * AppClassifyManager.requestAppClassifyData. onFinish checks the status in the result object and,
 * when it is 1, turns each appinfo entry into an AppClassifyInfo record. It then passes the whole
 * list to the owner's applyClassifyResult. The other callbacks only log or do nothing, so a failed
 * request leaves the stored records as they were.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import android.content.Context;

import com.gau.net.http.RequestListener;
import com.gau.net.http.request.HttpRequest;
import com.gau.net.http.response.ResponseData;

import com.elrilia.nextlauncher.appdrawer.data.AppClassifyInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClassifyResponseListener implements RequestListener {
	final AppClassifyManager owner;
	/**
	 * Held from request time so the owner can reach a ContentResolver when the result is applied.
	 */
	private Context context = null;
	
	public ClassifyResponseListener(AppClassifyManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void onException(HttpRequest request, int errorCode) {
		AppDrawerLog.error(this.getClass(), "onException", "errorCode=" + errorCode);
	}

	@Override
	public void onHttpResponse(HttpRequest request, HttpResponse response, int status) {
	}

	/**
	 * 当请求得到响应时的处理,并将对本地的数据进行更新
	 */
	@Override
	public void onFinish(HttpRequest request, ResponseData obj) {
		try {
			JSONObject response = (JSONObject)obj.getResponse();
			AppDrawerLog.info(this.getClass(), "onFinish", "response=" + response);
			//解析得到的数据
			int status = this.parseStatus(response);
			// Any status other than 1 is ignored silently, and the stored classification stays
			// unchanged.
			if (1 == status) {
				JSONArray appInfos = response.getJSONArray("appinfo");
				List classifies = new ArrayList(appInfos.length());
				for (int i = 0; i < appInfos.length(); ++i) {
					JSONObject app = appInfos.getJSONObject(i);
					String packageName = app.getString("packagename");
					int classification = app.getInt("tid");
					// The numeric tid is stored as a string, which getClassifyIdByPackage later
					// turns back into an int with parseInt.
					AppClassifyInfo record = new AppClassifyInfo(packageName, String.valueOf(classification));
					classifies.add(record);
					AppDrawerLog.info(this.getClass(), "onFinish", MessageFormat.format("record{0}[packageName={1},classification={2}]", 
							i, record.getPackageName(), record.getClassification()));
				}
				//在数据库中记录数据
				owner.applyClassifyResult(context, classifies);
			}
		} catch (Exception e) {
			AppDrawerLog.infoWithThrowable(this.getClass(), "onFinish", "Error!", e);
		}
	}
	
	/**
	 * 从服务器返回的包头中获取返回结果：<br>
	 * 1-请求成功<br>
	 * @param response
	 * @return 服务器返回的状态码
	 * @throws JSONException
	 */
	private int parseStatus(JSONObject response) throws JSONException {
		JSONObject result = response.getJSONObject("result");
		return result.getInt("status");
	}

	@Override
	public void onStart(HttpRequest request) {
	}
}
