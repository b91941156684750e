/*
 * Base adapter for list views: it keeps its own copy of the items, and for each row getView asks
 * obtainHolder for a ViewHolder, then lets the subclass's convert fill it. getViewHolder reuses a
 * recycled row only when it was inflated from the same layout, and otherwise inflates a new one.
 * With a MultiItemSupport in typeSupport, the layout and view type come per item from it; without
 * one, every row uses layoutId. addItems, clearItems and setItems change the list and then call
 * notifyDataSetChanged so the list redraws.
 */
package com.elvilio.luckysanya.fragment.store.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Context context;
    protected int layoutId;
    protected List<T> items = new ArrayList<T>();
    public MultiItemSupport<T> typeSupport;

    /**
     * The given items are copied into the adapter's own list, so later changes to the caller's
     * list are not seen; a null list leaves the adapter empty.
     */
    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
        this.layoutId = layoutId;
    }

    /**
     * Called by getView for every row, including recycled ones, so an implementation must set
     * every view it uses or old values from another item stay visible.
     */
    public abstract void convert(final ViewHolder holder, T item, int position);

    /**
     * With typeSupport set, the layout comes from getLayoutId for this item; otherwise layoutId is
     * used for every row.
     */
    public ViewHolder obtainHolder(int position, View convertView, ViewGroup parent, int extra) {
        if (typeSupport != null) {
            return getViewHolder(context, convertView, parent, typeSupport.getLayoutId(position, items.get(position)), position, extra);
        } else {
            return getViewHolder(context, convertView, parent, layoutId, extra, position);
        }
    }

    /**
     * A null convertView always inflates a new row; otherwise the holder stored in the view's tag
     * is reused, unless its layoutId differs from the one requested.
     */
    static ViewHolder getViewHolder(Context context, View convertView, ViewGroup parent,
                                    int layoutId, int position, int extra) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position, extra);
        } else {
            // The cast relies on every convertView being a row made by ViewHolder, which stores
            // itself as the tag.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A recycled view is only reused when it was inflated from the same layout
            if (holder.layoutId != layoutId) {
                return new ViewHolder(context, parent, layoutId, position, extra);
            }
            holder.index = extra;
            return holder;
        }
    }

    /**
     * Holds one inflated row and a cache of its child views keyed by view id.
     */
    public static class ViewHolder {
        private SparseArray<View> views;
        private View itemView;
        public int layoutId;
        public Context context;
        public int index;
        public int extra;

        private ViewHolder(Context context, ViewGroup parent, int layoutId,
                           int position, int index) {
            this.context = context;
            this.views = new SparseArray<View>();
            // Inflating with a null parent means the root element's layout_ attributes from the
            // XML are not applied.
            itemView = LayoutInflater.from(context).inflate(layoutId, null);

            // getViewHolder compares layoutId when deciding on reuse.
            this.layoutId = layoutId;
            // Storing the holder as the tag is how getViewHolder finds it again when the row is
            // recycled.
            itemView.setTag(this);

            this.index = index;
            this.extra = position;
        }

        public View getItemView() {
            return itemView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int viewId) {
            // The first lookup of an id calls findViewById and caches the result, and later
            // lookups return the cached view; an id not found caches null and is searched again on
            // the next call.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type throws ClassCastException where the
            // result is assigned.
            return (T) view;
        }
    }

    /**
     * A null list is ignored; otherwise the items are appended after the current ones.
     */
    public void addItems(List<T> itemsToAdd) {
        if (itemsToAdd == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<T>();
        }
        items.addAll(itemsToAdd);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<T>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and keeps the old items, while an empty list clears them.
     */
    public void setItems(List<T> items_) {
        if (items_ == null) {
            return;
        }
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<T>();
        }
        items.addAll(items_);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // An empty list returns null for any position; on a non-empty list an out-of-range
        // position throws from List.get.
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (typeSupport != null) {
            if (position < items.size()) {
                return typeSupport.getViewType(position, items.get(position));
            }
            return 0;
        } else {
            if (position < items.size()) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The current item count is passed as the holder's extra value.
        ViewHolder holder = obtainHolder(position, convertView, parent, getCount());
        convert(holder, getItem(position), position);
        return holder.getItemView();
    }

    @Override
    public int getViewTypeCount() {
        // Tells the list view how many pools of recycled rows to keep; without typeSupport there
        // is one.
        if (typeSupport != null) {
            return typeSupport.getViewTypeCount();
        } else {
            return 1;
        }
    }

}
