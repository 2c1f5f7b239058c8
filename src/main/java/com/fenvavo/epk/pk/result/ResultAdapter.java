/*
 * Feeds a two-page fragment pager for a result screen, with a data page at position 0 and a detail
 * page at position 1, titled from two string resources. Both pages are built once in the
 * constructor. The fragment the pager actually instantiates at each position is recorded in a
 * sparse array and dropped on destroy. onPhoto and onShare go to the registered data page and fall
 * back to the constructor's instance when nothing is registered at position 0.
 */
package com.fenvavo.epk.pk.result;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvavo.epk.R;
import com.fenvavo.epk.pk.entity.RecordMini;

public class ResultAdapter extends ResultAdapterInterface {
    private final int[] tabTitleIds = {R.string.run_result_data, R.string.run_result_detail};

    private final Fragment[] fragments;
    private final Resources resources;
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public ResultAdapter(FragmentActivity activity, Long recordId, int type, RecordMini record) {
        super(activity.getSupportFragmentManager());
        // Both pages are built once. dataFragment is assigned inline so onPhoto and onShare have
        // the first page's instance until the pager registers the one it shows.
        fragments = new Fragment[]{dataFragment = ResultDataFragment.FACTORY.newInstance(recordId, type, record), ResultDetailFragment.Companion.newInstance(recordId)};

        resources = activity.getResources();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container,
                            int position,
                            @NonNull Object object) {
        // Removing the entry stops getRegisteredFragment and currentDataFragment from reaching a
        // page the pager has torn down.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 1 raises an array index exception, which is rethrown wrapped in
        // a RuntimeException.
        try {
            return fragments[position];
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the two title ids yields a null title instead of an exception.
        return position < tabTitleIds.length ?
                resources.getString(tabTitleIds[position]) : null;
    }

    @Nullable
    public Fragment getRegisteredFragment(int position) {

        return registeredFragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container,
                                  int position) {
        // The base may hand back a fragment other than fragments[position], so this returned
        // instance is the one recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container,
                position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every data-set change makes the pager treat each page as gone and instantiate it again,
        // which refreshes registeredFragments.
        return POSITION_NONE;
    }

    ResultDataFragment dataFragment;


    private ResultDataFragment currentDataFragment() {
        Fragment shown = registeredFragments.get(0);
        // For example, once the pager shows page 0, its registered instance is used. Before that,
        // or after page 0 is destroyed, the lookup is null and the constructor's dataFragment is
        // used.
        return shown instanceof ResultDataFragment ? (ResultDataFragment) shown : dataFragment;
    }

    @Override
    public void onPhoto() {
        currentDataFragment().onPhoto();

    }

    @Override
    public void onShare() {
        currentDataFragment().onShare();
    }
}
