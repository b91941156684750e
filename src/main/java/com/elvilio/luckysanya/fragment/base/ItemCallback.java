/*
 * Declares two listener methods, each taking an int type, for item selection and removal.
 */
package com.elvilio.luckysanya.fragment.base;

public interface ItemCallback<T> {
    void onItemSelected(int type);
    void onItemRemoved(int type);
}
