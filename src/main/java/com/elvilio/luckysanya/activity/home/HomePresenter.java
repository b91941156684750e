/*
 * Runs the two network requests behind the main screen and routes their outcomes to a HomeView.
 * Each request first calls onItemSelected(1), and each callback calls onItemRemoved(1) before
 * anything else, so the view can pair them as loading start and end.
 */
package com.elvilio.luckysanya.activity.home;

import android.app.Activity;

import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.model.response.UpdateListResponse;
import com.elvilio.luckysanya.model.response.UpdateResponse;
import com.elvilio.luckysanya.util.ResponseUtils;
import com.elvilio.luckysanya.util.SettingsStore;

public class HomePresenter {
    private HomeContract.HomeView view;
    private Activity activity;

    public HomePresenter(Activity activity, HomeContract.HomeView view){
        this.activity = activity;
        this.view = view;
    }

    public void loadAppVersion(){
        view.onItemSelected(1);
        ApiClient.getInstance().fetchNewVersion(new ResponseSubscriber<UpdateResponse>() {
            @Override
            public void onSuccess(UpdateResponse response) {
                view.onItemRemoved(1);
                // Only a response that passes ResponseUtils.isSuccess and carries version data
                // reaches onVersionLoaded; otherwise the success path just ends loading.
                if (ResponseUtils.isSuccess(response)) {
                    if (response.getAppVersionData() != null) {
                        view.onVersionLoaded(response.getAppVersionData());
                        // The auditing flag is saved after the view has handled the data, so
                        // anything reading SettingsStore during onVersionLoaded still gets the
                        // previous value.
                        SettingsStore.getInstance().setAuditingState(response.getAppVersionData().getIsAuditing());
                    }
                }
            }

            @Override
            public void onFailure(String reason) {
                view.onItemRemoved(1);
                // A failed version check hands control to showLoadError, so the view decides how
                // to carry on without version data.
                view.showLoadError();
            }
        });
    }

    /**
     * Fetches the market list used to open url. If the fetch fails, the view opens url directly
     * through openUrl.
     */
    public void loadShops(final String url) {
        view.onItemSelected(1);
        ApiClient.getInstance().fetchUpdateList(new ResponseSubscriber<UpdateListResponse>() {
            @Override
            public void onSuccess(UpdateListResponse response) {
                view.onItemRemoved(1);
                // The market names are passed on unfiltered; the view checks which ones are
                // installed.
                view.launchShopApp(response.getAppShops(), url);
            }

            @Override
            public void onFailure(String reason) {
                view.onItemRemoved(1);
                view.openUrl(url);
            }
        });
    }
}
