/*
 * Provides a checkable grid cell that inflates desk_setting_effect_preview_item into itself and
 * shows an image and a caption. Checked state lives in a field and is shown only by switching the
 * background between effect_bg and none. The title, label, icon and image setters all forward to
 * setItemText, setItemImageResource or setItemImageDrawable.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;

public class GridItem extends RelativeLayout implements Checkable {
	private ImageView itemImage = null;
	private ImageView select = null;
	private TextView itemText = null;
	private ImageView newBadge = null;

	private boolean checked = false;
	private Context context;

	public GridItem(Context context) {
		this(context, null);
	}

	public GridItem(Context context, AttributeSet attrs) {
		// Every constructor ends in the three-argument one, so the layout is inflated whichever
		// one the framework or code calls.
		this(context, attrs, 0);

	}

	public GridItem(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Inflating with this as the root attaches the children directly, which lets the
		// findViewById calls below find them.
		inflater.inflate(R.layout.desk_setting_effect_preview_item, this);
		itemImage = (ImageView) findViewById(R.id.itemImage);
		select = (ImageView) findViewById(R.id.select);
		itemText = (TextView) findViewById(R.id.itemtext);
		newBadge = (ImageView) findViewById(R.id.effect_new);

	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checked) {
			setBackgroundDrawable(getResources().getDrawable(R.drawable.effect_bg));
		} else {
			setBackgroundDrawable(null);
		}
	}

	public void setItemImageResource(int resource) {
		// findViewById returns null when the layout lacks the view, so the setters do nothing in
		// that case.
		if (itemImage != null) {
			// The image is set as the view's background, so it is drawn scaled to the view's
			// bounds.
			itemImage.setBackgroundResource(resource);
		}
	}

	public void setItemImageDrawable(Drawable bkg) {
		if (itemImage != null) {
			itemImage.setBackgroundDrawable(bkg);
		}
	}

	public void setItemText(String text) {
		if (itemText != null) {
			itemText.setText(text);
		}
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		// Goes through setChecked so the background follows the new state.
		setChecked(!checked);
	}

	// The names the effect and theme grids call these by.
	public void setTitle(String text) {
		setItemText(text);
	}

	public void setLabel(String text) {
		setItemText(text);
	}

	public void setTitleResource(int resId) {
		setItemText(getContext().getString(resId));
	}

	public void setIcon(int resId) {
		setItemImageResource(resId);
	}

	public void setIconResource(int resId) {
		setItemImageResource(resId);
	}

	public void setImage(Drawable drawable) {
		setItemImageDrawable(drawable);
	}

	public void setIcon(Drawable drawable) {
		setItemImageDrawable(drawable);
	}
}
