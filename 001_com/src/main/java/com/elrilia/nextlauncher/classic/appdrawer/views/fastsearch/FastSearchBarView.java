/*
 * Holds the search input and the mark, search icon, mark line and delete views of the fast search
 * bar, looking each up once inflation finishes. Callers pick one of three visibility states: the
 * plain search icon, the delete button alone, or delete together with the mark button and its
 * line. toggleKeyboard opens or closes the soft keyboard for the input.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLEditText;
import com.elrilia.nextlauncher.R;

public class FastSearchBarView extends GLFrameLayout{
	
	private GLView markButton;
	private GLView searchIcon;
	private GLView markLine;
	private GLView deleteButton;
	
	GLEditText searchInput;
	
	public FastSearchBarView(Context context) {
		super(context);
	}

	public FastSearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FastSearchBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every one of these ids must be in the inflated layout; a missing mark or delete view
		// fails as soon as its click listener is set.
		searchInput = (GLEditText) findViewById(R.id.search_input);
		markLine = findViewById(R.id.search_to_mark_line);
		markButton = findViewById(R.id.search_to_mark);
		markButton.setOnClickListener(new MarkClickListener(this));
		searchIcon = findViewById(R.id.search_icon);
		deleteButton = findViewById(R.id.search_delete);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
	}
		
	public void showIconState() {
		deleteButton.setVisibility(View.GONE);
		searchIcon.setVisibility(View.VISIBLE);
		markButton.setVisibility(View.GONE);
		markLine.setVisibility(View.GONE);
	}

	public void showDeleteState() {
		deleteButton.setVisibility(View.VISIBLE);
		searchIcon.setVisibility(View.GONE);
		markButton.setVisibility(View.GONE);
		markLine.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike showDeleteState, the delete button stays visible next to the mark controls.
	 */
	public void showMarkState() {
		deleteButton.setVisibility(View.VISIBLE);
		searchIcon.setVisibility(View.GONE);
		markButton.setVisibility(View.VISIBLE);
		markLine.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
	}
	
	public void toggleKeyboard(boolean open) {
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (open) {
			// Opening targets the wrapped edit text itself, while closing needs only the window
			// token of the input.
			manager.showSoftInput(searchInput.getEditText(), InputMethodManager.SHOW_IMPLICIT);
		} else {
			manager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
