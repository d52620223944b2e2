/*
 * Stands in for a selected icon or folder by drawing that source's content view itself, without
 * taking it on as a child. For an IconView the content is its model view; for a
 * FolderViewContainerScene it is the folder view. onDraw can rotate the content about the X axis
 * through pivotY, taken from the bottom edge of the source's first child or folder view. show adds
 * this view to the container and gives it TemplateLayer params with an absolute position and the
 * content's size, and hide removes it. The listener is told after every layout.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.folder.FolderViewScene;
import com.elrilia.nextlauncher.templateLayer.TemplateLayer;

public class MultiSelectSceneView extends GLView {
	private GLView source = null;
	private GLView content;
	private float rotation;
	private float pivotY;
	private TemplateLayer.LayoutParams params;
	private AnimationCallback listener;
	private GLFrameLayout container = null;

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return getParams();
	}

	public MultiSelectSceneView(GLFrameLayout container, Context context, GLView source, int itemleft, int itemtop, int itemwidth, int itemheight) {
		super(context);
		this.source = source;
		GLView sv = null;
		// sv is the view whose bottom edge sets pivotY below.
		if (this.source instanceof IconView) {
			this.content = (GLModel3DView)((IconView)this.source).findViewById(R.id.model);
			sv = ((IconView)this.source).getChildAt(0);
		} else if (this.source instanceof FolderViewContainerScene) {
			this.content = ((FolderViewContainerScene)this.source).getFolderView();
			((FolderViewScene)this.content).setOpenWithCount(true, 4);
			sv = ((FolderViewContainerScene)this.source).getFolderView();
			((FolderViewContainerScene)this.source).getFolderView().setOpenWithCount(true, 4);
		}
		this.container = container;
		// Bounds come straight from the item rectangle, e.g. left 40 and width 100 give right 140.
		this.mWidth = itemwidth;
		this.mHeight = itemheight;
		this.mLeft = itemleft;
		this.mTop = itemtop;
		this.mRight = this.mLeft + mWidth;
		this.mBottom = this.mTop + mHeight;
		int fsbottom = sv.getTop();
		int fbpad = sv.getHeight();
		// pivotY is sv's top plus its height, i.e. its bottom edge, the line onDraw rotates about.
		pivotY = fsbottom + fbpad;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Measures to the content's current size and ignores both specs.
		setMeasuredDimension(content.getWidth(), content.getHeight());
	}
	
	@Override
	protected void onDraw(GLCanvas canvas) {
		if (content != null) {
			// Same translate, rotate and translate-back around pivotY as the gathered stack uses.
			if (rotation != 0) {
				canvas.translate(0, pivotY);
				canvas.rotateAxisAngle(rotation, 1, 0, 0);
				canvas.translate(0, -pivotY);
			}
			content.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (null != listener) {
			listener.onAnimationFinished(this);
		}
	}

	public void show(int cellX, int cellY, float rotation) {
		this.rotation = rotation;
		// Needs a non-null container; the view is added first, then positioned by its params.
		container.addView(this);
		updateLayoutParams(cellX, cellY);
	}

	public TemplateLayer.LayoutParams getParams() {
		return params;
	}
	
	public GLView getSource() {
		return source;
	}

	public void updateLayoutParams(int cellX, int cellY) {
		FrameLayout.LayoutParams mlayoutParams = new FrameLayout.LayoutParams(0, 0);
		TemplateLayer.LayoutParams lp = new TemplateLayer.LayoutParams(mlayoutParams);
		// Size follows the content's current size; cellX and cellY are used as absolute x and y
		// with cell layout off.
		lp.width = this.content.getWidth();
		lp.height = this.content.getHeight();
        lp.x = cellX;
        lp.y = cellY;
        lp.useCellLayout = false;
        super.setLayoutParams(lp);
        // Kept so getLayoutParams returns these same params.
        this.params = lp;
	}

	public void hide() {
		// container is null after cleanup, so a later hide does nothing.
		if (container != null) {
			container.removeView(MultiSelectSceneView.this);
		}
	}

	public void setListener(AnimationCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void cleanup() {
		// Drops all references; drawing and measuring need content, so the view must not be shown
		// again after this.
		super.cleanup();
		this.source = null;
		this.container = null;
		this.params = null;
		this.content = null;
		this.listener = null;
	}
}
