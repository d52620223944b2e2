/*
 * Loads the wallpaper list once from WallpaperRepository and shows the thumbnails in a
 * three-column grid. The tapped entry is returned with RESULT_OK before the activity finishes.
 * Grid positions index straight into that same list, so the adapter and the click handler must
 * keep reading one unchanged list.
 */
package com.elrilia.nextlauncher.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Picks an app drawer background among the wallpapers of the launcher and of the installed
 * themes. The result carries the "packageName", "resourceName" and "resId" of the choice.
 */
public class AppdrawerBgChooser extends Activity implements AdapterView.OnItemClickListener {
	private ArrayList wallpapers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wallpapers = new WallpaperRepository(getApplicationContext()).getWallpapers();
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new ThumbnailAdapter());
		grid.setOnItemClickListener(this);
		setContentView(grid);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		WallpaperItem item = (WallpaperItem) wallpapers.get(position);
		Intent data = new Intent();
		data.putExtra("packageName", item.packageName);
		data.putExtra("resourceName", item.name);
		data.putExtra("resId", item.resourceId);
		// Leaving by back instead returns the default canceled result with no data.
		setResult(RESULT_OK, data);
		finish();
	}

	private class ThumbnailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return wallpapers.size();
		}

		@Override
		public Object getItem(int position) {
			return wallpapers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled ImageView is reused; any other view is replaced by a new one.
			ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
			WallpaperItem item = (WallpaperItem) wallpapers.get(position);
			try {
				PackageManager pm = getPackageManager();
				// The launcher's own thumbnails come from its own resources, and a theme's
				// thumbnails from that installed package's resources.
				Resources res = getPackageName().equals(item.packageName) ? getResources()
						: pm.getResourcesForApplication(item.packageName);
				view.setImageDrawable(res.getDrawable(item.thumbnailId));
			} catch (Exception e) {
				view.setImageDrawable(null);
			}
			return view;
		}
	}
}
