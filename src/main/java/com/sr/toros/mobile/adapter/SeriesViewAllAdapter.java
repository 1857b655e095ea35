/*
 * Shows series as cards, each half the given width less a margin, with a 16:9 thumbnail, a title
 * and a description. Tapping a card opens SeriesDetailActivity with the series id and title as
 * extras. onCreateViewHolder stores the card size in the itemWidth and itemHeight fields, and
 * onBindViewHolder reuses them for the Glide request, so binding relies on at least one holder
 * having been created. addItems and clearItems change the held list in place and report the
 * changed range.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.SeriesDetailActivity;
import com.sr.toros.mobile.listener.SeriesItemClickListener;
import com.sr.toros.mobile.model.SeriesItemModel;
import com.sr.toros.mobile.utils.RoundRectCornerImageView;

import java.util.List;

public class SeriesViewAllAdapter extends RecyclerView.Adapter<SeriesViewAllAdapter.RcvViewHolder> {

    private Context mContext;
    private List<SeriesItemModel.SeriesItem> seriesItemList;
    /**
     * itemWidth and itemHeight are only written in onCreateViewHolder and are shared by all
     * holders.
     */
    private int width, itemWidth, itemHeight;
    private SeriesItemClickListener seriesItemClickListener;

    public SeriesViewAllAdapter(Context mContext, List<SeriesItemModel.SeriesItem> seriesItemList, int width, SeriesItemClickListener seriesItemClickListener){
        this.mContext = mContext;
        this.seriesItemList = seriesItemList;
        this.width = width;
        this.seriesItemClickListener = seriesItemClickListener;
    }

    @NonNull
    @Override
    public RcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vod_item,null,false);
        // With a width of 1080 and dp_20 at 60 px, each card is 540 - 60 = 480 px wide.
        itemWidth = (int) ((width/2)-(mContext.getResources().getDimension(R.dimen.dp_20)));
        // Multiplying before dividing keeps integer precision: 480 * 9 / 16 = 270.
        itemHeight = itemWidth*9/16;
        RelativeLayout thumbLayout = view.findViewById(R.id.thumb_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        thumbLayout.setLayoutParams(layoutParams);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        params.setMargins(15, 10, 15, 10);
        view.setLayoutParams(params);
        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcvViewHolder holder, int position) {
        final SeriesItemModel.SeriesItem seriesItem = seriesItemList.get(holder.getAdapterPosition());
        // override makes Glide decode the image at the card's pixel size rather than at its source
        // size.
        Glide.with(mContext).load(seriesItem.getImages().get_650368())
                .apply(new RequestOptions().override(itemWidth, itemHeight))
                .placeholder(R.drawable.vod_place_holder).into(holder.vodItemThumb);
        holder.vodItemName.setText(seriesItem.getTitle());
        holder.vodItemDescription.setText(seriesItem.getDescription());

        // The lambda captures the item bound here, so a tap opens the series that was shown when
        // the row was bound.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, SeriesDetailActivity.class);
            intent.putExtra("SERIES_ID", seriesItem.getId());
            intent.putExtra("SERIES_NAME", seriesItem.getTitle());
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return seriesItemList.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {
        RoundRectCornerImageView vodItemThumb;
        ImageView playButton, infoButton;
        TextView vodItemName,vodItemDescription,programDuration;

        RcvViewHolder(View itemView) {
            super(itemView);
            vodItemThumb = itemView.findViewById(R.id.iv_vod_thumb);
            playButton = itemView.findViewById(R.id.iv_vod_play);
            infoButton = itemView.findViewById(R.id.iv_vod_info);
            vodItemName = itemView.findViewById(R.id.tv_vod_name);
            vodItemDescription = itemView.findViewById(R.id.tv_vod_description);
            programDuration = itemView.findViewById(R.id.program_duration);
        }
    }

    public void addItems(List<SeriesItemModel.SeriesItem> seriesItemList) {
        int startItemCount = this.seriesItemList.size();
        // The parameter shadows the field, so the insert count below is the number of new items,
        // starting at the old size.
        this.seriesItemList.addAll(seriesItemList);
        notifyItemRangeInserted(startItemCount, seriesItemList.size());
    }

    public void clearItems() {
        // The size is taken before clear(), since it would be 0 afterwards.
        int itemCount = seriesItemList.size();
        this.seriesItemList.clear();
        notifyItemRangeRemoved(0, itemCount);
    }
}
