package com.elrilia.nextlauncher.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 dot grid a pattern is drawn on. Dragging over dots adds them in order, each once;
 * lifting the finger hands the pattern to the callback's onPatternDetected.
 */
public class PatternView extends View {
	private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>();
	private final boolean[][] drawn = new boolean[3][3];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PatternCallback callback;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;

	public PatternView(Context context) {
		super(context);
		linePaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	public void setCallback(PatternCallback callback) {
		this.callback = callback;
	}

	public void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public List<PatternCell> getPattern() {
		return new ArrayList<PatternCell>(pattern);
	}

	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				drawn[i][j] = false;
			}
		}
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	/**
	 * The cell whose dot is under (x, y), or null between dots.
	 */
	PatternCell cellAt(float x, float y) {
		float w = getWidth() / 3f;
		float h = getHeight() / 3f;
		if (w <= 0 || h <= 0) {
			return null;
		}
		int column = (int) (x / w);
		int row = (int) (y / h);
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		float dx = x - (column + 0.5f) * w;
		float dy = y - (row + 0.5f) * h;
		float r = Math.min(w, h) * 0.35f;
		return dx * dx + dy * dy <= r * r ? PatternCell.of(row, column) : null;
	}

	private void addCell(PatternCell cell) {
		if (cell != null && !drawn[cell.getRow()][cell.getColumn()]) {
			drawn[cell.getRow()][cell.getColumn()] = true;
			pattern.add(cell);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			addCell(cellAt(event.getX(), event.getY()));
			return true;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCell(cellAt(event.getHistoricalX(i), event.getHistoricalY(i)));
			}
			addCell(cellAt(event.getX(), event.getY()));
			return true;
		case MotionEvent.ACTION_UP:
			addCell(cellAt(event.getX(), event.getY()));
			if (!pattern.isEmpty() && callback != null) {
				callback.onPatternDetected(getPattern());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 3f;
		float h = getHeight() / 3f;
		int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
		linePaint.setColor(color);
		for (int i = 1; i < pattern.size(); i++) {
			PatternCell a = pattern.get(i - 1);
			PatternCell b = pattern.get(i);
			canvas.drawLine((a.getColumn() + 0.5f) * w, (a.getRow() + 0.5f) * h,
					(b.getColumn() + 0.5f) * w, (b.getRow() + 0.5f) * h, linePaint);
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				dotPaint.setColor(drawn[i][j] ? color : Color.GRAY);
				canvas.drawCircle((j + 0.5f) * w, (i + 0.5f) * h, Math.min(w, h) * 0.1f, dotPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		if (size == 0) {
			size = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(size, size);
	}
}
