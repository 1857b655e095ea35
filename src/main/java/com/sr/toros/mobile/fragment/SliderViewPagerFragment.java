/*
 * Builds one page of the VOD banner slider from the serialized item in the fragment's arguments:
 * the item's title goes into a text view, and its banner image is loaded into an image view with a
 * placeholder shown until it arrives.
 */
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
import com.sr.toros.mobile.model.SliderModel;

/**
 * One page of the VOD banner slider: the banner image of the item passed as "slider_banner_item",
 * with its title.
 */
public class SliderViewPagerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slider_banner_item, container, false);
        // Nothing guards this read: the fragment must be created with arguments holding a
        // SliderModel.SliderItem under this key, or this line throws.
        SliderModel.SliderItem sliderItem = (SliderModel.SliderItem) getArguments().getSerializable("slider_banner_item");
        ImageView banner = view.findViewById(R.id.iv_slider_banner);
        TextView title = view.findViewById(R.id.tv_slider_title);
        title.setText(sliderItem.getTitle());
        // Glide binds the load to this fragment's lifecycle.
        Glide.with(this).load(sliderItem.getImages().get_1440810()).placeholder(R.drawable.vod_place_holder).into(banner);
        return view;
    }
}
