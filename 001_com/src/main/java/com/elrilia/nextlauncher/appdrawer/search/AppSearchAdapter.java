/*
 * Supplies views for a list of app search results, each position mapping to an AppItemInfo.
 * getView inflates or reuses an icon view, fills in icon and title, and colors the matched part of
 * the title. It also attaches an uninstall handler whose form depends on the search type. Every
 * newly inflated view is kept in a set, so setAnimating can start or clear the animation on all of
 * them at once.
 */
package com.elrilia.nextlauncher.appdrawer.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.animation.AnimationFactory;
import com.elrilia.nextlauncher.classic.appdrawer.folder.UninstallClickHandler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppSearchAdapter extends GLBaseAdapter {
	/**
	 * Read on every call rather than copied; a null list gives a count of zero.
	 */
	public List results;
	protected Context context;
	private boolean animating;
	private AnimationFactory animationBuilder = new AnimationFactory();
	private Set animatedViews = new HashSet();
	private int searchType = 0;

	@Override
	public Object getItem(int position) {
		return getResult(position);
	}

	public AppSearchAdapter(List results, Context c, int searchType) {
		AppDrawerLog.debug(this.getClass(), "AppSearchAdapter", "new(...)");
		this.results = results;
		context = c;
		this.searchType = searchType;
	}

	/**
	 * Missing or out-of-range results return null instead of throwing.
	 */
	public AppItemInfo getResult(int i) {
		if (results == null || i < 0 || i >= results.size()) {
			return null;
		}
		return (AppItemInfo) results.get(i);
	}

	@Override
	public int getCount() {
		if (results != null) {
			return results.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int id) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		AppItemInfo info = null;
		try {
			info = getResult(position);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// A position with no result yields a null view rather than a reused one.
		if (info == null) {
			convertView = null;
		} else {
			if (convertView == null) {
				convertView = GLLayoutInflater.from(context).inflate(R.layout.appdrawer_icon_search, parent, false);
				// Only newly inflated views join the set; reused ones are already in it, and none
				// is ever removed.
				trackAnimatedView(convertView);
			}
			ShortcutInfo shortcut = info.shortcutInfo;
			GLModel3DView mView = (GLModel3DView) convertView.findViewById(R.id.model);
			// Reset to full alpha because the view may be reused from an earlier state.
			mView.setAlphaValue(1);
			mView.setShortcutIcon(shortcut);
			SpannableString span = new SpannableString(shortcut.title);
			// flags is the start index and sortOrder the length of the colored range: flags 2 with
			// sortOrder 3 colors characters 2 to 4. A range past the title's end makes setSpan
			// throw.
			if (info.sortOrder != 0) {
				span.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0xb5, 0xe5)),
						info.flags,
						info.flags + info.sortOrder, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			GLTextViewWrapper textView = (GLTextViewWrapper) convertView.findViewById(R.id.app_name);
			textView.setText(span);
			GLModel3DMultiView notView = (GLModel3DMultiView) convertView.findViewById(R.id.multmodel);
			// Search types 1 and 2 build the handler with the extra argument 3; other types use
			// the one-argument constructor.
			if (searchType == 2 || searchType == 1) {
				notView.setUninstallHandler(new UninstallClickHandler(shortcut, 3));
			} else {
				notView.setUninstallHandler(new UninstallClickHandler(shortcut));
			}
			// Non-system apps show index 0 of the multi view only while animating; in every other
			// case it is -1.
			if (isAnimating()) {
				if (!shortcut.isSystemApp) {
					notView.setCurrentIndex(0);
				} else {
					notView.setCurrentIndex(-1);
				}
			} else {
				notView.setCurrentIndex(-1);
			}
			convertView.setTag(info);
		}
		return convertView;
	}

	/**
	 * Turning on gives each tracked view a new animation from the builder; turning off clears it.
	 */
	public void setAnimating(boolean isAnimating) {
		animating = isAnimating;
		for (Iterator it = animatedViews.iterator(); it.hasNext();) {
			GLView v = (GLView) it.next();
			if (animating) {
				v.startAnimation(animationBuilder.createAnimation());
			} else {
				v.clearAnimation();
			}
		}
	}

	/**
	 * Starts the animation right away if animating is already on, so new views match existing
	 * ones.
	 */
	private void trackAnimatedView(GLView v) {
		animatedViews.add(v);
		if (animating) {
			v.startAnimation(animationBuilder.createAnimation());
		}
	}

	public boolean isAnimating() {
		return animating;
	}
}
