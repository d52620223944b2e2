/*
 * Runs one full font scan on FontManager's scan thread. It first marks every known font except
 * "DEFAULT [system]" whose typeface now resolves to Typeface.DEFAULT for removal, then clears
 * newFonts and scans system fonts and app assets into it. If the scan was not stopped meanwhile,
 * it merges removals and then additions into the owner's map and posts ScanDoneTask to the UI
 * handler, which therefore must not be null.
 */
package com.elrilia.nextlauncher.pref.font;

import android.graphics.Typeface;
import android.os.Handler;
import android.widget.TextView;

import com.elrilia.nextlauncher.preference.dialog.FontScanDialog;

import java.util.List;

class FontScanTask implements Runnable {
    TextView curFontView;
    TextView resultTextView;
    Handler handler;
    FontScanDialog fontScanDialog;

    final FontManager owner;

    FontScanTask(FontManager manager, TextView textview, TextView textview1, Handler handler, FontScanDialog fontScanDialog) {
        this.owner = manager;
        this.curFontView = textview;
        this.resultTextView = textview1;
        this.handler = handler;
        this.fontScanDialog = fontScanDialog;
    }

    @Override
    public void run() {

        // "DEFAULT [system]" is skipped because it always resolves to Typeface.DEFAULT and would
        // otherwise always be marked as missing.
        List<FontInfo> oldFonts = owner.getFontList();
        for (int i = 0; i < oldFonts.size(); i++) {
            FontInfo info = oldFonts.get(i);
            if (!info.name.equals("DEFAULT [system]")) {
                Typeface tmpFont = owner.getTypeface(owner.context, info.name);
                if (tmpFont == Typeface.DEFAULT) {
                    owner.removedFonts.add(info);
                }
            }
        }

        owner.newFonts.clear();

        owner.scanSystemFonts(owner.newFonts, curFontView, resultTextView, handler);
        owner.scanThirdPartyFonts(owner.newFonts, curFontView, resultTextView, handler, fontScanDialog);

        // Uses the same remove-then-add order as applyScanResults, so a font that was both marked
        // and found again stays listed.
        if (!owner.scanStopped) {
            for (int j = 0; j < owner.removedFonts.size(); j++) {
                FontInfo info = (FontInfo) owner.removedFonts.get(j);
                owner.fontsByName.remove(info.name);
            }
            for (int i = 0; i < owner.newFonts.size(); i++) {
                FontInfo info = (FontInfo) owner.newFonts.get(i);
                owner.fontsByName.put(info.name, info);
            }
            handler.post(new ScanDoneTask(this));
        }
    }
}
