/*
 * Changes its text as a vertical marquee step: setText slides the current text up while fading it
 * out, then swaps in the new text and slides it up from below while fading it in. The hide
 * animator reports to this view itself, so this view's onAnimationEnd performs the swap and starts
 * the show animator. Both animators are built lazily from the current height and are dropped in
 * onDraw when that height changes.
 */
package com.elvilio.luckysanya.viewslibrary.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UpMarqueeTextView extends AppCompatTextView implements
        Animator.AnimatorListener {

    private float viewHeight;
    /**
     * Holds the value passed to setId, which is applied only as the view's tag once the next hide
     * animation ends.
     */
    private int viewId;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private String text;


    public UpMarqueeTextView(Context context) {
        super(context);
    }

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void buildHideAnimator() {

        ObjectAnimator hideTranslation = ObjectAnimator.ofFloat(this,
                "translationY", 0, -viewHeight);
        ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(this, "alpha", 1f,
                0f);

        hideAnimator = new AnimatorSet();
        hideAnimator.play(hideTranslation).with(hideAlpha);
        hideAnimator.setDuration(500);
        hideAnimator.addListener(this);
    }

    private void buildShowAnimator() {

        ObjectAnimator showTranslation = ObjectAnimator.ofFloat(this,
                "translationY", viewHeight, 0);
        ObjectAnimator showAlpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);

        showAnimator = new AnimatorSet();
        showAnimator.play(showTranslation).with(showAlpha);
        showAnimator.setDuration(500);
        // The show animator gets its own empty listener, so finishing it does not re-enter this
        // view's onAnimationEnd and start another cycle.
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // super.setText reaches TextView's CharSequence setter rather than this class's String
        // overload, so the swap does not start another hide animation.
        super.setText(text);
        super.setTag(viewId);

        if (showAnimator == null) {
            buildShowAnimator();
        }
        showAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * 取得控件的高度
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height is known only after layout, so it is 0 before the first draw. The animators
        // keep the height they were built with, so they are built again when it changes.
        if (viewHeight != getHeight()) {
            viewHeight = getHeight();
            hideAnimator = null;
            showAnimator = null;
        }
    }

    @Override
    public void setId(int viewId) {
        // super.setId is not called, so the view's own id stays unchanged.
        this.viewId = viewId;
    }

    public void setText(String text) {
        // Null or empty text is ignored, and the current text stays shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        this.text = text;
        if (hideAnimator == null) {
            buildHideAnimator();
        }
        hideAnimator.start();
    }
}
