/*
 * An AppCompatEditText that shows a grey 18dp circle as its right compound drawable while the
 * field has focus and non-empty text, and clears the text when that circle is tapped.
 * updateClearButton recomputes the drawable from the focused flag and the text, and it runs on
 * each text change and focus change. An internal TextWatcher forwards all three callbacks to an
 * optional outside watcher, and focus changes reach MyFocusChangeListener after the button is
 * updated.
 */
package com.elvilio.luckysanya.viewslibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带清除按钮的输入框
 * <p>
 * The clear button (right compound drawable) shows while the field has text and focus; tapping
 * it clears the text.
 */
public class EditTextWithClearButton extends AppCompatEditText {
    private Drawable clearDrawable;
    private TextWatcher onTextWatcher;
    private MyFocusChangeListener myFocusChangeListener;
    /**
     * Mirror of the view's focus, set in onFocusChanged and read by updateClearButton.
     */
    private boolean focused;

    public EditTextWithClearButton(Context context) {
        super(context);
        initView(context);
    }

    public EditTextWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditTextWithClearButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // 没有图片资源，用灰色圆点代替清除图标
        int size = (int) (18 * context.getResources().getDisplayMetrics().density + 0.5f);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#C8C8C8"));
        circle.setSize(size, size);
        // Bounds must be set here, because setCompoundDrawables uses a drawable's existing bounds
        // instead of its intrinsic size.
        circle.setBounds(0, 0, size, size);
        clearDrawable = circle;

        // Starts from the current focus, since no focus callback may come before the first update.
        focused = isFocused();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (onTextWatcher != null) {
                    onTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is updated before forwarding, so an outside watcher already sees it
                // in its new state.
                updateClearButton();
                if (onTextWatcher != null) {
                    onTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextWatcher != null) {
                    onTextWatcher.afterTextChanged(s);
                }
            }
        });
        // Sets the starting state to match text or focus the view already has.
        updateClearButton();
    }

    /**
     * 有内容且有焦点时显示清除按钮
     */
    private void updateClearButton() {
        // Returns early while clearDrawable is still null, that is, for any call that arrives
        // before initView has created it.
        if (clearDrawable == null) {
            return;
        }
        // Example: focused with text "a" shows the button; focused but empty, or unfocused with
        // text, hides it.
        boolean show = focused && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = show ? clearDrawable : null;
        // The reference check skips setCompoundDrawables when the right slot already matches; the
        // left, top and bottom drawables are passed back unchanged.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.focused = focused;
        updateClearButton();
        if (myFocusChangeListener != null) {
            myFocusChangeListener.onFocusChanged(this, focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when the finger lifts and the clear drawable is actually in the right slot, so
        // a hidden button can't clear the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable
                && clearDrawable != null) {
            // 点击位置落在清除按钮区域
            float x = event.getX();
            // The hit zone runs from the text area's right edge to the view's right padding. With
            // width 300, total right padding 50 and right padding 8, taps at x from 250 to 292
            // clear the text.
            if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
                // Clearing fires onTextChanged, which hides the button again.
                setText("");
            }
        }
        // The event still goes to super, so focus and cursor handling work as usual.
        return super.onTouchEvent(event);
    }

    /**
     * 外部文本监听，由内部监听转发
     */
    public void setOnTextWatcher(TextWatcher watcher) {
        this.onTextWatcher = watcher;
    }

    public void setMyFocusChangeListener(MyFocusChangeListener listener) {
        this.myFocusChangeListener = listener;
    }

    /**
     * 光标移到末尾
     */
    public void moveCursorToEnd() {
        Editable text = getText();
        // Null text counts as empty and puts the cursor at 0.
        setSelection(text == null ? 0 : text.length());
    }

    public interface MyFocusChangeListener {
        void onFocusChanged(View v, boolean hasFocus);
    }
}
