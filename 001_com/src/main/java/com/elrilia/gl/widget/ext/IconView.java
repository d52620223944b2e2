/*
 * Holds an icon laid out as a vertical pair: a GLModel3DMultiView and a GLTextViewWrapper, found
 * by id when inflated. Most setters store a display flag or angle and then invalidate or relayout,
 * and the visibility setters also change the child views' visibility. Drawing rotates by the sum
 * of the rotate and swing angles and scales by iconScale, both about the view's center, around the
 * children. An optional IconOverlay is drawn only when drawOverlay is called.
 */
package com.elrilia.gl.widget.ext;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.nextlauncher.R;

/**
 * An icon: its model (a GLModel3DMultiView, id multmodel) over its title (a GLTextViewWrapper, id
 * app_name), as the icon layouts build it. It keeps the icon's display state: title and icon
 * shown or not, rotation, swing, scale, highlight, edit and drag state, and an overlay drawn over
 * it.
 */
public class IconView extends GLLinearLayout {
	protected GLModel3DMultiView modelView;
	protected GLTextViewWrapper titleView;
	protected IconOverlay overlay;

	protected boolean aligned;
	protected boolean iconVisible = true;
	protected boolean titleShown = true;
	protected boolean iconBaseVisible;
	protected boolean iconBaseAnimated;
	protected boolean selectable = true;
	protected boolean itemEnabled = true;
	protected boolean backgroundEnabled = true;
	protected boolean effectEnabled = true;
	protected boolean highlighted;
	protected boolean highlightEnabled = true;
	protected boolean editMode;
	protected boolean editable;
	protected boolean dragging;
	protected float rotateAngle;
	protected float swingAngle;
	protected float iconScale = 1f;
	protected int angle;

	public IconView(Context context) {
		super(context);
		// Code-built icons are made vertical here. The attrs constructor does not set the
		// orientation.
		setOrientation(VERTICAL);
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Either child may be missing from the inflated layout and then stays null. The visibility
		// setters, getFadeOutView and getIconOffset check for that.
		modelView = (GLModel3DMultiView) findViewById(R.id.multmodel);
		titleView = (GLTextViewWrapper) findViewById(R.id.app_name);
	}

	/**
	 * The view showing the icon itself.
	 */
	public GLView getContentView() {
		return modelView;
	}

	public GLModel3DMultiView getModelView() {
		return modelView;
	}

	public GLTextViewWrapper getTitleView() {
		return titleView;
	}

	public GLTextViewWrapper getTextView() {
		return titleView;
	}

	/**
	 * The view faded out when the icon is dragged away: the icon without its title.
	 */
	public GLView getFadeOutView() {
		// Falls back to the whole icon when there is no model view.
		return modelView != null ? modelView : this;
	}

	/**
	 * Distance from the top of this view to the top of the icon.
	 */
	public int getIconOffset() {
		return modelView != null ? modelView.getTop() : 0;
	}

	public void setAligned(boolean aligned) {
		this.aligned = aligned;
		requestLayout();
	}

	public void setIconVisible(boolean visible) {
		iconVisible = visible;
		if (modelView != null) {
			// Uses INVISIBLE, not GONE, so the layout keeps the icon's space and the title does
			// not move.
			modelView.setVisibility(visible ? VISIBLE : INVISIBLE);
		}
	}

	public void setTitleVisible(boolean visible) {
		titleShown = visible;
		if (titleView != null) {
			titleView.setVisibility(visible ? VISIBLE : INVISIBLE);
		}
	}

	public void setTitleShown(boolean shown) {
		setTitleVisible(shown);
	}

	public boolean isTitleShown() {
		return titleShown;
	}

	public void setIconBaseVisible(boolean visible) {
		iconBaseVisible = visible;
		invalidate();
	}

	public boolean isIconBaseShown() {
		return iconBaseVisible;
	}

	public boolean isIconBaseAnimated() {
		return iconBaseAnimated;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setItemEnabled(boolean enabled) {
		itemEnabled = enabled;
		setEnabled(enabled);
	}

	public void setBackgroundEnabled(boolean enabled) {
		backgroundEnabled = enabled;
		invalidate();
	}

	public void setEffectEnabled(boolean enabled) {
		effectEnabled = enabled;
	}

	public void setHighlighted(boolean highlighted) {
		if (this.highlighted != highlighted) {
			// A change is stored only while highlighting is enabled. With it disabled,
			// setHighlighted(true) leaves the flag false but still redraws.
			this.highlighted = highlighted && highlightEnabled;
			invalidate();
		}
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
		if (!enabled) {
			// Disabling clears the current highlight, without redrawing here.
			highlighted = false;
		}
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		invalidate();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
		invalidate();
	}

	/**
	 * Shows the pressed state, as a touch on the icon would.
	 */
	public void showPressedState() {
		setPressed(true);
	}

	public float getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(float angle) {
		rotateAngle = angle;
		invalidate();
	}

	public float getRotationAngle() {
		return rotateAngle;
	}

	public void setRotationAngle(float angle) {
		setRotateAngle(angle);
	}

	public float getRotationDegrees() {
		return rotateAngle;
	}

	/**
	 * Feeds rotateAngle, the same value setRotateAngle and setRotationAngle set and dispatchDraw
	 * uses.
	 */
	public void setRotation(float rotation) {
		setRotateAngle(rotation);
	}

	public void setAngle(int angle) {
		this.angle = angle;
		invalidate();
	}

	public void setAngle(float angle) {
		// Truncates toward zero: 12.7 becomes 12, and -12.7 becomes -12.
		setAngle((int) angle);
	}

	public void setSwingAngle(float angle) {
		swingAngle = angle;
		invalidate();
	}

	public float getIconScale() {
		return iconScale;
	}

	public void setIconScale(float scale) {
		iconScale = scale;
		invalidate();
	}

	public void setOverlay(IconOverlay overlay) {
		this.overlay = overlay;
		invalidate();
	}

	public boolean hasOverlay() {
		return overlay != null;
	}

	public void drawOverlay(GLCanvas canvas) {
		if (overlay != null) {
			// The overlay gets the icon itself, so it can read the icon's state while drawing.
			overlay.drawIcon(this, canvas);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Saving first lets restoreToCount undo both the rotation and the scale after the children
		// are drawn.
		int save = canvas.save();
		if (rotateAngle != 0 || swingAngle != 0) {
			// Example: rotate 15 and swing -5 turn the children 10 degrees about the center.
			canvas.rotate(rotateAngle + swingAngle, getWidth() / 2f, getHeight() / 2f);
		}
		if (iconScale != 1f) {
			// Scales about the center, so a scale of 0.5 shrinks the icon toward its middle, not
			// its top left.
			canvas.scale(iconScale, iconScale, getWidth() / 2f, getHeight() / 2f);
		}
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
