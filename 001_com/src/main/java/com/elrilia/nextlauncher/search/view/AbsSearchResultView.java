/*
 * Base for GL search-result lists that also watch the search text. The three TextWatcher callbacks
 * do nothing, so subclasses override only the ones they need, and each concrete subclass must
 * supply dispose.
 */
package com.elrilia.nextlauncher.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.go.gl.badlogic.gdx.Disposable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.widget.GLListView;

public abstract class AbsSearchResultView extends GLListView implements
		TextWatcher, Disposable {

	public AbsSearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsSearchResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Clips to the view's own bounds so that children scrolled past an edge are not drawn
		// outside it.
		canvas.clipRect(0, 0, mWidth, mHeight);
		super.dispatchDraw(canvas);
	}
}
