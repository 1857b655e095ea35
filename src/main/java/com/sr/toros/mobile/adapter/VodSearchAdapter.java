/*
 * Shows video search results as cards, each about half the given width with a 16:9 thumbnail,
 * title and description. Tapping a card opens SeriesDetailActivity with the result's id and title.
 * This uses a plain startActivity, so any Context works. addItems appends a page of results and
 * clearItems empties the list before a new search fills it again, each reporting only the changed
 * range.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.SeriesDetailActivity;
import com.sr.toros.mobile.listener.SearchItemClickListener;
import com.sr.toros.mobile.model.SearchResultsModel;
import com.sr.toros.mobile.utils.RoundRectCornerImageView;

import java.util.List;

public class VodSearchAdapter extends RecyclerView.Adapter<VodSearchAdapter.RcvViewHolder> {

    private List<SearchResultsModel.Video> vodItemList;
    private Context mContext;
    /**
     * Computed in onCreateViewHolder and reused when binding to size the image request.
     */
    private int itemWidth;
    private int itemHeight;
    private int width;
    private SearchItemClickListener vodItemClickListener;

    public VodSearchAdapter(Context mContext, List<SearchResultsModel.Video> vodItemList, int width, SearchItemClickListener vodItemClickListener) {
        this.mContext = mContext;
        this.vodItemList = vodItemList;
        this.vodItemClickListener = vodItemClickListener;
        this.width = width;
    }

    @Override
    public RcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.vod_item, null);
        RcvViewHolder rcv = new RcvViewHolder(view);
        // Half the width minus R.dimen.dp_20 in pixels; with width 1080 and 60 px this gives 480
        // px wide and 480 * 9 / 16 = 270 px tall.
        itemWidth = (int) ((width / 2) - mContext.getResources()
                .getDimension(R.dimen.dp_20));
        itemHeight = (itemWidth * 9 / 16);
        RelativeLayout layout = view.findViewById(R.id.thumb_layout);
        layout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Raw pixel margins, wider horizontally than vertically.
        params.setMargins(15, 10, 15, 10);
        rcv.itemView.setLayoutParams(params);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RcvViewHolder holder, final int position) {

        // The captured item is what the click handler sends, regardless of later list changes.
        final SearchResultsModel.Video vodItem = vodItemList.get(holder.getAdapterPosition());
        // Glide loads the larger image variant downscaled to the card size, with a placeholder
        // until it arrives.
        Glide
                .with(mContext)
                .load(vodItem.getImages().get_650368())
                .apply(new RequestOptions().override(itemWidth, itemHeight))
                .placeholder(R.drawable.vod_place_holder)
                .into(holder.vodItemThumb);
        holder.vodItemName.setText(vodItem.getTitle());
        holder.vodItemDescription.setText(vodItem.getDescription());

        // Only the whole card gets a click handler here; it passes the result's id and title as
        // the series extras.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext,SeriesDetailActivity.class);
            intent.putExtra("SERIES_ID",vodItem.getId());
            intent.putExtra("SERIES_NAME",vodItem.getTitle());
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return vodItemList.size();
    }

    public void addItems(List<SearchResultsModel.Video> list) {
        // The old size is the first inserted index: appending 4 to 20 reports rows 20 to 23 as
        // inserted.
        int position = this.vodItemList.size();
        this.vodItemList.addAll(list);
        notifyItemRangeInserted(position, list.size());
    }
    public void clearItems(){
        // The size is read before clearing because afterwards it would be 0 and the removal range
        // would be empty.
        int size=this.vodItemList.size();
        this.vodItemList.clear();
        notifyItemRangeRemoved(0,size);
    }


    class RcvViewHolder extends RecyclerView.ViewHolder {
        RoundRectCornerImageView vodItemThumb;
        ImageView playButton;
        ImageView infoButton;
        TextView vodItemName;
        TextView vodItemDescription;
        TextView programDuration;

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
}
