/*
 * A horizontally scrolling strip of equal-weight TextView tabs bound to a ViewPager, with an
 * indicator bar and dividers drawn in onDraw. setViewPager attaches the shared PageListener and
 * builds one tab per adapter page. The listener keeps currentPosition and currentPositionOffset
 * for the sliding indicator, and selectedPosition for the text colour. A tap on a tab goes to the
 * ItemListener when one is set, otherwise it switches the pager. Each style setter updates its
 * field, then either restyles the tabs or only redraws.
 */
package com.elvilio.luckysanya.viewslibrary.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的 tab 指示器
 * <p>
 * One TextView tab per page, an indicator line under the selected tab and dividers between tabs.
 */
public class TabPageIndicator extends HorizontalScrollView {

    /**
     * 指示器模式
     */
    public enum IndicatorMode {
        MODE_WEIGHT_NOEXPAND_SAME // 等宽平分，填满整个宽度
    }

    public interface ItemListener {
        void onItemSelected(int position);
    }

    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private ItemListener itemListener;
    private IndicatorMode indicatorMode = IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME;

    private int tabCount;
    private int currentPosition; // 滑动中的页
    /**
     * Fraction from 0 to 1 toward the next page during a swipe, taken from onPageScrolled; 0 puts
     * the indicator exactly on currentPosition.
     */
    private float currentPositionOffset;
    private int selectedPosition; // 选中的页

    private int indicatorColor = 0xFFFF4444;
    private int indicatorHeight;
    private int dividerColor = 0x1A000000;
    private int dividerPadding;
    private int textColor = 0xFF666666;
    private int textColorSelected = 0xFFFF4444;
    private int textSize;
    private int tabPaddingLeftRight;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport makes the container at least as wide as this view, so the weighted
        // tabs share the full width.
        setFillViewport(true);
        // View groups skip onDraw by default; without this the indicator and dividers would never
        // be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density + 0.5f);
        dividerPadding = (int) (12 * density + 0.5f);
        tabPaddingLeftRight = (int) (12 * density + 0.5f);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        // At least 1px, so dividers stay visible: at density 0.75 the cast gives 0, which is
        // raised to 1.
        dividerPaint.setStrokeWidth(Math.max(1, (int) density));

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定 ViewPager，按 adapter 的页数生成 tab
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // Removing first means a second setViewPager call on the same pager doesn't register the
        // listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        // The indicator and the selected text colour both start at the pager's current page.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        // Must run after viewPager is assigned, because it reads the adapter from it; a pager
        // without an adapter gives zero tabs.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // The tabs are rebuilt from scratch, so tabs from an earlier adapter or page count are
        // removed.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab rather than a missing one, which keeps each tab
            // index equal to its page index.
            addTab(i, title == null ? "" : title);
        }
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item listener replaces the default completely: the pager isn't switched here,
                // so the listener has to do that if it's wanted.
                if (itemListener != null) {
                    itemListener.onItemSelected(position);
                } else if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        // Inserted at its page index; since tabs are added in order from 0, this is the same as
        // appending.
        tabsContainer.addView(tab, position, tabLayoutParams());
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // MODE_WEIGHT_NOEXPAND_SAME：等宽平分
        return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            // Params and padding are applied again here, so setters such as setTabPaddingLeftRight
            // also affect existing tabs.
            child.setLayoutParams(tabLayoutParams());
            child.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // The colour follows selectedPosition, not the swipe position, so text changes
                // only when a page becomes selected.
                tab.setTextColor(i == selectedPosition ? textColorSelected : textColor);
            }
        }
        invalidate();
    }

    private void scrollToChild(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: with left 600, tab width 120 and view width 360, the target is
            // 600-(360-120)/2 = 480; smoothScrollTo limits it to the range that can be scrolled.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without tabs or in the layout editor preview.
        if (tabCount == 0 || isInEditMode()) {
            return;
        }
        int height = getHeight();
        // getChildAt returns null for an index out of range, so an out-of-date position just skips
        // the indicator.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float left = currentTab.getLeft();
            float right = currentTab.getRight();
            // 滑动时指示线在当前 tab 与下一个 tab 之间插值
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            if (currentPositionOffset > 0f && nextTab != null) {
                // Linear interpolation: with the current tab at 0–100, the next at 100–200 and an
                // offset of 0.25, the bar spans 25 to 125.
                left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
                right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
            }
            indicatorPaint.setColor(indicatorColor);
            // A band indicatorHeight tall along the bottom edge of the strip.
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        }
        // tab 之间的分割线
        dividerPaint.setColor(dividerColor);
        // One divider on the right edge of each tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setIndicatorMode(IndicatorMode mode) {
        this.indicatorMode = mode;
        updateTabStyles();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setDividerPadding(int px) {
        this.dividerPadding = px;
        invalidate();
    }

    public void setIndicatorColorResource(int colorResId) {
        // Resolved once through ContextCompat, so the field holds the colour value itself, not the
        // resource id.
        this.indicatorColor = ContextCompat.getColor(getContext(), colorResId);
        invalidate();
    }

    public void setTextColorSelectedResource(int colorResId) {
        this.textColorSelected = ContextCompat.getColor(getContext(), colorResId);
        updateTabStyles();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setTextSize(int px) {
        this.textSize = px;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int px) {
        this.tabPaddingLeftRight = px;
        updateTabStyles();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called many times during a swipe; only a redraw is needed, because text colours
            // don't depend on these fields.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // 无滑动回调时（如非平滑切换）指示线也跟随选中页
            currentPosition = position;
            currentPositionOffset = 0f;
            // Recolours the text for the new selection, then centres its tab in the strip.
            updateTabStyles();
            scrollToChild(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, the indicator snaps to the pager's real page and any
            // leftover fractional offset is cleared.
            if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                currentPosition = viewPager.getCurrentItem();
                currentPositionOffset = 0f;
                invalidate();
            }
        }
    }
}
