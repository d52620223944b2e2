/*
 * Reads the recovery address from PasswordManager's stored lock info. It sends the recovery mail
 * by starting a SENDTO intent with a mailto address, the pattern title as subject and the given
 * text as body. send returns whether a mail app could be started.
 */
package com.elrilia.nextlauncher.password;

import android.content.Context;

import com.elrilia.nextlauncher.R;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the recovery mail to the address stored with the lock, through the user's mail app.
 */
public class EmailSender {
	final Context context;
	final PasswordManager manager;

	EmailSender(Context context, PasswordManager manager) {
		this.context = context;
		this.manager = manager;
	}

	public String getEmail() {
		PasswordInfo info = manager.getPasswordInfo();
		// Null when no lock row is stored or it could not be read.
		return info == null ? null : info.email;
	}

	public String getContent() {
		return context.getString(R.string.lockpattern_mail_content);
	}

	/**
	 * Nothing is sent without an address.
	 */
	public boolean send(String email, String content) {
		if (email == null || email.length() == 0) {
			return false;
		}
		// ACTION_SENDTO with a mailto URI is taken only by apps that handle mail.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.lockpattern_set_password_title));
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
