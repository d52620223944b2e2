/*
 * Registers four trash drawables in the "Trash" resource set. Keys ending in 0 take the
 * model_trash_1 drawables, and keys ending in 1 take the model_trash_0 ones.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;

public class TrashStyle extends ThemeResourceSet {
	final IconThemeSet owner;

	public TrashStyle(IconThemeSet owner) {
		super("Trash");
		this.owner=owner;
		addImage("trash_normal_0",R.drawable.model_trash_1_normal);
		addImage("trash_normal_1",R.drawable.model_trash_0_normal);
		addImage("trash_delete_0",R.drawable.model_trash_1_delete);
		addImage("trash_delete_1",R.drawable.model_trash_0_delete);
	}
}
