/*
 * Adds the string form of each item to the workspace as text, in array order; every element must
 * be non-null.
 */
package com.elrilia.nextlauncher.workspace;

class TextAddTask implements Runnable {

	final Workspace workspace;
	final Object[] items;

	TextAddTask(Workspace workspace, Object[] items){
		this.workspace = workspace;
		this.items = items;
	}
	
	@Override
	public void run() {
		final Object[] items = this.items;
		for (Object obj : items) {
			workspace.addText(obj.toString());
		}
	}
	
}
