/*
 * Paints a bitmap into a rectangle on a Canvas by tiling, stretching or centring it. Each method
 * takes x and y as the left and top edge and width and height as the right and bottom edge, so the
 * area drawn is (width - x) by (height - y). drawDrawable chooses a mode from an int, and
 * drawTiled falls back to drawStretched. Each method that translates or scales saves the canvas
 * first and restores it afterwards, so the caller's transform is left as it was.
 */
package com.elrilia.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class BitmapDrawer {

    public static void drawTiled(Canvas canvas, Bitmap bmp, int x, int y, int width, int height,
            Paint paint) {
        // Tiling is used only when one whole copy of the bitmap fits the area in both directions;
        // a 300-wide bitmap in a 200-wide area is stretched instead.
        if (bmp.getWidth() <= width - x && bmp.getHeight() <= height - y) {
            Rect bounds = new Rect(0, 0, width - x, height - y);
            BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
            // The caller's shader is put back after drawing, so the shared Paint is left as it
            // came in.
            Shader backupShader = paint.getShader();
            paint.setShader(shader);
            canvas.save();
            canvas.translate(x, y);
            canvas.drawRect(bounds, paint);
            paint.setShader(backupShader);
            canvas.restore();
        } else {
            drawStretched(canvas, bmp, x, y, width, height, paint);
        }
    }

    public static void drawDrawable(Canvas canvas, Drawable d, int type, int x, int y, int width,
            int height, Paint paint) {
        // Only BitmapDrawable and NinePatchDrawable are drawn; a nine-patch ignores type and gets
        // x, y, width, height as its left, top, right and bottom bounds.
        if (d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                // A type other than 0, 1 or 2, or a null or recycled bitmap, draws nothing.
                switch (type) {
                case 0: // tiled
                    drawTiled(canvas, bmp, x, y, width, height, paint);
                    break;
                case 1: // stretched
                    drawStretched(canvas, bmp, x, y, width, height, paint);
                    break;
                case 2: // centered
                    drawCentered(canvas, bmp, x, y, width, height, paint);
                    break;
                default:
                    break;
                }
            }
        } else if (d instanceof NinePatchDrawable) {
            // just draw nine patch background in no type
            d.setBounds(x, y, width, height);
            d.draw(canvas);
        }
    }

    public static void drawStretched(Canvas canvas, Bitmap bmp, int x, int y, int width, int height,
            Paint paint) {
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 50x50 bitmap in a
        // 200x100 area gets scaleX 4 and scaleY 2.
        float scaleX = (float) (width - x) / bmp.getWidth();
        float scaleY = (float) (height - y) / bmp.getHeight();
        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bmp, 0f, 0f, paint);
        canvas.restore();
    }

    public static void drawCentered(Canvas canvas, Bitmap bmp, int x, int y, int width, int height,
            Paint paint) {
        int bmp_width = bmp.getWidth();
        int bmp_height = bmp.getHeight();
        int w = width - x;
        int h = height - y;
        canvas.save();
        if (bmp_width > w || bmp_height > h) {
            // Cross-multiplying compares aspect ratios without dividing. For an area of 100x50 and
            // a bitmap of 200x200, 20000 > 10000, so height limits the scale to 0.25: the bitmap
            // is drawn 50x50, x moves by 25 and y by 0.
            if ((w * bmp_height) > (h * bmp_width)) {
                float scaleRatio = (float) h / bmp_height;
                x += (w - (int) (bmp_width * scaleRatio)) / 2;
                y += (h - (int) (bmp_height * scaleRatio)) / 2;
                canvas.translate(x, y);
                canvas.scale(scaleRatio, scaleRatio);
            } else {
                float scaleRatio = (float) w / bmp_width;
                x += (w - (int) (bmp_width * scaleRatio)) / 2;
                y += (h - (int) (bmp_height * scaleRatio)) / 2;
                canvas.translate(x, y);
                canvas.scale(scaleRatio, scaleRatio);
            }
        } else {
            x += (w - bmp_width) / 2;
            y += (h - bmp_height) / 2;
            canvas.translate(x, y);
        }
        canvas.drawBitmap(bmp, 0, 0, paint);
        canvas.restore();
    }

}
