/*
 * Drives a pull-to-refresh header whose visible height the caller sets directly. Its arrow,
 * loading animation and hint text follow a three-value state. The header starts at height 0, and
 * bottom gravity keeps its content against the lower edge as setVisiableHeight reveals it.
 * setState moves between 0 (normal), 1 (ready) and 2 (loading), and uses the previous value in the
 * state field to choose the arrow rotation and the progress display.
 */
package com.elvilio.luckysanya.viewslibrary.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.luckysanya.R;

/**
 * listview header
 * <p>
 * 下拉刷新view
 */
public class ListHeaderView extends LinearLayout {
    private LinearLayout container;
    private ImageView arrowImage;
    private ImageView progressImage;
    private TextView hintText;

    /**
     * This holds the last applied state. Because it starts at 0, a first call to setState(0)
     * returns early.
     */
    private int state = 0;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    private final int rotationAngle = 180;// 箭头旋转角度

    private AnimationDrawable loadingAnimation;

    public ListHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.greatlistview_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);

        arrowImage = findViewById(R.id.listview_header_arrow);
        hintText = findViewById(R.id.listview_header_hint_textview);
        progressImage = findViewById(R.id.xlistview_header_progressbar);

        progressImage.setBackgroundResource(R.drawable.load_frame);
        // The cast requires load_frame to be a frame-by-frame animation drawable. Its frames play
        // only between the start and stop calls in setState.
        loadingAnimation = (AnimationDrawable) progressImage.getBackground();

        // Rotates the arrow from 0 to -180 degrees about its own centre over 180 ms. fillAfter
        // keeps the end angle, and the down animation turns the arrow back from -180 to 0.
        rotateUpAnimation = new RotateAnimation(0.0f, -rotationAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-rotationAngle, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);
    }

    public int getVisiableHeight() {
        // This is the laid-out height, so it can lag behind a setVisiableHeight call until the
        // next layout pass.
        return container.getHeight();
    }

    public void setState(int stateNum) {
        if (stateNum == state)
            return;
        if (stateNum == 2) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressImage.setVisibility(View.VISIBLE);
            if (!loadingAnimation.isRunning())
                loadingAnimation.start();
        } else {
            arrowImage.setVisibility(View.VISIBLE);
        }
        switch (stateNum) {
            case 0:
                // Going from 1 back to 0 rotates the arrow down to rest. Going from 2 to 0 only
                // stops and hides the loading animation, because the arrow's animation was cleared
                // when it entered state 2.
                if (state == 1) {
                    progressImage.setVisibility(View.GONE);
                    loadingAnimation.stop();
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                if (state == 2) {
                    progressImage.setVisibility(View.GONE);
                    loadingAnimation.stop();
                }
                hintText.setText(R.string.listview_header_hint_normal);
                break;
            case 1:
                if (state != 1) {
                    arrowImage.startAnimation(rotateUpAnimation);
                    progressImage.setVisibility(View.VISIBLE);
                    hintText.setText(R.string.listview_header_hint_ready);
                }
                break;
            case 2:
                hintText.setText(R.string.listview_header_hint_loading);
                break;
        }

        state = stateNum;
    }

    public void setVisiableHeight(int height) {
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public void setmContainerColor(int color) {
        this.container.setBackgroundColor(color);
    }
}
