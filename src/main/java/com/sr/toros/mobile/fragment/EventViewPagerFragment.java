package com.sr.toros.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.model.UpcomingEventsModel;

/**
 * One page of the events slider: the banner and title of the event passed under
 * "event_banner_item". A tap opens the event's detail through the EventsFragment that holds the
 * pager, so the detail's result comes back to it.
 */
public class EventViewPagerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_banner, container, false);
        ImageView banner = view.findViewById(R.id.iv_event_banner);
        TextView title = view.findViewById(R.id.tv_event_banner_title);
        try {
            // A missing or different argument throws here and is caught, leaving a page with no
            // banner or title.
            UpcomingEventsModel.EventSliderItem sliderItem = (UpcomingEventsModel.EventSliderItem) getArguments().getSerializable("event_banner_item");
            Glide.with(this).load(sliderItem.getImages().get_1440810()).placeholder(R.drawable.event_place_holder).into(banner);
            title.setText(sliderItem.getTitle());
            // The cast runs at tap time, outside the try, so this page must only be hosted by an
            // EventsFragment.
            view.setOnClickListener(v -> ((EventsFragment) getParentFragment()).openEventDetail(sliderItem.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
