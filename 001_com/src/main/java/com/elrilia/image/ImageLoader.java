/*
 * Loads drawables and strings from the resources of installed packages, decoding bitmaps with a
 * sample size derived from maximum dimensions and with density overrides, and writes bitmaps to
 * JPEG files in a shared folder. One instance, created by getInstance, holds the application
 * context that every instance method uses, so getInstance must be called before those methods and
 * release makes later calls on the old instance fail. getAppDrawable and getDrawableByPackage go
 * through getDensityDrawable, getThemeDrawable and getDetailDrawable go through
 * decodeScaledResource, and getPackageDrawableSafe wraps getPackageDrawable. The density list and
 * the reflection flag are cached on the instance and shared by all callers.
 */
package com.elrilia.image;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elrilia.util.DeviceInfo;
import com.elrilia.util.DeviceUtils;
import com.elrilia.util.BitmapUtils;
import com.elrilia.util.ScreenUtil;
import com.elrilia.nextlauncher.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public final class ImageLoader {
    /**
     * Folder that saveBitmap writes into; it is public and static, so any code can change it for
     * every later save.
     */
    public static String sharePath = "/sdcard/Nextlauncher_share_image/";
    private static ImageLoader sInstance = null;

    private Context context = null;
    private Class[] paramTypes = null;
    /**
     * Turned off after the first failure of the reflective density lookup; it is never set back to
     * true, so later calls skip that lookup for the life of the instance.
     */
    private boolean useDensityApi = true;
    /**
     * Candidate densities in dpi, in descending order; getDensityList relies on this order to
     * begin at the higher densities.
     */
    private static final int[] DENSITIES = {640, 480, 320, 240, 213};
    private int[] densities;

    private ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed in
     * after that is ignored.
     */
    public synchronized static ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            // Use the application context, which will ensure that we
            // don't accidentally leak an Activity's context.
            Context appContext = context.getApplicationContext();
            sInstance = new ImageLoader(appContext);
        }
        return sInstance;
    }

    /**
     * 加载指定资源属性.
     * @param context context对象
     * @param packageName 包名
     * @param name 资源属性名
     * @return 资源字符串, 找不到时为null
     */
    public static String getPackageString(Context context, String packageName, String name) {
        String result = null;
        if(context != null && packageName != null && name != null) {
            try {
                Resources res = context.getPackageManager().getResourcesForApplication(packageName);
                if(res != null) {
                    int resId = res.getIdentifier(name, "string", packageName);
                    if(resId > 0) {
                        result = res.getString(resId);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 释放资源
     */
    public static void release() {
        // Clearing the context before dropping the instance makes any reference still held to the
        // old instance fail on its next context use instead of keeping the application context
        // reachable.
        if (sInstance != null) {
            sInstance.context = null;
            sInstance = null;
        }
    }

    private int[] getDensityList() {
        // Computed once and cached, so the list reflects the screen density at the first call
        // only.
        if (densities == null) {
            // On a phone the list starts one step above the screen density. Example: densityDpi
            // 320 is found at index 2, stepped back to 1, and gives {480, 320, 240, 213}. A
            // density not in the table leaves index 0, which becomes -1 and is clamped, giving the
            // whole list. Tablets always get the whole list.
            if (!DeviceUtils.isTablet(context)) {
                int density = context.getResources().getDisplayMetrics().densityDpi;
                int index = 0;
                int length = DENSITIES.length;
                for (int i = 0; i < length; i++) {
                    if (DENSITIES[i] == density) {
                        index = i;
                        break;
                    }
                }
                // start one step above the screen density
                index--;
                if (index < 0) {
                    index = 0;
                }
                densities = new int[length-index];
                for (int i = 0; i < densities.length; i++) {
                    densities[i] = DENSITIES[i+index];
                }
            } else {
                densities = DENSITIES;
            }
        }
        return densities;
    }

    public int getResourceId(String id, String package_name) {
        // Returns -1 for a null id or any failure, but getIdentifier itself returns 0 for an
        // unknown name, so callers can see either value for a missing resource.
        int resId = -1;
        if (id != null) {
            try {
                PackageManager manager = context.getPackageManager();
                Resources resources = manager.getResourcesForApplication(package_name);
                resId = resources.getIdentifier(id, "drawable", package_name);
            } catch (Exception e) {
                Log.i("ImageExplorer", "getResourceId" + id + " has Exception");
            }
        }
        return resId;
    }

    public BitmapFactory.Options getResourceOptions(Resources res, int resId,int maxWidth, int maxHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inTargetDensity = DisplayMetrics.DENSITY_HIGH;
        // The first decode reads only the image size into outWidth and outHeight, and
        // inJustDecodeBounds is reset before returning so the caller's decode with these options
        // yields real pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, opt);
        // Integer division happens before Math.ceil, so the sample size is rounded down: a
        // 2000-pixel width with maxWidth 480 gives 4. maxWidth and maxHeight must be nonzero.
        int widthScale = (int) Math.ceil(opt.outWidth / maxWidth);
        int heightScale = (int) Math.ceil(opt.outHeight / maxHeight);
        // The larger of the two ratios is used so that both sides end up within their limits; when
        // neither ratio exceeds 1, inSampleSize keeps its default and the image is not subsampled.
        if (heightScale > 1 || widthScale > 1) {
            if (heightScale > widthScale) {
                opt.inSampleSize = heightScale;
            } else {
                opt.inSampleSize = widthScale;
            }
        }
        opt.inJustDecodeBounds = false;
        return opt;
    }

    /**
     * Same sizing rule as getResourceOptions, applied to a file path and without a target density.
     */
    public BitmapFactory.Options getFileOptions(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        int widthScale = (int) Math.ceil(opt.outWidth / maxWidth);
        int heightScale = (int) Math.ceil(opt.outHeight / maxHeight);
        if (heightScale > 1 || widthScale > 1) {
            if (heightScale > widthScale) {
                opt.inSampleSize = heightScale;
            } else {
                opt.inSampleSize = widthScale;
            }
        }
        opt.inJustDecodeBounds = false;
        return opt;
    }

    /**
     * Same sizing rule, applied to the length bytes of data starting at offset.
     */
    public BitmapFactory.Options getByteArrayOptions(byte[] data, int offset, int length, int maxWidth, int maxHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, opt);
        int widthScale = (int) Math.ceil(opt.outWidth / maxWidth);
        int heightScale = (int) Math.ceil(opt.outHeight / maxHeight);
        if (heightScale > 1 || widthScale > 1) {
            if (heightScale > widthScale) {
                opt.inSampleSize = heightScale;
            } else {
                opt.inSampleSize = widthScale;
            }
        }
        opt.inJustDecodeBounds = false;
        return opt;
    }

    /**
     * Return the icon drawable of the activity specified by the given component name.
     * @param componentName = ComponentName of the activity.
     * @param iconId = icon resource id inside the activity's package.
     * @return the icon loaded for the highest suitable density, else the activity icon from the
     *         package manager, or null.
     */
    public Drawable getActivityDrawable(ComponentName componentName, int iconId) {
        Drawable drawable = null;
        if (componentName != null) {
            PackageManager manager = context.getPackageManager();
            // The per-density lookup runs only on API 15 and later; on older versions, or when
            // that lookup finds nothing, the activity icon from the package manager is used.
            if (DeviceInfo.isApi15Plus) {
                try {
                    Context c = context.createPackageContext(componentName.getPackageName(),
                            Context.CONTEXT_IGNORE_SECURITY);
                    int density[] = getDensityList();
                    // Densities are tried from highest to lowest, and the first one that yields a
                    // drawable wins; a density with no match is skipped silently.
                    for (int d : density) {
                        try {
                            drawable = c.getResources().getDrawableForDensity(iconId, d);
                            if (drawable != null) {
                                return drawable;
                            }
                        } catch (Resources.NotFoundException nfe) {
                        }
                    }
                } catch (Exception e) {
                }
            }
            try {
                drawable = manager.getActivityIcon(componentName);
            } catch (PackageManager.NameNotFoundException nfe) {
            }
        }
        return drawable;
    }

    public Drawable getPackageDrawable(Context context, String packageName, String name, int maxWidth, int maxHeight) {
        Drawable result = null;
        if(context != null && packageName != null && name != null) {
            Context info = null;
            try {
                info = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
            }
            Resources res = info == null ? null : info.getResources();
            // A resource id of 0 means the name was not found in the package or its context could
            // not be created, and the method returns null.
            int resId = res == null ? 0 : info.getResources().getIdentifier(name, "drawable", packageName);
            if(resId != 0) {
                Drawable draw = null;
                try {
                    draw = res.getDrawable(resId);
                } catch (Exception e) {
                }
                // A nine-patch is returned as loaded because decoding it to a plain bitmap would
                // drop its stretch areas; any other drawable is thrown away and decoded again as a
                // bitmap bounded by maxWidth and maxHeight.
                if (draw != null && draw instanceof NinePatchDrawable) {
                    result = draw;
                } else {
                    Bitmap bmp = null;
                    // Resources of this app are decoded directly; for another package the display
                    // density of its Resources is set to 1.5 for the decode and set back to the
                    // saved value afterwards.
                    if (context.getPackageName().equals(packageName)) {
                        final BitmapFactory.Options opt = getResourceOptions(res, resId, maxWidth, maxHeight);
                        bmp = BitmapFactory.decodeResource(res, resId, opt);
                    } else {
                        DisplayMetrics dm = res.getDisplayMetrics();
                        final float density = dm.density;
                        dm.density = 1.5F;
                        res.updateConfiguration(res.getConfiguration(), dm);
                        final BitmapFactory.Options opt = getResourceOptions(res, resId, maxWidth, maxHeight);
                        bmp = BitmapFactory.decodeResource(res, resId, opt);
                        dm.density = density;
                        res.updateConfiguration(res.getConfiguration(), dm);
                    }
                    if(bmp != null) {
                        // The bitmap is tagged with ScreenUtil.density times 160 dpi, so a factor
                        // of 2.0 gives 320, and the drawable is built on this app's resources
                        // rather than the source package's.
                        bmp.setDensity((int) (ScreenUtil.density * DisplayMetrics.DENSITY_DEFAULT));
                        result = new BitmapDrawable(context.getResources(), bmp);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Safe way to load the widget resource, sometime it is old.
     * @param res Resource
     * @param id Resource ID
     * @return Drawable
     */
    public Drawable getDensityDrawable(Resources res, int id) {
        Drawable result = null;
        if (id != 0 && res != null) {

            // Resources.getDrawableForDensity is called through reflection with 240 dpi; when it
            // returns, its result is returned as is, even when null.
            if (useDensityApi) {
                try {
                    if (paramTypes == null) {
                        // The parameter type array is built once and reused by later lookups.
                        paramTypes = new Class[]{int.class, int.class};
                    }
                    Method m = Resources.class.getMethod("getDrawableForDensity", paramTypes);
                    result = (Drawable) m.invoke(res, id, DisplayMetrics.DENSITY_HIGH);
                    return result;
                } catch (Throwable e) {
                    // Any Throwable from the method lookup or the call lands here and turns off
                    // the reflective path for every later call.
                    useDensityApi = false;
                }
            }

            try {
                result = res.getDrawable(id);
            } catch (Exception ex) {
                ex.printStackTrace();
                result = null;
            }

            // A null result or any drawable that is not a nine-patch is replaced by a bitmap
            // decoded at 240 dpi target density, tagged with the same display-based density as in
            // getPackageDrawable.
            if (result == null || !(result instanceof NinePatchDrawable)) {
                // Comparing by reference tells this app's own Resources apart from another
                // package's, whose display density is set to 1.5 during the decode and then
                // restored.
                if (res == context.getResources()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inTargetDensity = DisplayMetrics.DENSITY_HIGH;
                    Bitmap bmp = BitmapFactory.decodeResource(res, id, opt);
                    if (bmp == null) {
                        result = null;
                    } else {
                        bmp.setDensity((int) (ScreenUtil.density * DisplayMetrics.DENSITY_DEFAULT));
                        result = new BitmapDrawable(bmp);
                    }
                } else {
                    DisplayMetrics dm = res.getDisplayMetrics();
                    final float density = dm.density;
                    dm.density = 1.5F;
                    res.updateConfiguration(res.getConfiguration(), dm);

                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inTargetDensity = DisplayMetrics.DENSITY_HIGH;
                    Bitmap bmp = BitmapFactory.decodeResource(res, id, opt);
                    dm.density = density;
                    res.updateConfiguration(res.getConfiguration(), dm);
                    if (bmp == null) {
                        result = null;
                    } else {
                        bmp.setDensity((int) (ScreenUtil.density * DisplayMetrics.DENSITY_DEFAULT));
                        result = new BitmapDrawable(bmp);
                    }
                }
            }
        }
        return result;
    }

    public Drawable getDrawableByPackage(final String packageName, int resId) {
        Drawable drawable = null;
        // -1 is the value getResourceId returns for a missing name or a failure; an id of 0 still
        // goes on and getDensityDrawable returns null for it. Every failure, OutOfMemoryError
        // included, is logged or dropped and yields null.
        if (resId != -1) {
            try {
                PackageManager manager = context.getPackageManager();
                Resources resources = manager.getResourcesForApplication(packageName);
                drawable = getDensityDrawable(resources, resId);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("ImageExplorer", "getDrawable() " + packageName + " NameNotFoundException");
            } catch (Resources.NotFoundException e1) {
                Log.i("ImageExplorer", "getDrawable() " + packageName + " NotFoundException");
            } catch (OutOfMemoryError e2) {
                Log.i("ImageExplorer", "getDrawable() " + packageName + " OutOfMemoryError");
            } catch (Exception e3) {
                Log.i("ImageExplorer", "getDrawable()" + packageName + " has Exception");
            } catch (Throwable e4) {
            }
        }
        return drawable;
    }

    /**
     * save the bitmap to file.
     * @param id file name without the extension
     * @param bm = bitmap that will write
     * @return the saved file .
     */
    public File saveBitmap(String id, Bitmap bm) throws IOException {

        File vFolder = new File(sharePath);
        // The .nomedia marker file is made only when the folder itself is created here.
        if(!vFolder.exists()) {
            vFolder.mkdirs();
            new File(sharePath + ".nomedia").createNewFile();
        }
        File f = new File(sharePath + id + ".jpg");
        // An existing file with this id is returned without being rewritten, so a second save
        // under the same id keeps the first image.
        if(!f.exists()) {
            f.createNewFile();
        } else {
            return f;
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // Written as JPEG at quality 90; a FileNotFoundException is printed and the file is
            // still returned, while an IOException from creating the file is thrown to the caller.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally{
            if(fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    public Drawable getPackageDrawableSafe(Context context, String packageName, String name, int maxW, int maxH) {
        Drawable drawable = null;
        // Only a null name is checked here; getPackageDrawable handles null context and package
        // itself, and this wrapper turns its exceptions and OutOfMemoryError into a log line and
        // null.
        if (name != null) {
            try {
                drawable = getPackageDrawable(context, packageName, name, maxW, maxH);
            } catch (Resources.NotFoundException e1) {
                Log.i("ImageExplorer", "getDrawable() " + name + " NotFoundException");
            } catch (OutOfMemoryError e2) {
                Log.i("ImageExplorer", "getDrawable() " + name + " OutOfMemoryError");
            } catch (Exception e3) {
                Log.i("ImageExplorer", "getDrawable()" + name + " has Exception");
            }
        }
        return drawable;
    }

    public Drawable getThemeDrawable(String packageName, String id) {
        // The target size comes from dimension resources, using the pad variants when ScreenUtil
        // reports a large screen.
        return decodeScaledResource(
                packageName,
                id,
                context.getResources().getDimensionPixelSize(
                        ScreenUtil.isLargeScreen ?
                                R.dimen.mytheme_pic_width_pad: R.dimen.mytheme_pic_width),
                context.getResources().getDimensionPixelSize(
                        ScreenUtil.isLargeScreen ?
                                R.dimen.mytheme_pic_height_pad: R.dimen.mytheme_pic_height));
    }

    public Drawable getDetailDrawable(String packageName, String id) {
        // Same decode as getThemeDrawable but sized for the detail picture, with no large-screen
        // variant.
        return decodeScaledResource(packageName, id,
                context.getResources().getDimensionPixelSize(R.dimen.singletheme_detail_pic_width),
                context.getResources().getDimensionPixelSize(R.dimen.singletheme_detail_pic_height));
    }

    public Drawable getAppDrawable(String packageName, String id) {
        Drawable drawable = null;
        if (id != null) {
            try {
                PackageManager manager = context.getPackageManager();
                Resources resources = manager.getResourcesForApplication(packageName);
                // An unknown name gives id 0, which getDensityDrawable turns into null; failures
                // are logged and also give null.
                int resId = resources.getIdentifier(id, "drawable", packageName);
                drawable = getDensityDrawable(resources, resId);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("ImageExplorer", "getDrawable() " + id + " NameNotFoundException");
            } catch (Resources.NotFoundException e1) {
                Log.i("ImageExplorer", "getDrawable() " + id + " NotFoundException");
            } catch (OutOfMemoryError e2) {
                Log.i("ImageExplorer", "getDrawable() " + id + " OutOfMemoryError");
            } catch (Exception e3) {
                Log.i("ImageExplorer", "getDrawable()" + id + " has Exception");
            }
        }
        return drawable;
    }

    private Drawable decodeScaledResource(String packageName, String id, int width, int height) {
        Drawable drawable = null;
        if (id != null) {
            InputStream is = null;
            InputStream is2 = null;
            try {
                Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
                int resId = resources.getIdentifier(id, "drawable", packageName);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // one stream to read the bounds, a second one for the actual decode
                is = resources.openRawResource(resId);
                // Two streams are opened because the bounds-only decode consumes the first, and
                // the second is read from its start for the full decode.
                is2 = resources.openRawResource(resId);

                BitmapFactory.decodeStream(is, null, options);
                // The bounds from the first decode give the sample size for width and height, and
                // inJustDecodeBounds is cleared so the second decode produces pixels.
                options.inSampleSize = BitmapUtils.computeSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                drawable = new BitmapDrawable(BitmapFactory.decodeStream(is2, null, options));
            } catch (Exception ex) {
                drawable = null;
            } catch (OutOfMemoryError e2) {
                drawable = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is2 != null) {
                    try {
                        is2.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return drawable;
    }
}
