/*
 * Builds one series slider page. It inflates the page layout, loads the banner image of the
 * serialized series item found in the fragment's arguments, and makes a tap on the banner open the
 * series detail screen with that item's id and title. Reading the item, loading the image and
 * wiring the click all sit in one try block.
 */
package com.sr.toros.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.SeriesDetailActivity;
import com.sr.toros.mobile.model.SeriesModel;

/**
 * One page of the series slider: the banner of the item passed under "slider_banner_item". A tap
 * opens that series' detail screen.
 */
public class SeriesSliderViewPagerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_slider, container, false);
        ImageView banner = view.findViewById(R.id.iv_series_slider_banner);
        // Any exception here, such as missing arguments or a missing image set, is printed, and
        // the page keeps an empty banner with no click handler.
        try {
            SeriesModel.SeriesSliderItem sliderItem = (SeriesModel.SeriesSliderItem) getArguments().getSerializable("slider_banner_item");
            // Glide ties the load to this fragment's lifecycle and shows the placeholder until the
            // image arrives.
            Glide.with(this).load(sliderItem.getImages().get_1440810()).placeholder(R.drawable.event_place_holder).into(banner);
            banner.setContentDescription(sliderItem.getTitle());
            // The lambda captures this page's item, so each page opens its own series.
            banner.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), SeriesDetailActivity.class);
                intent.putExtra("SERIES_ID", sliderItem.getId());
                intent.putExtra("SERIES_NAME", sliderItem.getTitle());
                startActivity(intent);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
