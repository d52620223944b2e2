/*
 * Keeps an in-memory list of contacts from the contacts provider and filters it with a
 * pinyin-aware match on display names. getInstance builds one shared searcher, which first checks
 * whether contacts can be viewed and SMS sent. loadContacts or reloadContacts fill the list, and
 * search walks it under the same lock, so a search never sees a half-filled list.
 */
package com.elrilia.nextlauncher.search.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;
import com.elrilia.nextlauncher.appdrawer.log.PinyinSearcher;
import com.jb.util.pySearch.SearchResultItem;

import java.util.ArrayList;

public class ContactSearcher {

	/**
	 * The Context from the first getInstance call is kept for every later call.
	 */
	private static ContactSearcher instance;
	private ArrayList contacts = new ArrayList();
	private Context context;
	private boolean contactViewable = true;
	private boolean smsAvailable = true;

	/**
	 * Each check asks the package manager whether at least one activity resolves the intent.
	 * Without a contacts viewer, loadContacts does nothing.
	 */
	private ContactSearcher(Context c) {
		context = c;
		contactViewable = canHandleIntent(new Intent(Intent.ACTION_VIEW,
				Contacts.CONTENT_URI));
		smsAvailable = canHandleIntent(new Intent(Intent.ACTION_SENDTO, Uri
				.parse("smsto://10086")));
	}

	public synchronized static ContactSearcher getInstance(Context c) {
		if (instance == null) {
			instance = new ContactSearcher(c);
		}
		return instance;
	}

	/**
	 * Appends without clearing, which is why reloadContacts clears the list first.
	 */
	public synchronized void loadContacts() {
		if (contactViewable) {
			contacts.addAll(queryContacts());
		}
	}

	public boolean isContactViewable() {
		return contactViewable;
	}

	public boolean isSmsAvailable() {
		return smsAvailable;
	}

	public synchronized void reloadContacts() {
		contacts.clear();
		loadContacts();
	}

	private ArrayList queryContacts() {
		String[] projection = { Contacts._ID, Contacts.PHOTO_ID,
				Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY,
				Contacts.HAS_PHONE_NUMBER };
		ContentResolver resolver = context.getContentResolver();
		ArrayList all = new ArrayList();
		// Rows arrive sorted by display name in the device locale. Columns are read by index in
		// projection order, so the projection and the reads must change together.
		Cursor cursor = resolver.query(Contacts.CONTENT_URI, projection, null,
				null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					long contactId = cursor.getLong(0);
					long photoId = cursor.getLong(1);
					String name = cursor.getString(2);
					String key = cursor.getString(3);
					int hasPhoneNumber = cursor.getInt(4);
					String phone = null;
					// Only contacts flagged with a number cost a second query. The first non-empty
					// number is kept and the rest are dropped.
					if (hasPhoneNumber > 0) {
						ArrayList phoneNumbers = queryPhoneNumbers(contactId);
						if (phoneNumbers.size() > 0) {
							phone = phoneNumbers.get(0).toString();
						}
					}
					ContactItem contact = new ContactItem(contactId, photoId,
							name, key, phone);
					all.add(contact);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return all;
	}

	private ArrayList queryPhoneNumbers(long contactId) {
		String[] phoneProjection = { Phone.NUMBER };
		ContentResolver contentResolver = context.getContentResolver();
		Cursor phoneCursor = contentResolver.query(
				Phone.CONTENT_URI, phoneProjection, Phone.CONTACT_ID + " = "
						+ contactId, null, null);
		ArrayList phones = new ArrayList();
		if (phoneCursor.moveToFirst()) {
			do {
				String phone = phoneCursor.getString(0);
				// Null and empty numbers are skipped, so a contact whose numbers are all blank
				// ends with phone null.
				if (phone != null && !phone.equals("")) {
					phones.add(phone);
				}
			} while (phoneCursor.moveToNext());
		}
		phoneCursor.close();
		return phones;
	}

	/**
	 * Returns null rather than an empty list for a null or empty query. Each match reuses the
	 * stored ContactItem and overwrites its match field, so results from an earlier query change
	 * when a new search runs.
	 */
	public synchronized ArrayList search(String query) {
		ArrayList items = null;
		if (query != null && query.length() > 0) {
			items = new ArrayList();
			int count = contacts.size();
			for (int i = 0; i < count; i++) {
				ContactItem contact = (ContactItem) contacts.get(i);
				if (contact.name != null) {
					PinyinSearcher searcher = PinyinSearcher
							.getInstance(context);
					SearchResultItem result = searcher.search(query,
							contact.name);
					if (result != null && result.mMatchValue > 0) {
						AppItemInfo match = new AppItemInfo(null);
						match.flags = result.mMatchPos;
						match.sortOrder = result.mMatchWords;
						match.title = query;
						contact.match = match;
						items.add(contact);
					}
				}
			}
		}
		return items;
	}

	private boolean canHandleIntent(Intent intent) {
		return context.getPackageManager()
				.queryIntentActivities(intent, 0).size() > 0;
	}

}
