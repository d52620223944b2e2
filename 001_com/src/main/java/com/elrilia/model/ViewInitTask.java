/*
 * Background task that loads an AbsMs3dView's model, marks it ready and reports its size if
 * already laid out.
 */
package com.elrilia.model;

class ViewInitTask implements Runnable {
	
	final AbsMs3dView view;

	ViewInitTask(AbsMs3dView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.loadModel();
		view.ready = true;
		if (view.getWidth() > 0 && !view.sizeChanged) {
			view.onSizeReady();
		}
	}

}
