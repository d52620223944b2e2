package com.elrilia.nextlauncher.nextwidget.manager;

import com.elrilia.util.AppUtils;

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

/**
 * Lists installed widgets, then available widgets, candidates and extra launcher widgets. Header
 * rows and expansion work as in NextPetManagerActivity.
 */
public class NextWidgetManagerActivity extends DeskActivity implements
        android.view.View.OnClickListener, LayerCallback {
    ArrayList<GoWidgetPluginInfo> items = new ArrayList();
    boolean[] expanded;
    PackageManager packageManager;
    private int installedCount = 0;
    private int extraCount = 0;
    private int selectedIndex = -1;
    int itemCount = 0;
    int headerIndex = -1;
    int expandStart = -1;
    WidgetManagerAdapter adapter;
    LayoutInflater inflater;
    private ListView listView;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.widgets_manage);
        setOrientation(LauncherApplication.getSettingsManager().getScreenSetting().getOrientation());

        this.packageManager = getPackageManager();
        LauncherApplication.registerHandler(this);
        loadItems(true, null);
        listView = new ListView(getApplicationContext());
        this.listView = ((ListView) findViewById(R.id.next_widget_lv));

        this.listView.setDivider(null);
        this.adapter = new WidgetManagerAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.inflater = LayoutInflater.from(this);
    }

    private void setOrientation(int orientation) {
        if (orientation == 0) {
            setRequestedOrientation(1);
        } else if (orientation == 1) {
            setRequestedOrientation(0);
        }
    }

    /**
     * When paramBoolean is true, installed widgets come from the widget manager; when false,
     * PluginLoader loads them from paramArrayList. The other lists are then appended
     * outdated-first.
     */
    public void loadItems(boolean paramBoolean, ArrayList paramArrayList) {
        int i = 1;
        int j = 0;
        if (this.items != null) {
            this.items.clear();
        }
        GoWidgetManager localGoWidgetManager = LauncherApplication.getLauncherScreen().getGoWidgetManager();
        ArrayList localArrayList1 = new ArrayList(localGoWidgetManager.getAvailableWidgets());
        ArrayList localArrayList2;
        if (paramBoolean) {
            localArrayList2 = localGoWidgetManager.getInstalledWidgets();
        } else {
            localArrayList2 = new WidgetXmlLoader(LauncherApplication.getInstance()).loadWidgets(false, paramArrayList);
        }
        GoWidgetPluginInfo tmpWidget;
        if (localArrayList2 != null) {
            Iterator localIterator;
            this.items = new ArrayList(localArrayList2);
            localIterator = this.items.iterator();
            // the built-in task manager is hidden when the GO task manager is installed
            while (localIterator.hasNext()) {
                tmpWidget = (GoWidgetPluginInfo) localIterator.next();
                if ("com.elrilia.nextlauncher.widget.taskmanager"
                        .equals(tmpWidget.packageName)
                        && AppUtils.isPackageInstalled(getApplicationContext(),
                                        "com.gau.go.launcherex.gowidget.taskmanagerex")) {
                    // Only the first match is removed.
                    this.items.remove(tmpWidget);
                    // The break is required: calling next() after removing from items inside this
                    // iterator loop throws ConcurrentModificationException.
                    break;
                }
            }
        } else {
            this.items = new ArrayList();
        }
        // Counted after the hidden entry is dropped and before other lists are appended.
        this.installedCount = (this.items != null ? this.items.size() : 0);
        // Appends candidates whose package name is not already among the available widgets. With
        // no available widgets, every candidate is appended.
        localArrayList1.addAll(excludeInstalled(localArrayList1));
        GoWidgetPluginInfo taskWidgetLocal;
        // Iterates backwards and stops after the first removal, so the loop never reads a shifted
        // index.
        for (int k = localArrayList1.size() - 1; k >= 0; k--) {
            taskWidgetLocal = (GoWidgetPluginInfo) localArrayList1.get(k);
            if ("com.elrilia.nextlauncher.widget.taskmanager"
                    .equals(taskWidgetLocal.packageName)
                    && AppUtils.isPackageInstalled(getApplicationContext(),
                                    "com.gau.go.launcherex.gowidget.taskmanagerex")) {
                localArrayList1.remove(taskWidgetLocal);
                break;
            }
        }
        if (localArrayList1.size() > 0) {
            this.items.addAll(splitOutdated(localArrayList1));
        }
        ArrayList localArrayList3 = localGoWidgetManager.getGoLauncherWidgets();
        if ((localArrayList3 != null) && (localArrayList3.size() > 0)) {
            // Copied so that filtering does not change the manager's own list.
            localArrayList3 = new ArrayList(localArrayList3);
            // Matches are collected first and removed afterwards, because removing inside the
            // iterator loop would throw ConcurrentModificationException.
            ArrayList removeArrayList = new ArrayList();
            Iterator iterator = localArrayList3.iterator();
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
                localArrayList3.remove(tmpWidget);
            }
            this.items.addAll(splitOutdated(localArrayList3));
        } else {
            // Null makes the extraCount below count nothing for this list.
            localArrayList3 = null;
        }
        this.extraCount = (localArrayList1 != null ? localArrayList1.size() : 0);
        // Both appended lists share one section and one header. Example: 2 installed and 4 extra
        // give 4+2+1+1 = 8 rows, with expandStart 3.
        this.extraCount = (localArrayList3 != null ? localArrayList3.size() : 0) + this.extraCount;
        this.itemCount = (this.extraCount
                + this.installedCount
                + (this.installedCount > 0 ? 1 : 0) + (this.extraCount > 0 ? i : 0));
        this.expanded = new boolean[this.itemCount];
        this.headerIndex = (this.installedCount > 0 ? 0 : -1);
        if (this.extraCount > 0) {
            if (this.installedCount > 0) {
                j = 1 + this.installedCount;
            }
        } else {
            j = -1;
        }
        this.expandStart = j;
    }

    /**
     * Returns a copy of the manager's candidate widgets, minus those whose package name appears in
     * the given list. A null or empty list returns every candidate. Candidates must have non-null
     * package names.
     */
    private ArrayList excludeInstalled(ArrayList installed) {
        ArrayList candidateArrayList = new ArrayList(LauncherApplication.getLauncherScreen().getGoWidgetManager().getCandidateWidgets());
        if ((installed != null) && (installed.size() != 0) && (candidateArrayList.size() != 0)) {
            // Iterates backwards so removing a candidate does not shift entries not yet visited.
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
     * Reorders entries with outdated ones first, each group keeping input order. A package that is
     * not installed compares against versionCode 0, and a non-numeric versionCode makes parseInt
     * throw.
     */
    public ArrayList splitOutdated(ArrayList infoList) {
        ArrayList upToDateList = new ArrayList();
        ArrayList outdatedList = new ArrayList();
        Iterator iterator = infoList.iterator();
        while (iterator.hasNext()) {
            GoWidgetPluginInfo info1 = (GoWidgetPluginInfo) iterator.next();
            PackageInfo installedInfo = new PackageInfo();
            try {
                installedInfo = this.packageManager.getPackageInfo(info1.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if ((info1.versionCode != null)
                    && (installedInfo.versionCode < Integer
                            .parseInt(info1.versionCode))) {
                outdatedList.add(info1);
            } else {
                upToDateList.add(info1);
            }
        }
        if ((outdatedList != null) && (outdatedList.size() != 0)) {
            outdatedList.addAll(upToDateList);
            upToDateList = outdatedList;
        }
        return upToDateList;
    }

    /**
     * Only rows after expandStart toggle, and expanded mirrors each row's panel visibility.
     */
    private void toggleExpand(int position, View expandView) {
        if ((position == headerIndex) || (expandStart == -1)
                || (position <= expandStart))
            return;
        View localView = expandView.findViewById(R.id.expand_operation);

        if (localView.getVisibility() == View.GONE) {
            expanded[position] = true;
            localView.setVisibility(View.VISIBLE);
        } else {
            expanded[position] = false;
            localView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        GoWidgetPluginInfo localGoWidgetPluginInfo;
        if (id == R.id.expand_item) {
            int tagNow = (Integer) paramView.getTag();
            // Converts the absolute position into an index among the currently visible children.
            View localView = this.listView.getChildAt(tagNow - this.listView
                    .getFirstVisiblePosition());
            // Rows in the later sections toggle their panel instead of installing.
            if ((expandStart != -1) && (tagNow > expandStart)) {
                toggleExpand(tagNow, localView);
                return;
            }

            localGoWidgetPluginInfo = (GoWidgetPluginInfo) localView.findViewById(
                    R.id.operate).getTag();
            if (localGoWidgetPluginInfo != null) {
                StatsReporter.report(getApplicationContext(), "scr_096", null);
                if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == ChannelType.MARKET) {
                    AppUtils.gotoBrowser(this,
                            MarketUrls.getMarketUrlForWidget(localGoWidgetPluginInfo.packageName));
                    return;
                }
                AppUtils.startAppDownload(this, localGoWidgetPluginInfo.packageName,
                        localGoWidgetPluginInfo.downloadUrl,
                        localGoWidgetPluginInfo.providerInfo.label);
            }
        } else {
            // Untagged buttons are ignored.
            localGoWidgetPluginInfo = (GoWidgetPluginInfo) paramView.getTag();
            if (localGoWidgetPluginInfo != null) {
                String now = null;
                if (id == R.id.operate) {
                    if (localGoWidgetPluginInfo.previewLoadable) {
                        now = "scr_097";
                    } else {
                        now = "scr_096";
                    }

                    if (DeviceInfo
                            .getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == ChannelType.MARKET) {
                        if (localGoWidgetPluginInfo.previewLoadable) {
                            AppUtils.launchPackage(this,
                                    localGoWidgetPluginInfo.packageName);
                        } else {
                            AppUtils.gotoBrowser(this,
                                            MarketUrls
                                                    .getMarketUrlForWidget(localGoWidgetPluginInfo.packageName));
                        }
                    } else {
                        AppUtils.startAppDownload(this,
                                localGoWidgetPluginInfo.packageName,
                                localGoWidgetPluginInfo.downloadUrl,
                                localGoWidgetPluginInfo.providerInfo.label);
                    }
                } else if (id == R.id.feedback) {
                    now = "scr_098";
                    WidgetManagerUtils.sendFeedbackEmail(
                            localGoWidgetPluginInfo.packageName, this);
                } else if (id == R.id.uninstall) {
                    now = "scr_099";
                    AppUtils.uninstallPackage(this, localGoWidgetPluginInfo.packageName);
                }
                if (null != now) {
                    StatsReporter.report(getApplicationContext(), now, null);
                }
                return;
            }
        }
    }

    @Override
    public boolean handleMessage(Object source, int msg, int option, Object... args) {
        if (option == 3) {
            finish();
        }
        if (msg == 214) {
            listView.post(new WidgetRefreshTask(this));
        } else {
            if ((msg != 218) || (args == null) || (args.length < 1)
                    || (args[0] == null))
                return false;
            ArrayList infolist = (ArrayList) args[0];
            listView.post(new WidgetListUpdateTask(this, infolist));
        }

        return false;
    }

    @Override
    public long getLayerId() {

        return 25L;
    }
}
