/*
 * Builds the contacts section of the search results: a header row at position 0 followed by one
 * row per contact, so contact i sits at position i + 1. Each contact row shows a photo from a
 * PhotoLoader and the name with its matched range colored. It also has call and message buttons
 * wired to a shared click listener. A PhotoLoadListener can be set on the loader, and updatePhoto
 * repaints the photo of a row that is already built. release clears the context, the listener and
 * the loader's cache.
 */
package com.elrilia.nextlauncher.search.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;
import com.elrilia.nextlauncher.search.contact.ContactItem;
import com.elrilia.nextlauncher.search.contact.ContactSearcher;
import com.elrilia.nextlauncher.search.contact.PhotoLoadListener;
import com.elrilia.nextlauncher.search.contact.PhotoLoader;

import java.util.ArrayList;

public class ContactSearchAdapter extends GLBaseAdapter {

	private Context context;
	
	/**
	 * setContacts never replaces this with null, but the constructor stores its argument as given,
	 * and getCount reads its size.
	 */
	private ArrayList contacts;
	
	private PhotoLoader loader;
	
	private GLView.OnClickListener clickListener;
	
	public ContactSearchAdapter(Context context, ArrayList contacts) {
		this.context = context;
		this.contacts = contacts;
		loader = new PhotoLoader(context, 24);
	}
	
	public void setClickListener(GLView.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setPhotoLoadListener(PhotoLoadListener listener) {
		loader.setListener(listener);
	}
	
	public void setContacts(ArrayList contacts) {
		// A null list is ignored, and the previous contacts stay shown.
		if (contacts != null) {
			this.contacts = contacts;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The header is counted only when there are contacts, so an empty list shows no rows.
		// Three contacts give 4 rows.
		return contacts.size() == 0 ? 0 : contacts.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the header and has no item. Every other position is shifted down by one
		// into the list.
		return position == 0 ? null : contacts.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Type 0 is the header row and type 1 a contact row.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}else {
			return 1;
		}
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		
		int itemType = getItemViewType(position);
		
		if (itemType == 0) {
			// The header text is set only when the row is first inflated, since a recycled header
			// row already carries it.
			if (convertView == null) {
				convertView = GLLayoutInflater.from(context).inflate(R.layout.search_func_head, parent, false);
				GLTextViewWrapper textView = (GLTextViewWrapper) convertView.findViewById(R.id.text);
				textView.setText(R.string.search_title_contacts);
			}
		}else {
			
			if (convertView == null) {
				convertView = GLLayoutInflater.from(context).inflate(R.layout.search_func_contact_item, parent, false);
			}
			
			ContactItem itemInfo = (ContactItem) getItem(position);
			
		    GLImageView image = (GLImageView) convertView.findViewById(R.id.image);
		    image.setIsClearForUpdate(false);
		    image.setImageDrawable(loader.getPhoto(itemInfo));
			
		    GLTextViewWrapper textView = (GLTextViewWrapper) convertView.findViewById(R.id.text);
		    AppItemInfo appInfo = itemInfo.match;
			SpannableString spanString = new SpannableString(itemInfo.name);
	        if (appInfo.sortOrder != 0) {
	            // highlight the matched range of the name
	            ForegroundColorSpan span = new ForegroundColorSpan(-13388315);
	            spanString.setSpan(span, appInfo.flags, appInfo.flags + appInfo.sortOrder, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
		    textView.setText(spanString);
		    
		    // Both buttons are tagged with the adapter position, header included, so a click
		    // handler can pass it to getItem. The buttons' wiring and visibility are updated only
		    // while a click listener is set.
		    if (clickListener != null) {
		    	GLView view = convertView.findViewById(R.id.call);
		    	view.setOnClickListener(clickListener);
		    	view.setTag(position);
		    	view = convertView.findViewById(R.id.message);
		    	view.setOnClickListener(clickListener);
		    	view.setTag(position);
		    	
		    	if (itemInfo.phone == null) {
		    		convertView.findViewById(R.id.call).setVisibility(View.GONE);
		    	}else {
		    		convertView.findViewById(R.id.call).setVisibility(View.VISIBLE);
		    	}
		    	
		    	// Messaging needs a phone number and SMS reported as available by ContactSearcher,
		    	// while calling needs only the number.
		    	if (itemInfo.phone == null || !ContactSearcher.getInstance(context).isSmsAvailable()) {
		    		convertView.findViewById(R.id.message).setVisibility(View.GONE);
		    	}else {
		    		convertView.findViewById(R.id.message).setVisibility(View.VISIBLE);
		    	}
		    }
		    
		    // The row itself carries its ContactItem as its tag.
		    convertView.setTag(itemInfo);
		}
		
		// The last contact sits at position contacts.size(), so its divider is hidden. This step
		// runs for the header row as well as for contact rows.
		if (position == contacts.size()) {
            convertView.findViewById(R.id.line).setVisibility(
            		View.INVISIBLE);
        } else {
            // make sure the divider is visible if was invisible before
            convertView.findViewById(R.id.line).setVisibility(
            		View.VISIBLE);
        }
		
		return convertView;
	}

	public void updatePhoto(GLView convertView, ContactItem itemInfo) {
		GLImageView image = (GLImageView) convertView.findViewById(R.id.image);
		image.setImageDrawable(loader.getPhoto(itemInfo));
	}
	
	public void release() {
		context = null;
		clickListener = null;
		loader.clearCache();
	}
}
