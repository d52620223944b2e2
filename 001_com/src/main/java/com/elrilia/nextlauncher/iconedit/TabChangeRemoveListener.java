package com.elrilia.nextlauncher.iconedit;

/**
 * Switching to tab 0 removes the last item of the edit view's color rotate view; other tabs leave
 * it unchanged.
 */
class TabChangeRemoveListener implements TabChangeListener {
	
	final IconEditView view;
	
	TabChangeRemoveListener(IconEditView view) {
		this.view = view;
	}

	@Override
	public void onTabChanged(int index) {
		if (index == 0) {
			int size = view.colorRotateView.getItems().size();
			view.colorRotateView.removeItem(size - 1);
		} 
	}

}
