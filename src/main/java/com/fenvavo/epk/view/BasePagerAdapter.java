/*
 * Adapts a list of items to a ViewPager, creating one view per page through getItemView and
 * removing it when the pager drops that page. The default getItemView returns an empty View, so
 * subclasses override it to show their items.
 */
package com.fenvavo.epk.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter<T> extends PagerAdapter {

    private List<T> items = new ArrayList<>();

    public BasePagerAdapter() {
    }

    public BasePagerAdapter(List<T> items) {
        setList(items);
    }

    public void setList(List<T> list) {
        // A null list is ignored and the previous list is kept. A non-null list is stored by
        // reference, so later changes to it show up in getCount.
        if (null == list) return;
        items = list;
    }

    public List<T> getList() {return items;}

    public T getItem(int position) {return items.get(position);}

    @Override
    public int getCount() {return items != null && items.size() > 0 ? items.size() : 0;}

    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {return arg0 == arg1;}

    public View getItemView(ViewGroup container, int position) {return new View(container.getContext());}

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getItemView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ViewPager pager = (ViewPager) container;
        pager.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }
}
