/*
 * Builds an untitled update prompt entirely in code: a scrollable message above a full-width
 * button, inside a white panel 280dp wide. setContent stores the state and sets cancelability, and
 * the button's click handler reads that stored state on each tap. When state is 2, the dialog
 * can't be cancelled and stays open after the button. Any other value lets the button, the back
 * key or an outside touch close it.
 */
package com.elvilio.luckysanya.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 版本更新弹窗
 * <p>
 * State 2 is a forced update: the dialog cannot be dismissed and the button keeps it open.
 */
public class UpdateDialog extends Dialog {
    private static final int STATE_FORCE = 2; // 强制更新

    private TextView contentView;
    private Button updateButton;
    private UpdateListener updateListener;
    private int state;

    public UpdateDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, which initView calls, so this order
        // is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // dp to px with rounding: at density 2.0, 20*2+0.5 = 40.5 becomes 40px; at 1.5, 30.5
        // becomes 30px.
        int padding = (int) (20 * density + 0.5f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setLineSpacing(0, 1.2f);
        contentView.setMaxLines(12);
        // The text view is capped at 12 lines; the movement method lets longer release notes
        // scroll inside it.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        root.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        updateButton = new Button(context);
        updateButton.setText("立即更新");
        updateButton.setGravity(Gravity.CENTER);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, a tap only closes the dialog, or does
                // nothing when the update is forced.
                if (updateListener != null) {
                    updateListener.onUpdate();
                }
                // 非强制更新点击后关闭
                if (state != STATE_FORCE) {
                    dismiss();
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        root.addView(updateButton, buttonParams);

        // The root layout params fix the width at 280dp, while the height wraps the content.
        setContentView(root, new ViewGroup.LayoutParams(
                (int) (280 * density + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置更新内容；state 为 2 时强制更新，不可关闭（可在 show 之后调用）
     */
    public void setContent(String content, int state) {
        // The click handler reads this field on every tap. Until setContent runs it is 0, which
        // counts as not forced.
        this.state = state;
        contentView.setText(content);
        // Both back-key cancel and outside-touch cancel are switched together. A later call with a
        // state other than 2 turns them back on, even after the dialog is shown.
        if (state == STATE_FORCE) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    public void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
    }

    public interface UpdateListener {
        void onUpdate();
    }
}
