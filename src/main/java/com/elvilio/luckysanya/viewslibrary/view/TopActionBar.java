/*
 * A title bar built in code as a RelativeLayout with a left text button, a centred single-line
 * title and a right text button. All three children use this view as their click listener. onClick
 * tells them apart by identity and passes the click to the dedicated left or right listener and to
 * the combined OnTopBarClickListener, whichever are set. Only setRightButtonClickListener changes
 * the right button's visibility.
 */
package com.elvilio.luckysanya.viewslibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 顶部标题栏
 * <p>
 * Left button "返回", centred title and right button "设置". The right button stays hidden until
 * setRightButtonClickListener gives it a listener.
 */
public class TopActionBar extends RelativeLayout implements View.OnClickListener {
    private TextView leftButton;
    private TextView titleView;
    private TextView rightButton;

    private OnLeftButtonClickListener leftButtonClickListener;
    private RightButtonClickListener rightButtonClickListener;
    private OnTopBarClickListener topBarClickListener;

    public TopActionBar(Context context) {
        super(context);
        initView(context);
    }

    public TopActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 12dp in pixels, used on all four sides of both side buttons and on the title's top and
        // bottom.
        int padding = dp(12);

        leftButton = sideButton(context, "返回", padding);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftButton, leftParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        // Caps the centred title at 220dp and ends it with an ellipsis, so a long title is cut
        // short instead of stretching across the bar.
        titleView.setMaxWidth(dp(220));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(0, padding, 0, padding);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than between the buttons, so its position doesn't move
        // when the right button shows or hides.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightButton = sideButton(context, "设置", padding);
        // 没有监听时不显示
        rightButton.setVisibility(View.GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightButton, rightParams);

        // Title clicks are dispatched too, but only to the combined listener.
        leftButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Shared style for the left and right buttons: 15sp dark-grey text, vertically centred, with
     * the same padding on every side.
     */
    private TextView sideButton(Context context, String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.parseColor("#333333"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private int dp(float value) {
        // Rounded dp conversion: dp(12) at density 2.75 gives 12*2.75+0.5 = 33.5, which becomes
        // 33px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // One click can fire both listeners: the dedicated one first, then the combined one.
        if (v == leftButton) {
            if (leftButtonClickListener != null) {
                leftButtonClickListener.onLeftButtonClick(v);
            }
            if (topBarClickListener != null) {
                topBarClickListener.onLeftClick(v);
            }
        } else if (v == rightButton) {
            if (rightButtonClickListener != null) {
                rightButtonClickListener.onRightButtonClick(v);
            }
            if (topBarClickListener != null) {
                topBarClickListener.onRightClick(v);
            }
        } else if (v == titleView) {
            if (topBarClickListener != null) {
                topBarClickListener.onTitleClick(v);
            }
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 设置标题颜色
     */
    public void setttitleColor(int color) {
        // Replaces the #000000 set in initView; the colour stays through later setTitle calls.
        titleView.setTextColor(color);
    }

    /**
     * 设置标题及颜色
     */
    public void setTitleAndColor(CharSequence title, int color) {
        setTitle(title);
        setttitleColor(color);
    }

    /**
     * 左侧按钮点击监听
     */
    public void setLeftButtonClickListener(OnLeftButtonClickListener listener) {
        this.leftButtonClickListener = listener;
    }

    /**
     * 右侧按钮点击监听；设置后显示右侧按钮，传 null 则隐藏
     */
    public void setRightButtonClickListener(RightButtonClickListener listener) {
        this.rightButtonClickListener = listener;
        // Passing null removes the listener and also hides the button. A GONE view gets no clicks,
        // so the combined listener's onRightClick can't fire then either.
        rightButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /**
     * 左、右按钮及标题的点击监听（不改变右侧按钮的显示）
     */
    public void setButtonClickListener(OnTopBarClickListener listener) {
        // Leaves the right button's visibility alone, so onRightClick fires only after
        // setRightButtonClickListener has made that button visible.
        this.topBarClickListener = listener;
    }

    public interface OnLeftButtonClickListener {
        void onLeftButtonClick(View view);
    }

    public interface RightButtonClickListener {
        void onRightButtonClick(View v);
    }

    public interface OnTopBarClickListener {
        void onLeftClick(View v);

        void onRightClick(View v);

        void onTitleClick(View v);
    }
}
