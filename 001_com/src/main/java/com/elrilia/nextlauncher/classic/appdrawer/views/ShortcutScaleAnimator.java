/*
 * Once the awaited animation finishes, scales in the item view at FolderCloseListener's position
 * from zero to full size over duration 200, keeping the end state. In model mode it also resets
 * that item's 3D model.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.nextlauncher.R;

class ShortcutScaleAnimator implements AnimationCallback {
	final FolderCloseListener owner;

	ShortcutScaleAnimator(FolderCloseListener owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		final GLView shortcut = owner.owner.getItemView(owner.position);
		ScaleAnimation scaleIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
		scaleIn.setDuration(200);
		scaleIn.setFillAfter(true);
		shortcut.startAnimation(scaleIn);
		if (owner.owner.isModelMode()){
			GLModel3DMultiView modelView = (GLModel3DMultiView)shortcut.findViewById(R.id.multmodel);
			ItemInfo info =  (ItemInfo)shortcut.getTag();
			// The model index is set to 0 only for a ShortcutInfo not marked fixedModel that holds
			// a multmodel view; any other item keeps its model index.
			if (info instanceof ShortcutInfo && !((ShortcutInfo)info).fixedModel && null != modelView){
				modelView.setCurrentIndex(0);
			}
		}
	}
}
