/*
 * Shop page. It loads the list of shop groups once, when the fragment first becomes visible with
 * its views bound, and builds one ViewPager tab per group with a TabPageIndicator. A failed
 * request, a non-success code or an empty list shows an overlay whose retry button requests the
 * list again. The id and name of the group whose tab is selected are kept in fields.
 */
package com.elvilio.luckysanya.fragment.tab;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvilio.luckysanya.LuckyApplication;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.fragment.store.adapter.StoreTabPagerAdapter;
import com.elvilio.luckysanya.fragment.store.model.ShopGroupData;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.util.DisplayUtils;
import com.elvilio.luckysanya.util.StringUtils;
import com.elvilio.luckysanya.viewslibrary.viewpager.TabPageIndicator;

import java.util.List;

/**
 * @Des 商城页面
 */
public class StoreFragment extends BaseFragment {
    private boolean initialized = false; // 标记当前控件已经初始化完成
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private StoreTabPagerAdapter pagerAdapter;
    /**
     * Index of the tab last chosen through the indicator's listener.
     */
    private int currentIndex;
    List<ShopGroupData.ShopGroup> groups;
    /**
     * Starts as the first group's id after setupTabs, then follows tab selection.
     */
    private int shopGroupId;
    private String shopGroupName;
    /**
     * Set before the request is sent, so a failed load is not retried on later visibility changes;
     * only the retry button requests again.
     */
    private boolean loaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_layout;
    }

    @Override
    protected void bindViews(View view) {
        initErrorViews(view);
        // Tells setUserVisibleHint that the views exist, so a visibility change arriving before binding starts no
        // request.
        initialized = true;
        tabIndicator = view.findViewById(R.id.indicator_news);
        viewPager = view.findViewById(R.id.vp_news);
    }

    private RelativeLayout netErrorLayout;
    private ImageView errorImage;
    private TextView errorText;
    private Button retryButton;
    /**
     * Values accepted by showState; any other value leaves the overlay unchanged.
     */
    public final int STATE_LOADED = 1;
    public final int STATE_ERROR = 2;
    public final int STATE_EMPTY = 3;

    /**
     * Uses the fields that initErrorViews sets, so it must not run before bindViews.
     */
    public void showState(int state) {
        switch (state) {
            case STATE_LOADED:
                netErrorLayout.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                netErrorLayout.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.VISIBLE);
                errorText.setText("网络异常!");
                retryButton.setVisibility(View.VISIBLE);
                break;
            case STATE_EMPTY:
                netErrorLayout.setVisibility(View.VISIBLE);
                errorText.setText("暂无数据!");
                // INVISIBLE hides the image but keeps its space in the layout.
                errorImage.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.GONE);
                break;
        }
    }

    public void initErrorViews(View view) {
        netErrorLayout = view.findViewById(R.id.rl_net_error);
        errorImage = view.findViewById(R.id.error_net);
        errorText = view.findViewById(R.id.tv_error);
        retryButton = view.findViewById(R.id.bt_reget_net);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry calls loadData directly and bypasses the loaded flag.
                loadData();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visible from its creation (e.g. opened in TerminalActivity): loads here, once.
        if (this.getUserVisibleHint() && !loaded) {
            // Marked before loading so that a later setUserVisibleHint call does not request
            // again.
            loaded = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the pager case, where the fragment becomes visible only after its views have been
        // bound.
        if (isVisibleToUser && initialized && !loaded) {
            loaded = true;
            loadData();
        }
    }

    /**
     * The response is sorted in this order: a non-success code shows the error, a null or empty
     * group list shows the empty state, and anything else hides the overlay and builds the tabs.
     */
    private void loadData() {
        ResponseSubscriber<ShopGroupData> responseSubscriber = new ResponseSubscriber<ShopGroupData>() {
            @Override
            public void onSuccess(ShopGroupData result) {
                if (result.getCode() != AppConstants.HttpResponseCode.SUCCESS) {
                    showState(STATE_ERROR);
                    return;
                }
                if (result.getGroups() == null || result.getGroups().size() == 0) {
                    showState(STATE_EMPTY);
                    return;
                }
                showState(STATE_LOADED);
                setupTabs(result.getGroups());
            }

            @Override
            public void onFailure(String msg) {
                showState(STATE_ERROR);
            }
        };
        ApiClient.getInstance().fetchShopGroupList(responseSubscriber);
    }

    // 设置tab
    private void setupTabs(final List<ShopGroupData.ShopGroup> shopGroups) {
        groups = shopGroups;
        // Each successful load makes a new adapter on the child fragment manager, so the tab pages
        // belong to this fragment.
        pagerAdapter = new StoreTabPagerAdapter(getChildFragmentManager(), shopGroups);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // Setting the limit to the group count keeps every tab page alive once created; for
        // example, 5 groups give a limit of 5.
        viewPager.setOffscreenPageLimit(shopGroups.size());

        tabIndicator.setItemListener(new TabPageIndicator.ItemListener() {
            @Override
            public void onItemSelected(int position) {
                // Keeps the pager, the index and the recorded group in step with the tab the user
                // picked.
                viewPager.setCurrentItem(position);
                currentIndex = position;
                shopGroupId = shopGroups.get(currentIndex).getShopGroupId();
                shopGroupName = shopGroups.get(currentIndex).getShopGroupName();
            }
        });
        tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        tabIndicator.setDividerColor(Color.parseColor("#ffffffff"));
        tabIndicator.setDividerPadding(DisplayUtils.dpToPx(10.0F));
        tabIndicator.setIndicatorColorResource(R.color.red);
        tabIndicator.setTextColorSelectedResource(R.color.red);
        tabIndicator.setTextColor(Color.parseColor("#797979"));
        // The text size is converted from 16sp to pixels before it is passed on.
        tabIndicator.setTextSize(StringUtils.spToPx(LuckyApplication.getInstance(), 16.0F));
        tabIndicator.setTabPaddingLeftRight(DisplayUtils.dpToPx(10.0F));
        // Index 0 is always valid here because loadData only calls setupTabs with a non-empty
        // list; a group without an id would throw when unboxed into the int field.
        shopGroupId = shopGroups.get(0).getShopGroupId();
        shopGroupName = shopGroups.get(0).getShopGroupName();

    }

}
