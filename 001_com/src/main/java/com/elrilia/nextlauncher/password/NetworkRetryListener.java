/*
 * Click handler that resends the email through the activity's emailSender, reusing the sender's
 * stored address and content, but only while the device reports a network connection; otherwise it
 * shows a short toast and sends nothing.
 */
package com.elrilia.nextlauncher.password;

import android.view.View;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;
import com.elrilia.util.DeviceInfo;

class NetworkRetryListener implements View.OnClickListener {
    final PasswordInputActivity activity;

    NetworkRetryListener(PasswordInputActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    	if (DeviceInfo.isNetworkConnected(activity.getApplicationContext())) {
    		activity.emailSender.send(activity.emailSender.getEmail(), activity.emailSender.getContent());
    	} else {
    		Toast.makeText(activity, R.string.lockpattern_network_unavailable,
    	                Toast.LENGTH_SHORT).show();
    	}
    }
}
