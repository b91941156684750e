/*
 * Shows one tab of a paged shop list and loads it lazily: the first page is requested once the
 * fragment is both created and visible, whichever comes last, and dataLoaded stops a second
 * initial load. Pull-to-refresh resets to page 1 and replaces the items, while load-more asks for
 * the next page and appends it. loadPage sends tabType, sortFlag and pageIndex to
 * fetchGoldShopList and hands a successful result to renderList, which builds or updates the
 * adapter and turns load-more on or off.
 */
package com.elvilio.luckysanya.fragment.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.fragment.store.adapter.NewsListAdapter;
import com.elvilio.luckysanya.fragment.store.model.ShopListData;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.viewslibrary.view.DafyListView;

/**
 * The tab type arrives through a constructor argument instead of a Bundle, which is what the
 * suppressed lint check reports.
 */
@SuppressLint("ValidFragment")
public class StoreTabListFragment extends BaseFragment implements NewsListAdapter.NewsClickListener {
    private int tabType;
    private DafyListView listView;
    /**
     * One-based page number of the latest request; onLoadMore increments it before loading.
     */
    private int pageIndex = 1;
    /**
     * Never changed here, so every request sends false.
     */
    private boolean sortFlag = false;
    private boolean prepared = false;
    private boolean dataLoaded = false;
    private NewsListAdapter adapter = null;
    private boolean hasMore = true;

    public StoreTabListFragment(int tabType) {
        this.tabType = tabType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_tab;
    }

    @Override
    protected void bindViews(View view) {
        listView = view.findViewById(R.id.news_listview);
        // Load-more stays off until renderList learns that more pages exist.
        listView.setPullLoadEnable(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setDafyListViewListener(new DafyListView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                hasMore = true;
                loadPage(false);
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    pageIndex++;
                    loadPage(true);
                }
            }
        });
    }

    private void renderList(ShopListData shopListData, boolean loadMore) {
        // An empty page on refresh clears the list and disables load-more, while an empty page
        // during load-more keeps the shown items and still recomputes hasMore; a null shop list
        // always takes the clearing branch.
        if (shopListData.getShops() != null && (shopListData.getShops().size() != 0 || loadMore)) {
            // Without a summary more pages are assumed; otherwise more remain while the current
            // page is below the total, so page 3 of 3 gives false and hides load-more.
            hasMore = shopListData.getSummary() == null ? true : shopListData.getSummary().getCurrentPage() < shopListData.getSummary().getTotalPages();
            listView.setPullLoadEnable(hasMore);
            if (adapter == null) {
                // The first successful result, even one from load-more, creates the adapter with
                // that page's items.
                adapter = new NewsListAdapter(getActivity(), shopListData.getShops(), R.layout.item_store);
                adapter.setClickListener(this);
                listView.setAdapter(adapter);
            } else {
                if (loadMore) {
                    adapter.addItems(shopListData.getShops());
                } else {
                    adapter.setItems(shopListData.getShops());
                }
                listView.notifyDataChanged();
            }

        } else {
            hasMore = false;
            if (adapter != null) {
                adapter.clearItems();
            }
            listView.setPullLoadEnable(false);
            listView.notifyDataChanged();
        }
    }

    private void loadPage(final boolean loadMore) {
        ResponseSubscriber subscriber = new ResponseSubscriber<ShopListData>() {
            @Override
            public void onSuccess(ShopListData response) {
                // Both indicators stop before the code is checked, so a non-success code leaves
                // the list unchanged.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (response.getCode() == AppConstants.HttpResponseCode.SUCCESS) {
                    renderList(response, loadMore);
                }
            }

            @Override
            public void onFailure(String reason) {
                // Only the indicator belonging to the running request is stopped.
                if (loadMore) {
                    listView.stopLoadMore();
                } else {
                    listView.stopRefresh();
                }
            }
        };
        ApiClient.getInstance().fetchGoldShopList(tabType, sortFlag, pageIndex, subscriber);
    }

    @Override
    public void onItemClick(String goodName, String des, int itemId, String picUrl, String pointVal) {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepared = true;
        if (getUserVisibleHint()) {
            dataLoaded = true;
            loadPage(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handles visibility that arrives after onActivityCreated; onActivityCreated itself
        // handles visibility that came first.
        if (isVisibleToUser && prepared && !dataLoaded) {
            dataLoaded = true;
            loadPage(false);
        }
    }
}
