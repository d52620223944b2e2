package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.preference.activity.EffectItem;
import com.elrilia.nextlauncher.preference.activity.GridItem;

import java.util.List;

/**
 * Feeds the effect grid of DeskSettingSceneIconEffectActivity: each position becomes a GridItem
 * showing an EffectItem's title and check mark. The check mark comes from state the activity owns
 * and EffectClickTask changes. savedEffect picks the mode, and then randomChecked, customChecked
 * or selectedIndex gives the state. setData must run before the adapter is shown, because getCount
 * reads the list it sets.
 */
public class EffectAdapter extends BaseAdapter
{
  final DeskSettingSceneIconEffectActivity activity;
  private Context context;
  private List items;
  private Resources resources;
  private LayoutInflater iconInflater;
  /**
   * When true, disabled items also get their title through setTitleResource instead of from the
   * language resources.
   */
  private boolean keepLabel;
  
  public EffectAdapter(DeskSettingSceneIconEffectActivity activity,Context context, boolean value)
  {
    this.activity = activity;
    this.context = context;
    this.resources = this.context.getResources();
    this.keepLabel = value;
  }
  
  public void setData(List iconItems)
  {
    this.items = iconItems;
    this.iconInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup container)
  {
    GridItem itemView = null;
    // convertView is reused when given, on the assumption that it is a GridItem this adapter made.
    // New cells fill their grid cell.
    if (convertView == null)
    {
      GridItem gridItem = new GridItem(this.context);
      AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
      gridItem.setLayoutParams(params);
      itemView = gridItem;
    }
    else
    {
      itemView = (GridItem)convertView;
    }
    EffectItem item = (EffectItem)getItem(position);
    itemView.setTitle(item.label);
    // Disabled items, unless keepLabel is set, get their title as text looked up by iconId in the
    // language resources. All other items pass iconId to setTitleResource.
    if ((!item.enabled) && (!this.keepLabel))
    {
      itemView.setTitle(LauncherApplication.getLanguageResources().getString(item.iconId));
    }
    else
    {
      itemView.setTitleResource(item.iconId);
    }
    // In mode -101 the checks follow randomChecked by position when it has entries. When it is
    // empty, the cell's check state is left untouched.
    if (this.activity.savedEffect == -101)
    {
      if (!this.activity.randomChecked.isEmpty()) {
        itemView.setChecked(((Boolean)this.activity.randomChecked.get(position)).booleanValue());
      }
    }
    else if (this.activity.savedEffect == -200)
    {
      if ((!this.activity.customChecked.isEmpty()) && (this.activity.customChecked.get(position) != null)) {
        itemView.setChecked(((Boolean)this.activity.customChecked.get(position)).booleanValue());
      } else {
        itemView.setChecked(false);
      }
    }
    else if (position == this.activity.selectedIndex) {
      itemView.setChecked(true);
    } else {
      itemView.setChecked(false);
    }
    return itemView;
  }
}
