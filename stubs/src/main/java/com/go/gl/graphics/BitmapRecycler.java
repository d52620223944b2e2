// Stand-in for the com.go.gl engine: recycles bitmaps once the frame using them is over.
package com.go.gl.graphics;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class BitmapRecycler {
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void recycleBitmapDeferred(final Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		sHandler.post(new Runnable() {
			public void run() {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		});
	}
}
