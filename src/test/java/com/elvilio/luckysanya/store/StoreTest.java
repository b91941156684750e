/*
 * Exercises the store tab against the AppTestCase server. Shop groups become pager tabs with an
 * indicator, and each tab's fragment lists its group's shops. Load more appends pages until the
 * last one, pull-to-refresh reloads page one, and a failure or an empty catalogue shows the error
 * panel. Tests seed the server, open StoreFragment through ScreensTest.open and wait for the
 * asynchronous loads. The list, rows, footer and pull helpers reach into the pager adapter's
 * fragments and the DafyListView's wrapped adapter, and ViewsTest reuses footer and pull.
 */
package com.elvilio.luckysanya.store;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.fragment.store.adapter.StoreTabPagerAdapter;
import com.elvilio.luckysanya.fragment.store.model.ShopGroupData;
import com.elvilio.luckysanya.fragment.tab.StoreFragment;
import com.elvilio.luckysanya.viewslibrary.view.DafyListView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import stub.api.ApiServer;

public class StoreTest extends AppTestCase {

    @Test
    public void storeShowsOneTabPerGroupWithItsShops() throws Exception {
        // A one-element array lets the anonymous subclass increment a counter, since inner classes
        // can only capture effectively final locals.
        int[] groupRequests = {0};
        Field client = ApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        // The static instance is replaced before the screen opens, so every ApiClient.getInstance
        // call in the app returns this counting subclass, which still performs the real request.
        client.set(null, new ApiClient() {
            @Override
            public Subscription fetchShopGroupList(ResponseSubscriber<ShopGroupData> subscriber) {
                groupRequests[0]++;
                return super.fetchShopGroupList(subscriber);
            }
        });
        server.addShopGroup(1, "礼品");
        server.addShopGroup(2, "卡券");
        // The arguments are group id, shop id, name, introduction and the gold value the row
        // shows, followed by a boolean the rows do not display. Shop 11 belongs to group 1 and
        // shop 21 to group 2.
        server.addShop(1, 11, "保温杯", "不锈钢", 300, false);
        server.addShop(2, 21, "话费券", "十元", 1000, true);
        TerminalActivity activity = ScreensTest.open(StoreFragment.class);
        ViewPager pager = activity.findViewById(R.id.vp_news);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, groupRequests[0]); // visible from its creation, it asks once
        assertEquals(List.of("礼品", "卡券"), texts(activity.findViewById(R.id.indicator_news)));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_net_error).getVisibility());
        DafyListView first = list(pager, 0);
        waitFor(() -> rows(first).size() == 1);
        assertEquals(List.of("保温杯|不锈钢|300"), rows(first));

        // the second tab loads its own group when it is picked
        View tab = ((ViewGroup) ((ViewGroup) activity
                .findViewById(R.id.indicator_news)).getChildAt(0)).getChildAt(1);
        tab.performClick();
        // Picking the tab makes the pager create that fragment. list waits until its view exists
        // before returning the list view.
        DafyListView second = list(pager, 1);
        waitFor(() -> rows(second).size() == 1);
        assertEquals(List.of("话费券|十元|1000"), rows(second));
    }

    @Test
    public void loadMoreAppendsPagesUntilTheLastThenPullRefreshReloadsPageOne() {
        server.addShopGroup(1, "礼品");
        for (int i = 1; i <= 3; i++) {
            server.addShop(1, i, "商品" + i, "介绍" + i, i * 100, false);
        }
        // With a page size of 2 and three shops, page one holds two rows and page two holds one,
        // so a single load more reaches the end.
        server.setPageSize(2);
        TerminalActivity activity = ScreensTest.open(StoreFragment.class);
        ViewPager pager = activity.findViewById(R.id.vp_news);
        waitFor(() -> pager.getAdapter() != null);
        DafyListView list = list(pager, 0);
        waitFor(() -> rows(list).size() == 2);
        assertEquals(List.of("查看更多"), texts(footer(list)));

        footer(list).performClick();
        waitFor(() -> rows(list).size() == 3);
        assertEquals(List.of("商品1|介绍1|100", "商品2|介绍2|200", "商品3|介绍3|300"), rows(list));
        // the last page turns load-more off: the footer collapses and a click loads nothing
        assertEquals(0, footer(list).findViewById(R.id.glistview_footer_content).getLayoutParams().height);
        // The collapsed footer ignores this click, so the hint keeps its idle text instead of
        // switching to loading.
        footer(list).performClick();
        assertEquals("查看更多", ((TextView) footer(list).findViewById(R.id.glistview_footer_hint_textview))
                .getText().toString());

        // The 200 px pull passes the refresh threshold. The list goes back to page one's two rows,
        // and the footer height returns to WRAP_CONTENT because load more is on again.
        pull(list);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("商品1|介绍1|100", rows(list).get(0));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT,
                footer(list).findViewById(R.id.glistview_footer_content).getLayoutParams().height);
    }

    @Test
    public void failedRequestShowsErrorAndRetryLoadsTabs() throws Exception {
        // The port is saved so that the restarted server listens at the address the app already
        // uses.
        int port = URI.create(server.baseUrl()).getPort();
        // With the server stopped, the group request fails, giving the network-error text with the
        // retry button visible.
        server.stop();
        TerminalActivity activity = ScreensTest.open(StoreFragment.class);
        TextView error = activity.findViewById(R.id.tv_error);
        waitFor(() -> "网络异常!".equals(error.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_net_error).getVisibility());
        View retry = activity.findViewById(R.id.bt_reget_net);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // A new server on the same port, seeded with one group, answers the retry, which rebuilds
        // the tabs and hides the error panel.
        server = ApiServer.start(port);
        server.addShopGroup(3, "实物");
        retry.performClick();
        ViewPager pager = activity.findViewById(R.id.vp_news);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_net_error).getVisibility());
        assertEquals(List.of("实物"), texts(activity.findViewById(R.id.indicator_news)));
    }

    @Test
    public void emptyCatalogueShowsEmptyStateWithoutRetry() {
        // No groups are added, so the request succeeds with an empty list. The panel shows the
        // no-data text and hides retry, unlike a network failure.
        TerminalActivity activity = ScreensTest.open(StoreFragment.class);
        TextView error = activity.findViewById(R.id.tv_error);
        waitFor(() -> "暂无数据!".equals(error.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_net_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_reget_net).getVisibility());
    }

    private static DafyListView list(ViewPager pager, int tab) {
        StoreTabPagerAdapter adapter = (StoreTabPagerAdapter) pager.getAdapter();
        // The pager creates a fragment's view only after the adapter is set or the tab is shown,
        // so the helper waits until getView is non-null.
        waitFor(() -> adapter.getFragment(tab).getView() != null);
        return adapter.getFragment(tab).getView().findViewById(R.id.news_listview);
    }

    /** Each shop row as "name|introduction|gold", as the list's adapter draws it. */
    private static List<String> rows(DafyListView list) {
        List<String> out = new ArrayList<>();
        // Until the list wraps its adapter with header and footer it is not a
        // HeaderViewListAdapter. Returning an empty list keeps callers' waitFor polling.
        if (!(list.getAdapter() instanceof HeaderViewListAdapter)) {
            return out;
        }
        // The wrapped adapter holds only the shop rows, without the pull header or load-more
        // footer. Each row is inflated anew and its three texts are joined with "|".
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.item_news_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.item_news_content)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.item_time)).getText());
        }
        return out;
    }

    static View footer(DafyListView list) {
        ListAdapter adapter = list.getAdapter();
        // HeaderViewListAdapter returns the footer view itself for the last position, so clicks
        // and lookups on the result reach the live footer.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    /** Pulls the list down by 200 px from its top and lets go. */
    static void pull(DafyListView list) {
        // Down at y 100, then move and up at y 300, gives a 200 px drag. All three events share
        // one down time, with event times 10 ms apart.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 300, 0));
    }
}
