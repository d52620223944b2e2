/*
 * A FolderModel subclass that adds only a constructor passing its SelectorState owner to
 * FolderModel.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.theme.skin.FolderModel;

/**
 * The folder skin (base, icon and cover pictures, model and colours) of a folder theme, as its
 * SelectorState holds it.
 */
public class StateHolder extends FolderModel {

	public StateHolder(SelectorState owner) {
		super(owner);
	}
}
