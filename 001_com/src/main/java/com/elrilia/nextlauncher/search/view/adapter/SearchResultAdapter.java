/*
 * Merges two search sections into one list: an optional single row that hosts all app results in
 * an AppSearchResultView, followed by every row of the contact adapter. hasAppResults decides
 * whether that app row exists. When it does, getItem, getItemViewType and getView each subtract
 * one from the position before handing it to the contact adapter. Replacing either child adapter
 * notifies observers so the merged list is rebuilt.
 */
package com.elrilia.nextlauncher.search.view.adapter;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLBaseAdapter;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.search.view.AppSearchResultView;

public class SearchResultAdapter extends GLBaseAdapter{

	private Context context;
	
	private AppSearchAdapter appAdapter;
	
	private ContactSearchAdapter contactAdapter;
	
	private GLAdapterView.OnItemClickListener itemClickListener;
	
	public SearchResultAdapter(Context context, AppSearchAdapter appAdapter, 
			ContactSearchAdapter contactAdapter) {
		this.context = context;
		this.appAdapter = appAdapter;
		this.contactAdapter = contactAdapter;
	}
	
	public void setAppAdapter(AppSearchAdapter appAdapter) {
		this.appAdapter = appAdapter;
		notifyDataSetChanged();
	}
	
	public void setItemClickListener(GLAdapterView.OnItemClickListener clickListener) {
		itemClickListener = clickListener;
	}
	
	private boolean hasAppResults() {
		// The app row is shown only when the app adapter exists and holds at least one result.
		return appAdapter != null && appAdapter.getCount() > 0;
	}
	
	public void setContactAdapter(ContactSearchAdapter contactAdapter) {
		this.contactAdapter = contactAdapter;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		
		// With app results and 3 contacts this gives 1 + 4 = 5 rows, counting the contact header.
		int count = 0;
		
		if (hasAppResults()) {
			count ++;
		}
		
		if (contactAdapter != null) {
			count += contactAdapter.getCount();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		if (hasAppResults()) {
			if (position == 0) {
				// The app row stands for a whole set of results and has no single item, so it
				// yields null.
				return null;
			}else {
				position --;
			}
		}
		
		if (contactAdapter != null) {
			return contactAdapter.getItem(position);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// One type for the app row, plus the two types the contact adapter uses.
		return 1 + 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		if (hasAppResults()) {
			if (position == 0) {
				return 0;
			}else {
				position --;
			}
		}
		
		// Contact types are shifted up by one, so the header is type 1 and a contact row type 2.
		// With app results, position 1 maps to contact position 0, which is the header.
		return 1 + contactAdapter.getItemViewType(position);
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		
		if (hasAppResults()) {
			if (position == 0) {
				// The app row is inflated once. A recycled app row is wired again to the current
				// appAdapter and click listener, as setAppAdapter may have replaced them.
				if(convertView == null) {
					convertView = GLLayoutInflater.from(context).inflate(R.layout.search_func_apps, parent, false);
					convertView.setTag(R.layout.search_func_apps);
		        }
				AppSearchResultView appView = (AppSearchResultView) convertView.findViewById(R.id.app_search_horizontalview);
				if (appView.getListAdapter() != appAdapter) {
					appView.setListAdapter(appAdapter);
				}
				if (itemClickListener != null) {
					appView.setOnItemClickListener(itemClickListener);
				}
				return convertView;
			}else {
				position --;
			}
		}
		
		if (contactAdapter != null) {
			return contactAdapter.getView(position, convertView, parent);
		}
		
		return null;
	}

}
