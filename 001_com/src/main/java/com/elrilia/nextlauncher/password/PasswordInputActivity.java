package com.elrilia.nextlauncher.password;

import android.app.Activity;
import android.content.Context;

import com.elrilia.nextlauncher.R;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import java.util.List;

/**
 * Asks for the hidden apps pattern. A right pattern unlocks the hidden apps and tells the
 * callback; a wrong one is shown in red and cleared. The recovery email can be sent from here.
 */
public class PasswordInputActivity extends PasswordActivity {
	private static ResetListener pendingCallback;

	EmailSender emailSender;
	private ResetListener callback;
	private PasswordManager manager;

	public static void show(Context context, ResetListener callback) {
		pendingCallback = callback;
		Intent intent = new Intent(context, PasswordInputActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startVerify(Context context, ResetListener callback) {
		show(context, callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = savedInstanceState == null ? pendingCallback : (ResetListener) getLastNonConfigurationInstance();
		pendingCallback = null;
		manager = PasswordManager.getInstance(this);
		emailSender = new EmailSender(this, manager);
		Button forgotButton = new Button(this);
		forgotButton.setText(R.string.lockpattern_forget_password);
		forgotButton.setOnClickListener(new NetworkRetryListener(this));
		contentLayout.addView(forgotButton);
		updateStage(PatternStage.CheckPassword);
	}

	/** A turned screen keeps the callback that start gave. */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return callback;
	}

	@Override
	public void onPatternDetected(List<PatternCell> pattern) {
		if (manager.checkPassword(PasswordStorage.cellsToString(pattern))) {
			manager.setLocked(false);
			updateStage(PatternStage.CheckPassword);
			setResult(RESULT_OK);
			if (callback != null) {
				callback.onReset();
			}
			patternView.postDelayed(new FinishActivityRunnable(this), CLEAR_DELAY);
		} else {
			patternView.setDisplayMode(DisplayMode.Wrong);
			updateStage(PatternStage.CheckPasswordFaild);
			patternView.postDelayed(new ResetPatternRunnable(this), CLEAR_DELAY);
		}
	}
}
