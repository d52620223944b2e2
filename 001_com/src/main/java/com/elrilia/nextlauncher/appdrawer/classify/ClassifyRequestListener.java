package com.elrilia.nextlauncher.appdrawer.classify;

import android.content.Context;

import com.gau.a.a.e_2;
import com.elrilia.nextlauncher.appdrawer.model.AppClassification;
import com.elrilia.nextlauncher.appdrawer.log.AppdrawerLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClassifyRequestListener implements e_2 {
	
	final AppClassifier manager;

	private Context context = null;
	
	public ClassifyRequestListener(AppClassifier manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void a(com.gau.a.a.d.a request, int errorCode) {
		AppdrawerLogger.warn(getClass(), "onException", "errorCode=" + errorCode);
	}

	@Override
	public void a(com.gau.a.a.d.a request,
			com.gau.a.a.e.b response) {
		try {
			JSONObject jsonObj = (JSONObject)response.b();
            AppdrawerLogger.debug(getClass(), "onFinish", "response=" + jsonObj);
            
            int status = parseStatus(jsonObj);
            if (1 == status) {
            	
            	JSONArray appJsonArray = jsonObj.getJSONArray("appinfo");
            	List classifications = new ArrayList(appJsonArray.length());
            	for (int i = 0; i < appJsonArray.length(); i++) {
            		JSONObject appInfoRecord = appJsonArray.getJSONObject(i);
            		String packageName = appInfoRecord.getString("packagename");
            		int classify = appInfoRecord.getInt("tid");
            		AppClassification accessor = new AppClassification(packageName, String.valueOf(classify));
            		classifications.add(accessor);
            		AppdrawerLogger.debug(getClass(), "onFinish", MessageFormat.format("record{0}[packageName={1},classification={2}]", 
            				i, accessor.getPackageName(), accessor.getClassification()));
            	}
            	manager.applyClassifyResult(context, classifications);
            	
            }
		} catch (Exception e) {
			AppdrawerLogger.error(getClass(), "onFinish", "Error!", e);
		}
	}

	private int parseStatus(JSONObject jsonObj) throws JSONException {
		JSONObject resultObject = jsonObj.getJSONObject("result");
        int resultStatus = resultObject.getInt("status");
        return resultStatus;
	}

	@Override
	public void b(com.gau.a.a.d.a request) {
		
	}

}
