package com.elrilia.nextlauncher.iconedit;

/**
 * On any tab change, reapplies the edit view's color to its text; the tab index is ignored.
 */
class TabChangeRefreshListener implements TabChangeListener {
	
	final IconEditView view;
	
	TabChangeRefreshListener(IconEditView view) {
		this.view = view;
	}

	@Override
	public void onTabChanged(int index) {
		view.applyColorToText();
	}

}
