package com.elvilio.luckysanya.fragment.store.adapter;

/**
 * getLayoutId gives the layout resource to inflate; getViewType must stay between 0 and
 * getViewTypeCount() minus one.
 */
public interface MultiItemSupport <T> {
    /**
     * Item type count.
     */
    public int getViewTypeCount();
    /**
     * Item type of the item at the given position.
     */
    public int getViewType(int position,T item);
    /**
     * Layout used for the item at the given position.
     */
    public int getLayoutId(int position,T item);
}
