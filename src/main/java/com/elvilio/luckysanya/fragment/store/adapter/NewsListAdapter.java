/*
 * Shop list adapter: convert binds each ShopItem's name, introduction and gold count into the
 * news-row layout. A click on the row passes that item's fields to the NewsClickListener given to
 * setClickListener. The listener field is read at click time, so it can be set after the rows are
 * bound.
 */
package com.elvilio.luckysanya.fragment.store.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.fragment.store.model.ShopListData;

import java.util.List;

/**
 * @Description:商城列表的适配器
 */
public class NewsListAdapter extends BaseListAdapter<ShopListData.ShopItem> {

    public NewsListAdapter(Context context, List<ShopListData.ShopItem> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final ShopListData.ShopItem item, int position) {
        RelativeLayout itemRl = holder.findView(R.id.item_news_rl);
        // A new click listener is set on each bind, so a recycled row always reports the item it
        // currently shows.
        itemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The last argument, pointVal, is always passed as an empty string here.
                    clickListener.onItemClick(item.getShopName(), item.getShopIntroduce(),
                            item.getShopId(), item.getPicUrl(), "");
                }
            }
        });
        ImageView imageView = holder.findView(R.id.item_news_img);
        TextView name = holder.findView(R.id.item_news_name);
        name.setText(item.getShopName());
        TextView des = holder.findView(R.id.item_news_content);
        des.setText(item.getShopIntroduce());
        TextView price = holder.findView(R.id.item_time);
        // String.valueOf on the Integer gives, for example, "120" for 120, and the text "null"
        // when the value is missing.
        price.setText(String.valueOf(item.getGoldNumbers()));
    }

    public void setClickListener(NewsClickListener listener) {
        this.clickListener = listener;
    }

    private NewsClickListener clickListener;

    public interface NewsClickListener {
        void onItemClick(String goodName, String des, int itemId, String picUrl, String pointVal);
    }
}
