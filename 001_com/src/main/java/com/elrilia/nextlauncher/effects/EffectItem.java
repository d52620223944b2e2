/*
 * Selectable effect tile: a RelativeLayout holding one borderless ImageButton of fixed size. The
 * button shows a preview image fitted to the tile height and gains the effect_bg background only
 * while checked.
 */
package com.elrilia.nextlauncher.effects;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrilia.nextlauncher.R;

/**
 * 效果项，由图片和框组成
 */
public class EffectItem extends RelativeLayout implements Checkable {
	private static final int ITEM_HEIGHT = ScreenUtil.dpToPx(63.0F);
	/**
	 * Width is derived from the height, 15 px wider than tall; both sizes are fixed once when the
	 * class loads.
	 */
	private static final int ITEM_WIDTH = ITEM_HEIGHT + 15;
	private ImageButton button;
	private boolean checked;

	public EffectItem(Context context) {
		this(context, null);
	}

	public EffectItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EffectItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		button = new ImageButton(context);
		button.setScaleType(ImageView.ScaleType.CENTER);
		// No background until checked; setChecked installs or clears it.
		button.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
		params.leftMargin = params.rightMargin = 8;
		addView(button, params);
	}

	@Override
	public void setChecked(boolean checked) {
		// Skips the drawable lookup when the state is unchanged, so repeating the same value does
		// nothing.
		if (checked != this.checked) {
			this.checked = checked;
			button.setBackgroundDrawable(checked ? getResources().getDrawable(R.drawable.effect_bg) : null);
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	public void setPreviewImage(int drawableid) {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawableid);
		float scaleRatio = (float) ITEM_HEIGHT / (float) bmp.getHeight();
		// Images shorter than the tile are shown as decoded. Taller ones are scaled to exactly the
		// tile height, keeping the aspect ratio: a 126 px tile and a 252x504 image give ratio 0.25
		// and a 63x126 bitmap.
		if (scaleRatio > 1.0f) {
			button.setImageBitmap(bmp);
		} else {
			bmp = Bitmap.createScaledBitmap(bmp, (int) (scaleRatio * (float) bmp.getWidth()), ITEM_HEIGHT, true);
			button.setImageBitmap(bmp);
		}
	}
}
