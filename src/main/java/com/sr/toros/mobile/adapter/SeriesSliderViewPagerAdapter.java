/*
 * Pages series slider items as fragments: getItem puts the item at the position into a Bundle
 * under "slider_banner_item" and gives it to a new SeriesSliderViewPagerFragment. getCount treats
 * a null list as empty. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page being shown is
 * resumed.
 */
package com.sr.toros.mobile.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sr.toros.mobile.fragment.SeriesSliderViewPagerFragment;
import com.sr.toros.mobile.model.SeriesModel;

import java.util.List;

public class SeriesSliderViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<SeriesModel.SeriesSliderItem> sliderItemList;

    public SeriesSliderViewPagerAdapter(FragmentManager fragmentManager, List<SeriesModel.SeriesSliderItem> list) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        sliderItemList = list;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("slider_banner_item", sliderItemList.get(position));
        SeriesSliderViewPagerFragment seriesSliderViewPagerFragment = new SeriesSliderViewPagerFragment();
        seriesSliderViewPagerFragment.setArguments(bundle);
        return seriesSliderViewPagerFragment;
    }

    @Override
    public int getCount() {
        return sliderItemList == null ? 0 : sliderItemList.size();
    }
}
