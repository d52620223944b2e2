package com.evrotia.golauncher.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    /**
     * decode resource to make sure not exceed the max memory to avoid OOM.
     */
    public static Bitmap decodeSampledResource(Resources res, int bitmapResId,
                                               int reqWidth, int reqHeight) {

        // Zero is never a valid resource id, so return null early.
        if (bitmapResId == 0) {
            return null;
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, bitmapResId, options);

        // Calculate inSampleSize
        int widthSampleSize = (int) (((double) options.outWidth / reqWidth) + 0.5);
        int heightSampleSize = (int) (((double) options.outHeight / reqHeight) + 0.5);

        int inSampleSize = 1;
        if (heightSampleSize > widthSampleSize) {
            inSampleSize = heightSampleSize;
        } else {
            inSampleSize = widthSampleSize;
        }
        // Images already smaller than requested decode at full size.
        if (inSampleSize <= 1) {
            inSampleSize = 1;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        try {
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeResource(res, bitmapResId, options);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        } catch (Exception e) {
            Logger.logError("BitmapUtility", "Exception: " + e.getLocalizedMessage());
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * decode file to make sure not throw exception and result in crash.
     */
    public static Bitmap decodeFileSafely(String filepath) {

        // Deletes the file when it fails to decode or throws. Out of memory leaves the file in
        // place.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filepath);
            if (bitmap == null) {
                // decode failed, the bitmap is broken...
                new File(filepath).delete();
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
        } catch (Exception e) {
            new File(filepath).delete();
            bitmap = null;
        }
        return bitmap;
    }

}
