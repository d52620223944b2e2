/*
 * Receives the classify service's reply and turns its appinfo array into AppClassifyInfo records
 * for AppClassifier. The JSON object comes from ClassifyResponseParser, and only a result.status
 * of 1 is processed. The records are handed to applyClassifyResult with the Context captured at
 * construction. Failures are only logged.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import android.content.Context;

import com.gau.net.http.RequestListener;
import com.elrilia.nextlauncher.appdrawer.data.AppClassifyInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClassifyRequestListener implements RequestListener {
	
	final AppClassifier manager;

	private Context context = null;
	
	public ClassifyRequestListener(AppClassifier manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	/**
	 * Transport errors are only logged; there is no retry and no callback to AppClassifier.
	 */
	@Override
	public void onException(com.gau.net.http.request.HttpRequest request, int errorCode) {
		AppDrawerLog.warn(getClass(), "onException", "errorCode=" + errorCode);
	}

	@Override
	public void onFinish(com.gau.net.http.request.HttpRequest request,
			com.gau.net.http.response.ResponseData response) {
		try {
			JSONObject jsonObj = (JSONObject)response.getResponse();
            AppDrawerLog.debug(getClass(), "onFinish", "response=" + jsonObj);
            
            // A null response, or a missing result or status, throws and lands in the catch below,
            // so nothing is applied.
            int status = parseStatus(jsonObj);
            if (1 == status) {
            	
            	JSONArray appJsonArray = jsonObj.getJSONArray("appinfo");
            	List classifications = new ArrayList(appJsonArray.length());
            	// Each record needs packagename and tid. One bad record aborts the whole batch,
            	// because the exception leaves the loop before applyClassifyResult runs. tid is
            	// stored as its decimal string, so 4 becomes "4", which getClassifyByPackage
            	// parses back.
            	for (int i = 0; i < appJsonArray.length(); i++) {
            		JSONObject appInfoRecord = appJsonArray.getJSONObject(i);
            		String packageName = appInfoRecord.getString("packagename");
            		int classify = appInfoRecord.getInt("tid");
            		AppClassifyInfo accessor = new AppClassifyInfo(packageName, String.valueOf(classify));
            		classifications.add(accessor);
            		AppDrawerLog.debug(getClass(), "onFinish", MessageFormat.format("record{0}[packageName={1},classification={2}]", 
            				i, accessor.getPackageName(), accessor.getClassification()));
            	}
            	manager.applyClassifyResult(context, classifications);
            	
            }
		} catch (Exception e) {
			AppDrawerLog.error(getClass(), "onFinish", "Error!", e);
		}
	}

	private int parseStatus(JSONObject jsonObj) throws JSONException {
		JSONObject resultObject = jsonObj.getJSONObject("result");
        return resultObject.getInt("status");
	}

	@Override
	public void onHttpResponse(com.gau.net.http.request.HttpRequest request, org.apache.http.HttpResponse response, int status) {
	}

	@Override
	public void onStart(com.gau.net.http.request.HttpRequest request) {
		
	}

}
