/*
 * An alert dialog with a fixed message, the app name as title and an OK button whose own handler
 * does nothing. Once registered with LauncherApplication as layer 20, it is shown by message 0 and
 * dismissed by message 1. Other ids are ignored.
 */
package com.elrilia.nextlauncher.progressbar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.nextlauncher.R;

public class ComingSoonDialog extends AlertDialog implements
		DialogInterface.OnClickListener, LayerCallback {

	public ComingSoonDialog(Context context) {
		super(context);
		this.setMessage(context.getResources().getString(R.string.coming_soon1));
		this.setTitle(R.string.application_name);
		this.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources()
				.getString(R.string.ok), this);
		// Registering in the constructor means each new instance receives messages from then on.
		LauncherApplication.registerHandler(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public boolean handleMessage(Object objects, int messageId, int param, Object... objs) {
		switch (messageId) {
			case 0: {
				this.show();
				break;
			}
			case 1: {
				this.dismiss();
				break;
			}
			default: {
				break;
			}
		}
		return false;
	}

	@Override
	public long getLayerId() {
		return 20L;
	}

}
