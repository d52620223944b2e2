/*
 * Loads one contact's masked photo, stores it in the loader's cache and tells the loader's
 * listener. A null photo leaves both the cache and the listener untouched.
 */
package com.elrilia.nextlauncher.search.contact;

import com.go.gl.graphics.BitmapGLDrawable;

class PhotoLoadTask implements Runnable {

	final PhotoLoader loader;
	final ContactItem contact;

	PhotoLoadTask(PhotoLoader loader, ContactItem contact) {
		this.loader = loader;
		this.contact = contact;
	}

	@Override
	public void run() {
		BitmapGLDrawable photo = contact.loadPhoto(loader.context);
		if (photo != null) {
			loader.cache.put(contact, photo);
			loader.listener.onPhotoLoaded(contact);
		}
	}

}
