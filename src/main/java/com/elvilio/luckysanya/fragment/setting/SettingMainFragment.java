/*
 * Drives the settings screen: it shows the cache size, clears the cache, opens the about page,
 * logs out and checks for a newer app version. bindViews sends most clicks to this fragment's
 * onClick switch and wires the update row and top bar to inline listeners. An update check that
 * finds a newer version shows UpdateDialog, whose update action calls openDownloadUrl; that
 * fetches a list of app stores and opens the app in the first installed one, otherwise the
 * download URL. Loading indicators shown before the logout and store-list requests are dismissed
 * in both callbacks.
 */
package com.elvilio.luckysanya.fragment.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvilio.luckysanya.LuckyApplication;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.util.AppMarketUtils;
import com.elvilio.luckysanya.util.ResponseUtils;
import com.elvilio.luckysanya.util.SettingsStore;
import com.elvilio.luckysanya.util.toast.ToastUtils;
import com.elvilio.luckysanya.dialog.UpdateDialog;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.fragment.tab.CommonWebFragment;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.model.response.BaseResponse;
import com.elvilio.luckysanya.model.response.UpdateListResponse;
import com.elvilio.luckysanya.model.response.UpdateResponse;
import com.elvilio.luckysanya.viewslibrary.view.TopActionBar;

import java.util.List;

public class SettingMainFragment extends BaseFragment implements View.OnClickListener {
    private TextView cacheButton;
    private TopActionBar topActionBar;
    private TextView logoutView, cacheSizeView, aboutView, versionView;
    /**
     * Replaced by a new dialog on each update check that finds content to show.
     */
    private UpdateDialog updateDialog;

    private void checkUpdate() {

        ApiClient.getInstance().fetchNewVersion(
                new ResponseSubscriber<UpdateResponse>() {
                    @Override
                    public void onSuccess(final UpdateResponse response) {
                        // Nothing happens unless the response succeeded and carries version data,
                        // and a failed request is ignored. The auditing flag is stored on every
                        // such success; state 0 only shows an up-to-date toast, while any other
                        // state shows the dialog, and only when it has content text.
                        if (ResponseUtils.isSuccess(response) && response.getAppVersionData() != null) {
                            SettingsStore.getInstance().setAuditingState(response.getAppVersionData().getIsAuditing());
                            if (response.getAppVersionData().getState() == 0) {
                                ToastUtils.show("当前已是最新版本");
                            } else {
                                if (response.getAppVersionData().getContent() != null) {
                                    updateDialog = new UpdateDialog(getActivity());
                                    updateDialog.setUpdateListener(new UpdateDialog.UpdateListener() {
                                        @Override
                                        public void onUpdate() {
                                            // A null download URL is passed on as an empty string.
                                            openDownloadUrl(response.getAppVersionData().getDownloadUrl() == null ? "" : response.getAppVersionData().getDownloadUrl());
                                        }
                                    });
                                    updateDialog.show();
                                    // The dialog receives the state along with the text, after it
                                    // has been shown.
                                    updateDialog.setContent(response.getAppVersionData().getContent(), response.getAppVersionData().getState());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String reason) {

                    }
                }
        );
    }

    private void logout() {
        showLoading();
        ApiClient.getInstance().logOut(new ResponseSubscriber<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                // The session is cleared whatever code comes back, but MainActivity is started
                // only when the code is SUCCESS.
                dismissLoading();
                SettingsStore.getInstance().setSession("");
                if (response.Code == AppConstants.HttpResponseCode.SUCCESS) {
                    MainActivity.start(getContext(), null);
                }
            }

            @Override
            public void onFailure(String reason) {
                dismissLoading();
                // The failure path does not clear the session but still starts MainActivity.
                MainActivity.start(getContext(), null);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_main_layout;
    }

    @Override
    protected void bindViews(View view) {
        logoutView = view.findViewById(R.id.logout);
        versionView = view.findViewById(R.id.current_version);
        versionView.setText("1.0.1");
        topActionBar = view.findViewById(R.id.setting_topbar);
        aboutView = view.findViewById(R.id.setting_about);
        cacheButton = view.findViewById(R.id.cache);
        // Both fields are found by the same id, so they are one view, and the labelled text set
        // two lines down replaces the plain size text.
        cacheSizeView = view.findViewById(R.id.cache);
        cacheSizeView.setText(CacheUtils.getCacheSize(getActivity()));
        cacheButton.setText("缓存    ( " + CacheUtils.getCacheSize(getActivity()) + "  )");
        logoutView.setClickable(true);
        view.findViewById(R.id.layout_about).setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        view.findViewById(R.id.clear_cache_layout).setOnClickListener(this);
        // The update row has its own listener instead of going through the onClick switch.
        view.findViewById(R.id.layout_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate();
            }
        });
        // The left button closes the host activity; the other two actions do nothing.
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getActivity().finish();
            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });

    }

    /**
     * url is the fallback used when none of the listed stores is installed or the store list
     * request fails. Otherwise the first installed store receives this app's package name together
     * with url.
     */
    public void openDownloadUrl(final String url) {
        showLoading();
        ApiClient.getInstance().fetchUpdateList(new ResponseSubscriber<UpdateListResponse>() {

            @Override
            public void onSuccess(UpdateListResponse response) {
                dismissLoading();
                List<String> apps = AppMarketUtils.filterInstalledMarkets(LuckyApplication.getInstance(), response.getAppShops());
                if (apps.isEmpty()) {
                    AppMarketUtils.openUrl(getActivity(), url);
                } else {
                    AppMarketUtils.openAppInMarket(LuckyApplication.getInstance(), LuckyApplication.getInstance().getPackageName(), apps.get(0), url);
                }
            }

            @Override
            public void onFailure(String reason) {
                dismissLoading();
                AppMarketUtils.openUrl(getActivity(), url);
            }

        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logout:
                logout();
                break;
            case R.id.setting_about:
            case R.id.layout_about:
                Bundle bundle = new Bundle();
                // The about page is shown in CommonWebFragment inside TerminalActivity, with its
                // address passed under the "URL" key.
                bundle.putString("URL", "https://m.app.example/" + AppConstants.ABOUT_US);
                TerminalActivity.start(getContext(), CommonWebFragment.class, bundle);
                break;
            case R.id.clear_cache_layout:
            case R.id.clear_cache:
            case R.id.cache:
                // The label is refreshed only when clearCache returns true, which depends on
                // deleting the external cache, and it goes to the same single view that bindViews
                // labelled.
                if (CacheUtils.clearCache(getActivity())) {
                    cacheSizeView.setText("缓存    ( " + CacheUtils.getCacheSize(getActivity()) + "  )");
                }
                break;
            default:
                break;
        }

    }

}
