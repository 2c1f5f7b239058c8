/*
 * Backs a two-page pager for a runner's result, with a data page at position 0 and a detail page
 * at position 1, titled from two string resources. The data page receives the record, user info,
 * racer rank, team rank and type, while the detail page receives only the record. Pages the pager
 * instantiates are tracked by position in a sparse array, so that photo and share actions reach
 * the live data page.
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
import com.fenvavo.epk.bean.KSUserInfo;
import com.fenvavo.epk.pk.entity.RecordMini;

public class ResultRunnerAdapter extends ResultAdapterInterface {
    private final int[] tabTitleIds = {R.string.run_result_data, R.string.run_result_detail};

    private final Fragment[] fragments;
    private final Resources resources;
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public ResultRunnerAdapter(FragmentActivity activity, RecordMini record,
                               KSUserInfo ksUserInfo, int racerRank, int teamRank,
                               int type) {
        super(activity.getSupportFragmentManager());

        // Pages are created once. dataFragment is assigned inline so the photo and share actions
        // reach the data page until the pager registers the one it shows.
        fragments = new Fragment[]{dataFragment = ResultDataRunnerFragment.factory.newInstance(record, ksUserInfo, racerRank, teamRank, type), ResultDetailRunnerFragment.factory.newInstance(record)};
        resources = activity.getResources();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Clearing the slot means a later photo or share call falls back to dataFragment instead
        // of a destroyed page.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Always two, which matches both the fragments array and tabTitleIds.
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Positions other than 0 and 1 end in a RuntimeException that wraps the array index
            // failure.
            return fragments[position];
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Positions beyond the title ids give a null title.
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
        // The instance returned here can differ from the array entry, so it is what gets stored
        // for the position.
        Fragment fragment = (Fragment) super.instantiateItem(container,
                position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged, and each
        // rebuild goes through instantiateItem again.
        return POSITION_NONE;
    }

    ResultDataRunnerFragment dataFragment;


    private ResultDataRunnerFragment currentDataFragment() {
        Fragment shown = registeredFragments.get(0);
        // A null or differently typed entry at position 0 falls back to the page created in the
        // constructor.
        return shown instanceof ResultDataRunnerFragment ? (ResultDataRunnerFragment) shown : dataFragment;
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
