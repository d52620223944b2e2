package com.elrilia.nextlauncher.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap b) {
        bitmap = b;
        rotation = 0;
    }

    public void setRotation(int rot) {
        rotation = rot;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
    }

    /**
     * Moves the bitmap centre to the origin, rotates, then moves it to the centre of the rotated
     * bounds. For 400x300 at 90 degrees: translate by (-200, -150), rotate, then translate by
     * (150, 200). Needs a non-null bitmap.
     */
    public Matrix getRotateMatrix() {
        // By default this is an identity matrix
        Matrix m = new Matrix();
        if (rotation != 0) {
            // We want to do the rotation at origin, but since the bounding
            // rectangle will be changed after rotation, so the delta values
            // are based on old & new width/height respectively.
            m.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            m.postRotate(rotation);
            m.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return m;
    }

    public boolean isSideways() {
        // Integer division: 90, 270 and -90 are sideways, and 180 is not. Angles that are not
        // multiples of 90, such as 45, count as not sideways.
        return (rotation / 90 % 2 != 0);
    }

    public int getDisplayHeight() {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
