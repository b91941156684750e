/*
 * Tests custom views and screen behaviour in isolation. A DafyListView built with a two-item
 * adapter records its refresh and load-more callbacks in calls, so header and footer states can be
 * driven with raw touch events and clicks. Other tests cover UpMarqueeTextView's delayed text
 * swap, ScanScrollViewPager refusing swipes once setScanScroll(false) is set, and TerminalActivity
 * handing a permission result once to the PermissionDispatcher callback for its request code. The
 * last test covers MainActivity.start finishing the calling screen. Screens opened through
 * ScreensTest.open mostly serve only as a context.
 */
package com.elvilio.luckysanya.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.fragment.tab.HomeMainFragment;
import com.elvilio.luckysanya.permission.PermissionDispatcher;
import com.elvilio.luckysanya.viewslibrary.view.DafyListView;
import com.elvilio.luckysanya.viewslibrary.view.ScanScrollViewPager;
import com.elvilio.luckysanya.viewslibrary.view.UpMarqueeTextView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ViewsTest extends AppTestCase {

    /**
     * JUnit creates a new instance for each test, so calls starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    private DafyListView listView(TerminalActivity activity) {
        DafyListView list = new DafyListView(activity);
        // The listener appends "refresh" or "more" to calls, so the tests can check how often and
        // in what order each callback fired.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("a", "b")));
        list.setDafyListViewListener(new DafyListView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        return list;
    }

    private static String headerHint(DafyListView list) {
        // The pull header sits at position 0 of the HeaderViewListAdapter that the list wraps its
        // adapter in.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        return ((TextView) header.findViewById(R.id.listview_header_hint_textview)).getText().toString();
    }

    private static void touch(View list, int action, int y) {
        long t = SystemClock.uptimeMillis();
        // The event goes straight to onTouchEvent at x 50 without dispatch, so only the list's own
        // handling runs.
        list.onTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
    }

    @Test
    public void pullingTheListDrivesTheHeaderAndRefreshesOnlyPastTheThreshold() {
        DafyListView list = listView(ScreensTest.open(HomeMainFragment.class));
        touch(list, MotionEvent.ACTION_DOWN, 100);
        // A 50 px pull shows the pull hint but stays below the threshold, so releasing fires
        // nothing.
        touch(list, MotionEvent.ACTION_MOVE, 150);
        assertEquals("下拉刷新", headerHint(list));
        touch(list, MotionEvent.ACTION_UP, 150);
        assertEquals(List.of(), calls);

        touch(list, MotionEvent.ACTION_DOWN, 100);
        // A 200 px pull switches the hint to the release text. Releasing shows loading and fires
        // onRefresh once, and stopRefresh restores the idle hint.
        touch(list, MotionEvent.ACTION_MOVE, 300);
        assertEquals("松开刷新数据", headerHint(list));
        touch(list, MotionEvent.ACTION_UP, 300);
        assertEquals("正在加载...", headerHint(list));
        assertEquals(List.of("refresh"), calls);
        list.stopRefresh();
        assertEquals("下拉刷新", headerHint(list));
    }

    @Test
    public void footerLoadsMoreOnceWhileEnabled() {
        DafyListView list = listView(ScreensTest.open(HomeMainFragment.class));
        // Load more is off until setPullLoadEnable(true), so this click fires nothing.
        StoreTest.footer(list).performClick();
        assertEquals(List.of(), calls);

        list.setPullLoadEnable(true);
        View footer = StoreTest.footer(list);
        TextView hint = footer.findViewById(R.id.glistview_footer_hint_textview);
        assertEquals("查看更多", hint.getText().toString());
        footer.performClick();
        // The second click arrives while loading is in progress and is ignored, so only one "more"
        // is recorded.
        footer.performClick();
        assertEquals("正在加载...", hint.getText().toString());
        assertEquals(List.of("more"), calls);
        list.stopLoadMore();
        assertEquals("查看更多", hint.getText().toString());
        // After stopLoadMore the footer takes a click again, adding the second "more".
        footer.performClick();
        assertEquals(List.of("more", "more"), calls);
    }

    @Test
    public void marqueeSwapsTheTextWhenTheHideAnimationEnds() {
        UpMarqueeTextView view = new UpMarqueeTextView(ScreensTest.open(HomeMainFragment.class));
        // The cast selects the CharSequence overload, which sets the text at once. The String
        // overload then animates, keeping the old text until the hide animation ends, and 600 ms
        // of main-looper time covers that.
        view.setText((CharSequence) "旧消息");
        view.setText("新消息");
        assertEquals("旧消息", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("新消息", view.getText().toString());
        // An empty string leaves the previous text in place even after the same wait.
        view.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("新消息", view.getText().toString());
    }

    @Test
    public void scanScrollOffStopsTheSwipes() {
        TerminalActivity activity = ScreensTest.open(HomeMainFragment.class);
        ScanScrollViewPager pager = new ScanScrollViewPager(activity);
        // A minimal adapter with two plain pages gives the pager somewhere to scroll.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pager); // pages need a window
        // The pager is measured and laid out at 400 by 400 px, so the 100 px drag in swipe counts
        // as a page swipe.
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        pager.measure(size, size);
        pager.layout(0, 0, 400, 400);
        assertTrue(swipe(pager));
        pager.setScanScroll(false);
        // Once scan scroll is off, the same drag is not intercepted, and onTouchEvent also refuses
        // a down event.
        assertFalse(swipe(pager));
        long t = SystemClock.uptimeMillis();
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0)));
    }

    /** A leftward swipe: whether the pager takes it over from its pages. */
    private static boolean swipe(ScanScrollViewPager pager) {
        long t = SystemClock.uptimeMillis();
        // Down at x 200, then a move to x 100 on the same row 10 ms later. The move's intercept
        // result is what gets reported.
        pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        return pager.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 50, 0));
    }

    @Test
    public void terminalActivityHandsPermissionResultsToTheirListenerOnce() {
        TerminalActivity activity = ScreensTest.open(HomeMainFragment.class);
        PermissionDispatcher dispatcher = PermissionDispatcher.getInstance();
        List<int[]> results = new ArrayList<>();
        // callbacks is keyed by request code. Code 7 records its grants, and code 8 would add "8"
        // to calls if it were ever invoked.
        dispatcher.callbacks.put(7, (code, permissions, grants) -> results.add(grants));
        dispatcher.callbacks.put(8, (code, permissions, grants) -> calls.add("8"));
        String[] permissions = {"android.permission.READ_PHONE_STATE"};
        int[] grants = {0};
        activity.onRequestPermissionsResult(7, permissions, grants);
        // The second delivery for code 7 finds no callback, because the first delivery removed it.
        // Code 8 stays registered and is never called.
        activity.onRequestPermissionsResult(7, permissions, grants);
        assertEquals(1, results.size());
        assertArrayEquals(grants, results.get(0));
        assertFalse(dispatcher.callbacks.containsKey(7));
        assertTrue(dispatcher.callbacks.containsKey(8));
        assertEquals(List.of(), calls);
    }

    @Test
    public void mainActivityStartFinishesTheOtherScreens() {
        MainActivity home = launchHome();
        TerminalActivity activity = ScreensTest.open(HomeMainFragment.class);
        // Starting MainActivity from a TerminalActivity finishes that screen and starts
        // MainActivity, while the already running home screen from launchHome keeps going.
        MainActivity.start(activity, null);
        assertTrue(activity.isFinishing());
        assertFalse(home.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
