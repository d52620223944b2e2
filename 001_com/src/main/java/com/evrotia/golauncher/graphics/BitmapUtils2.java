package com.evrotia.golauncher.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Provides utility function for decoding bitmaps
 *
 */
public class BitmapUtils2 {

    /**
     * Utility function for decoding an image resource. The decoded bitmap will
     * be returned with the requested size or the nearest available
     * downscaled version.
     *
     * @param resources
     *            The resources object containing the image data
     * @param resId
     *            The resource id of the image data
     * @param reqHeight
     *            The requested height of the resulting bitmap
     * @param reqWidth
     *            The requested width of the resulting bitmap
     * @return The decoded bitmap, or the nearest available resolution to the
     *         requested resolution
     */
    public static Bitmap decodeSampledResource(Resources resources, final int resId,
            int reqHeight, int reqWidth) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // source size is known before the real decode.
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);

        float widthRatio = options.outWidth * 1.0f / reqWidth;

        float heightRatio = options.outHeight * 1.0f / reqHeight;

        // The larger ratio is used so that both sides end up at or below the request. For a
        // 1000x500 image and a 250x250 request, the ratios are 4 and 2, so the sample size is 4.
        // BitmapFactory treats a sample size below 1 as 1.
        float ratio = heightRatio > widthRatio ? heightRatio : widthRatio;

        // Calculate inSampleSize
        options.inSampleSize = Math.round(ratio);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap result;
        try {
            result = BitmapFactory.decodeResource(resources, resId, options);
        } catch (java.lang.OutOfMemoryError e) {
            // On OutOfMemoryError it retries once at double the sample size, which cuts the pixel
            // count to a quarter. A second OutOfMemoryError is not caught.
            System.gc();
            options.inSampleSize *= 2;
            result = BitmapFactory.decodeResource(resources, resId, options);
        }
        return result;
    }

    /**
     * down sample the bitmap.
     * @param bitmap the bitmap to down sample
     * @param width the target width used to compute the sample size
     * @return the down sampled bitmap, or the original one if no down sampling is needed
     */
    public static Bitmap downsampleBitmap(Bitmap bitmap, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the width sets the sample size, and the height shrinks by the same factor.
        options.inSampleSize = Math.round(bitmap.getWidth() / width);
        Bitmap result = bitmap;
        // At a sample size of 1 or less, the input bitmap itself is returned.
        if (options.inSampleSize > 1) {
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bitmap is encoded to PNG bytes so that BitmapFactory can decode it again with
            // sampling. PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            try {
                result = BitmapFactory.decodeStream(in, null, options);
            } catch (java.lang.OutOfMemoryError e) {
                System.gc();
                options.inSampleSize *= 2;// failed, so increase the sample size and try again
                result = BitmapFactory.decodeStream(in, null, options);
            }
        }
        return result;
    }

}
