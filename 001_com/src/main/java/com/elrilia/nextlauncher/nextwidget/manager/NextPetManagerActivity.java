/*
 * Lists pet widgets in two sections: installed pets first, then available pets with outdated ones
 * ahead. loadItems rebuilds items along with the row bookkeeping itemCount, expanded, headerIndex
 * and expandStart, which it keeps in package-visible fields. onClick either toggles a row's expand
 * panel or starts a download, launch, feedback mail or uninstall and reports a stats key. Messages
 * received through the registered handler post PetActivityRefresher or PetItemsLoader to the list,
 * and each of these reloads items and notifies the adapter.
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
import java.util.List;

public class NextPetManagerActivity extends DeskActivity implements
        android.view.View.OnClickListener, LayerCallback {
    private ListView listView;
    ArrayList<GoWidgetPluginInfo> items = new ArrayList();
    /**
     * Per-row expand flags sized to itemCount. The array is recreated on every load, so all rows
     * start collapsed.
     */
    boolean[] expanded;
    PackageManager packageManager;
    /**
     * Rows in the first section; a header row is counted separately.
     */
    private int installedCount = 0;
    /**
     * Available pets, shown after the second header.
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
     * Position of the second header; only rows after it expand. It is -1 when there are no
     * available pets, and 0 when only available pets exist.
     */
    int expandStart = -1;
    PetManagerAdapter adapter;
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pets_manager);
        setOrientation(LauncherApplication.getSettingsManager().getScreenSetting().getOrientation());
        this.packageManager = getPackageManager();
        // Registers this activity so handleMessage receives launcher messages.
        LauncherApplication.registerHandler(this);
        // Items are loaded before the adapter is created, so the first display already has them.
        loadItems(true, null);
        listView = new ListView(getApplicationContext());
        listView = ((ListView) findViewById(R.id.next_pet_lv));

        listView.setDivider(null);
        adapter = new PetManagerAdapter(this);
        listView.setAdapter(adapter);
        inflater = LayoutInflater.from(this);
    }

    /**
     * 0 asks for portrait and 1 for landscape; any other value leaves the requested orientation as
     * it is.
     */
    private void setOrientation(int orientation) {
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * When fromManager is true, installed pets come from the widget manager; when false,
     * WidgetXmlLoader loads them from petConfigs. items is rebuilt either way, then available pets are
     * appended with outdated ones first.
     */
    public void loadItems(boolean fromManager, ArrayList petConfigs) {
        // Stays 0 when there are available pets but no installed section, since the only header is
        // then row 0.
        int expandStartIndex = 0;
        if (this.items != null) {
            this.items.clear();
        }
        GoWidgetManager widgetManager = LauncherApplication.getLauncherScreen().getGoWidgetManager();
        // Copied into a new list, so changes made here stay out of the manager's list.
        ArrayList availablePets = new ArrayList(widgetManager.getAvailablePets());
        List firstSectionPets;
        if (fromManager) {
            firstSectionPets = widgetManager.getInstalledPets();
        } else {
            firstSectionPets = new WidgetXmlLoader(LauncherApplication.getInstance()).loadPets(false, petConfigs);
        }
        // A null list from either source gives an empty installed section.
        if (firstSectionPets == null) {
            this.items = new ArrayList();
        } else {
            this.items = new ArrayList(firstSectionPets);
        }
        this.installedCount = (this.items != null ? this.items.size() : 0);
        if (availablePets.size() > 0) {
            this.items.addAll(splitOutdated(availablePets));
        }
        this.extraCount = (availablePets != null ? availablePets.size() : 0);
        // one extra row for each non-empty section header
        this.itemCount = (this.extraCount + this.installedCount + (this.installedCount > 0 ? 1 : 0) + (this.extraCount > 0 ? 1 : 0));
        this.expanded = new boolean[this.itemCount];
        this.headerIndex = (this.installedCount > 0 ? 0 : -1);
        // Example: 3 installed and 2 available give itemCount 7, with rows 0 header, 1 to 3
        // installed, 4 header and 5 to 6 expandable, so expandStart is 4.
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
     * Reorders infoList so entries newer than the installed package come first, each group keeping
     * input order.
     */
    public ArrayList splitOutdated(ArrayList infoList) {
        ArrayList upToDateList = new ArrayList();
        ArrayList outdatedList = new ArrayList();
        Iterator iterator = infoList.iterator();
        while (iterator.hasNext()) {
            GoWidgetPluginInfo info = (GoWidgetPluginInfo) iterator.next();
            // A fresh PackageInfo has versionCode 0, so a package that is not installed counts as
            // outdated whenever its versionCode is above 0.
            PackageInfo installedInfo = new PackageInfo();
            try {
                installedInfo = packageManager.getPackageInfo(
                        info.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A null versionCode always counts as up to date. For example, "12" against an
            // installed 10 is outdated.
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

        // The panel's visibility decides the new state, and expanded records it per position.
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
            View row = this.listView.getChildAt(tagNow - this.listView.getFirstVisiblePosition());
            if ((expandStart != -1) && (tagNow > expandStart)) {
                toggleExpand(tagNow, row);
                return;
            }

            // Rows not in the available section act on the info stored on their operate button.
            info = (GoWidgetPluginInfo) row
                    .findViewById(R.id.operate).getTag();
            if (info != null) {
                StatsReporter.report(getApplicationContext(), "scr_096", null);
                // On the MARKET channel this opens the market page; otherwise it starts a direct
                // download.
                if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance()
                        .getApplicationContext()) == ChannelType.MARKET) {
                    AppUtils.gotoBrowser(this, MarketUrls.getMarketUrlForWidget(info.packageName));
                    return;
                }
                AppUtils.startAppDownload(this, info.packageName,
                        info.downloadUrl,
                        info.providerInfo.label);
            }
        } else {
            // The operate, feedback and uninstall buttons each carry their item as the tag.
            info = (GoWidgetPluginInfo) view.getTag();
            if (info != null) {
                String statsKey = null;
                if (id == R.id.operate) {
                    // previewLoadable picks both the stats key and, on MARKET, launching the
                    // package instead of opening its market page.
                    if (info.previewLoadable) {
                        statsKey = "scr_097";
                    } else {
                        statsKey = "scr_096";
                    }

                    if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == ChannelType.MARKET) {
                        if (info.previewLoadable) {
                            AppUtils.launchPackage(this, info.packageName);
                        } else {
                            AppUtils.gotoBrowser(this, MarketUrls.getMarketUrlForWidget(info.packageName));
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
    public boolean handleMessage(Object source, int msg, int option,
            Object... args) {
        // Option 3 finishes the activity, but the message is still handled below.
        if (option == 3) {
            finish();
        }
        // 214 reloads from the widget manager. 218 with a list in args[0] reloads from that list.
        // Both go through a post to listView.
        if (msg == 214) {
            listView.post(new PetActivityRefresher(this));
        } else {
            if ((msg != 218) || (args == null)
                    || (args.length < 1)
                    || (args[0] == null))
                return false;
            ArrayList infolist = (ArrayList) args[0];
            listView.post(new PetItemsLoader(this, infolist));
        }

        // Returns false in every case.
        return false;
    }

    @Override
    public long getLayerId() {
        return 25L;
    }
}
