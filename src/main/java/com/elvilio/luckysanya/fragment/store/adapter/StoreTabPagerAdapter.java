/*
 * Pager adapter for the shop tabs: the constructor builds one StoreTabListFragment and one title
 * per shop group, in the same order. getItem and getPageTitle then return the prebuilt fragment
 * and title at a position. The list passed in must not be null.
 */
package com.elvilio.luckysanya.fragment.store.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elvilio.luckysanya.fragment.store.StoreTabListFragment;
import com.elvilio.luckysanya.fragment.store.model.ShopGroupData;

import java.util.ArrayList;
import java.util.List;

public class StoreTabPagerAdapter extends FragmentPagerAdapter {
    private List<StoreTabListFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<String>();

    public StoreTabPagerAdapter(FragmentManager fm, List<ShopGroupData.ShopGroup> data) {
        super(fm);
        for (int i = 0; i < data.size(); i++) {
            titles.add(data.get(i).getShopGroupName());
            // intValue() on the boxed id throws NullPointerException if a group has no id, so
            // every group needs one.
            fragments.add(new StoreTabListFragment(data.get(i).getShopGroupId().intValue()));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance created in the constructor rather than a new fragment.
        return getFragment(position);
    }

    @Override
    public int getCount() {
        if (fragments == null || fragments.size() == 0) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles and fragments are filled together, so a position valid for getCount is valid
        // here.
        return titles.get(position);
    }

    public StoreTabListFragment getFragment(int position) {
        return fragments.get(position);
    }
}
