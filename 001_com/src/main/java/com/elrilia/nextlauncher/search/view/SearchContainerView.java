/*
 * Builds a vertical layout of a single-line search field over a result list whose
 * SearchResultAdapter joins an app adapter and a contact adapter. Every text change runs search
 * again. Search asks AppSearchManager and the ContactSearcher singleton for matches and puts them
 * into both adapters. The keyboard's search key instead sends a non-empty query to a web search
 * intent. Taps on app rows arrive through onItemClick and taps on contact views through onClick,
 * and every start goes through the LauncherHost. show, hide and toggleSoftInput control visibility
 * and the keyboard, and dispose detaches the text listener and releases the searcher and the
 * contact adapter.
 */
package com.elrilia.nextlauncher.search.view;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLEditText;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.appdrawer.classify.AppSearchManager;
import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;
import com.elrilia.nextlauncher.search.contact.ContactItem;
import com.elrilia.nextlauncher.search.contact.ContactSearcher;
import com.elrilia.nextlauncher.search.view.adapter.AppSearchAdapter;
import com.elrilia.nextlauncher.search.view.adapter.ContactSearchAdapter;
import com.elrilia.nextlauncher.search.view.adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's search: the typed text finds apps (also by pinyin) and contacts, a tapped
 * result opens, and the search key sends the text to a web search.
 */
public class SearchContainerView extends GLLinearLayout implements TextWatcher, TextView.OnEditorActionListener,
		GLAdapterView.OnItemClickListener, GLView.OnClickListener {
	private final GLEditText input;
	private final SearchListView resultList;
	private final AppSearchManager appSearcher;
	private final AppSearchAdapter appAdapter;
	private final ContactSearchAdapter contactAdapter;
	private final SearchResultAdapter resultAdapter;

	public SearchContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		appSearcher = new AppSearchManager(context);
		// The contact cache is filled once here, so the first typed query can already find
		// contacts; refresh reloads it later.
		ContactSearcher.getInstance(context).reloadContacts();
		appAdapter = new AppSearchAdapter(new ArrayList(), context);
		contactAdapter = new ContactSearchAdapter(context, new ArrayList());
		// Contact views report taps to onClick, while app rows reach onItemClick through the
		// combined adapter set up below.
		contactAdapter.setClickListener(this);
		resultAdapter = new SearchResultAdapter(context, appAdapter, contactAdapter);
		resultAdapter.setItemClickListener(this);

		input = new GLEditText(context);
		input.setSingleLine(true);
		// IME_ACTION_SEARCH gives the keyboard a search key, and pressing it reaches
		// onEditorAction.
		input.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		input.addTextChangedListener(this);
		input.setOnEditorActionListener(this);
		addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		resultList = new SearchListView(context);
		resultList.setAdapter(resultAdapter);
		// A height of 0 with weight 1 lets the list fill all the space left below the input.
		addView(resultList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * Finds the apps and contacts matching the text; an empty text shows the recent apps.
	 */
	public void search(String text) {
		List apps;
		ArrayList contacts;
		// An empty query shows the recent apps and no contacts, for example when show runs while
		// the field is blank.
		if (text.length() == 0) {
			apps = appSearcher.getRecentApps();
			contacts = new ArrayList();
		} else {
			apps = appSearcher.search(text);
			contacts = ContactSearcher.getInstance(getContext()).search(text);
		}
		appAdapter.setResults(apps);
		contactAdapter.setContacts(contacts);
		resultAdapter.setAppAdapter(appAdapter);
		resultAdapter.setContactAdapter(contactAdapter);
	}

	/**
	 * Reloads the contacts and runs the search again, after a resume or a configuration change.
	 */
	public void refresh() {
		ContactSearcher.getInstance(getContext()).reloadContacts();
		search(getQuery());
	}

	public String getQuery() {
		return input.getText().toString();
	}

	public int getAppResultCount() {
		return appAdapter.getCount();
	}

	/**
	 * Hands out the adapter's own results field, not a copy.
	 */
	public List getAppResults() {
		return appAdapter.results;
	}

	/**
	 * Copies only the ContactItem entries, so any other kind of row in the contact adapter is left
	 * out; each call returns a new list.
	 */
	public ArrayList getContactResults() {
		ArrayList contacts = new ArrayList();
		for (int i = 0; i < contactAdapter.getCount(); i++) {
			if (contactAdapter.getItem(i) instanceof ContactItem) {
				contacts.add(contactAdapter.getItem(i));
			}
		}
		return contacts;
	}

	/**
	 * Shows the search with the recent apps, and the keyboard when asked.
	 */
	public void show(boolean showKeyboard) {
		setVisibility(GLView.VISIBLE);
		// Runs the current query again so the list matches the field, which means recent apps when
		// the field is empty.
		search(getQuery());
		toggleSoftInput(showKeyboard);
	}

	public void hide() {
		toggleSoftInput(false);
		setVisibility(GLView.GONE);
	}

	public void toggleSoftInput(boolean show) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no input method service, the keyboard request is dropped without effect.
		if (imm == null) {
			return;
		}
		if (show) {
			imm.showSoftInput(input.getEditText(), 0);
		} else {
			// Hiding goes by the input's window token, not by the field's focus.
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}

	/**
	 * Sends the text to the system's web search.
	 */
	public void searchWeb(String text) {
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, text);
		launch(intent, null);
	}

	private void launch(Intent intent, Object view) {
		LauncherHost host = LauncherApplication.getLauncherHost();
		// With no LauncherHost the intent is dropped, so taps and web searches then do nothing.
		if (host != null) {
			host.startIntent(intent, view);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke searches at once, with no delay or batching.
		search(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// An empty query returns false and leaves the action to the editor; a non-empty one goes
		// to the web search and consumes the action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH && getQuery().length() > 0) {
			searchWeb(getQuery());
			return true;
		}
		return false;
	}

	/**
	 * A tapped app starts, and it goes to the recent apps.
	 */
	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
		// position indexes the app results; a row with no app, shortcut or intent is ignored and
		// is not added to the recent apps.
		AppItemInfo app = appAdapter.getResultAt(position);
		if (app != null && app.shortcutInfo != null && app.shortcutInfo.intent != null) {
			// The app is recorded before it launches, so it appears among the recent apps the next
			// time the query is empty.
			appSearcher.addRecentApp(app);
			launch(app.shortcutInfo.intent, view);
		}
	}

	/**
	 * A tapped contact opens in the contacts app.
	 */
	@Override
	public void onClick(GLView view) {
		Object tag = view.getTag();
		// A view tagged with an Integer is looked up in the contact adapter by that index; any
		// other tag is taken as the item itself.
		Object item = tag instanceof Integer ? contactAdapter.getItem(((Integer) tag).intValue()) : tag;
		if (item instanceof ContactItem) {
			ContactItem contact = (ContactItem) item;
			// The lookup URI is built from the contact id and the lookup key, and ACTION_VIEW
			// opens it.
			Uri uri = ContactsContract.Contacts.getLookupUri(contact.contactId, contact.lookupKey);
			launch(new Intent(Intent.ACTION_VIEW, uri), view);
		}
	}

	public void dispose() {
		// The listener is removed first, so no further search reaches the searcher or the adapters
		// being released.
		input.removeTextChangedListener(this);
		appSearcher.dispose();
		contactAdapter.release();
	}
}
