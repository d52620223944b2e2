/*
 * Static helpers for setting screens: one syncs a preference node's selection, one draws an icon
 * over the app icon background, and two copy bytes between files with NIO channels. The copy
 * helpers open both files before any transfer, so errors on opening are thrown, while transfer
 * errors are printed and swallowed. Both streams are closed in finally.
 */
package com.elrilia.nextlauncher.pref;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elrilia.graphics.DrawableUtils;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;
import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtil {
	public static void syncSelection(PreferenceNode node) {
		// Works on the node before the given one, and returns early when there is none or when its
		// minimum value is nonzero.
		node = node.getPrevious();
		if (node == null || (node.getMinValue() != 0))
			return;
		SelectedEntryPreference textView = node.getSelectedPreference();
		// Sets the selected value to the text currently shown.
		textView.setSelectedValue(textView.getDisplayText());
	}

	public static Drawable overlayIcon(Context context, int resId) {
		Drawable baseDrawable = context.getResources().getDrawable(resId);
		Drawable bgDrawable = context.getResources().getDrawable(R.drawable.icon);
		try {
			int w = bgDrawable.getIntrinsicWidth();
			int h = bgDrawable.getIntrinsicHeight();
			// The bitmap takes the background's intrinsic size; a drawable without one makes this
			// throw, which falls back to the plain background.
			Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			DrawableUtils.drawDrawable(canvas, bgDrawable, 1, 0, 0, w, h, null);
			// Drawn second, so the resource sits on top of the background, both stretched to w×h.
			DrawableUtils.drawDrawable(canvas, baseDrawable, 1, 0, 0, w, h, null);
			BitmapDrawable drawable = new BitmapDrawable(result);
			drawable.setTargetDensity(context.getResources().getDisplayMetrics());
			return drawable;
		} catch (Throwable e) {
		}
		// Any failure returns the unmodified background drawable.
		return bgDrawable;
	}

	public static void appendFileTail(File inputFile, File outputFile, int length) throws IOException {
		FileInputStream fin = new FileInputStream(inputFile);
		FileOutputStream fos = new FileOutputStream(outputFile);
		FileChannel inChannel = fin.getChannel();
		FileChannel dstFchannel = fos.getChannel();
		try {
			// A negative length is treated as 0.
			if (length < 0) {
				length = 0;
			}
			// The transfer starts length bytes before the end: size 1000 and length 200 start at
			// 800.
			inChannel.transferTo(inChannel.size() - length, inChannel.size(), dstFchannel);
			dstFchannel.transferFrom(inChannel, dstFchannel.size(), inChannel.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			fin.close();
			fos.close();
		}
	}

	public static void copyFileFrom(File inputFile, File outputFile, int position) throws IOException {
		FileInputStream fin = new FileInputStream(inputFile);
		FileOutputStream fos = new FileOutputStream(outputFile);
		FileChannel inChannel = fin.getChannel();
		FileChannel dstFchannel = fos.getChannel();
		// A negative position is clamped to 0, and copying runs from position to the end: size
		// 1000 and position 100 copy 900 bytes.
		if (position < 0) {
			position = 0;
		}
		try {
			inChannel.transferTo(position, inChannel.size(), dstFchannel);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			fin.close();
			fos.close();
		}
	}
}
