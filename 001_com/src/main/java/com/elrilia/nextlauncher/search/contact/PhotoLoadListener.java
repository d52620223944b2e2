/*
 * Notified after PhotoLoadTask has loaded a contact's photo and cached it.
 */
package com.elrilia.nextlauncher.search.contact;

public interface PhotoLoadListener {
	void onPhotoLoaded(ContactItem contact);
}
