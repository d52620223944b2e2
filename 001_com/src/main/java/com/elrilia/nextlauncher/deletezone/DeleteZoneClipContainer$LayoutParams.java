package com.elrilia.nextlauncher.deletezone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DeleteZoneClipContainer$LayoutParams extends FrameLayout.LayoutParams {
		
		/**
		 * Both offsets start at 0. Neither constructor sets them, so they change only by direct
		 * assignment.
		 */
		public int leftOffset = 0;
		public int topOffset = 0;
		
		public DeleteZoneClipContainer$LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
		
		
		public DeleteZoneClipContainer$LayoutParams( ViewGroup.LayoutParams source ) {
			super(source);
		}
	}
