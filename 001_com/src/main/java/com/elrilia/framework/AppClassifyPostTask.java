/*
 * Runnable that sends one message through LauncherApplication, choosing the first argument from
 * ModelFlags.getModel(), and reposts itself one second later whenever the send reports failure.
 */
package com.elrilia.framework;

import android.util.Log;

class AppClassifyPostTask implements Runnable{
	
	final LauncherShellProvider provider;
	private int postCount;

	AppClassifyPostTask(LauncherShellProvider provider){
		this.provider = provider;
		postCount = 0;
	}
	
	@Override
	public void run() {
		boolean done;
		Log.d("LauncherProvider", "send msg APPDRAWER_INIT_APPCLASSIFY_DATA mPostCount="
				+ postCount);
		if(ModelFlags.getModel()){
			done = LauncherApplication.sendMessage(
					306, AppClassifyPostTask.this,
					3059, 0, new Object[] { null });
			
		}else{
			done = LauncherApplication.sendMessage(
					2, AppClassifyPostTask.this,
					3059, 0, new Object[] { null });
		}		
		postCount++;
		// postCount rises before this check, so there are at most ten sends: the first run plus
		// nine retries.
		if (!done && postCount < 10) {
			// try again later if failed
			LauncherApplication.postDelayed(AppClassifyPostTask.this, 1000);
		}
	}

}
