/*
 * Draws a string into a bitmap once and reuses that bitmap. The setters only record a change and
 * set dirty; draw renders the bitmap again just before the engine draws it, and only when
 * something changed. Text is drawn centred horizontally at 18sp, white unless set otherwise.
 * setDrawBounds places the drawable on screen without drawing the text again.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;

/**
 * A text of the memory clear layer, drawn into a bitmap of the given size: one line centred, or,
 * when multi-line, the lines one under the other with the gap between them.
 */
class CountText extends BitmapGLDrawable {
	private final int width;
	private final int height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";
	private int gap;
	private boolean multiLine;
	private final Rect drawBounds = new Rect();
	private boolean dirty = true;
	private boolean resultVisible;

	CountText(Resources res, int width, int height) {
		// Clamped to at least 1 because Bitmap.createBitmap rejects a zero width or height, so a 0
		// x 40 request gives a 1 x 40 bitmap.
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		paint.setTextAlign(Paint.Align.CENTER);
		// 18 is in sp, so the pixel size follows the device's density and font scale.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, res.getDisplayMetrics()));
		paint.setColor(0xffffffff);
		drawBounds.set(0, 0, this.width, this.height);
	}

	void setText(String text) {
		if (text == null) {
			text = "";
		}
		// An equal string leaves dirty unset, so setting the same count every frame costs no
		// redraw.
		if (!text.equals(this.text)) {
			this.text = text;
			dirty = true;
		}
	}

	String getText() {
		return text;
	}

	void setTextColor(int color) {
		paint.setColor(color);
		dirty = true;
	}

	void setGap(int gap) {
		this.gap = gap;
		dirty = true;
	}

	/** Whether the text shows the result of the clean (else the hint before it). */
	void setResultVisible(boolean visible) {
		resultVisible = visible;
		dirty = true;
	}

	boolean isResultVisible() {
		return resultVisible;
	}

	void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
		dirty = true;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	/** Where the text is drawn. */
	void setDrawBounds(int left, int top, int right, int bottom) {
		// Only the placement changes, so the bitmap is not marked dirty.
		drawBounds.set(left, top, right, bottom);
		setBounds(drawBounds);
	}

	/** Draws the text into the bitmap again when it changed. */
	private void render() {
		// The existing bitmap is reused; a new width x height bitmap is made only when none exists
		// yet or the old one was recycled.
		Bitmap bitmap = getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		// Clears every pixel to transparent so the previous text does not show through the new
		// one.
		bitmap.eraseColor(0);
		Canvas canvas = new Canvas(bitmap);
		// Without multi-line the whole string is drawn as one line. With it, String.split drops
		// trailing empty strings, so "a\n" gives a single line.
		String[] lines = multiLine ? text.split("\n") : new String[] {text};
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float total = lines.length * lineHeight + (lines.length - 1) * gap;
		// First baseline, chosen so the block of lines is centred vertically; ascent is negative,
		// so subtracting it moves down from the block's top. Example: height 100 and two lines of
		// lineHeight 20 with gap 10 give total 50, so the block starts at 25. The first baseline
		// is at 25 - ascent and the second 30 pixels lower.
		float y = (height - total) / 2 - fm.ascent;
		for (String line : lines) {
			canvas.drawText(line, width / 2f, y, paint);
			y += lineHeight + gap;
		}
		// The bounds are copied before setBitmap and put back afterwards when non-empty, so the
		// bounds given through setDrawBounds stay in force after a redraw.
		Rect bounds = new Rect(getBounds());
		setBitmap(bitmap);
		if (!bounds.isEmpty()) {
			setBounds(bounds);
		}
		dirty = false;
	}

	@Override
	public void draw(GLCanvas canvas) {
		// Rendering happens here rather than in the setters, so several changes in one frame cost
		// a single redraw.
		if (dirty) {
			render();
		}
		super.draw(canvas);
	}
}
