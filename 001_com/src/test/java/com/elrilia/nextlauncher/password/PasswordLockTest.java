package com.elrilia.nextlauncher.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Job 17: the hidden apps pattern is set, confirmed, checked and set again. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {
	static final List<PatternCell> Z = Arrays.asList(PatternCell.of(0, 0), PatternCell.of(0, 1),
			PatternCell.of(0, 2), PatternCell.of(1, 1), PatternCell.of(2, 0));
	static final List<PatternCell> L = Arrays.asList(PatternCell.of(0, 0), PatternCell.of(1, 0),
			PatternCell.of(2, 0), PatternCell.of(2, 1));

	private static void setPattern(List<PatternCell> pattern) {
		Intent intent = new Intent().putExtra(SetupPasswordActivity.EXTRA_LAUNCH_MODE, 2);
		SetupPasswordActivity setup = Robolectric.buildActivity(SetupPasswordActivity.class, intent)
				.setup().get();
		setup.onPatternDetected(pattern.subList(0, 3));
		assertEquals(PatternStage.ChoiceTooShort, setup.stage);
		setup.onPatternDetected(pattern);
		setup.onConfirm(pattern);
		setup.onPatternDetected(L == pattern ? Z : L);
		assertEquals(PatternStage.ConfirmWrong, setup.stage);
		setup.onPatternDetected(pattern);
		setup.onConfirm(pattern);
		assertTrue(setup.isFinishing());
	}

	@Test
	public void patternIsSetCheckedAndReset() {
		PasswordManager manager = PasswordManager.getInstance(RuntimeEnvironment.getApplication());
		setPattern(Z);
		assertTrue(manager.getPasswordInfo().enabled);
		assertTrue(manager.checkPassword(PasswordStorage.cellsToString(Z)));
		assertFalse(manager.checkPassword(PasswordStorage.cellsToString(L)));

		final boolean[] unlocked = new boolean[1];
		PasswordInputActivity.show(RuntimeEnvironment.getApplication(), new ResetListener() {
			@Override
			public void onReset() {
				unlocked[0] = true;
			}
		});
		PasswordInputActivity input = Robolectric.buildActivity(PasswordInputActivity.class).setup().get();
		input.onPatternDetected(L);
		assertFalse(unlocked[0]);
		assertEquals(PatternStage.CheckPasswordFaild, input.stage);
		input.onPatternDetected(Z);
		assertTrue(unlocked[0]);
		assertFalse(manager.getPasswordInfo().locked);

		setPattern(L);
		assertTrue(manager.checkPassword(PasswordStorage.cellsToString(L)));
		assertFalse(manager.checkPassword(PasswordStorage.cellsToString(Z)));
	}
}
