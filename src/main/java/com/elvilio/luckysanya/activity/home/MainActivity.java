/*
 * Hosts the main screen: a top bar, a bottom navigation bar and one web-based home fragment whose
 * setup depends on the app version check. On creation it reads the starting tab from the intent,
 * wires the views, asks HomePresenter for version data and records a device identifier. Version
 * data with state 2 opens an update dialog; other version data builds the home fragment, which
 * then opens the stored tab, and a failed check builds it from an empty bean. The update dialog
 * goes through the presenter's market lookup to launchShopApp or openUrl. Phone-state permission
 * handling spans checkPhonePermission, the request result, a settings dialog and the return from
 * settings, all feeding refreshDeviceId.
 */
package com.elvilio.luckysanya.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elvilio.luckysanya.LuckyApplication;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.ActivityStack;
import com.elvilio.luckysanya.activity.BaseFragmentActivity;
import com.elvilio.luckysanya.dialog.UpdateDialog;
import com.elvilio.luckysanya.fragment.tab.HomeWebFragment;
import com.elvilio.luckysanya.model.response.UpdateResponse;
import com.elvilio.luckysanya.util.AppMarketUtils;
import com.elvilio.luckysanya.util.PermissionUtils;
import com.elvilio.luckysanya.util.SettingsStore;
import com.elvilio.luckysanya.util.ThreadUtil;
import com.elvilio.luckysanya.viewslibrary.view.TopActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * First loading
 * Query App upgrade data
 *
 * */

public class MainActivity extends BaseFragmentActivity implements HomeContract.HomeView {

    /**
     * Starts MainActivity with the given extras, such as a starting tab under the key read by
     * readIntentIndex, then calls ActivityStack.finishOthers with this class once the start
     * request is made.
     */
    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, MainActivity.class);
        if (bundle != null) {
            starter.putExtras(bundle);
        }
        context.startActivity(starter);
        ActivityStack.getInstance().finishOthers(MainActivity.class);
    }

    // bottom navigation bar
    BottomNavigationView bottomNavigation;
    // top bar
    TopActionBar topActionBar;

    /**
     * Recreated in each showHomeFragment call with the new home fragment as its single entry.
     */
    List<Fragment> fragments;
    /**
     * Stays null until version data other than state 2 arrives or the check fails; openTab and
     * onBackPressed both allow for null.
     */
    private HomeWebFragment homeFragment;
    private View loadingView;
    private UpdateDialog updateDialog;
    private HomePresenter presenter;
    /**
     * Menu position of the tab to open, 0 by default, kept across intents that carry no extras.
     */
    private int tabIndex;
    /**
     * Built on first use by showPermissionDialog and reused afterwards.
     */
    private Dialog permissionDialog;


    /**
     * Each call creates a new HomeWebFragment from the given version data. The transaction uses
     * commitAllowingStateLoss because this runs from network callbacks, which can arrive after the
     * activity's state has been saved.
     */
    private void showHomeFragment(UpdateResponse.AppVersionDataBean appVersionDataBean) {
        this.fragments = new ArrayList<>();

        homeFragment = new HomeWebFragment(appVersionDataBean, this);
        fragments.add(homeFragment);
        // Initialization
        if (this.homeFragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (!homeFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(homeFragment).commit();
            fragmentTransaction.add(R.id.framepage, homeFragment);
        }
        fragmentTransaction.show(homeFragment);
        fragmentTransaction.commitAllowingStateLoss();

        // selectTab goes through the navigation listener to openTab, which needs homeFragment
        // already set; for example tabIndex 2 selects the third menu item.
        selectTab(tabIndex);

    }

    // Read the tabIndex to open when starting
    private void readIntentIndex() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // Example: extras without this key give 0, while an intent with no extras leaves
            // tabIndex at its previous value.
            tabIndex = intent.getExtras().getInt("OPNE_INDEX", 0);
        }
    }

    private void initViews() {
        topActionBar = findViewById(R.id.web_view_title);
        topActionBar.setLeftButtonClickListener(new TopActionBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                onBackPressed();
            }
        });

        // Bottom column
        bottomNavigation = findViewById(R.id.navigation);
        // A null tint list makes the icons draw their own colors, so the selector drawables set in
        // onVersionLoaded show their own states.
        bottomNavigation.setItemIconTintList(null);
        // Set bottom navigation listener
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Item ids map to fragment tab numbers: message 0, contacts 1, discover 2, me 3.
                // Returning true in every case marks the tapped item as selected.
                switch (item.getItemId()) {
                    case R.id.menu_message:
                        openTab(0);
                        return true;
                    case R.id.menu_discover:
                        openTab(2);
                        return true;
                    case R.id.menu_me:
                        openTab(3);
                        return true;
                    case R.id.menu_contacts:
                        openTab(1);

                        return true;
                }
                return true;
            }
        });
        loadingView = findViewById(R.id.loading_view);
    }

    /**
     * Three outcomes: a granted permission clears the never-ask flag; a stored never-ask flag
     * shows the settings dialog, since the system prompt would not appear; otherwise the system
     * prompt is requested with code 1, answered in onRequestPermissionsResult.
     */
    private void checkPhonePermission(){
        // phone
        if (PermissionUtils.hasPhoneStatePermission()){
            SettingsStore.getInstance().setBoolean("PHONE_PERMISSION_NEVER_ASK", false);
            return;
        }
        if(com.elvilio.luckysanya.util.SettingsStore.getInstance().getBoolean("PHONE_PERMISSION_NEVER_ASK")){
            showPermissionDialog();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
    }

    /**
     * The left button only dismisses; the right one first opens the app's settings page, whose
     * return is handled in onActivityResult.
     */
    private void showPermissionDialog() {

        if (permissionDialog == null) {
            permissionDialog = new Dialog(this, R.style.dialog_theme);
            View view = View.inflate(this, R.layout.alert_dialog, null);
            permissionDialog.setContentView(view);

            TextView content = view.findViewById(R.id.dialog_tv_content);
            content.setText("为保障您的账户安全，此应用需要使用 电话 权限，请在 权限管理 中允许 好运三亚 应用使用该权限");

            TextView leftBtn = view.findViewById(R.id.dialog_btn_left);
            leftBtn.setText("残忍拒绝");

            TextView rightBtn = view.findViewById(R.id.dialog_btn_right);
            rightBtn.setText("去开启");

            view.findViewById(R.id.dialog_btn_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });

            view.findViewById(R.id.dialog_btn_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                    permissionDialog.dismiss();
                }
            });

        }

        permissionDialog.show();
    }



    // Called before a request starts
    @Override
    public void onItemSelected(int type) {
        // showLoading gets true only for type 0. HomePresenter always passes 1.
        showLoading(type == 0);
    }

    // Called when a request finishes
    @Override
    public void onItemRemoved(int type) {
        // Hides loading whatever the type, so both presenter callbacks clear it.
        hideLoading();
    }

    /**
     * Refresh the phone identifier
     */
    @SuppressLint("NewApi")
    public void refreshDeviceId() {
        // The identifier is written to SettingsStore on every call where the telephony service
        // exists, so without the permission it stays at its empty initial value while the
        // permission check runs. With the permission, getDeviceId is preferred and ANDROID_ID is
        // the fallback when it returns null.
        TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneMgr != null) {
            @SuppressLint("MissingPermission") String deviceId = "";

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous; a later grant calls refreshDeviceId again from
                // onRequestPermissionsResult.
                checkPhonePermission();
            } else {
                if (phoneMgr.getDeviceId() != null) {
                    deviceId = phoneMgr.getDeviceId();
                } else {
                    deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
            SettingsStore.getInstance().setDeviceId(deviceId);

        }
    }

    /**
     * Open the system application settings page
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Request code 1000 ties the return from settings to onActivityResult.
        startActivityForResult(intent, 1000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return with code 1000 re-reads the identifier, and
        // exceptions from it are printed rather than thrown.
        if (requestCode == 1000) {
            try {
                refreshDeviceId();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }

    }

    /*
     * Let the home fragment handle back first
     */
    @Override
    public void onBackPressed() {
        // isBackHandled lets the web fragment consume the key; only when it returns false, or
        // before the fragment exists, does the activity handle back.
        if (homeFragment != null && homeFragment.isBackHandled()) {
            return;
        } else {
            super.onBackPressed();
        }

    }

    /**
     * lifecycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom_navigaiton);

        // read the tab of target
        readIntentIndex();

        // initViews must run before the version request, because onVersionLoaded and selectTab use
        // bottomNavigation.
        initViews();
        presenter = new HomePresenter(this, this);
        presenter.loadAppVersion();
        // May trigger the permission prompt or the settings dialog on launch.
        refreshDeviceId();
    }

    @Override
    protected void onDestroy() {
        Log.e("Mainactivity", "ondestroy");
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // readIntentIndex reads getIntent(), so the new intent replaces the one that started us.
        setIntent(intent);
        // Example: a new intent with OPNE_INDEX 3 selects menu position 3 and, if the home
        // fragment exists, loads that tab in it.
        this.readIntentIndex();
        this.selectTab(tabIndex);
    }


    /**
     * A new dialog is created per call. Choosing update asks the presenter for market names,
     * passing the download URL or an empty string when none is set; the result continues in
     * launchShopApp or openUrl.
     */
    public void showUpdateDialog(UpdateResponse.AppVersionDataBean appVersionDataBean) {
        updateDialog = new UpdateDialog(this);
        updateDialog.setUpdateListener(new UpdateDialog.UpdateListener() {
            @Override
            public void onUpdate() {
                if (appVersionDataBean.getDownloadUrl() != null) {
                    presenter.loadShops(appVersionDataBean.getDownloadUrl());
                } else
                    presenter.loadShops("");
            }
        });
        updateDialog.show();
        // A null content is shown as an empty string, and the state is passed on to the dialog.
        updateDialog.setContent(appVersionDataBean.getContent() == null ? "" : appVersionDataBean.getContent(),
                appVersionDataBean.getState());
    }

    @Override
    public void openUrl(String url) {
        AppMarketUtils.openUrl(this, url);
    }

    public void selectTab(int index) {
        if (bottomNavigation == null) return;
        // index is a menu position, not an item id, and a position outside the menu's item count
        // throws. Setting the selected id fires the listener from initViews.
        bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(index).getItemId());
    }

    @Override
    public void onVersionLoaded(UpdateResponse.AppVersionDataBean appVersionDataBean) {
        // State 2: show the update dialog instead of the home page
        if (appVersionDataBean.getState() == 2) {
            showUpdateDialog(appVersionDataBean);
        } else {
            // An auditing value of 1 retitles and re-icons menu positions 1 and 2 before the
            // fragment opens; any other value keeps the layout's menu.
            if (appVersionDataBean.getIsAuditing() == 1) {
                bottomNavigation.getMenu().getItem(1).setTitle("商城").setIcon(R.drawable.selector_tab_store);
                bottomNavigation.getMenu().getItem(2).setTitle("购买记录").setIcon(R.drawable.selector_tab_record);

            }
            showHomeFragment(appVersionDataBean);
        }
    }

    public void setActionBarTitle(String title) {
        topActionBar.setTitle(title);
    }

    /**
     * Shows or hides the bottom navigation and styles the top bar
     *
     * @param titleStyle           1, 2 or 3 pick the top bar colors; anything else hides it
     * @param showBottomNavigation 0 hides the bottom navigation
     */
    public void setBarStyle(int titleStyle, int showBottomNavigation) {
        // Example: setBarStyle(4, 1) shows the bottom navigation and hides the top bar.
        if (showBottomNavigation == 0) {
            bottomNavigation.setVisibility(View.GONE);
        } else {
            bottomNavigation.setVisibility(View.VISIBLE);
        }
        switch (titleStyle) {
            case 1:
                topActionBar.setVisibility(View.VISIBLE);
                topActionBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
                topActionBar.setttitleColor(Color.parseColor("#000000"));
                break;
            case 2:
                topActionBar.setVisibility(View.VISIBLE);
                topActionBar.setBackgroundColor(Color.parseColor("#EDEDED"));
                topActionBar.setttitleColor(Color.parseColor("#000000"));
                break;
            case 3:
                topActionBar.setVisibility(View.VISIBLE);
                topActionBar.setBackgroundColor(Color.parseColor("#FFD200"));
                topActionBar.setttitleColor(Color.parseColor("#A0B2E2"));
                break;
            default:
                topActionBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void launchShopApp(List<String> shopNames, String url) {
        // Only markets from the server list that are installed are kept. With none, the download
        // URL is opened directly; otherwise the first remaining market is asked to show this app,
        // with the URL passed along.
        List<String> packageNames = AppMarketUtils.filterInstalledMarkets(LuckyApplication.getInstance(), shopNames);
        if (packageNames.isEmpty()) {
            AppMarketUtils.openUrl(this, url);
        } else {
            AppMarketUtils.openAppInMarket(LuckyApplication.getInstance(),
                    LuckyApplication.getInstance().getPackageName(),
                    packageNames.get(0),
                    url);
        }
    }

    @Override
    public void showLoadError() {
        // An empty bean lets the home page open even when the version check failed.
        showHomeFragment(new UpdateResponse.AppVersionDataBean());
    }


    public void showMainView() {
        // Swaps the loading view for the navigation bar and page container, with the changes
        // posted through ThreadUtil.runOnUiThread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomNavigation.setVisibility(View.VISIBLE);
                findViewById(R.id.framepage).setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);

            }
        });
    }

    public void openTab(int index) {
        // Does nothing until the home fragment exists, so taps during loading or while the update
        // dialog is up are ignored.
        if (this.homeFragment == null) {
            return;
        }
        this.homeFragment.loadTab(index);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, changes nothing.
                if (grantResults.length > 0) {
                    // phone state
                    boolean allowed = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    boolean shouldAsk = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                    // A denial without a rationale means the system will not prompt again, so the
                    // flag is stored and the settings dialog shown; a denial that still allows a
                    // rationale does nothing, leaving checkPhonePermission to prompt on the next
                    // refresh.
                    if (!allowed && !shouldAsk) {
                        SettingsStore.getInstance().setBoolean("PHONE_PERMISSION_NEVER_ASK", true);
                        showPermissionDialog();
                    } else if (allowed) {
                        refreshDeviceId();
                    }
                }
        }
    }


}
