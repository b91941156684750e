/*
 * Builds a list footer from an inflated layout and lets the caller collapse or restore its
 * content, adjust its bottom margin, and switch between a progress indicator and a hint text.
 * Every method after initView works on the child views that initView looks up, and the constructor
 * runs initView first.
 */
package com.elvilio.luckysanya.viewslibrary.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.luckysanya.R;

public class ListFooterView extends LinearLayout {
    private Context context;
    private View footerContent;
    private View progressBar;
    private TextView hintView;


    public ListFooterView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.greatlistview_footer, null);
        addView(moreView);
        // Width fills the parent and height follows the inflated content, so the footer spans the
        // whole row.
        moreView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        footerContent = moreView.findViewById(R.id.glistview_footer_content);
        progressBar = moreView.findViewById(R.id.glistview_footer_progressbar);
        hintView = moreView.findViewById(R.id.glistview_footer_hint_textview);
    }

    public void hideContent() {
        LayoutParams lp = (LayoutParams) footerContent.getLayoutParams();
        // Height 0 collapses the content without changing its visibility, and showContent undoes
        // this by restoring WRAP_CONTENT.
        lp.height = 0;
        footerContent.setLayoutParams(lp);
    }

    public void showHint(String hint, int color) {
        progressBar.setVisibility(View.GONE);
        hintView.setText(hint);
        hintView.setTextColor(color);
    }

    public void showContent() {
        LayoutParams lp = (LayoutParams) footerContent.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        footerContent.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) footerContent.getLayoutParams();
        return lp.bottomMargin;
    }

    public void setBottomMargin(int margin) {
        // Negative margins are ignored and the previous margin stays, so setBottomMargin(-5)
        // changes nothing.
        if (margin < 0)
            return;
        LayoutParams lp = (LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = margin;
        footerContent.setLayoutParams(lp);
    }

    public void setFooterText(String text) {
        progressBar.setVisibility(View.GONE);
        hintView.setText(text);
    }

    public void setState(int state) {
        // The progress bar is hidden first, so only state 2 shows it. The hint is only ever made
        // visible here, so after setState(2) it keeps whatever visibility it had before.
        progressBar.setVisibility(View.GONE);
        if (state == 1) {
            hintView.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
