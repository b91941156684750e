/*
 * Personal page fragment: it sets the top bar title in white, and its right button opens the
 * settings screen as a SettingMainFragment inside TerminalActivity.
 */
package com.elvilio.luckysanya.fragment.tab;

import android.view.View;

import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.fragment.setting.SettingMainFragment;
import com.elvilio.luckysanya.viewslibrary.view.TopActionBar;

/**
 * @des 自定义Fragment
 */
public class MeFragment extends BaseFragment {
    private TopActionBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_layout;
    }

    @Override
    protected void bindViews(View rootView) {
        titleBar = rootView.findViewById(R.id.topbar_me);
        titleBar.setTitleAndColor(getResources().getString(R.string.me_title), getResources().getColor(R.color.white));
        titleBar.setRightButtonClickListener(new TopActionBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                // No arguments are passed, so SettingMainFragment starts with a null bundle.
                TerminalActivity.start(getActivity(), SettingMainFragment.class, null);
            }
        });
    }
}
