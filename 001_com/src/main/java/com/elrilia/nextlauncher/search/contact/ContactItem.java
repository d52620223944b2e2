/*
 * Holds one contact row read by ContactSearcher and builds that contact's masked avatar.
 * ContactSearcher fills the fields and, after a search, stores highlight data in match.
 * PhotoLoadTask calls loadPhoto and caches the result, and PhotoLoader uses hasPhoto to decide
 * whether a load is worth starting.
 */
package com.elrilia.nextlauncher.search.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.go.gl.graphics.BitmapGLDrawable;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;

import java.io.InputStream;

public class ContactItem {

	public long contactId;
	public long photoId;
	public String name;
	public String lookupKey;
	public String phone;
	/**
	 * Set by ContactSearcher.search for the latest query: flags, sortOrder and title carry the
	 * match position, the matched words and the query.
	 */
	public AppItemInfo match;

	public ContactItem(long contactId, long photoId, String name,
			String lookupKey, String phone) {
		super();
		this.contactId = contactId;
		this.photoId = photoId;
		this.name = name;
		this.lookupKey = lookupKey;
		this.phone = phone;
	}

	/**
	 * A photoId of 0 or below means there is no photo row, so PhotoLoader skips loading and shows
	 * its default image.
	 */
	public boolean hasPhoto() {
		return this.photoId > 0;
	}

	/**
	 * Returns the photo clipped to the mask drawable's shape and size, or null when any step
	 * fails, since result is assigned only after all the drawing succeeds.
	 */
	public BitmapGLDrawable loadPhoto(Context context) {
		BitmapGLDrawable result = null;
		ContentResolver contentResolver = context.getContentResolver();
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
				this.contactId);
		InputStream input = null;
		try {
			input = Contacts.openContactPhotoInputStream(contentResolver,
					contactUri);
			Bitmap photo = BitmapFactory.decodeStream(input);
			BitmapDrawable maskDrawable = (BitmapDrawable) context
					.getResources().getDrawable(
							R.drawable.search_contacts_head_mask);
			Bitmap mask = maskDrawable.getBitmap();
			Bitmap finalBitmap = Bitmap.createBitmap(mask.getWidth(),
					mask.getHeight(), Config.ARGB_8888);

			final Canvas canvas = new Canvas(finalBitmap);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN keeps the photo already drawn only where the mask is opaque. The photo is
			// drawn unscaled at the origin, so only its top-left area the size of the mask
			// survives.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			canvas.drawBitmap(photo, 0, 0, null);
			canvas.drawBitmap(mask, 0, 0, paint);

			paint.setXfermode(null);

			result = new BitmapGLDrawable(context.getResources(), finalBitmap);
			photo.recycle();
		} catch (Throwable e) {
			// Any failure (e.g. no photo) yields whatever was built so far
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

}
