/*
 * Lists widgets in sections: installed widgets first, then available and candidate widgets, then
 * widgets from getGoLauncherWidgets. Each later group is ordered outdated-first by splitOutdated.
 * loadItems rebuilds items and the row bookkeeping itemCount, expanded, headerIndex and
 * expandStart. It hides the built-in task manager package when the other task manager package is
 * installed, and drops the weather and task manager entries from the launcher group. onClick
 * toggles a row's expand panel or starts a download, launch, feedback mail or uninstall with a
 * stats report. Messages 214 and 218 post WidgetRefreshTask or WidgetListUpdateTask to the list.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import com.elrilia.util.AppUtils;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MarketUrls;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.gowidget.online.WidgetXmlLoader;
import com.elrilia.nextlauncher.language.widget.DeskActivity;
import com.elrilia.nextlauncher.update.StatsReporter;

import java.util.ArrayList;
import java.util.Iterator;

public class NextWidgetManagerActivity extends DeskActivity implements
        android.view.View.OnClickListener, LayerCallback {
    ArrayList<GoWidgetPluginInfo> items = new ArrayList();
    /**
     * Per-row expand flags sized to itemCount and recreated on every load, so all rows start
     * collapsed.
     */
    boolean[] expanded;
    PackageManager packageManager;
    /**
     * Rows in the first section, not counting its header.
     */
    private int installedCount = 0;
    /**
     * Rows after the second header: available plus launcher widgets.
     */
    private int extraCount = 0;
    private int selectedIndex = -1;
    /**
     * Total rows, including one header for each non-empty section.
     */
    int itemCount = 0;
    /**
     * 0 when the installed section exists, otherwise -1.
     */
    int headerIndex = -1;
    /**
     * Position of the second header; only rows after it expand. It is -1 with no extra rows, and 0
     * when only extra rows exist.
     */
    int expandStart = -1;
    WidgetManagerAdapter adapter;
    LayoutInflater inflater;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets_manage);
        setOrientation(LauncherApplication.getSettingsManager().getScreenSetting().getOrientation());

        this.packageManager = getPackageManager();
        // Registers this activity so handleMessage receives launcher messages.
        LauncherApplication.registerHandler(this);
        // Items are loaded before the adapter is built, so the first display has them.
        loadItems(true, null);
        listView = new ListView(getApplicationContext());
        this.listView = ((ListView) findViewById(R.id.next_widget_lv));

        this.listView.setDivider(null);
        this.adapter = new WidgetManagerAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.inflater = LayoutInflater.from(this);
    }

    /**
     * 0 asks for portrait and 1 for landscape; other values leave the requested orientation
     * unchanged.
     */
    private void setOrientation(int orientation) {
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * When fromManager is true, installed widgets come from the widget manager; when false,
     * WidgetXmlLoader loads them from widgetConfigs. The other lists are then appended
     * outdated-first.
     */
    public void loadItems(boolean fromManager, ArrayList widgetConfigs) {
        // Stays 0 when there are extra rows but no installed section, since the only header is
        // then row 0.
        int expandStartIndex = 0;
        if (this.items != null) {
            this.items.clear();
        }
        GoWidgetManager widgetManager = LauncherApplication.getLauncherScreen().getGoWidgetManager();
        // Copied, so the additions and removal below do not touch the manager's list.
        ArrayList availableWidgets = new ArrayList(widgetManager.getAvailableWidgets());
        ArrayList firstSectionWidgets;
        if (fromManager) {
            firstSectionWidgets = widgetManager.getInstalledWidgets();
        } else {
            firstSectionWidgets = new WidgetXmlLoader(LauncherApplication.getInstance()).loadWidgets(false, widgetConfigs);
        }
        GoWidgetPluginInfo tmpWidget;
        if (firstSectionWidgets != null) {
            Iterator firstSectionIterator;
            // The scan runs over the copy, not the list the source returned.
            this.items = new ArrayList(firstSectionWidgets);
            firstSectionIterator = this.items.iterator();
            // the built-in task manager is hidden when the GO task manager is installed
            while (firstSectionIterator.hasNext()) {
                tmpWidget = (GoWidgetPluginInfo) firstSectionIterator.next();
                if ("com.elrilia.nextlauncher.widget.taskmanager"
                        .equals(tmpWidget.packageName)
                        && AppUtils.isPackageInstalled(getApplicationContext(),
                                        "com.gau.go.launcherex.gowidget.taskmanagerex")) {
                    this.items.remove(tmpWidget);
                    // Breaking right after remove keeps the iterator from being advanced over a
                    // changed list, which would throw ConcurrentModificationException.
                    break;
                }
            }
        } else {
            this.items = new ArrayList();
        }
        // Taken after the task manager entry is hidden, so the count matches the rows shown.
        this.installedCount = (this.items != null ? this.items.size() : 0);
        // Appends candidate widgets whose package name is not already among the available ones. If
        // the available list is empty, every candidate is appended.
        availableWidgets.addAll(excludeInstalled(availableWidgets));
        GoWidgetPluginInfo taskWidgetLocal;
        // Walks from the end and stops at the first match, so at most one task manager entry is
        // removed.
        for (int k = availableWidgets.size() - 1; k >= 0; k--) {
            taskWidgetLocal = (GoWidgetPluginInfo) availableWidgets.get(k);
            if ("com.elrilia.nextlauncher.widget.taskmanager"
                    .equals(taskWidgetLocal.packageName)
                    && AppUtils.isPackageInstalled(getApplicationContext(),
                                    "com.gau.go.launcherex.gowidget.taskmanagerex")) {
                availableWidgets.remove(taskWidgetLocal);
                break;
            }
        }
        if (availableWidgets.size() > 0) {
            this.items.addAll(splitOutdated(availableWidgets));
        }
        ArrayList launcherWidgets = widgetManager.getGoLauncherWidgets();
        if ((launcherWidgets != null) && (launcherWidgets.size() > 0)) {
            // Copied before entries are removed, leaving the manager's list unchanged.
            launcherWidgets = new ArrayList(launcherWidgets);
            // Matches are collected first and removed afterwards, so the iteration never sees the
            // list change.
            ArrayList removeArrayList = new ArrayList();
            Iterator iterator = launcherWidgets.iterator();
            while (iterator.hasNext()) {
                taskWidgetLocal = (GoWidgetPluginInfo) iterator.next();
                if (("com.gau.go.launcherex.gowidget.weatherwidget"
                        .equals(taskWidgetLocal.packageName))
                        || ("com.gau.go.launcherex.gowidget.taskmanagerex"
                                .equals(taskWidgetLocal.packageName))) {
                    removeArrayList.add(taskWidgetLocal);
                }
            }
            iterator = removeArrayList.iterator();
            while (iterator.hasNext()) {
                tmpWidget = (GoWidgetPluginInfo) iterator.next();
                launcherWidgets.remove(tmpWidget);
            }
            // Launcher widgets get their own outdated-first ordering, after the available group.
            this.items.addAll(splitOutdated(launcherWidgets));
        } else {
            launcherWidgets = null;
        }
        this.extraCount = (availableWidgets != null ? availableWidgets.size() : 0);
        // Example: 2 installed, 3 available and 1 launcher widget give extraCount 4 and itemCount
        // 8. expandStart is 3, and rows 4 to 7 can expand.
        this.extraCount = (launcherWidgets != null ? launcherWidgets.size() : 0) + this.extraCount;
        this.itemCount = (this.extraCount
                + this.installedCount
                + (this.installedCount > 0 ? 1 : 0) + (this.extraCount > 0 ? 1 : 0));
        this.expanded = new boolean[this.itemCount];
        this.headerIndex = (this.installedCount > 0 ? 0 : -1);
        if (this.extraCount > 0) {
            if (this.installedCount > 0) {
                expandStartIndex = 1 + this.installedCount;
            }
        } else {
            expandStartIndex = -1;
        }
        this.expandStart = expandStartIndex;
    }

    /**
     * The parameter receives the available list at the call site. The method returns a copy of the
     * candidate widgets without those whose package name appears in it. With either list empty,
     * the full candidate copy comes back.
     */
    private ArrayList excludeInstalled(ArrayList installed) {
        ArrayList candidateArrayList = new ArrayList(LauncherApplication.getLauncherScreen().getGoWidgetManager().getCandidateWidgets());
        if ((installed != null) && (installed.size() != 0) && (candidateArrayList.size() != 0)) {
            // Walks backward, so removing a candidate leaves the indices still to visit unchanged.
            for (int i = candidateArrayList.size() - 1; i >= 0; i--) {
                GoWidgetPluginInfo candidate = (GoWidgetPluginInfo) candidateArrayList.get(i);
                for (int j = 0; j < installed.size(); j++) {
                    GoWidgetPluginInfo installedWidget = (GoWidgetPluginInfo) installed.get(j);
                    if (candidate.packageName.equals(installedWidget.packageName)) {
                        candidateArrayList.remove(candidate);
                    }
                }
            }
        }
        return candidateArrayList;
    }

    /**
     * Reorders infoList so entries whose versionCode exceeds the installed package's come first,
     * each group keeping input order.
     */
    public ArrayList splitOutdated(ArrayList infoList) {
        ArrayList upToDateList = new ArrayList();
        ArrayList outdatedList = new ArrayList();
        Iterator iterator = infoList.iterator();
        while (iterator.hasNext()) {
            GoWidgetPluginInfo info = (GoWidgetPluginInfo) iterator.next();
            // A fresh PackageInfo has versionCode 0, so an uninstalled package counts as outdated
            // whenever its versionCode is above 0.
            PackageInfo installedInfo = new PackageInfo();
            try {
                installedInfo = this.packageManager.getPackageInfo(info.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A null versionCode counts as up to date. For example, "12" against an installed 10
            // is outdated.
            if ((info.versionCode != null)
                    && (installedInfo.versionCode < Integer
                            .parseInt(info.versionCode))) {
                outdatedList.add(info);
            } else {
                upToDateList.add(info);
            }
        }
        // With nothing outdated, the up-to-date list is returned in input order.
        if ((outdatedList != null) && (outdatedList.size() != 0)) {
            outdatedList.addAll(upToDateList);
            upToDateList = outdatedList;
        }
        return upToDateList;
    }

    private void toggleExpand(int position, View expandView) {
        // Headers and rows up to the second header never expand.
        if ((position == headerIndex) || (expandStart == -1)
                || (position <= expandStart))
            return;
        View expandPanel = expandView.findViewById(R.id.expand_operation);

        // The panel's current visibility decides the new state, and expanded records it per
        // position.
        if (expandPanel.getVisibility() == View.GONE) {
            expanded[position] = true;
            expandPanel.setVisibility(View.VISIBLE);
        } else {
            expanded[position] = false;
            expandPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        GoWidgetPluginInfo info;
        if (id == R.id.expand_item) {
            // The tag holds the row's adapter position.
            int tagNow = (Integer) view.getTag();
            // getChildAt indexes only visible rows. For example, tag 7 with first visible 5 gives
            // child 2.
            View row = this.listView.getChildAt(tagNow - this.listView
                    .getFirstVisiblePosition());
            if ((expandStart != -1) && (tagNow > expandStart)) {
                toggleExpand(tagNow, row);
                return;
            }

            // Rows outside the expandable range act on the info stored on their operate button.
            info = (GoWidgetPluginInfo) row.findViewById(
                    R.id.operate).getTag();
            if (info != null) {
                StatsReporter.report(getApplicationContext(), "scr_096", null);
                // On the MARKET channel this opens the market page; otherwise it starts a direct
                // download.
                if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == ChannelType.MARKET) {
                    AppUtils.gotoBrowser(this,
                            MarketUrls.getMarketUrlForWidget(info.packageName));
                    return;
                }
                AppUtils.startAppDownload(this, info.packageName,
                        info.downloadUrl,
                        info.providerInfo.label);
            }
        } else {
            // The operate, feedback and uninstall buttons carry their item as the tag.
            info = (GoWidgetPluginInfo) view.getTag();
            if (info != null) {
                String statsKey = null;
                if (id == R.id.operate) {
                    // previewLoadable picks the stats key and, on MARKET, whether the package is
                    // launched or its market page opened.
                    if (info.previewLoadable) {
                        statsKey = "scr_097";
                    } else {
                        statsKey = "scr_096";
                    }

                    if (DeviceInfo
                            .getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == ChannelType.MARKET) {
                        if (info.previewLoadable) {
                            AppUtils.launchPackage(this,
                                    info.packageName);
                        } else {
                            AppUtils.gotoBrowser(this,
                                            MarketUrls
                                                    .getMarketUrlForWidget(info.packageName));
                        }
                    } else {
                        AppUtils.startAppDownload(this,
                                info.packageName,
                                info.downloadUrl,
                                info.providerInfo.label);
                    }
                } else if (id == R.id.feedback) {
                    statsKey = "scr_098";
                    WidgetManagerUtils.sendFeedbackEmail(
                            info.packageName, this);
                } else if (id == R.id.uninstall) {
                    statsKey = "scr_099";
                    AppUtils.uninstallPackage(this, info.packageName);
                }
                // An id matching none of the three buttons reports nothing.
                if (null != statsKey) {
                    StatsReporter.report(getApplicationContext(), statsKey, null);
                }
                return;
            }
        }
    }

    @Override
    public boolean handleMessage(Object source, int msg, int option, Object... args) {
        // Option 3 finishes the activity, but the message is still handled below.
        if (option == 3) {
            finish();
        }
        // 214 reloads from the widget manager. 218 with a list in args[0] reloads from that list.
        // Each reload is posted to listView.
        if (msg == 214) {
            listView.post(new WidgetRefreshTask(this));
        } else {
            if ((msg != 218) || (args == null) || (args.length < 1)
                    || (args[0] == null))
                return false;
            ArrayList infolist = (ArrayList) args[0];
            listView.post(new WidgetListUpdateTask(this, infolist));
        }

        // Returns false in every case.
        return false;
    }

    @Override
    public long getLayerId() {

        return 25L;
    }
}
