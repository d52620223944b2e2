/*
 * Drives the pattern lock's two screens straight through their callbacks, as if a finger drew on
 * them. SetupPasswordActivity takes a pattern through onPatternDetected and onConfirm until it
 * finishes, and PasswordInputActivity checks a drawn pattern. The results are then read back from
 * the PasswordManager instance that both screens use. Activities that other code asks to start are
 * taken from the application's start queue, so each screen can be built with the intent that it
 * was really given. Listeners handed to the screens' static starters are expected to be called
 * once a pattern is stored or drawn right.
 */
package com.elrilia.nextlauncher.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.go.gl.view.GLView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The hidden apps pattern is set, confirmed, checked and set again. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {
	/**
	 * Five cells of the grid as (row, column), and L below has four; both begin at (0, 0) and part
	 * at the second cell, so each one is a wrong confirmation for the other.
	 */
	static final List<PatternCell> Z = Arrays.asList(PatternCell.of(0, 0), PatternCell.of(0, 1),
			PatternCell.of(0, 2), PatternCell.of(1, 1), PatternCell.of(2, 0));
	static final List<PatternCell> L = Arrays.asList(PatternCell.of(0, 0), PatternCell.of(1, 0),
			PatternCell.of(2, 0), PatternCell.of(2, 1));

	/**
	 * Sets a pattern from scratch and checks the refusals along the way: a pattern that is too
	 * short, then a confirmation that does not match, and then the right confirmation, after which
	 * the screen finishes.
	 */
	private static void setPattern(List<PatternCell> pattern) {
		Intent intent = new Intent().putExtra(SetupPasswordActivity.EXTRA_LAUNCH_MODE, 2);
		SetupPasswordActivity setup = Robolectric.buildActivity(SetupPasswordActivity.class, intent)
				.setup().get();
		// The first three cells alone are refused, which shows that three cells are below the
		// minimum length, while four cells (L) are accepted.
		setup.onPatternDetected(pattern.subList(0, 3));
		assertEquals(PatternStage.ChoiceTooShort, setup.stage);
		setup.onPatternDetected(pattern);
		setup.onConfirm(pattern);
		// The reference comparison picks whichever of the two patterns was not passed in; drawn as
		// the confirmation, it must put the screen in ConfirmWrong.
		setup.onPatternDetected(L == pattern ? Z : L);
		assertEquals(PatternStage.ConfirmWrong, setup.stage);
		setup.onPatternDetected(pattern);
		setup.onConfirm(pattern);
		assertTrue(setup.isFinishing());
	}

	/** The next activity the application was asked to start, if it is of the class. */
	private static Intent nextStarted(Class activity) {
		// Drains the start queue until an intent for the named class turns up. Intents for other
		// classes are taken off the queue and dropped on the way, and null is returned once the
		// queue is empty.
		for (Intent intent; (intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (activity.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	/**
	 * From the start: the drawer's hidden apps menu shows the hidden apps, whose lock menu asks to
	 * set the lock; the setup stores the typed email and the pattern; the lock menu then opens its
	 * unlock / modify popup instead of the setup.
	 */
	@Test
	public void lockIsSetFromTheHiddenAppsMenuWithTheTypedEmail() {
		LauncherSceneActivity launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup().get();
		// Runs the work that the launcher's start posted to the main looper, so that the drawer's
		// menu exists before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((Appdrawer3D) launcher.getLayer(306)).findViewById(R.id.scene_appdrawer_menu_hide_apps).performClick();
		GLView hidden = (GLView) LayerManager.getInstance().getLayer(45);
		hidden.findViewById(R.id.hidded_app_menu).performClick();
		// With no lock stored yet, the lock menu's dialog asks for the setup; its OK button puts
		// that start on the application's queue.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

		// Building the setup with the queued intent keeps the extras that the lock menu chose,
		// rather than a bare intent.
		SetupPasswordActivity setup = Robolectric.buildActivity(SetupPasswordActivity.class,
				nextStarted(SetupPasswordActivity.class)).setup().get();
		setup.inputView.setText("me@example.com");
		setup.okButton.performClick();
		setup.onPatternDetected(Z);
		setup.onConfirm(Z);
		setup.onPatternDetected(Z);
		setup.onConfirm(Z);
		assertTrue(setup.isFinishing());
		// The email typed before the pattern is stored together with it, and storing it turns the
		// lock on.
		PasswordInfo stored = PasswordManager.getInstance(setup).getPasswordInfo();
		assertEquals("me@example.com", stored.email);
		assertTrue(stored.enabled);

		// Once a lock is stored, the same menu starts no setup and shows its popup instead.
		hidden.findViewById(R.id.hidded_app_menu).performClick();
		assertNull(nextStarted(SetupPasswordActivity.class));
		assertTrue(hidden.findViewById(R.id.hidded_popupmenu).isVisible());

		// the pattern screen mails a forgotten pattern to the stored address
		PasswordInputActivity input = Robolectric.buildActivity(PasswordInputActivity.class).setup().get();
		assertEquals("me@example.com", input.emailSender.getEmail());
	}

	@Test
	public void patternIsSetCheckedAndReset() {
		// Taken once, before the pattern is set, and used for every check below; later
		// getPasswordInfo calls must reflect what the setup screen stored.
		PasswordManager manager = PasswordManager.getInstance(RuntimeEnvironment.getApplication());
		setPattern(Z);
		assertTrue(manager.getPasswordInfo().enabled);
		// checkPassword compares strings, so drawn cells go through PasswordStorage.cellsToString
		// first.
		assertTrue(manager.checkPassword(PasswordStorage.cellsToString(Z)));
		assertFalse(manager.checkPassword(PasswordStorage.cellsToString(L)));

		final boolean[] unlocked = new boolean[1];
		PasswordInputActivity.show(RuntimeEnvironment.getApplication(), new ResetListener() {
			@Override
			public void onReset() {
				unlocked[0] = true;
			}
		});
		// Built without the intent that show would queue; the listener given to show still has to
		// be reached, as the asserts below require.
		PasswordInputActivity input = Robolectric.buildActivity(PasswordInputActivity.class).setup().get();
		input.onPatternDetected(L);
		assertFalse(unlocked[0]);
		// A wrong pattern leaves the listener uncalled and the screen in its failed-check stage.
		assertEquals(PatternStage.CheckPasswordFaild, input.stage);
		input.onPatternDetected(Z);
		assertTrue(unlocked[0]);
		// A right pattern calls the listener and clears the locked flag.
		assertFalse(manager.getPasswordInfo().locked);

		// Setting a second pattern replaces the first: only L passes afterwards.
		setPattern(L);
		assertTrue(manager.checkPassword(PasswordStorage.cellsToString(L)));
		assertFalse(manager.checkPassword(PasswordStorage.cellsToString(Z)));
	}

	/** The screens are turned while the pattern is drawn; the caller is still told once it is stored or right. */
	@Test
	public void callerIsToldAfterTheScreenIsTurned() {
		final boolean[] told = new boolean[1];
		ResetListener listener = new ResetListener() {
			@Override
			public void onReset() {
				told[0] = true;
			}
		};
		// recreate() tears the setup down and builds it again, as a screen turn would, before any
		// cell is drawn; the listener passed here must outlive that.
		SetupPasswordActivity.start(RuntimeEnvironment.getApplication(), 2, listener);
		SetupPasswordActivity setup = Robolectric.buildActivity(SetupPasswordActivity.class,
				nextStarted(SetupPasswordActivity.class)).setup().recreate().get();
		setup.onPatternDetected(Z);
		setup.onConfirm(Z);
		setup.onPatternDetected(Z);
		setup.onConfirm(Z);
		assertTrue(told[0]);

		told[0] = false;
		PasswordInputActivity.show(RuntimeEnvironment.getApplication(), listener);
		Robolectric.buildActivity(PasswordInputActivity.class).setup().recreate().get().onPatternDetected(Z);
		assertTrue(told[0]);
	}
}
