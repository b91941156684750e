/*
 * A ListView with a pull-to-refresh header and a load-more footer, all driven from onTouchEvent.
 * Pulling down at the top grows the header by a damped amount, and releasing past refreshThreshold
 * calls startRefresh. startRefresh pins the header and fires onRefresh. Pulling up at the last
 * row, or tapping the footer, calls startLoadMore, which fires onLoadMore. The refreshing and
 * loadingMore flags block re-entry until stopRefresh or stopLoadMore clears them.
 */
package com.elvilio.luckysanya.viewslibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的 ListView
 * <p>
 * Header states: 0 normal, 1 ready to release, 2 refreshing. The footer loads more when it is
 * clicked or when the list is pulled up at its last item.
 */
public class DafyListView extends ListView {
    private static final float OFFSET_RATIO = 1.8f; // 下拉阻尼
    private static final String FOOTER_HINT_NORMAL = "查看更多";
    private static final String FOOTER_HINT_LOADING = "正在加载...";

    private ListHeaderView headerView;
    private ListFooterView footerView;
    private OnRefreshLoadListener listener;

    /**
     * -1 means no gesture is being tracked; UP and CANCEL reset it, so the next gesture measures
     * from its own first event.
     */
    private float lastY = -1;
    private float pulledHeight; // 当前下拉高度（不读布局高度，布局会滞后）
    /**
     * Upward finger travel in pixels while the last row is visible; cleared on DOWN, UP and
     * CANCEL, and when loading starts or stops.
     */
    private float pullUpDistance; // 最后一项处上拉的距离
    private int refreshThreshold;
    private int loadMoreThreshold;

    private boolean refreshing = false;
    private boolean pullLoadEnable = false;
    private boolean loadingMore = false;

    public DafyListView(Context context) {
        super(context);
        initView(context);
    }

    public DafyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DafyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 60dp and 50dp turned into pixels: at density 3.0 this gives 180px to trigger a refresh
        // and 150px to trigger load-more.
        refreshThreshold = (int) (60 * density + 0.5f);
        loadMoreThreshold = (int) (50 * density + 0.5f);

        headerView = new ListHeaderView(context);
        // The header is added as a non-selectable header view, so getAdapter returns a
        // HeaderViewListAdapter wrapper and row positions include the header.
        addHeaderView(headerView, null, false);

        footerView = new ListFooterView(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // The footer stays in the list but hidden until setPullLoadEnable(true).
        footerView.hideContent();
    }

    /**
     * 是否开启加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Enabling clears loadingMore and resets the footer text, so it also recovers a footer
        // left in the loading state.
        if (enable) {
            loadingMore = false;
            footerView.showContent();
            footerView.setFooterText(FOOTER_HINT_NORMAL);
            footerView.setState(0);
        } else {
            footerView.hideContent();
        }
    }

    public void setDafyListViewListener(OnRefreshLoadListener listener) {
        this.listener = listener;
    }

    /**
     * 停止刷新，头部恢复
     */
    public void stopRefresh() {
        refreshing = false;
        updateHeader(0);
    }

    /**
     * 停止加载更多，底部恢复
     */
    public void stopLoadMore() {
        loadingMore = false;
        pullUpDistance = 0;
        footerView.setFooterText(FOOTER_HINT_NORMAL);
        footerView.setState(0);
    }

    /**
     * 通知被包裹的 adapter 数据已变化
     */
    public void notifyDataChanged() {
        // getAdapter returns the header/footer wrapper, which has no notifyDataSetChanged, so the
        // adapter inside is unwrapped first; adapters that aren't a BaseAdapter are left
        // untouched.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose DOWN never arrived here, so the first MOVE measures a zero delta
        // instead of one from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down; measured from the previous event, not from
                // the start of the gesture.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Taken at the top while no refresh runs, either when pulling down or when the
                // header is already open, so moving back up shrinks an open header.
                if (!refreshing && getFirstVisiblePosition() == 0
                        && (pulledHeight > 0 || deltaY > 0)) {
                    // 顶部下拉：放大头部
                    float height = pulledHeight + deltaY / OFFSET_RATIO;
                    // Damped: a 90px finger move adds 90/1.8 = 50px of header; updateHeader clamps
                    // any result below zero.
                    updateHeader(height);
                    // State 1 appears once the height reaches the threshold, telling the user that
                    // releasing will refresh.
                    headerView.setState(height >= refreshThreshold ? 1 : 0);
                    // Keeps the header row in view while its height changes.
                    setSelection(0);
                } else if (pullLoadEnable && !loadingMore && deltaY < 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    // 最后一项处上拉：加载更多
                    pullUpDistance -= deltaY;
                    // At density 2 the threshold is 100px: moves up of 40, 35 and 30px add up to
                    // 105, so loading starts on the third move.
                    if (pullUpDistance > loadMoreThreshold) {
                        startLoadMore();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                pullUpDistance = 0;
                // Release matters only when the header is open and no refresh is running; during a
                // refresh the header stays pinned.
                if (!refreshing && pulledHeight > 0) {
                    if (pulledHeight >= refreshThreshold) {
                        startRefresh();
                    } else {
                        // Short of the threshold, the header collapses back to zero.
                        updateHeader(0);
                    }
                }
                break;
        }
        // super always gets the event, so normal list scrolling goes on during pulls.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setState(2);
        // Pins the header at exactly the threshold height while the refresh runs.
        updateHeader(refreshThreshold);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards both the footer tap and the pull-up path; with load-more disabled or a load
        // already running, it returns without a callback.
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        pullUpDistance = 0;
        footerView.setFooterText(FOOTER_HINT_LOADING);
        footerView.setState(2);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void updateHeader(float height) {
        // The clamp keeps a push back up from giving a negative height.
        if (height < 0) {
            height = 0;
        }
        pulledHeight = height;
        headerView.setVisiableHeight((int) height);
        // Reaching zero resets the header to state 0, including when stopRefresh collapses it.
        if (height == 0) {
            headerView.setState(0);
        }
    }

    public interface OnRefreshLoadListener {
        void onRefresh();

        void onLoadMore();
    }
}
