/*
 * Draws the folder dialog's background layer in three passes after its ordinary children: a border
 * sized to the content height, then the front view turned by the flip angle around its pivot, then
 * the child being animated on top. Callers set the flip rotation, front view and animating child
 * while an animation runs. The setters for the two views and for the page state invalidate, so the
 * next frame picks them up. The rotation, border and height only take effect at the next draw that
 * something else triggers.
 */
package com.elrilia.nextlauncher.folder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

/**
 * The folder dialog's background. While the folder flips open it draws the folder content as its
 * front face, and while a child is hidden for an animation it draws that child in its place.
 */
public class FolderDialogBgLayout extends GLFrameLayout {
	private GLView frontView;
	private GLView animatingChild;
	private Drawable borderDrawable;
	private int contentHeight;
	private float flipAngle;
	private float flipPivotX;
	private float flipPivotY;
	private int currentPage;
	private int previousPage;

	public FolderDialogBgLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The angle the folder icon stood at; the front face is drawn turned by it.
	 */
	public void setFlipRotation(float angle, float pivotX, float pivotY) {
		flipAngle = angle;
		flipPivotX = pivotX;
		flipPivotY = pivotY;
	}

	public void setFrontView(GLView view) {
		frontView = view;
		invalidate();
	}

	public void setAnimatingChild(GLView view) {
		animatingChild = view;
		invalidate();
	}

	public void setBorderDrawable(Drawable drawable) {
		borderDrawable = drawable;
	}

	public void setContentHeight(int height) {
		contentHeight = height;
	}

	/**
	 * The page the folder's grid shows and the page it came from.
	 */
	public void setPageState(int page, int previousPage) {
		currentPage = page;
		this.previousPage = previousPage;
		invalidate();
	}

	/**
	 * The grid is being scrolled from its current page to the given one.
	 */
	public void scrollToPage(int page, int fromPage) {
		setPageState(page, fromPage);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getContentHeight() {
		return contentHeight;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
		// The border frames the content area, which may be shorter than the layout.
		if (borderDrawable != null) {
			// With no content height set (0 or less) the border falls back to the full layout
			// height; e.g. contentHeight 420 in a 600-tall layout gives bounds 0, 0, width, 420.
			borderDrawable.setBounds(0, 0, getWidth(), contentHeight > 0 ? contentHeight : getHeight());
			canvas.drawDrawable(borderDrawable);
		}
		if (frontView != null) {
			// Save and restore keep the rotation from reaching the animating child drawn after it.
			canvas.save();
			canvas.rotate(flipAngle, flipPivotX, flipPivotY);
			frontView.draw(canvas);
			canvas.restore();
		}
		if (animatingChild != null) {
			animatingChild.draw(canvas);
		}
	}
}
