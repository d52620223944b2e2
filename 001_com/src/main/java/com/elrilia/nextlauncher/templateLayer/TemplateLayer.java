package com.elrilia.nextlauncher.templateLayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

/**
 * Frame layout sized around a grid of columnCount by rowCount cells taken from LayoutMetrics. Its
 * drawing can be pushed along z or passed through a 3D transform.
 */
public class TemplateLayer extends GLFrameLayout {
    private Transformation3D transform;

    /**
     * Span handed to computeLayout for children whose params still need layout and carry no span.
     */
    private int defaultSpan = 2;

    /**
     * The number of cells spanning the width of the screen
     */
    private int columnCount = 4;

    /**
     * The number of cells spanning the height of the screen
     */
    private int rowCount = 4;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private int cellGapX;
    private int cellGapY;

    private int cellWidth;
    private int cellHeight;
    
    // padding for zoom effect 
    private int scaledPaddingX = 0;
    private int scaledPaddingY = 0;

    private int zOffset;
    private boolean zEnabled;

	public TemplateLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutMetrics metrics = LayoutMetrics.getInstance(context);
        columnCount = metrics.columns;
        rowCount = metrics.rows;
    }

    public TemplateLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();

            // x and y go straight to child.layout as pixel edges, with the params' width and height
            // as size. Other children get the bounds this layer itself was laid out with.
            if (lp instanceof TemplateLayer.LayoutParams) {
                TemplateLayer.LayoutParams st = (TemplateLayer.LayoutParams) lp;
                child.layout(st.x, st.y, st.x + st.width, st.y + st.height);
            } else {
                child.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // Cell sizes are derived from the given size, so both dimensions need a bound.
        if (widthMode == View.MeasureSpec.UNSPECIFIED
                || heightMode == View.MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        }

        int columnCount = this.columnCount;
        int rowCount = this.rowCount;
        int paddingLeft = this.paddingLeft;
        int paddingTop = this.paddingTop;
        int paddingRight = this.paddingRight;
        int paddingBottom = this.paddingBottom;
        int cellGapX = this.cellGapX;
        int cellGapY = this.cellGapY;

        // The width left after padding and one gap between each pair of columns is split over
        // columnCount cells. Width 720, no padding, gap 20 and 4 columns give (720 - 60) / 4 = 165.
        // columnCount must be above 0 or this divides by zero.
        int spaceLeft = width - paddingLeft - paddingRight - (cellGapX * (columnCount - 1));
        int dividers = columnCount;
        cellWidth = spaceLeft / dividers;

        spaceLeft = height - paddingTop - paddingBottom - (cellGapY * (rowCount - 1));
        dividers = rowCount;
        // No rows gives cellHeight 0 instead of dividing by zero.
        if (dividers == 0) {
            cellHeight = 0;
        } else {
            cellHeight = spaceLeft / dividers;
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

            if (lp instanceof TemplateLayer.LayoutParams) {
                TemplateLayer.LayoutParams st = (TemplateLayer.LayoutParams) lp;
                // Params are recomputed only while useCellLayout is set. The child is then measured
                // to exactly the width and height lp holds.
                if (st.useCellLayout) {
                    st.computeLayout(defaultSpan, cellGapX, cellGapY, cellWidth, cellHeight,
                            paddingLeft, paddingTop);
                }
                child.measure(View.MeasureSpec.makeMeasureSpec(lp.width,
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lp.height,
                        View.MeasureSpec.EXACTLY));
            } else {
                // Other children receive this layer's own measure specs unchanged.
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }
            setMeasuredDimension(width, height);
        }
        setMeasuredDimension(width, height);
    }

    public void setZEnabled(boolean zEnabled) {
        this.zEnabled = zEnabled;
    }
    
    public void setZOffset(int offset) {
    	zOffset = offset;
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // The z offset takes precedence, and the transform matrix applies only when z is off.
        if (zEnabled) {
            canvas.translate(0, 0, zOffset);
        } else if (transform != null) {
            canvas.setMatrix(transform.getMatrix(), 0);
        }
        super.dispatchDraw(canvas);
    }
    
    /**
     * Padding that shrinks the content to the scaled size, split evenly on both sides. Width 720
     * at scale 0.8 gives 72 + 2 = 74 per side, and height gets no extra 2. It reads the current
     * size, so both are 0 before layout.
     */
    public void applyScale(float scale, int offset) {
    	setZOffset(offset);
    	scaledPaddingX = (int) (getWidth() * (1 - scale) / 2.0f ) + 2;
		scaledPaddingY = (int) (getHeight() * (1 - scale) / 2.0f );
    }
    
	/**
	 * The padding from the last applyScale takes effect only here. hide resets it to zero.
	 */
	public void show() {
		setClipRect2DEnabled(true);
		setPadding(scaledPaddingX, scaledPaddingY, scaledPaddingX, scaledPaddingY);
		setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		setClipRect2DEnabled(false);
		setPadding(0, 0, 0, 0);
		setVisibility(View.GONE);
	}
	
	/**
	 * Lays the children out again at their params and redraws them, after views were moved onto
	 * or off this layer.
	 */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void setTransform(Transformation3D trns) {
		transform = trns;
	}

	/**
	 * Params read by TemplateLayer.onLayout: x and y become the child's left and top edges, and
	 * width and height its size. While useCellLayout is set, computeLayout fills them from the
	 * cell (cellX, cellY) and the span; spanX and spanY default to one cell.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
	
	    public boolean enabled;

	    public int cellX;
	    public int cellY;

	    public int x;
	    public int y;

	    public boolean useCellLayout = true;
    
	    public int offset = 0;

	    public int spanX = 1;
	    public int spanY = 1;

	    public LayoutParams(Context c, AttributeSet attrs) {
	        super(c, attrs);
	    }

	    public LayoutParams(ViewGroup.LayoutParams source) {
	        super(source);
	    }

	    /**
	     * A span of 0 or less takes defaultSpan. For example, cell 100 wide with gap 10 puts cell 2
	     * at x = padding + 220, and a span of 2 makes it 210 wide.
	     */
	    public void computeLayout(int defaultSpan, int gapX, int gapY, int cellWidth, int cellHeight,
	            int paddingLeft, int paddingTop) {
	        int hSpan = spanX > 0 ? spanX : defaultSpan;
	        int vSpan = spanY > 0 ? spanY : defaultSpan;
	        width = hSpan * cellWidth + (hSpan - 1) * gapX;
	        height = vSpan * cellHeight + (vSpan - 1) * gapY;
	        x = paddingLeft + cellX * (cellWidth + gapX);
	        y = paddingTop + cellY * (cellHeight + gapY);
	        useCellLayout = false;
	    }
	}
}
