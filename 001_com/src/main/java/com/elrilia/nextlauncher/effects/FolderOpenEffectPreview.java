/*
 * Preview host for the folder-open effect: it builds a sample folder from the listed shortcuts and
 * adds it to the top GL container with a scale-in. On each applyEffect it opens that folder
 * through the launcher host in the current dialog style and schedules ResetFolderTask for 1.6 s
 * later. The folder dialog reports its lifecycle through the FolderDialogStateListener callbacks,
 * which track opened and state. When the mix layer is wider than tall, that layer is moved by its
 * tab offset on apply, and a FolderSlideTask is posted when the dialog shows.
 */
package com.elrilia.nextlauncher.effects;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.go.gl.GLActivity;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLViewGroup;
import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.TopGlContainer;
import com.elrilia.nextlauncher.folder.FolderDialogStateListener;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.folder.UserFolderDialog;

import java.util.Timer;

public class FolderOpenEffectPreview extends GLViewGroup implements
		EffectHost, FolderDialogStateListener {

	PreviewListener listener;

	private static final int STATE_CLOSED = 3;
	private static final int STATE_OPEN = 0;
	private static final int STATE_CLOSING = 1;
	private static final int STATE_SHOWING = 2;

	private int state = STATE_CLOSED;
	boolean opening = false;
	/**
	 * True from the dialog's onOpen until onHide or onDismiss; isAnimating reports it.
	 */
	boolean opened = false;
	private boolean dismissing = false;
	private UserFolderDialog folderDialog;
	FolderViewContainer folderContainer;

	Handler handler = new RemoveViewHandler(this);
	Timer closeTimer;

	EffectMixSettingLayer mixLayer;

	public FolderOpenEffectPreview(Context context, EffectMixSettingLayer mixLayer) {
		super(context);
		this.mixLayer = mixLayer;
		UserFolderInfo info = new UserFolderInfo();
		AbstractShortcutManager manager = LauncherApplication.getDefaultShortcutSource();

		String[] shortcuts = { "com.evrotia.intent.action.DIAL",
				"com.evrotia.intent.action.CONTACT", "com.evrotia.intent.action.SMS",
				"com.evrotia.intent.action.BRWSER" };

		for (int j = 0; j < 4; j++) {
			ShortcutInfo si = manager.findShortcut(shortcuts[j]);
			// Only shortcuts the manager can find are added, so the sample folder may hold fewer
			// than four.
			if (si != null) {
				// Each found shortcut gets its icon loaded before it joins the folder info.
				si.setIcon(manager.getShortcutIcon(si));
				info.add(si);
			}
		}

		folderContainer = new FolderViewContainer(context, 0, info);
		TopGlContainer container = (TopGlContainer) ((GLActivity) LauncherApplication.getInstance()
				.getLauncherHost().getActivity()).getContentGlView();
		container.addView(folderContainer);
		// Compact mode and this listener are set on the dialog here. onHide and onDismiss undo
		// both, which is why applyEffect sets them again before every open.
		folderDialog = (UserFolderDialog) LauncherApplication.getLauncherHost().getLayer(6);
		folderDialog.setCompact(true);
		folderDialog.setListener(FolderOpenEffectPreview.this);

		// Scales from zero to full size around the container centre over 400 ms; the overshoot
		// interpolator briefly passes full size before settling.
		ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, container.getWidth() / 2,
				container.getHeight() / 2);
		animation.setDuration(400);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setAnimationListener(new FolderOpenAnimationListener(this));

		folderContainer.startAnimation(animation);
	}

	@Override
	public int getSelectedEffect() {
		return LauncherApplication.getSettingsManager().getEffectPrefs().getFolderEffect();
	}

	@Override
	public void selectEffect(int effect) {
		// Only changes the dialog style; the next applyEffect reopens the folder to show it.
		folderDialog.setFolderStyle(effect);
	}

	@Override
	public void applyEffect(boolean removeOverlay, int[] effects, boolean overlayOnly) {
		folderDialog.setCompact(true);
		folderDialog.setListener(FolderOpenEffectPreview.this);
		// A pending reset from the previous apply is cancelled and the dialog closed at once, so a
		// quick second apply restarts the preview instead of leaving two timers.
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
			folderDialog.closeQuickly();
		}
		LauncherApplication.getLauncherHost().openFolder(folderContainer, null);
		// Only in this case is the mix layer made visible and moved vertically by its tab offset
		// over 500 ms, after cancelling any animation already on it.
		if (mixLayer != null && mixLayer.getWidth() > mixLayer.getHeight()) {
			// 手机横屏
			mixLayer.setVisibility(View.VISIBLE);
			if (mixLayer.getAnimation() != null) {
				mixLayer.getAnimation().cancel();
			}

			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
					mixLayer.getTabOffset());
			animation.setDuration(500);
			animation.setAnimationListener(new FolderTranslateAnimationListener(this));
			mixLayer.startAnimation(animation);
		}
		closeTimer = new Timer();
		// 800 * 2 gives a 1600 ms delay; the task runs on the timer's own background thread.
		closeTimer.schedule(new ResetFolderTask(this), 800 * 2);
	}

	@Override
	public void queueAction(EffectAction act) {
	}

	@Override
	public void setEffect(int type, int[] params) {
	}

	@Override
	public void prepareEffectExit() {
		opening = true;
		// Closes the dialog at once, then shrinks the sample folder to nothing around its own
		// centre over 400 ms. The anticipate interpolator swells it slightly first.
		folderDialog.closeQuickly();
		ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, folderContainer.getWidth() / 2,
				folderContainer.getHeight() / 2);
		animation.setDuration(400);
		animation.setInterpolator(new AnticipateInterpolator());
		animation.setAnimationListener(new FolderExitAnimationListener(this));
		folderContainer.startAnimation(animation);
	}

	@Override
	public boolean isAnimating() {
		return opened;
	}


	@Override
	public void setEffectCallback(PreviewListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onOpen(UserFolderDialog dialog) {
		state = STATE_OPEN;
		opened = true;
	}

	@Override
	public void onClose(UserFolderDialog dialog) {
		state = STATE_CLOSING;
	}

	@Override
	public void onShow(UserFolderDialog dialog) {
		state = STATE_SHOWING;
		if (mixLayer != null && mixLayer.getWidth() > mixLayer.getHeight()) {
			// 手机横屏
			int delay = folderDialog.getFolderStyle() == 0 ? 0 : 400;
			mixLayer.postDelayed(new FolderSlideTask(this), delay);
		}
	}

	@Override
	public void onHide(UserFolderDialog dialog) {
		state = STATE_CLOSED;
		opened = false;
		dialog.setCompact(false);
		dialog.setListener(null);
	}

	@Override
	public void onDismiss(UserFolderDialog dialog) {
		// Unlike onHide, dismissal also forces an immediate close and makes the mix layer visible
		// again.
		folderDialog.closeQuickly();
		state = STATE_CLOSED;
		opened = false;
		dialog.setCompact(false);
		dialog.setListener(null);
		if (mixLayer != null) {
			mixLayer.setVisibility(View.VISIBLE);
		}
	}

}
