/*
 * Exposes setters that change an error display's message text, its image (from a resource id or a
 * Drawable) and its background color. Each setter forwards directly to a single held child view,
 * so those views must be set before any setter is called.
 */
package com.elvilio.luckysanya.viewslibrary.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorView extends LinearLayout {
    private LinearLayout container;
    private ImageView errorImage;
    private TextView errorText;

    /**
     * 重新设置错误提示文字
     *
     * @param errorText
     */
    public void setErrorText(String errorText) {
        this.errorText.setText(errorText);
    }

    /**
     * 重新设置错误提示图片
     *
     * @param imgres
     */
    public void setImgres(int imgres) {
        this.errorImage.setImageResource(imgres);
    }

    /**
     * 重新设置错误提示图片
     *
     * @param errorImage
     */
    public void setImgres(Drawable errorImage) {
        this.errorImage.setImageDrawable(errorImage);
    }

    /**
     * 重新设置界面的背景色
     *
     * @param color
     */
    public void setmContainerColor(int color) {
        this.container.setBackgroundColor(color);
    }

    protected ErrorView() {
        super(null);
    }
}
