/*
 * Shows a pop-up list of three base styles for an edited icon (none, 2D and 3D, tagged 1, 2 and 3)
 * and reports the choice to a SwitchPanelCallback. initViews builds the rows with separators and
 * starts hidden. showWithHeight records the bottom edge and shows the list, and onLayout stacks
 * the rows upward from that edge. A tap on a row lights its radio image and calls the callback
 * twice, selectBaseStyle first and then applyItemState; a tap on the layer itself hides it.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gau.common.util.display.DensityUtil;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.nextlauncher.R;

public class IconEditStyleLayerScene extends GLFrameLayout implements GLView.OnClickListener {

	private GLViewGroup twoDItem;
	private GLViewGroup threeDItem;
	private GLViewGroup noneItem;
	/**
	 * Bottom edge, in px, of the stacked rows. It is zero until showWithHeight runs, so a layout
	 * before then places the rows above the top of this view.
	 */
	private int height = 0;
	private SwitchPanelCallback listener = null;

	/**
	 * listener must be non-null, since selectStyle and onClick call it without a check.
	 * Registering this as its own click listener makes taps outside the rows reach onClick with v
	 * equal to this.
	 */
	public IconEditStyleLayerScene(Context context, SwitchPanelCallback listener) {
		super(context);
		this.listener = listener;
		initViews();
		setOnClickListener(this);
	}

	/**
	 * Lights the radio image (first child of each row) of the row tagged style, resets the other
	 * two, then tells the listener. Values other than 1 to 3 change nothing and send no callback.
	 * Must not be called after cleanup, which nulls the rows.
	 */
	public void selectStyle(int style) {
		switch (style) {
		case 1:
			noneItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton_light);
			twoDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			threeDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			listener.selectBaseStyle(1);
			break;
		case 2:
			twoDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton_light);
			threeDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			noneItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			listener.selectBaseStyle(2);
			break;
		case 3:
			threeDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton_light);
			noneItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			twoDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			listener.selectBaseStyle(3);
			break;
		}
	}

	/**
	 * Same highlighting as selectStyle but without notifying the listener, so the display can
	 * follow a style chosen elsewhere without echoing it back.
	 */
	public void updateSelection(int style) {
		switch (style) {
		case 1:
			noneItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton_light);
			twoDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			threeDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			break;
		case 2:
			twoDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton_light);
			threeDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			noneItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			break;
		case 3:
			threeDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton_light);
			noneItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			twoDItem.getChildAt(0).setBackgroundResource(
					R.drawable.crop_radiobutton);
			break;
		}
	}

	/**
	 * Only height is kept; onLayout uses it as the base. For example, height 800 on a 2x-density
	 * screen puts the lowest separator's bottom at 800 - 60 = 740.
	 */
	public void showWithHeight(int height, int offset) {
		this.height = height;
		setVisible(true);
	}

	/**
	 * Child order matters: onLayout stacks children upward in index order, so the first separator
	 * sits lowest, the none row above it, and the 3D row ends on top. The tags 1, 2 and 3 are what
	 * onClick passes on.
	 */
	private void initViews() {
		addSeparator();
		noneItem = createItem(R.string.icon_edit_nonebase);
		noneItem.setTag(1);
		addView(noneItem);
		addSeparator();
		twoDItem = createItem(R.string.icon_edit_2dbase);
		twoDItem.setTag(2);
		addView(twoDItem);
		addSeparator();
		threeDItem = createItem(R.string.icon_edit_3dbase);
		threeDItem.setTag(3);
		addView(threeDItem);
		setVisibility(GLView.GONE);
	}

	private void addSeparator() {
		GLImageView separator = new GLImageView(getApplicationContext());
		separator.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon_edit_styleline));
		addView(separator, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Builds one row: a 10dp radio image, then the label 5dp to its right, both centred
	 * vertically, with 5dp left padding and 25dp on the other sides. The row's own click goes to
	 * onClick, where its tag selects the style.
	 */
	private GLViewGroup createItem(int text) {
		GLTextView textview = new GLTextView(getApplicationContext());
		textview.setText(text);
		textview.setTextColor(Color.WHITE);
		textview.setTextSize(16);
		GLImageView radioButton = new GLImageView(getApplicationContext());
		radioButton.setBackgroundResource(R.drawable.crop_radiobutton_selector);
		FrameLayout.LayoutParams buttonParam = new FrameLayout.LayoutParams(
				DensityUtil.dipToPx(10), DensityUtil.dipToPx(10));
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParam.leftMargin = ScreenUtil.dpToPx(5f);

		GLLinearLayout linearLayout = new GLLinearLayout(getApplicationContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout.addView(radioButton, buttonParam);
		linearLayout.addView(textview, textParam);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		linearLayout.setPadding(DensityUtil.dipToPx(5),
				DensityUtil.dipToPx(25), DensityUtil.dipToPx(25), DensityUtil.dipToPx(25));
		linearLayout.setOnClickListener(IconEditStyleLayerScene.this);
		linearLayout.setBackgroundResource(R.drawable.crop_item_selector);
		return linearLayout;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int count = getChildCount();
		// children are stacked upwards from just above the given height
		int offset = height - DensityUtil.dipToPx(30);

		// Every child, hidden or not, counts toward the widest measured width, and each visible
		// child is laid out at that width, so all rows share one left edge.
		int width = 0;
		for (int i = 0; i < count; i++) {
			width = Math.max(getChildAt(i).getMeasuredWidth(), width);
		}

		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			// GONE children take no space; offset moves up only by the heights of visible
			// children.
			if (child.getVisibility() != GLView.GONE) {
				child.layout(0, offset - child.getMeasuredHeight(), width,
						offset);
				offset -= child.getMeasuredHeight();
			}
		}
	}

	@Override
	public void onClick(GLView v) {
		// A tap on the layer outside any row dismisses the list without changing the style.
		if (v == this) {
			setVisibility(GLView.GONE);
		} else {
			// Row tags are the Integers set in initViews. selectBaseStyle fires inside selectStyle
			// before applyItemState.
			selectStyle((Integer) v.getTag());
			listener.applyItemState((Integer) v.getTag());
		}
	}

	@Override
	public void cleanup() {
		// Releases the rows and the callback; after this the selection methods and onClick must
		// not run.
		super.cleanup();
		if (twoDItem != null) {
			twoDItem.cleanup();
			twoDItem = null;
		}
		if (threeDItem != null) {
			threeDItem.cleanup();
			threeDItem = null;
		}
		if (noneItem != null) {
			noneItem.cleanup();
			noneItem = null;
		}
		if (listener != null) {
			listener = null;
		}
	}

}
