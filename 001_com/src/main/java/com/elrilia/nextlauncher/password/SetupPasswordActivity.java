package com.elrilia.nextlauncher.password;

import android.app.Activity;
import android.content.Context;

import com.elrilia.nextlauncher.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * Sets the hidden apps lock. launchMode 0 asks for the recovery email, then a pattern drawn
 * twice; 1 only changes the email; 2 only sets a new pattern. The callback given to start is told
 * once the new pattern is stored.
 */
public class SetupPasswordActivity extends PasswordActivity {
	static final String EXTRA_LAUNCH_MODE = "launch_mode";
	/** Patterns shorter than this are refused. */
	static final int MIN_PATTERN_CELLS = 4;
	private static ResetListener pendingCallback;

	int launchMode;
	String email;
	PasswordManager emailStore;
	EditText inputView;
	TextView errorView;
	Button okButton;
	boolean errorShown;
	int normalTextColor;
	private ResetListener callback;
	private List<PatternCell> chosenPattern;

	public static void start(Context context, int launchMode, ResetListener callback) {
		pendingCallback = callback;
		Intent intent = new Intent(context, SetupPasswordActivity.class);
		intent.putExtra(EXTRA_LAUNCH_MODE, launchMode);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = savedInstanceState == null ? pendingCallback : (ResetListener) getLastNonConfigurationInstance();
		pendingCallback = null;
		launchMode = getIntent().getIntExtra(EXTRA_LAUNCH_MODE, 0);
		emailStore = PasswordManager.getInstance(this);

		inputView = new EditText(this);
		inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		inputView.setHint(R.string.lockpattern_email_hint);
		normalTextColor = inputView.getCurrentTextColor();
		inputView.addTextChangedListener(new PasswordTextWatcher(this));
		errorView = new TextView(this);
		errorView.setVisibility(View.GONE);
		okButton = new Button(this);
		okButton.setText(android.R.string.ok);
		okButton.setEnabled(false);
		okButton.setOnClickListener(new NextStepListener(this));
		contentLayout.addView(inputView, 0);
		contentLayout.addView(errorView, 1);
		contentLayout.addView(okButton, 2);

		updateStage(launchMode == 2 ? PatternStage.Introduction : PatternStage.EnterEmail);
	}

	/** A turned screen keeps the callback that start gave. */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return callback;
	}

	@Override
	public void updateStage(PatternStage stage) {
		super.updateStage(stage);
		boolean emailStage = stage == PatternStage.EnterEmail;
		if (emailStage) {
			headerView.setText(R.string.lockpattern_email_hint);
		}
		int emailVisibility = emailStage ? View.VISIBLE : View.GONE;
		inputView.setVisibility(emailVisibility);
		okButton.setVisibility(emailVisibility);
		if (!emailStage) {
			errorView.setVisibility(View.GONE);
		}
		patternView.setVisibility(emailStage ? View.GONE : View.VISIBLE);
		if (stage == PatternStage.Introduction) {
			patternView.clearPattern();
		}
	}

	@Override
	public void onPatternDetected(List<PatternCell> pattern) {
		if (stage == PatternStage.Introduction || stage == PatternStage.ChoiceTooShort) {
			if (pattern.size() < MIN_PATTERN_CELLS) {
				patternView.setDisplayMode(DisplayMode.Wrong);
				updateStage(PatternStage.ChoiceTooShort);
			} else {
				chosenPattern = pattern;
				updateStage(PatternStage.FirstChoiceValid);
			}
		} else if (stage == PatternStage.NeedToConfirm || stage == PatternStage.ConfirmWrong) {
			if (chosenPattern != null && chosenPattern.equals(pattern)) {
				updateStage(PatternStage.ChoiceConfirmed);
			} else {
				patternView.setDisplayMode(DisplayMode.Wrong);
				updateStage(PatternStage.ConfirmWrong);
			}
		}
	}

	@Override
	public void onRetry() {
		chosenPattern = null;
		updateStage(PatternStage.Introduction);
	}

	/**
	 * Continue after the first drawing asks for it again; confirm stores the pattern, turns the
	 * lock on and tells the caller.
	 */
	@Override
	public void onConfirm(List<PatternCell> pattern) {
		if (stage == PatternStage.FirstChoiceValid) {
			patternView.clearPattern();
			updateStage(PatternStage.NeedToConfirm);
		} else if (stage == PatternStage.ChoiceConfirmed) {
			emailStore.savePassword(PasswordStorage.cellsToString(chosenPattern));
			setResult(RESULT_OK);
			if (callback != null) {
				callback.onReset();
			}
			finish();
		}
	}
}
