/*
 * Builds the pattern screen in code and lets subclasses drive it. They call updateStage with a
 * PatternStage, take the drawn patterns through PatternCallback, and override onRetry and
 * onConfirm, which do nothing here. The left button retries or cancels, as the stage says; the
 * right one confirms the drawn pattern. Cancel closes the screen with RESULT_CANCELED.
 */
package com.elrilia.nextlauncher.password;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the pattern screens: a header, the pattern grid and a left and a right button, laid
 * out in code. The stage decides the header and what the buttons say and do.
 */
public abstract class PasswordActivity extends Activity implements PatternCallback, View.OnClickListener {
	/** Pause before a wrong pattern is cleared, or the screen closes after a right one. */
	static final long CLEAR_DELAY = 1000;

	PatternView patternView;
	TextView headerView;
	LinearLayout contentLayout;
	Button leftButton;
	Button rightButton;
	/**
	 * Null until the first updateStage; onClick reads it, so a subclass must set a stage before
	 * the buttons can be used.
	 */
	PatternStage stage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		headerView = new TextView(this);
		headerView.setTextSize(18);
		headerView.setGravity(Gravity.CENTER);
		root.addView(headerView);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the content area all the height left after the header and
		// the buttons.
		root.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1));
		patternView = new PatternView(this);
		// The view reports drawn patterns to this activity.
		patternView.setCallback(this);
		contentLayout.addView(patternView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout buttons = new LinearLayout(this);
		leftButton = new Button(this);
		leftButton.setOnClickListener(this);
		rightButton = new Button(this);
		rightButton.setOnClickListener(this);
		buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * Shows the stage: header, buttons and whether a pattern may be drawn.
	 */
	public void updateStage(PatternStage stage) {
		this.stage = stage;
		// A hint of 0 leaves the header text as it was.
		if (stage.hintRes != 0) {
			headerView.setText(stage.hintRes);
		}
		// A label of -1 hides the button; with widths by weight, the other button then takes the
		// whole row.
		if (stage.leftButton.labelRes == -1) {
			leftButton.setVisibility(View.GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(stage.leftButton.labelRes);
			leftButton.setEnabled(stage.leftButton.enabled);
		}
		if (stage.rightButton.labelRes == -1) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(stage.rightButton.labelRes);
			rightButton.setEnabled(stage.rightButton.enabled);
		}
		// Pattern input follows the stage, so a stage can stop drawing while it is shown.
		patternView.setInputEnabled(stage.patternEnabled);
	}

	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			// Any left mode other than Retry cancels.
			if (stage.leftButton == LeftButtonMode.Retry) {
				onRetry();
			} else {
				onCancel();
			}
		} else if (v == rightButton) {
			// The right button always confirms with the current pattern, whatever the stage.
			onConfirm(patternView.getPattern());
		}
	}

	@Override
	public void onCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onConfirm(List<PatternCell> pattern) {
	}
}
