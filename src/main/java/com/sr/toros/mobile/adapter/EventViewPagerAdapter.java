/*
 * Supplies a ViewPager with one EventViewPagerFragment per event slider item, passing the item as
 * the serializable "event_banner_item" argument. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only
 * the page on screen reaches the resumed state.
 */
package com.sr.toros.mobile.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sr.toros.mobile.fragment.EventViewPagerFragment;
import com.sr.toros.mobile.model.UpcomingEventsModel;

import java.util.List;

public class EventViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<UpcomingEventsModel.EventSliderItem> sliderItemList;


    public EventViewPagerAdapter(FragmentManager fm, List<UpcomingEventsModel.EventSliderItem> sliderItemList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.sliderItemList = sliderItemList;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle=new Bundle();
        EventViewPagerFragment eventViewPagerFragment = new EventViewPagerFragment();
        // Each item must be Serializable, because the fragment receives it through its arguments
        // Bundle.
        bundle.putSerializable("event_banner_item", sliderItemList.get(position));
        eventViewPagerFragment.setArguments(bundle);
        return  eventViewPagerFragment;
    }



    @Override
    public int getCount() {
        // A null list yields zero pages, so getItem is not called for it.
        return sliderItemList == null ? 0 : sliderItemList.size();
    }
}
