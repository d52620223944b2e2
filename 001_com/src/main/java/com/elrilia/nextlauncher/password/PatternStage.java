/*
 * Steps of the email and pattern setup and check flow; each stage bundles a hint string resource,
 * the left and right button modes and whether the pattern view accepts input. The two check stages
 * hide both buttons and leave only the pattern input active.
 */
package com.elrilia.nextlauncher.password;

import com.elrilia.nextlauncher.R;

public enum PatternStage {

    /**
     * Passes 0 as its hint id and is the only stage using OkDisabled; pattern input is off.
     */
    EnterEmail(0,
            LeftButtonMode.Cancel, RightButtonMode.OkDisabled, false),
			
    Introduction(R.string.lockscreen_pattern_instructions,
            LeftButtonMode.Cancel, RightButtonMode.ContinueDisabled, true),

    ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short,
            LeftButtonMode.Retry, RightButtonMode.ContinueDisabled, true),

    /**
     * Pattern input is off here and in ChoiceConfirmed, the only two stages whose right button
     * starts enabled.
     */
    FirstChoiceValid(R.string.lockpattern_pattern_entered_header,
            LeftButtonMode.Retry, RightButtonMode.Continue, false),

    NeedToConfirm(R.string.lockpattern_need_to_confirm,
            LeftButtonMode.Cancel, RightButtonMode.ConfirmDisabled, true),
			
	ConfirmWrong(R.string.lockpattern_pattern_wrong,
            LeftButtonMode.Cancel, RightButtonMode.ConfirmDisabled, true),

    ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header,
            LeftButtonMode.Cancel, RightButtonMode.Confirm, false),
			
	CheckPasswordFaild(R.string.lockpattern_pattern_wrong,
	    	LeftButtonMode.Gone, RightButtonMode.Gone, true),
			
    CheckPassword(R.string.lockscreen_pattern_instructions,
            LeftButtonMode.Gone, RightButtonMode.Gone, true);

    PatternStage(int hintMessageResId, LeftButtonMode leftMode, RightButtonMode rightMode,
              boolean patternEnabled) {
        this.hintRes = hintMessageResId;
        this.leftButton = leftMode;
        this.rightButton = rightMode;
        this.patternEnabled = patternEnabled;
    }

    final int hintRes;
    final LeftButtonMode leftButton;
    final RightButtonMode rightButton;
    final boolean patternEnabled;
}
