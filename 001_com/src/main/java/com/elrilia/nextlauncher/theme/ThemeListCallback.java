/*
 * Turns a theme list response from the server into cached XML files and Theme objects. onFinish
 * acts only on a type 2 response that carries JSON: it groups items by type id, writes lists to
 * the paths for the requested type, and then builds a Theme for each item of the requested type.
 * The themes are handed to the request together with that type. Errors and the start event are
 * ignored.
 */
package com.elrilia.nextlauncher.theme;

import android.util.SparseArray;

import com.gau.utils.net.HttpListener;
import com.gau.utils.net.request.HttpRequest;
import com.gau.utils.net.response.HttpResponse;
import com.elrilia.nextlauncher.gowidget.online.WidgetJsonParser;
import com.elrilia.nextlauncher.gowidget.bean.AppInfoBean;
import com.elrilia.nextlauncher.util.FileNameUtil;
import com.elrilia.nextlauncher.themeManager.ThemeRequest;
import com.elrilia.theme.Theme;

import java.util.ArrayList;

import org.json.JSONObject;

final class ThemeListCallback implements HttpListener {

    /**
     * Files the lists of type 20, 21, 9 and 22 are written to; pathCommon goes with each write.
     */
    final String pathType20;
    final String pathType21;
    final String pathType9;
    final String pathType22;
    final String pathCommon;
    final ThemeRequest request;
    /**
     * Requested type: 9 writes only list9, any other writes lists 20, 21 and 22, and the switch
     * below picks the list that is returned.
     */
    final int type;
    /**
     * Prefix of the local preview image path given to each built Theme.
     */
    final String previewPrefix;

    ThemeListCallback(int type, String pathType9, String pathCommon, String pathType20, String pathType21,
            String pathType22, ThemeRequest request, String previewPrefix) {
        super();
        this.type = type;
        this.pathType9 = pathType9;
        this.pathCommon = pathCommon;
        this.pathType20 = pathType20;
        this.pathType21 = pathType21;
        this.pathType22 = pathType22;
        this.request = request;
        this.previewPrefix = previewPrefix;
    }

    /**
     * Errors are dropped, so the request gets no callback when loading fails.
     */
    @Override
    public void onError(HttpRequest req, int stateCode) {
    }

    @Override
    public void onFinish(HttpRequest ts, HttpResponse resp) {
        // response type 2 carries a JSON object
        if (resp != null && resp.getResponseType() == 2) {
            JSONObject json = (JSONObject)resp.getResponse();
            // Items grouped by type id; a type absent from the response gives null from
            // SparseArray.get and is skipped below.
            SparseArray<ArrayList<ThemeItemInfo>> items = WidgetJsonParser.parseByType(json);

            ArrayList<ThemeItemInfo> list20 = items.get(20);
            ArrayList<ThemeItemInfo> list21 = items.get(21);
            ArrayList<ThemeItemInfo> list22 = items.get(22);
            ArrayList<ThemeItemInfo> list9 = items.get(20);

            ThemeXmlStore store = new ThemeXmlStore();

            // Version string written with every list file.
            final String writeVer = "1.3";

            // For any type other than 9, even one the switch below does not map, lists 20, 21 and
            // 22 are each written when non-empty.
            if (type == 9) {
                if (list9 != null && list9.size() > 0) {
                    store.writeThemeList(list9, pathType9, pathCommon, writeVer);
                }
            } else {
                if (list20 != null && list20.size() > 0) {
                    store.writeThemeList(list20, pathType20, pathCommon, writeVer);
                }

                if (list21 != null && list21.size() > 0) {
                    store.writeThemeList(list21, pathType21, pathCommon, writeVer);
                }

                if (list22 != null && list22.size() > 0) {
                    store.writeThemeList(list22, pathType22, pathCommon, writeVer);
                }
            }

            ArrayList<ThemeItemInfo> needAdd = null;

            // Type 2 takes list 20, 4 takes 21, 7 takes 22 and 9 takes list9; any other type maps
            // to no list, so no themes are delivered.
            switch (type) {
                case 2:
                    needAdd = list20;
                    break;
                case 4:
                    needAdd = list21;
                    break;
                case 7:
                    needAdd = list22;
                    break;
                case 9:
                    needAdd = list9;
                    break;
                default:
                    needAdd = null;
                    break;
            }

            // An empty or missing list, or a null request, ends the call after the files are
            // written.
            if (needAdd != null && needAdd.size() > 0 && request != null) {
                final int difIdCount = needAdd.size();
                ArrayList<Theme> themes = new ArrayList<Theme>(difIdCount);
                for (ThemeItemInfo item : needAdd) {
                    Theme theme = new Theme();
                    AppInfoBean ws = item.appInfoBean;
                    theme.setPackageName(ws.packageName);
                    // Preview path is previewPrefix followed by the file name FileNameUtil derives
                    // from picUrl.
                    theme.setPreviewMain(previewPrefix + FileNameUtil.fromUrl(item.pic));
                    theme.setName(item.name);
                    theme.setPicUrl(item.pic);
                    theme.setDownUrl(ws.downUrl);
                    theme.setThemeInfo(ws.themeInfo);
                    theme.setfIcon(ws.fIcon);
                    theme.setAppId(ws.appId);
                    theme.setPaidType(ws.payType);
                    // A free flag of 0 marks the theme as free.
                    theme.setIsFree(ws.isFree == 0);
                    themes.add(theme);
                }
                // The type is passed back so the request can tell which list the themes belong to.
                request.onThemesLoaded(themes, type);
            }
        }

    }

    @Override
    public void onStart(HttpRequest ts) {
    }

}
