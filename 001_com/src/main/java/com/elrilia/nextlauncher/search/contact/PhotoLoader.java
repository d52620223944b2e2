/*
 * Serves contact avatars from a PhotoCache. On a miss it returns a shared default image at once
 * and, for contacts that have a photo, queues a PhotoLoadTask. When the task finishes, the
 * listener is told, so the caller can ask again and get the cached image.
 */
package com.elrilia.nextlauncher.search.contact;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.go.gl.graphics.BitmapGLDrawable;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

public class PhotoLoader {

	PhotoCache cache;
	Context context;
	private BitmapGLDrawable defaultPhoto;
	PhotoLoadListener listener;

	public PhotoLoader(Context context, int cacheSize) {
		this.context = context;
		cache = new PhotoCache(this, cacheSize);
		BitmapDrawable bd = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.search_contacts_head_default_blue);
		defaultPhoto = new BitmapGLDrawable(bd);
	}

	public void setListener(PhotoLoadListener listener) {
		this.listener = listener;
	}

	public BitmapGLDrawable getPhoto(ContactItem contact) {
		BitmapGLDrawable cachedPhoto = cache.get(contact);
		if (cachedPhoto == null) {
			if (contact.hasPhoto()) {
				LauncherApplication.getInstance();
				LauncherApplication.postTask(new PhotoLoadTask(this, contact));
			}
			cachedPhoto = defaultPhoto;
		}
		return cachedPhoto;
	}

	public void clearCache() {
		// Evicting every entry clears each cached drawable through PhotoCache.entryRemoved.
		cache.evictAll();
	}

}
