/*
 * A rotating scroll picker of title styles built on RotateScrollView. The constructor adds the
 * none, normal and theme styles, then the styles AppNameStyleManager returns for the saved title
 * colour. Each label gets the shared mark decoration and its own text view in this group.
 * initSelection then sets every label to the saved title size and scrolls to the label whose title
 * equals the saved style. Selection is matched by title string, so a saved style with no matching
 * label leaves the scroll position unchanged.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ScreenUtil;

import android.content.Context;

import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 旋转图标调整页标签风格选择
 * 
 *
 */
public class TextRotateSelectView extends RotateScrollView {
	private GLDrawable markDrawable = null;
	private int textSize;
	public TextRotateSelectView(Context context, float centerX, float centerY) {
		super(context, centerX, centerY, ScreenUtil.dpToPx(40));
		initItems();
		initSelection();
	}

	/**
	 * Order matters: the none style is placed first, and setItemColor relies on that by skipping
	 * index 0.
	 */
	private void initItems() {
		int color = LauncherApplication.getSettingsManager().getIconSettings().getTitleColor();
		List<IconTextLabel> iconTextLabels = new ArrayList<IconTextLabel>();
		iconTextLabels.add(AppNameStyleManager.createNoneStyle());
		iconTextLabels.add(AppNameStyleManager.createNormalStyle());
		iconTextLabels.add(AppNameStyleManager.createThemeStyle());
		List<IconTextLabel> noBgLabels = AppNameStyleManager.getStylesWithColor(getContext(), color);
		iconTextLabels.addAll(noBgLabels);
		markDrawable = GLDrawable.getDrawable(getResources(),
				R.drawable.icon_edit_text_mark);
		for (IconTextLabel label : iconTextLabels) {
			label.setDecorDrawable(markDrawable);
			// Each label creates its own text view in this group before the list is handed to
			// addItems; the none style creates none.
			label.addToGroup(this);
		}
		addItems(iconTextLabels);
	}

	private void initSelection() {
		List<IconTextLabel> iconTextLabels = getItems();
		textSize = LauncherApplication.getSettingsManager().getIconSettings().getTitleSize();
		for (IconTextLabel label : iconTextLabels) {
			label.updateTextSize(textSize);
		}
		
		int selectedTextColor = LauncherApplication.getSettingsManager().getIconSettings().getTitleColor();
		String selectedTitle = LauncherApplication.getSettingsManager().getIconSettings().getTitleStyle();
		for (int i = 0; i < iconTextLabels.size(); i++) {
			// Both the scroll and the colour are applied only for the first matching title.
			if (iconTextLabels.get(i).title.equals(selectedTitle)) {
				scrollByItems(i);
				setItemColor(selectedTextColor);
				break;
			}
		}
	}
	
	@Override
	public void cleanup() {
		List<IconTextLabel> itemsList = getItems();
		if (itemsList != null) {
			for (IconTextLabel item : itemsList) {
				item.cleanup();
			}
		}

		// The labels are cleaned first; the mark drawable they all share is cleared after them.
		if (markDrawable != null) {
			markDrawable.clear();
			markDrawable = null;
		}
		super.cleanup();
	}
	
	/**
	 * Returns null when nothing is selected, and also when the selected label never made a text
	 * view (the none style).
	 */
	public GLView updateAnimation() {
		IconTextLabel item = (IconTextLabel) getSelectedItem();
		return item == null ? null : item.getTextView();
	}
	
	/**
	 * Starts at index 1, so the first item (the none style) keeps its colour; with fewer than two
	 * items nothing changes.
	 */
	public void setItemColor(int color){
		List<IconTextLabel> items = getItems();
		if(items != null && items.size() > 1){
			for(int i = 1; i < items.size(); i++){
				items.get(i).setTextColor(color);
			}
		}
	}
	
	public void setItemTextSize(int size){
		List<IconTextLabel> items = getItems();
		if(items != null){
			for(IconTextLabel item : items){
				item.updateTextSize(size);
			}
		}
	}
	
	/**
	 * Scrolls with animation only when the view is visible and isAnimate is true; otherwise it
	 * jumps with scrollByItems.
	 */
	public void updateSelection(boolean isAnimate){
		List<IconTextLabel> items = getItems();
		String selectedTitle = LauncherApplication.getSettingsManager().getIconSettings().getTitleStyle();
		for(int i = 0; i < items.size(); i++){
			if(items.get(i).title.equals(selectedTitle)){
				if(isVisible() && isAnimate){
					scrollToIndex(i);
				}else{
					scrollByItems(i);
				}
				break;
			}
		}
	}
}
