/*
 * Keeps the launcher's list of selectable fonts and the currently chosen font, both stored in the
 * "desk" shared preferences, and resolves the chosen name to a Typeface that is pushed into
 * FontStyleManager. Fonts come in three kinds by type string: "0" built-in system typefaces, "1"
 * files under system/fonts, and "2" .ttf assets inside other installed apps. A scan runs as a
 * FontScanTask on a private HandlerThread, collecting found fonts in newFonts and unresolvable
 * ones in removedFonts while posting progress tasks to the caller's UI Handler. applyScanResults
 * merges those two lists into fontsByName and saves the list.
 */
package com.elrilia.nextlauncher.pref.font;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go.gl.util.FontStyleManager;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.dialog.FontScanDialog;
import com.elrilia.util.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 管理字体的工具类
 */
public class FontManager {

    /**
     * Comes from whichever call created the singleton; later getInstance arguments do not replace
     * it.
     */
    Context context;
    /**
     * Started in the constructor and used only through scanHandler; scanRunnable remembers the
     * last posted scan so it can be removed if it has not started yet.
     */
    private HandlerThread scanThread;
    private Handler scanHandler;
    private Runnable scanRunnable;

    /**
     * True when no scan is wanted. startFontScan clears it; the package loop in
     * scanThirdPartyFonts and the merge step in FontScanTask both check it, so setting it stops a
     * scan at the next package boundary.
     */
    boolean scanStopped;
    /**
     * A LinkedHashMap keyed by display name, so getFontList, getFontNames and the saved list keep
     * insertion order; putting a name that already exists replaces its FontInfo but keeps its
     * position.
     */
    HashMap fontsByName;
    /**
     * Filled by a running scan and read by applyScanResults; removedFonts holds known fonts whose
     * typeface no longer resolves.
     */
    List newFonts;
    List removedFonts;

    /**
     * The thread must be started before getLooper is used to build the handler; loadFonts runs
     * last because it needs context set.
     */
    private FontManager(Context context) {
        scanStopped = true;
        scanThread = new HandlerThread("next_scan_font");
        fontsByName = new LinkedHashMap();
        newFonts = new ArrayList();
        removedFonts = new ArrayList();
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());

        this.context = context;
        loadFonts();
    }

    /**
     * 内部保持该类为单例
     */
    private static FontManager instance;


    /**
     * Lazily creates the single instance on first call with that call's context.
     */
    public static FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    /**
     * 从sharedpreference里读取字体列表的保存值
     */
    public void loadFonts() {
        // With no saved list, seeds the five built-in system typefaces as type "0". Otherwise
        // parses records of the form type|name|path|packageName separated by ";", the same layout
        // saveFontList writes; e.g. "1|Foo [system]|system/fonts/Foo.ttf|system;" gives a type "1"
        // font named "Foo [system]". Ends by pushing the current typeface to FontStyleManager.
        PreferenceUtil mPref = PreferenceUtil.getInstance();
        mPref.init(context, Context.MODE_PRIVATE, "desk");
        String str = mPref.getString("desk_font_typeface_list", null);
        String[] typeList = null;
        if (str == null) {
            FontInfo info = new FontInfo("DEFAULT [system]", "0", null, "system");
            fontsByName.put("DEFAULT [system]", info);
            info = new FontInfo("DEFAULT_BOLD [system]", "0", null, "system");
            fontsByName.put("DEFAULT_BOLD [system]", info);
            info = new FontInfo("MONOSPACE [system]", "0", null, "system");
            fontsByName.put("MONOSPACE [system]", info);
            info = new FontInfo("SANS_SERIF [system]", "0", null, "system");
            fontsByName.put("SANS_SERIF [system]", info);
            info = new FontInfo("SERIF [system]", "0", null, "system");
            fontsByName.put("SERIF [system]", info);
        } else {
            String[] fontarray = str.split(";");
            if (fontarray != null) {
                for (int i = 0; i < fontarray.length; i++) {
                    // Empty segments, such as the one between two adjacent ";", are skipped.
                    if (!fontarray[i].equals("")) {
                        typeList = fontarray[i].split("\\|");
                        String type = typeList[0];
                        String name = typeList[1];
                        String path = typeList[2];
                        String packageName = typeList[3];
                        // saveFontList writes a missing path as the text "null", so it is turned
                        // back into a real null here.
                        if (path.equals("null")) {
                            path = null;
                        }
                        FontInfo info = new FontInfo(name, type, path, packageName);
                        fontsByName.put(name, info);
                    }
                }
            }
        }

        FontStyleManager.setFontStyle(getCurrentTypeface(context));
    }

    /**
     *  保存选中的字体 name
     * @param name 字体名称
     */
    public void saveCurrentFont(String name) {
        // Stores the name first, because getCurrentTypeface reads the selection back from the
        // preferences before pushing it to FontStyleManager.
        PreferenceUtil mPref = PreferenceUtil.getInstance();
        mPref.init(context, Context.MODE_PRIVATE, "desk");
        mPref.putString("desk_font_typeface", name);
        FontStyleManager.setFontStyle(getCurrentTypeface(context));
    }

    /**
     * 得到当前选中字体的Typeface，字体不可用时改回默认字体
     * @param context
     * @return 目标Typeface
     */
    public Typeface getCurrentTypeface(Context context) {
        // If a non-default name resolves to Typeface.DEFAULT (the font is gone or failed to load),
        // the selection is reset to "DEFAULT [system]". The nested saveCurrentFont calls back into
        // this method, but the stored name is then the default, so the reset does not repeat.
        String name = getCurrentFontName(context);
        Typeface tf = getTypeface(context, name);
        if (!name.equals("DEFAULT [system]") && tf == Typeface.DEFAULT) {
            saveCurrentFont("DEFAULT [system]");
            FontStyleManager.setFontStyle(tf);
        }
        return tf;
    }

    public String getCurrentFontName(Context context) {
        // Reads the preferences directly, falling back to "DEFAULT [system]" when nothing was
        // chosen yet.
        return context.getSharedPreferences("desk", Context.MODE_PRIVATE).getString("desk_font_typeface", "DEFAULT [system]");
    }

    /**
     * 保存字体列表
     */
    public void saveFontList(Context context) {
        // Serialises fontsByName in map order into the format loadFonts parses; a null path
        // becomes the text "null" through string concatenation. When the map is empty nothing is
        // written and the previous saved list stays.
        List fontList = getFontList();
        if (fontList != null) {
            PreferenceUtil mPref = PreferenceUtil.getInstance();
            mPref.init(context, Context.MODE_PRIVATE, "desk");
            FontInfo info = null;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < fontList.size(); i++) {
                String path = null;
                info = (FontInfo) fontList.get(i);
                if (info.path != null) {
                    path = info.path;
                } else {
                    path = null;
                }
                sb.append(info.type + "|" + info.name + "|" + path + "|" + info.packageName + ";");
            }
            if (!sb.toString().equals("")) {
                mPref.putString("desk_font_typeface_list", sb.toString());
            }
        }
    }


    public List getFontList() {
        // Builds a new list on each call, so adding to or removing from it does not change
        // fontsByName.
        return new ArrayList(fontsByName.values());
    }

    public String[] getFontNames() {
        List fontList = getFontList();
        List nameList = new ArrayList();

        for (int i = 0; i < fontList.size(); i++) {
            nameList.add(((FontInfo) fontList.get(i)).name);
        }

        String[] names = new String[nameList.size()];
        for (int i = 0; i < nameList.size(); i++) {
            names[i] = (String) nameList.get(i);
        }

        return names;
    }

    /**
     * Looks the name up in fontsByName and loads by type: "0" maps the five built-in names to
     * Typeface constants, "1" loads a file path, "2" loads an asset from the owning app's package.
     * An unknown name, an unknown type or a load failure all end in Typeface.DEFAULT, so the
     * result is never null, and callers treat DEFAULT as "not available".
     */
    public Typeface getTypeface(Context context, String name) {
        Typeface tf = null;
        FontInfo info = (FontInfo) fontsByName.get(name);
        if (info != null) {
            if ("0".equals(info.type)) {
                if ("DEFAULT [system]".equals(name)) {
                    tf = Typeface.DEFAULT;
                } else if ("DEFAULT_BOLD [system]".equals(info.name)) {
                    tf = Typeface.DEFAULT_BOLD;
                } else if ("MONOSPACE [system]".equals(info.name)) {
                    tf = Typeface.MONOSPACE;
                } else if ("SANS_SERIF [system]".equals(info.name)) {
                    tf = Typeface.SANS_SERIF;
                } else if ("SERIF [system]".equals(info.name)) {
                    tf = Typeface.SERIF;
                }
            } else if ("1".equals(info.type)) {
                tf = null;
                try {
                    tf = Typeface.createFromFile(info.path);
                } catch (Exception e) {
                }
            } else if ("2".equals(info.type)) {
                tf = null;
                try {
                    // CONTEXT_IGNORE_SECURITY lets this create a context for another app so its
                    // assets can be read; any exception leaves tf null, which falls back to
                    // DEFAULT below.
                    Context ctx = this.context.createPackageContext(info.packageName, Context.CONTEXT_IGNORE_SECURITY);
                    tf = Typeface.createFromAsset(ctx.getAssets(), info.path);
                } catch (Exception e) {
                }
            }
        }

        if (tf == null) {
            tf = Typeface.DEFAULT;
        }
        
        return tf;
    }

    /**
     * Walks the view tree depth-first, setting the typeface on every TextView, including
     * subclasses, and descending into nested groups; a null group or typeface does nothing.
     */
    public void applyTypeface(ViewGroup v, Typeface typeface) {
        if(v != null && typeface != null) {
            int count = v.getChildCount();
            for(int i = 0; i < count; i++) {
                View view = v.getChildAt(i);
                if(view instanceof TextView) {
                    ((TextView)view).setTypeface(typeface);
                } else if(view instanceof ViewGroup) {
                    applyTypeface((ViewGroup) view, typeface);
                }
            }
        }
    }

    /**
     * Same walk for the GL view tree; GLTextView takes the typeface through its wrapped TextView.
     */
    public void applyGLTypeface(GLViewGroup v, Typeface typeface) {
    	if(v != null && typeface != null) {
            int count = v.getChildCount();
            for(int i = 0; i < count; i++) {
                GLView view = v.getChildAt(i);
                if(view instanceof GLTextView) {
                    ((GLTextView)view).getTextView().setTypeface(typeface);
                } else if(view instanceof GLViewGroup) {
                    applyGLTypeface((GLViewGroup) view, typeface);
                }
            }
        }
	}


    /**
     * Sets the two labels directly, so it runs on the thread that owns those views. Replaces "X"
     * in the result string with 0 as the starting count, removes the previous scan task if it is
     * still queued, then posts a fresh FontScanTask to the scan thread.
     */
    public void startFontScan(TextView curFontView, TextView resultTextView, Handler handler, FontScanDialog fontScanDialog) {
        curFontView.setText("system");
        resultTextView.setText(context.getResources().getString(R.string.font_have_fount).replace("X", "0"));
        if (scanRunnable != null)
            scanHandler.removeCallbacks(scanRunnable);
        scanStopped = false;
        scanRunnable = new FontScanTask(this, curFontView, resultTextView, handler, fontScanDialog);
        scanHandler.post(scanRunnable);
    }

    /**
     * Lists system/fonts and keeps only names ending in ".ttf" in any letter case; "Foo.TTF"
     * becomes type "1" named "Foo [system]". Names without a dot are skipped. Each hit posts a
     * FontScanSystemTask holding the shared list so the UI can update while scanning continues.
     */
    void scanSystemFonts(List files, TextView curFontView, TextView resultTextView, Handler handler) {
        File file = new File("system/fonts");
        String[] fileslist = file.list();
        FontInfo info = null;
        if (fileslist != null)
            for (int i = 0; i < fileslist.length; i++) {
                String path = fileslist[i];
                int startIx = path.lastIndexOf(".");
                int endIx = path.length();
                String suffix = "";
                if (startIx >= 0 && startIx < endIx) {
                    suffix = path.substring(startIx, endIx);
                    String fontname = path.substring(0, startIx) + " [system]";
                    if (".ttf".equalsIgnoreCase(suffix)) {
                        info = new FontInfo(fontname, "1", "system/fonts/" + fileslist[i], "system");
                        files.add(info);
                        if (handler != null && curFontView != null && resultTextView != null) {
                            FontScanSystemTask task = new FontScanSystemTask(this, files, resultTextView);
                            handler.post(task);
                        }
                    }
                }
            }
    }

    /**
     * Removals are applied before additions, so a font that was marked unresolvable and then found
     * again by the scan ends up in the map. The merged list is then saved.
     */
    public void applyScanResults() {
        scanStopped = true;
        scanHandler.removeCallbacks(scanRunnable);

        for (int i = 0; i < removedFonts.size(); i++) {
            FontInfo info = (FontInfo) removedFonts.get(i);
            fontsByName.remove(info.name);
        }

        for (int i = 0; i < newFonts.size(); i++) {
            FontInfo info = (FontInfo) newFonts.get(i);
            fontsByName.put(info.name, info);
        }
        saveFontList(context);
    }

    /**
     * Visits every app with a launcher activity, checking scanStopped before each one, and scans
     * its "fonts" asset folder. Each package posts a PackageScanTask to show its name, then sleeps
     * 20 ms and 300 ms around the asset scan. Any exception, including an interrupted sleep or a
     * package that cannot be opened, ends the whole loop.
     */
    public void scanThirdPartyFonts(List files, TextView curFontView, TextView resultTextView, Handler handler, FontScanDialog fontScanDialog) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);

            if (resolveInfos != null) {
                ResolveInfo resolveInfo;
                for (int j = 0; j < resolveInfos.size(); ++j) {
                    if (this.scanStopped) break;
                    resolveInfo = (ResolveInfo) resolveInfos.get(j);
                    String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                    Context ctx = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                    if (handler != null && curFontView != null && resultTextView != null) {
                        PackageScanTask scanTask = new PackageScanTask(this, curFontView, packageName);
                        handler.post(scanTask);
                    }
                    Thread.sleep(20);
                    scanAssetFonts(ctx, "fonts", "fonts", files, curFontView, resultTextView, handler);
                    Thread.sleep(300);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses through asset folders: a path whose listing is non-empty is treated as a folder, an
     * empty listing as a file. A .ttf file becomes a type "2" font whose path is the full asset
     * path; e.g. "fonts/sub/Foo.ttf" in an app labelled "Bar" gives "Foo [Bar]". '|' and ';' in
     * the name are turned into spaces so they cannot break the saved record format.
     */
    private void scanAssetFonts(Context ctx, String curDir, String curName, List files, TextView curFontView, TextView resultTextView, Handler handler) {
        try {
            AssetManager assets = ctx.getResources().getAssets();
            String list[] = assets.list(curDir);
            if (list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    scanAssetFonts(ctx, curDir + "/" + list[i], list[i], files, curFontView, resultTextView, handler);
                }
            } else {
                int startIx = curName.lastIndexOf(".");
                int endIx = curName.length();
                String suffix = "";
                if (startIx >= 0 && startIx < endIx) {
                    suffix = curName.substring(startIx, endIx);
                    String tfname = (curName.substring(0, startIx)
                            + " ["
                            + ctx.getApplicationInfo().loadLabel(ctx.getPackageManager())
                            + "]").replace('|', ' ').replace(';', ' ');
                    if (".ttf".equalsIgnoreCase(suffix)) {
                        FontInfo font = new FontInfo(tfname, "2", curDir, ctx.getPackageName());
                        files.add(font);
                        if (handler != null && curFontView != null && resultTextView != null) {
                            ListRefreshTask refreshTask = new ListRefreshTask(this, files, resultTextView);
                            handler.post(refreshTask);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides stopping the scan, discards the fonts found so far so a later applyScanResults adds
     * none of them.
     */
    public void stopScan() {
        scanStopped = true;
        scanHandler.removeCallbacks(scanRunnable);
        newFonts.clear();
    }

    /**
     * Only raises the flag; a queued task is not removed, and a running one stops at its next
     * check.
     */
    public void setScanStopped() {
        scanStopped = true;
    }

    // The names the settings screens call these by.
    public Typeface getTypeface(Context context) {
        return getCurrentTypeface(context);
    }

    public void setFont(String name) {
        saveCurrentFont(name);
    }

    public void setFontName(String name) {
        saveCurrentFont(name);
    }

    /**
     * Same effect as applyScanResults.
     */
    public void saveScanResult() {
        applyScanResults();
    }
}
