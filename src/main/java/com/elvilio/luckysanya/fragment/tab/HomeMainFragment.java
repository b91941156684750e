/*
 * Home tab fragment: when its views are bound, it shows the update dialog through the main
 * activity if version data has a pending update, and it sets a click listener on the login view.
 */
package com.elvilio.luckysanya.fragment.tab;

import android.view.View;

import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.model.response.UpdateResponse;

public class HomeMainFragment extends BaseFragment {
    private UpdateResponse.AppVersionDataBean versionData;
    private MainActivity mainActivity;

    /**
     * Runs only when the activity and the version data are both set and the state is 1. Setting
     * the state to 0 afterwards stops the dialog from appearing a second time.
     */
    private void showUpdateDialog() {
        if (mainActivity != null && versionData != null && versionData.getState() == 1) {
            mainActivity.showUpdateDialog(versionData);
            versionData.setState(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_main_layout;
    }

    @Override
    protected void bindViews(View view) {
        showUpdateDialog();
        view.findViewById(R.id.home_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
