/*
 * A launcher GL view that plays a timed memory-cleaning animation and overlays the used-memory
 * percentage on an icon. startAnimation queues scan, flash, shake and fade phases from a chosen
 * starting point and runs one linear animator over their total length. onDraw maps its elapsed
 * time to whichever phases are current, starting, updating and drawing them, and retires finished
 * ones. Drawables come from a static cache keyed by resource id and are laid out in onSizeChanged
 * around an icon size of 12% of the larger dimension. Memory figures are static, shared by every
 * instance, and refreshed by a static timer and updateMemoryInfo.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.gau.common.util.display.DrawUtils;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.animator.ValueAnimator;
import com.go.gl.animator.ValueAnimator.AnimatorUpdateListener;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.ColorGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.GLFramebuffer;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.gl.widget.ext.IconOverlay;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.indicator.SmartMenuGridLayout;
import com.elrilia.nextlauncher.scene.folder.FolderCylinderGridView;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;

public class MemoryClearEffectLayer extends GLView implements
		AnimatorUpdateListener, IconOverlay, ManagedLayer {

	/**
	 * Keyed by resource id and shared by every instance, so cleanup on any instance clears the
	 * drawables for all of them.
	 */
	private static final Map drawableCache = new HashMap();
	private static final Interpolator linearInterpolator = new LinearInterpolator();
	static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
	static final Interpolator easeInOutInterpolator = InterpolatorFactory
			.getInterpolator(8, 0,
					new float[] { 0.4f, 0.1f });

	static final Interpolator anticipateInterpolator = new AnticipateInterpolator();
	/**
	 * One timer for all instances; startTimer creates it only when none exists.
	 */
	private static Timer refreshTimer;
	private FloatValueAnimator animator;
	private GLDrawable fakeIcon;

	GLDrawable circleRedIcon;
	GLDrawable lightningRedIcon;
	GLDrawable lightningBlueIcon;
	GLDrawable screenBackground;
	GLDrawable screenLightLeft;
	GLDrawable screenLightRight;
	GLDrawable screenLightCircle;

	/**
	 * 屏幕上闪电的背景图(没有照亮之前的那一半图)
	 */
	GLDrawable lightningLeftNormal;
	/**
	 * 屏幕上闪电的被照亮的那一半图
	 */
	GLDrawable lightningLeftLight;

	GLDrawable lightningRightNormal;
	GLDrawable lightningRightLight;

	GLDrawable lightningNormal;
	GLDrawable lightningLight;
	GLDrawable blankDrawable;
	GLDrawable screenBrand;

	CountText percentText;
	CountText cleanerPercentText;
	CountText cleanerHintText;

	GLDrawable rotatingOverlay;
	GLDrawable glowOverlay;
	/**
	 * Angle passed to gl.rotate for rotatingOverlay in drawIcon while cleaning.
	 */
	float rotation = 0;

	GLFramebuffer framebuffer;

	/**
	 * Phases in start-time order; onDraw removes each one once its span has passed.
	 */
	private LinkedList phases = new LinkedList();

	private int iconGap;
	private int resultGap;

	/**
	 * Read once per process and used as the divisor for memoryPercent.
	 */
	static long totalMemory;
	private static long freedMemory = 0;

	/**
	 * 为 true 表示点击后正在清理
	 */
	boolean cleaning = false;

	/**
	 * Subtracted from the available memory in updateMemoryInfo to get the amount freed.
	 */
	static long baseMemory;

	/**
	 * Percentage of memory in use; with 1024 available out of 4096 total it becomes (1 - 0.25) *
	 * 100 = 75.
	 */
	static int memoryPercent = 50;

	/**
	 * Once true, updateMemoryInfo makes no further changes to the result text or percentage.
	 */
	static boolean memoryCleared = false;

	public MemoryClearEffectLayer(Context context) {
		super(context);
		initDrawables();
	}

	public MemoryClearEffectLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}

	private void initDrawables() {
		fakeIcon = loadDrawable(R.drawable.common_cleanmemory_fake);
		circleRedIcon = loadDrawable(R.drawable.next_cleanmemory_icon_circle_red);
		lightningRedIcon = loadDrawable(R.drawable.next_cleanmemory_icon_lightning_red);
		lightningBlueIcon = loadDrawable(R.drawable.next_cleanmemory_icon_lightning_blue);
		screenBackground = loadDrawable(R.drawable.next_cleanmemory_screen);
		screenLightLeft = loadDrawable(R.drawable.next_cleanmemory_screen_light);
		// Shares screenLightLeft's texture, with bounds of its own.
		screenLightRight = screenLightLeft.duplicate();
		screenLightCircle = loadDrawable(R.drawable.next_cleanmemory_screen_light_circle);
		lightningLeftNormal = loadDrawable(R.drawable.next_cleanmemory_screen_lightning_left_normal);
		lightningLeftLight = loadDrawable(R.drawable.next_cleanmemory_screen_lightning_left_light);
		lightningRightNormal = loadDrawable(R.drawable.next_cleanmemory_screen_lightning_right_normal);
		lightningRightLight = loadDrawable(R.drawable.next_cleanmemory_screen_lightning_right_light);
		lightningNormal = loadDrawable(R.drawable.next_cleanmemory_screen_lightning_normal);
		lightningLight = loadDrawable(R.drawable.next_cleanmemory_screen_lightning_light);
		screenBrand = loadDrawable(R.drawable.next_cleanmemory_screen_brand);

		if (blankDrawable == null) {
			blankDrawable = new ColorGLDrawable(Color.TRANSPARENT);
		}
		iconGap = (int) getResources().getDimension(
				R.dimen.clear_memory_icon_gap);
		resultGap = (int) getResources().getDimension(
				R.dimen.clear_memory_result_gap);

		// Because totalMemory is static, only the first instance reads it.
		if (totalMemory == 0) {
			totalMemory = MemoryUtils.readTotalMemory(getContext());
		}

		long avail = MemoryUtils.getAvailableMemoryMb(getContext());
		memoryPercent = (int) ((1 - avail / (float) totalMemory) * 100);

		// Each construction starts the shared timer, though only the first call with no timer
		// running creates one.
		startTimer();
	}

	/**
	 * Runs RefreshTask immediately and then every 15000 ms.
	 */
	public void startTimer() {
		Log.d("MemoryClear", "onResume");
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new RefreshTask(this), 0, 15000);
		}
	}

	public void onDetached() {

	}

	/**
	 * The field is nulled so the next startTimer builds a fresh Timer, since a cancelled
	 * java.util.Timer cannot take new tasks.
	 */
	public void stopTimer() {
		Log.d("MemoryClear", "onStop");
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While cleaning, every touch is consumed and none reaches the superclass.
		if (cleaning) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int max = Math.max(w, h);
		int min = Math.min(w, h);
		// The framebuffer is rebuilt only on a real size change or when none exists; the old one
		// is cleared and unregistered first. Its height is max * 0.204, e.g. 1920 gives 391.
		if (w != oldw || h != oldh || framebuffer == null) {
			if (framebuffer != null) {
				framebuffer.clear();
				framebuffer.unregister();
				framebuffer = null;
			}

			framebuffer = new GLFramebuffer(w, (int) (max * 0.12f * 1.7f),
					true, 0, 0, false);
			framebuffer.register();
		}
		int iconSize = (int) (max * 0.12f);

		// Both texts are created once, so they keep the icon size from the first layout.
		if (cleanerPercentText == null) {
			cleanerPercentText = new CountText(getResources(), iconSize, iconSize);
			cleanerPercentText.setText("23%");
			cleanerPercentText.setTextColor(Color.WHITE);
			cleanerPercentText.setGap(iconGap);
		}
		if (cleanerHintText == null) {
			cleanerHintText = new CountText(getResources(),
					(int) (iconSize * 2.5f), iconSize);
			cleanerHintText.setMultiLine(true);
			cleanerHintText.setText("Cleaner");
			cleanerHintText.setTextColor(Color.WHITE);
			cleanerHintText.setGap(resultGap);
		}

		screenBackground.setBounds(0, 0, w, iconSize);
		// Centres the circle horizontally: with w = 1080 and iconSize = 230 it spans 425 to 655.
		// The side lights reach 12.5 dp past its edges and the lightning halves 7.5 dp past them.
		screenLightCircle.setBounds((w - iconSize) / 2, 0,
				(w + iconSize) / 2, iconSize);
		cleanerPercentText.setBounds(screenLightCircle.getBounds());
		lightningNormal.setBounds(screenLightCircle.getBounds());
		lightningLight.setBounds(screenLightCircle.getBounds());
		screenLightLeft.setBounds(0, 0,
				(w - iconSize + DrawUtils.dipToPx(25.0f)) / 2,
				iconSize);
		lightningLeftNormal.setBounds(0, 0,
				(w - iconSize + DrawUtils.dipToPx(15.0f)) / 2,
				iconSize);
		lightningLeftLight.setBounds(lightningLeftNormal.getBounds());
		screenLightRight.setBounds((w + iconSize - DrawUtils
				.dipToPx(25.0f)) / 2, 0, w, iconSize);
		lightningRightNormal.setBounds((w + iconSize - DrawUtils
				.dipToPx(15.0f)) / 2, 0, w, iconSize);
		lightningRightLight.setBounds(lightningRightNormal.getBounds());
		blankDrawable.setBounds(0, 0, w, iconSize);
		screenBrand.setBounds(0, 0, w, (int) (iconSize * 1.2f));
	}

	public void startAnimation(int status) {
		// The report is sent only when a run is not already in progress.
		if (!cleaning) {
			StatsReporter.report(getApplicationContext(), "ft_can_001", null);
		}

		if (cleaning) {
			return;
		}

		setVisibility(VISIBLE);

		phases.clear();
		long start = 0;
		// Cases fall through, so status picks the first phase and all later ones follow back to
		// back. Status 2 gives shake at 0 to 2800 and fade at 2800 to 4800; status 0 totals 6300
		// ms. Any other value adds no phases and a zero duration.
		switch (status) {
		case 0:
			ScanPhase scanPhase = new ScanPhase(this, start, 1000);
			phases.add(scanPhase);
			start += 1000;
		case 1:
			FlashPhase flashPhase = new FlashPhase(this, start, 500);
			phases.add(flashPhase);
			start += 500;
		case 2:
			ClearShakePhase shakePhase = new ClearShakePhase(this, start, 2800);
			phases.add(shakePhase);
			start += 2800;
		case 3:
			ClearFadePhase fadePhase = new ClearFadePhase(this, start, 2000);
			phases.add(fadePhase);
			start += 2000;
			break;
		}

		// This local shadows the field and is stored into it only after start.
		final FloatValueAnimator animator = FloatValueAnimator.ofFloat(0, 1);
		animator.setInterpolator(linearInterpolator);
		animator.setDuration(start);
		animator.addUpdateListener(this);
		animator.addListener(new ClearAnimationListener(this));
		animator.start();
		this.animator = animator;
	}

	/**
	 * Called from back, key, focus-change and pause handling. It drops the animator, resets the
	 * icon text to the current memoryPercent and hides the layer.
	 */
	public void stopClean() {
		if (animator != null) {
			animator.cancel();
			animator.cleanup();
			animator = null;
		}

		if (percentText != null) {
			percentText.setText(memoryPercent + "%");
		}

		setVisibility(INVISIBLE);
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (animator == null || phases.size() == 0) {
			return;
		}

		// Elapsed time is duration * fraction truncated to a long. A phase is current while
		// startTime <= elapsed < startTime + endTime; here endTime is used as the phase length.
		// Its local fraction is (elapsed - startTime) / endTime, e.g. the flash phase (1000, 500)
		// at 1250 ms gives 0.5.
		float fraction = animator.getAnimatedFraction();
		long duration = animator.getDuration();
		for (int i = 0; i < phases.size(); i++) {
			ClearPhase p = (ClearPhase) phases.get(i);
			if ((long) (duration * fraction) >= p.startTime
					&& (long) (duration * fraction) < p.startTime + p.endTime) {
				float animatedFraction = (float) ((long) (duration * fraction) - p.startTime)
						/ p.endTime;

				// A true flag means the phase has not started; clearing it first makes onStart run
				// only once.
				if (p.active) {
					p.active = false;
					p.onStart();
				}

				if (p.interpolator != null) {
					p.update(p.interpolator.getInterpolation(animatedFraction));
				} else {
					p.update(animatedFraction);
				}

				p.draw2(canvas);
			} else if ((long) (duration * fraction) >= p.startTime + p.endTime) {
				p = (ClearPhase) phases.remove(i--);
				p.onEnd();
				p.active = true;
			}
		}

		// The animator is cancelled but the field keeps it, so onDraw returns early afterwards
		// because phases is empty.
		if (phases.size() == 0) {
			animator.cancel();
		}
	}

	@Override
	public void drawIcon(IconView iconView, GLCanvas gl) {
		GLView view = iconView.getContentView();
		int iconSize = LayoutMetrics.getInstance(getApplicationContext()).iconSize;
		int left = view.getLeft();
		int top = view.getTop();
		int right = left + iconSize;
		int bottom = top + iconSize;

		gl.save();

		GLViewParent parent = iconView.getGLParent();

		// Icons inside folder or smart-menu grids skip the 3D model scale below.
		final boolean drawInFolderEditMode = (parent instanceof SmartMenuGridLayout || parent instanceof FolderCylinderGridView);

		if (!drawInFolderEditMode
				&& GLModel3DView.scaledSize > 0
				&& GLModel3DView.scaledSize != iconSize) {
            // Matches the scaled 3D model size about the icon centre; scaledSize 150 with iconSize
            // 120 gives 1.25.
            float scale = 1.0f * GLModel3DView.scaledSize / iconSize;
            int pivotX = iconView.getWidth() / 2;
            int pivotY = top + (view.getHeight() / 2);
            gl.scale(scale, scale, pivotX, pivotY);
        }

		if (fakeIcon != null) {
			fakeIcon.setBounds(left, top, right, bottom);
			fakeIcon.draw(gl);
		}

		// Overlays appear only while cleaning; the rotating one turns about the content view's
		// centre.
		if (cleaning) {
			if (rotatingOverlay != null) {
				gl.save();
				gl.rotate(rotation, left + view.getWidth() / 2, top
						+ view.getHeight() / 2);
				rotatingOverlay.setBounds(left, top, right, bottom);
				rotatingOverlay.draw(gl);
				gl.restore();
			}
			if (glowOverlay != null) {
				glowOverlay.setBounds(left, top, right, bottom);
				glowOverlay.draw(gl);
			}
		}

		// Created on the first icon draw and sized to that view; later icons reuse it with new
		// draw bounds.
		if (percentText == null) {
			percentText = new CountText(getResources(), view.getWidth(),
					view.getHeight());
			percentText.setText(memoryPercent + "%");
			percentText.setTextColor(Color.WHITE);
			percentText.setGap(iconGap);
		}
		percentText.setDrawBounds(left, top, right, bottom);
		// In the smart-menu grid the text is shrunk to 85% about the icon centre.
		if (parent instanceof SmartMenuGridLayout) {
			gl.save();
			gl.scale(0.85f, 0.85f, iconView.getWidth() / 2, top
					+ view.getHeight() / 2);
			percentText.draw(gl);
			gl.restore();
		} else {
			percentText.draw(gl);
		}
		if (view instanceof GLModel3DMultiView
				&& ((GLModel3DMultiView) view).isShowBadge()) {
			gl.save();
			gl.translate(left, 0);
			((GLModel3DMultiView) view).drawBadge(gl);
			gl.restore();
		}

		// Undoes the save at the start of this method, including any 3D scale.
		gl.restore();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// Each animator frame requests a redraw, which drives onDraw.
		invalidate();
	}

	@Override
	public boolean handleBack(boolean shortcut) {
		stopClean();
		return false;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		stopClean();
		return false;
	}

	public boolean onFocusChange(boolean gainFocus) {
		stopClean();
		return false;
	}

	@Override
	public void onPause() {
		stopClean();

	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean isShowing() {
		return cleaning;
	}

	/**
	 * Acts only when MemoryUtils.release returns true and no result has been recorded. With
	 * baseMemory 800 and 1100 now available, 300 is freed and shown; zero or less shows the "fast"
	 * string.
	 */
	final void updateMemoryInfo() {
		if (MemoryUtils.release(this)) {
			if (!memoryCleared) {
				long avail = MemoryUtils.getAvailableMemoryMb(getContext());
				freedMemory = (avail - baseMemory);
				if (cleanerHintText != null) {
					if (freedMemory <= 0) {
						cleanerHintText.setText(getResources().getString(
								R.string.clean_memory_fast));
					} else {
						String text = String.format(getResources().getString(
								R.string.clean_memory_hint), freedMemory);
						cleanerHintText.setText(text);
					}
					cleanerHintText.setResultVisible(true);
				}
				memoryPercent = (int) ((1 - avail / (float) totalMemory) * 100);
				memoryCleared = true;
			}
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		for (Iterator iter = drawableCache.entrySet().iterator(); iter
				.hasNext();) {
			GLDrawable drawable = (GLDrawable) ((Map.Entry) iter.next())
					.getValue();
			drawable.clear();
		}
		drawableCache.clear();
		if (framebuffer != null) {
			framebuffer.clear();
			framebuffer.unregister();
			framebuffer = null;
		}
		if (percentText != null) {
			percentText.cleanup();
			percentText = null;
		}
		if (cleanerPercentText != null) {
			cleanerPercentText.cleanup();
			cleanerPercentText = null;
		}
		if (cleanerHintText != null) {
			cleanerHintText.cleanup();
			cleanerHintText = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/**
	 * Each resource id is loaded once, as a nine-patch or bitmap GL drawable. When
	 * saveBitmapToNativeMemory returns true the Java bitmap is recycled before caching.
	 */
	private GLDrawable loadDrawable(int resId) {
		Integer i = resId;
		GLDrawable d = (GLDrawable) drawableCache.get(i);
		if (d == null) {
			Drawable drawable = getResources().getDrawable(resId);
			if (drawable instanceof NinePatchDrawable) {
				d = new NinePatchGLDrawable((NinePatchDrawable) drawable);
			} else if (drawable instanceof BitmapDrawable) {
				d = new BitmapGLDrawable((BitmapDrawable) drawable);
			}
			if (BitmapTexture.saveBitmapToNativeMemory(d.getBitmap(), true)) {
				d.getBitmap().recycle();
			}
			drawableCache.put(i, d);
		}
		return d;
	}

}
