/*
 * Renders series as cards, each with a 16:9 thumbnail sized from half the given width plus a title
 * and description below it. A tap opens SeriesDetailActivity with the series id and title.
 * SeriesCategoryAdapter builds one of these per category row inside a horizontal list, and
 * addItems appends further pages to the same list.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.SeriesDetailActivity;
import com.sr.toros.mobile.listener.SeriesItemClickListener;
import com.sr.toros.mobile.model.SeriesModel;
import com.sr.toros.mobile.utils.RoundRectCornerImageView;

import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.RcvViewHolder> {
    private Context mContext;
    private List<SeriesModel.SeriesListItem> seriesItemList;
    private int width;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder for the Glide size; every holder gets
     * the same values, because width does not change.
     */
    private int itemWidth;
    private int itemHeight;
    private SeriesItemClickListener seriesItemClickListener;

    SeriesAdapter(Context context, List<SeriesModel.SeriesListItem> seriesItemList, int width, SeriesItemClickListener listener) {
        this.mContext = context;
        this.seriesItemList = seriesItemList;
        this.width = width;
        this.seriesItemClickListener = listener;
    }

    @Override
    public RcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.LayoutParams lp;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.series_item, null, false);
        // With width 1080 px and dp_30 at 90 px, itemWidth is 540 − 90 = 450 and itemHeight is 450
        // × 9 / 16 = 253, truncated.
        itemWidth = (int) (width / 2 - mContext.getResources().getDimension(R.dimen.dp_30));
        itemHeight = (itemWidth * 9) / 16;
        RelativeLayout thumbLayout = view.findViewById(R.id.thumb_layout);
        // These are LinearLayout params, so they take effect only when the parent of thumb_layout
        // is a LinearLayout.
        LinearLayout.LayoutParams smallCardLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        thumbLayout.setLayoutParams(smallCardLayoutParams);
        // The card is as wide as the thumbnail, and its height wraps, so the text below the
        // thumbnail decides how tall it is.
        lp = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        view.setLayoutParams(lp);

        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeriesAdapter.RcvViewHolder holder, int position) {
        final int pos = holder.getAdapterPosition();
        final SeriesModel.SeriesListItem seriesListItem = seriesItemList.get(pos);
        String imageUrl = seriesListItem.getImages().get_650368();
        Glide.with(mContext)
                .load(imageUrl)
                .apply(new RequestOptions().override(itemWidth, itemHeight))
                .placeholder(R.drawable.vod_place_holder)
                .into(holder.vodItemThumb);

        holder.vodItemName.setText(seriesListItem.getTitle());
        holder.vodItemDescription.setText(seriesListItem.getDescription());

        // Only the id and title go to SeriesDetailActivity; that screen has to load the rest.
        holder.itemView.setOnClickListener(v -> {
            Intent seriesDetailIntent = new Intent(mContext, SeriesDetailActivity.class);
            seriesDetailIntent.putExtra("SERIES_ID", seriesListItem.getId());
            seriesDetailIntent.putExtra("SERIES_NAME", seriesListItem.getTitle());
            mContext.startActivity(seriesDetailIntent);
        });
    }

    @Override
    public int getItemCount() {
        return seriesItemList.size();
    }

    /**
     * Appends to the same list object the adapter was given, so the caller's list grows too, and
     * it must be mutable. From 10 items, adding 5 notifies an insert at positions 10 to 14.
     */
    public void addItems(List<SeriesModel.SeriesListItem> tabData) {
        int from = seriesItemList.size();
        seriesItemList.addAll(tabData);
        notifyItemRangeInserted(from, tabData.size());
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {
        RoundRectCornerImageView vodItemThumb;
        TextView vodItemName;
        TextView vodItemDescription;
        TextView programDuration;

        RcvViewHolder(View itemView) {
            super(itemView);
            vodItemThumb = itemView.findViewById(R.id.iv_vod_thumb);
            vodItemName = itemView.findViewById(R.id.tv_vod_name);
            vodItemDescription = itemView.findViewById(R.id.tv_vod_description);
            programDuration = itemView.findViewById(R.id.program_duration);
        }
    }
}
