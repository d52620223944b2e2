/*
 * Holds one title style (text colour, bold flag and an optional background drawable name) and
 * either applies it to an existing GLTextView or builds its own hidden GLTextView inside a GL view
 * group. The background name is resolved to a resource id on first use and cached in
 * backgroundResId. A failed lookup is cached as well, so later calls skip the background. The
 * title "none" marks a style with no text: applyTo hides the target and addToGroup creates
 * nothing. After addToGroup, the size, colour, draw and dimension methods act on the owned view.
 * Before it, width and height report zero.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.ICleanup;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextView;
import com.elrilia.util.DeviceInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

/**
 * 类似于指示起一样简单的图标title标签信息
 * 
 */
public class IconTextLabel implements ICleanup, ItemDrawable {

	public String title;
	public int textColor;
	public boolean bold;
	public String backgroundResName;
	/**
	 * Gap in pixels (4dp) between the bottom of the owned text and the decoration that draw places
	 * beneath it.
	 */
	public static final int padding = ScreenUtil.dpToPx(2 * 2);

	/**
	 * -1 means the name has not been looked up yet. 0 is what getIdentifier leaves after a failed
	 * lookup, and a positive value is a drawable id.
	 */
	private int backgroundResId = -1;
	private GLTextView textView;
	private GLDrawable decorDrawable = null;

	public IconTextLabel(String title, int textColor, boolean bold, String backgroundDrawableResName) {
		this.title = title;
		this.textColor = textColor;
		this.bold = bold;
		this.backgroundResName = backgroundDrawableResName;
	}

	/**
	 * Gives a text view of another container this style: colour, weight and background. The
	 * "none" style hides the text.
	 */
	public void applyTo(GLTextView text) {
		if ("none".equals(title)) {
			text.setVisible(false);
			return;
		}
		Context context = text.getContext();
		text.setTextColor(textColor);
		text.setBold(bold);
		if (backgroundResName != null) {
			// The lookup runs only once per instance; every later call reuses the cached id, even
			// if backgroundResName is reassigned.
			if (backgroundResId == -1) {
				backgroundResId = context.getResources().getIdentifier(
						backgroundResName, "drawable", context.getPackageName());
			}
			if (backgroundResId > 0) {
				text.setTextBackgroundDrawable(context.getResources()
						.getDrawable(backgroundResId));
			}
		}
	}

	public void setDecorDrawable(GLDrawable decorDrawable) {
		this.decorDrawable = decorDrawable;
	}

	public void addToGroup(GLViewGroup parent) {
		if ("none".equals(title))
			return;
		Context context = parent.getContext();
		textView = new GLTextView(parent.getContext());
		// Created invisible and centred. Its text is the application-name string, not the title
		// field.
		textView.setVisibility(View.INVISIBLE);
		textView.setGravity(Gravity.CENTER);
		textView.setText(R.string.application_name);
		// Starting size comes from the saved icon settings; updateTextSize or recreateTextView
		// change it later.
		int initialSize = LauncherApplication.getSettingsManager().getIconSettings().getTitleSize();
		textView.setTextSize(initialSize);
		textView.setTextColor(textColor);
		textView.setBold(bold);
		if (backgroundResName != null) {
			if (backgroundResId == -1) {
				backgroundResId = context.getResources().getIdentifier(
						backgroundResName, "drawable", context.getPackageName());
			}
			if (backgroundResId > 0) {
				textView.setTextBackgroundDrawable(context.getResources()
						.getDrawable(backgroundResId));
			}
		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(textView, lp);
	}

	/**
	 * Rebuilds the owned view with the same setup as addToGroup but the given size, then re-adds
	 * it to the same parent; it does nothing before addToGroup. The view must still have a
	 * GLViewGroup parent, because the parent is read from it before removal.
	 */
	public void recreateTextView(int size) {
		if (textView != null) {
			GLViewGroup parent = (GLViewGroup) textView.getGLParent();
			parent.removeView(textView);
			textView.cleanup();

			Context context = parent.getContext();
			textView = new GLTextView(parent.getContext());
			textView.setVisibility(View.INVISIBLE);
			textView.setGravity(Gravity.CENTER);
			textView.setText(R.string.application_name);
			textView.setTextSize(size);
			textView.setTextColor(textColor);
			textView.setBold(bold);
			if (backgroundResName != null) {
				if (backgroundResId == -1) {
					backgroundResId = context.getResources().getIdentifier(
							backgroundResName, "drawable",
							context.getPackageName());
				}
				if (backgroundResId > 0) {
					textView.setTextBackgroundDrawable(context.getResources()
							.getDrawable(backgroundResId));
				}
			}

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			parent.addView(textView, lp);
		}
	}

	public void updateTextSize(int size) {
		if (textView != null) {
			// The device flag chooses between rebuilding the view and resizing it in place.
			if (DeviceInfo.recreateOnTextSizeChange) {
				recreateTextView(size);
			} else {
				textView.setTextSize(size);
			}
		}
	}

	/**
	 * Returns a newly fetched drawable on each call, or null when there is no background name or
	 * the lookup found nothing.
	 */
	public Drawable getBackgroundDrawable(Context context) {
		if (backgroundResName != null) {
			if (backgroundResId == -1) {
				backgroundResId = context.getResources().getIdentifier(
						backgroundResName, "drawable", context.getPackageName());
			}
			if (backgroundResId > 0) {
				return context.getResources().getDrawable(backgroundResId);
			}
		}
		return null;
	}

	/**
	 * Changes only the owned view. The textColor field keeps its value, so applyTo and
	 * recreateTextView still use the original colour.
	 */
	public void setTextColor(int color) {
		if (textView != null) {
			textView.setTextColor(color);
		}
	}

	public GLTextView getTextView() {
		return textView;
	}

	@Override
	public void cleanup() {
		if (textView != null) {
			textView.cleanup();
		}
		textView = null;
		decorDrawable = null;
		backgroundResName = null;
	}

	/**
	 * Unlike applyTo, this does not hide "none" styles and always sets the background. A
	 * background style gets one full-width line and a plain style gets two wrap-width lines. The
	 * target must already have layout params.
	 */
	public void applyStyle(GLTextView target) {
		if (target != null) {
			target.setTextColor(textColor);
			target.setTextBackgroundDrawable(getBackgroundDrawable(target.getContext()));
			target.setBold(bold);
			target.setTextSize(LauncherApplication.getSettingsManager().getIconSettings().getTitleSize());

			ViewGroup.LayoutParams lp = target.getLayoutParams();
			if (backgroundResName != null) {
				target.setMaxLines(1);
				target.setMinLines(1);
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				target.setLayoutParams(lp);
			} else {
				target.setMaxLines(2);
				target.setMinLines(2);
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				target.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void draw(GLCanvas canvas, int alpha) {
		canvas.save();
		// The canvas alpha is saved here and restored explicitly at the end, next to restore.
		int saveAlpha = canvas.getAlpha();
		canvas.multiplyAlpha(alpha);
		if (textView != null) {
			textView.draw(canvas);
		}
		if (decorDrawable != null) {
			// The decoration scales with the passed alpha: 255 draws it full size, 128 about half
			// size.
			float scale = alpha / 255f;
			// The pivot is the horizontal centre of the text, below it by padding plus half the
			// decoration height; the later shift makes this the decoration's bottom-centre.
			// Example: text height 20, padding 4, decoration 10 tall gives ty 29, so at full scale
			// the decoration spans 19 to 29. It shrinks toward that bottom-centre.
			float ty = getHeight() + padding + decorDrawable.getBounds().height() / 2;
			
			canvas.translate(getWidth() / 2f, ty);
			canvas.scale(scale, scale);
			canvas.translate(-decorDrawable.getBounds().width() / 2, -decorDrawable.getBounds().height());

			decorDrawable.draw(canvas);
		}
		canvas.setAlpha(saveAlpha);
		canvas.restore();
	}

	@Override
	public float getWidth() {
		return textView == null ? 0 : textView.getWidth();
	}

	@Override
	public float getHeight() {
		return textView == null ? 0 : textView.getHeight();
	}

}
