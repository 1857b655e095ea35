/*
 * Pages slider items as fragments: getItem puts the item at the position into a Bundle under
 * "slider_banner_item" and gives it to a new SliderViewPagerFragment. getCount treats a null list
 * as empty. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page being shown is resumed.
 */
package com.sr.toros.mobile.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sr.toros.mobile.fragment.SliderViewPagerFragment;
import com.sr.toros.mobile.model.SliderModel;

import java.util.List;

public class SliderViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<SliderModel.SliderItem> sliderItemList;

    public SliderViewPagerAdapter(FragmentManager fragmentManager,List<SliderModel.SliderItem> list) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        sliderItemList = list;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("slider_banner_item", sliderItemList.get(position));
        SliderViewPagerFragment iboardsTVSliderViewPagerFragment = new SliderViewPagerFragment();
        iboardsTVSliderViewPagerFragment.setArguments(bundle);
        return iboardsTVSliderViewPagerFragment;
    }

    @Override
    public int getCount() {
        return sliderItemList == null ? 0 : sliderItemList.size();
    }
}
