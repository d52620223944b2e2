/*
 * The list adapter for the effect mix layer. getCount and bindView both branch on the same mode
 * and read the matching icon and id lists and selection state from the layer, so the count must
 * match the list each bind method reads. getView reuses or creates an EffectItem and hands it to
 * bindView, which sets its preview image, stores the effect id as its tag and sets the checked
 * state. The checked state depends on the layer's random buttons or random flags, or on the stored
 * effect id for that tab.
 */
package com.elrilia.nextlauncher.effects;

import com.elrilia.framework.ModelFlags;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gau.common.util.display.DisplayUtil;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;

/**
 * Backs the effect list. The mode is the tab index from 0 to 6 and picks which icon and id lists
 * are shown. Any other mode gives a count of 0, and bindView returns the view unchanged.
 */
public class EffectMixAdapter extends BaseAdapter {
    /**
     * Read on every count and bind, so changes to its lists or selection show up after the next
     * rebind.
     */
    final EffectMixSettingLayer layer;
    /**
     * The tab index from 0 to 6; it is only read when counting and binding.
     */
    private int mode = 0;

    public EffectMixAdapter(EffectMixSettingLayer layer, int mode) {
        this.layer = layer;
        this.mode = mode;
    }

    /**
     * Changing the mode does not refresh the list. The caller rebinds the adapter afterwards, as
     * ShowTabListener does.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // Stays 0 for a mode outside 0 to 6, so nothing is shown.
        int count = 0;
        switch (mode) {

            case 0:
                // Each mode counts icons, not ids, so the matching id list must be at least as
                // long for the get(i) in the bind methods.
                count = layer.effectIcons.size();
                break;
            case 1:
                // vertical app drawer shows a single hint item
                if (AppDrawerSetting.getInstance().getSortMode() == 0) {
                    count = 1;
                } else {
                    count = layer.appdrawerIcons.size();
                }
                break;
            case 2:
                count = layer.thumbIcons.size();
                break;
            case 3:
                // This must count the same list that bindIconItem picks under the same
                // ModelFlags.getModel() state.
                count = ModelFlags.getModel() ? layer.extraIcons.size() : layer.iconIcons.size();
                break;
            case 4:
                count = layer.iconMenuIcons.size();
                break;
            case 5:
                count = layer.folderIcons.size();
                break;
            case 6:
                count = layer.dockIcons.size();
                break;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data object. Each row is identified by the effect id stored in its view
        // tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing view gets a new EffectItem. A recycled view is passed to the bind methods
        // as it is.
        if (convertView == null) {
            convertView = new EffectItem(layer.context);
        }

        // bindView can return a view other than the one given, as the app drawer tab does in sort
        // mode 0.
        return bindView(convertView, position);
    }

    public View bindView(View view, int i) {
        // Starts as the given view, so an unknown mode returns it unchanged.
        View result = view;
        switch (mode) {

            case 0:
                result = bindEffectItem(view, i);
                break;
            case 1:
                result = bindAppDrawerItem(view, i);
                break;
            case 2:
                result = bindThumbItem(view, i);
                break;
            case 3:
                result = bindIconItem(view, i);
                break;
            case 4:
                result = bindIconMenuItem(view, i);
                break;
            case 5:
                result = bindFolderItem(view, i);
                break;
            case 6:
                result = bindDockItem(view, i);
                break;
        }

        return result;
    }

    public View bindEffectItem(View view, int i) {
        // The cast means the view must be an EffectItem, as getView creates.
        EffectItem item = (EffectItem) view;
        item.setPreviewImage(layer.effectIcons.get(i));
        // The tag falls back to 0 past the end of effectIds. The checked test below reads
        // effectIds at i directly, so it must be at least as long as effectIcons.
        view.setTag(i < layer.effectIds.size() ? layer.effectIds.get(i) : 0);

        boolean checked = false;
        boolean screenRandom = layer.screenRandomButton.isSelected();
        boolean screenMultiRandom = layer.screenRandomCustomButton.isSelected();
        // Example: with multi-random on and screenSelectedIds holding "5", id 5 is checked. With
        // both buttons off, only an id equal to screenEffectId is checked.
        int id = layer.effectIds.get(i);

        // Screen random checks every item. Multi-random checks items whose id, as a string, is in
        // screenSelectedIds. Otherwise only screenEffectId is checked.
        if (screenRandom) {
            checked = true;
        } else {
            checked = screenMultiRandom ? layer.screenSelectedIds.contains(String
                    .valueOf(id)) : layer.screenEffectId == id;
        }

        item.setChecked(checked);

        return view;
    }

    public View bindAppDrawerItem(View view, int i) {
        View result = view;
        // getCount makes the same sort mode 0 test, so in that mode exactly one position reaches
        // this branch.
        if (AppDrawerSetting.getInstance().getSortMode() == 0) {
            // In sort mode 0 a new TextView sized to the list replaces the item, and the passed
            // view is not used.
            TextView label = new TextView(layer.getContext());
            result = label;
            label.setText(R.string.effect_appdrawer_vertical_unsupported);
            // The size in pixels from dipToPx is passed to setTextSize, which reads it in its own
            // default unit.
            label.setTextSize(DisplayUtil.dipToPx(8.0F));
            label.setGravity(Gravity.CENTER);
            // The size is read from the list when this runs, so a list that has not been laid out
            // gives 0.
            label.setWidth(layer.effectList.getWidth());
            label.setHeight(layer.effectList.getHeight());
            label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            EffectItem item = (EffectItem) view;
            item.setPreviewImage(layer.appdrawerIcons.get(i));
            // The tag falls back to 0 past the end of appdrawerIds, but the id read below needs
            // the entry to exist.
            view.setTag(i < layer.appdrawerIds.size() ? layer.appdrawerIds.get(i) : 0);

            boolean checked = false;
            boolean appdrawerRandom = layer.appRandomButton.isSelected();
            boolean appdrawerMultiRandom = layer.appRandomCustomButton.isSelected();
            // Example: in random mode, id 12 is checked and id 36 is not; in multi-random, an id
            // is checked when its string is in appSelectedIds.
            int id = layer.appdrawerIds.get(i);
            if (appdrawerRandom) {
                // In random mode every id except 36 is checked.
                checked = id != 36 ? true : false;
            } else {
                checked = appdrawerMultiRandom ? layer.appSelectedIds.contains(String
                        .valueOf(id)) : layer.appEffectId == id;
            }

            item.setChecked(checked);
        }

        return result;
    }

    public View bindThumbItem(View view, int i) {
        EffectItem item = (EffectItem) view;
        item.setPreviewImage(layer.thumbIcons.get(i));
        // The tag falls back to 0, but the checked test below reads thumbIds at i directly.
        view.setTag(i < layer.thumbIds.size() ? layer.thumbIds.get(i) : 0);
        // Only the item matching thumbEffectId is checked.
        item.setChecked(layer.thumbEffectId == layer.thumbIds.get(i));

        return view;
    }

    public View bindIconItem(View view, int i) {
        View result = view;
        // The branch must match getCount's ModelFlags.getModel() test, or i can run past the end
        // of the list read here.
        if (ModelFlags.getModel()) {
            EffectItem item = (EffectItem) view;
            item.setPreviewImage(layer.extraIcons.get(i));
            // The tag comes from extraIds, so the ids of this list are kept apart from iconIds.
            view.setTag(i < layer.extraIds.size() ? layer.extraIds.get(i) : 0);
            // When iconRandomFlags[2] is set, every item except position 0 is checked, besides the
            // one matching iconEffectId.
            item.setChecked((layer.iconRandomFlags[2] && i != 0) || layer.iconEffectId == layer.extraIds
                    .get(i));
        } else {
            EffectItem item = (EffectItem) view;
            item.setPreviewImage(layer.iconIcons.get(i));
            view.setTag(i < layer.iconIds.size() ? layer.iconIds.get(i) : 0);
            // Example: with iconRandomFlags[2] set, positions 1 and up are checked; position 0 is
            // checked only when iconEffectId equals iconIds at 0.
            item.setChecked((layer.iconRandomFlags[2] && i != 0) || layer.iconEffectId == layer.iconIds
                    .get(i));
        }

        return result;
    }

    public View bindIconMenuItem(View view, int i) {
        EffectItem item = (EffectItem) view;
        item.setPreviewImage(layer.iconMenuIcons.get(i));
        // The tag falls back to 0 when iconMenuIds is shorter than iconMenuIcons.
        view.setTag(i < layer.iconMenuIds.size() ? layer.iconMenuIds.get(i) : 0);
        // When iconMenuRandomFlags[2] is set, every item is checked, position 0 included.
        item.setChecked(layer.iconMenuRandomFlags[2] || layer.iconMenuEffectId == layer.iconMenuIds
                .get(i));

        return view;
    }

    public View bindFolderItem(View view, int i) {
        EffectItem item = (EffectItem) view;
        item.setPreviewImage(layer.folderIcons.get(i));
        // The tag falls back to 0 when folderIds is shorter than folderIcons.
        view.setTag(i < layer.folderIds.size() ? layer.folderIds.get(i) : 0);
        // Only the item matching folderEffectId is checked.
        item.setChecked(layer.folderEffectId == layer.folderIds.get(i));

        return view;
    }

    public View bindDockItem(View view, int i) {
        EffectItem item = (EffectItem) view;
        item.setPreviewImage(layer.dockIcons.get(i));
        // The tag falls back to 0 when dockIds is shorter than dockIcons.
        view.setTag(i < layer.dockIds.size() ? layer.dockIds.get(i) : 0);
        // Only the item matching dockEffectId is checked.
        item.setChecked(layer.dockEffectId == layer.dockIds.get(i));

        return view;
    }
}
