/*
 * Shows a series' events as cards with a title, a thumbnail, a play button and an info button.
 * onCreateViewHolder sizes each card from half of the given width, and onBindViewHolder works out
 * each event's end time from its date, time, timezone and duration to decide whether it is over.
 * Once an event is over, tapping the card or the play button starts PlayerActivity with the
 * streaming URL if the item is subscribed, or passes the item to the SeriesEventClickListener if
 * not. Before that, only the info button reacts. addItems and clearItems change the held list in
 * place and report the changed range.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.sr.toros.mobile.PlayerActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.SeriesEventClickListener;
import com.sr.toros.mobile.model.EventDetailModel;
import com.sr.toros.mobile.utils.CommonUtil;
import com.sr.toros.mobile.utils.RoundRectCornerImageView;

import java.util.List;

public class SeriesEventsAdapter extends RecyclerView.Adapter<SeriesEventsAdapter.RcvViewHolder> {

    private Context mContext;
    private List<EventDetailModel.SeriesEventItem> seriesEventItemList;
    /**
     * Width in pixels that card sizes are based on; each card takes half of it less a margin.
     */
    private int width;
    private SeriesEventClickListener seriesEventClickListener;

    public SeriesEventsAdapter(Context mContext, List<EventDetailModel.SeriesEventItem> seriesEventItemList, int width, SeriesEventClickListener seriesEventClickListener){
        this.mContext = mContext;
        this.seriesEventItemList = seriesEventItemList;
        this.width = width;
        this.seriesEventClickListener = seriesEventClickListener;
    }

    @NonNull
    @Override
    public RcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.series_event_item,null,false);
        // getDimension returns pixels, so with a width of 1080 and dp_30 at 90 px the card is 540
        // - 90 = 450 px wide.
        int cardWidth = (int) ((width/2)-(mContext.getResources().getDimension(R.dimen.dp_30)));
        RelativeLayout thumbLayout = view.findViewById(R.id.series_thumb_layout);
        // The thumbnail is 4:3 and the cast truncates, so a 450 px card gets a 450 x 337
        // thumbnail.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth,(int)(cardWidth*0.75));
        thumbLayout.setLayoutParams(layoutParams);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(cardWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp, so they look smaller on denser screens.
        params.setMargins(10, 10, 10, 10);
        view.setLayoutParams(params);
        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcvViewHolder holder, int position) {
        // The item is read by the holder's current adapter position rather than the position
        // argument.
        final EventDetailModel.SeriesEventItem seriesEventItem = seriesEventItemList.get(holder.getAdapterPosition());
        holder.seriesEventName.setText(seriesEventItem.getEventTitle());
        Glide.with(mContext).load(seriesEventItem.getSeriesItemImages().get_800600()).placeholder(R.drawable.vod_place_holder).into(holder.seriesEventThumb);

        // Event duration is given in seconds
        long startsAt = CommonUtil.getMillisFromDate(seriesEventItem.getEventDate().concat(" ").concat(seriesEventItem.getEventTime()), seriesEventItem.getTimezone());
        // The duration is in seconds and is parsed as a long. A start time of T with "5400" ends
        // at T + 5,400,000 ms, and a non-numeric duration throws NumberFormatException here.
        final long endTime = startsAt + (1000*Long.parseLong(seriesEventItem.getEventDuration()));

        // INVISIBLE hides the play button but keeps its space in the layout, so the card does not
        // shift when it appears.
        if(endTime > System.currentTimeMillis()){
            holder.playButton.setVisibility(View.INVISIBLE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
        }

        // endTime is captured at bind time but compared with the clock at tap time. An event that
        // ends while it is on screen can therefore be played by tapping, even though the play
        // button stays hidden until the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(endTime < System.currentTimeMillis()) {
                    if(seriesEventItem.isSubscriptionStatus()){
                        Intent intent = new Intent(mContext, PlayerActivity.class)
                                .setData(Uri.parse(seriesEventItem.getStreamingURL()));
                        // These extra keys and values are what PlayerActivity receives; playback
                        // is started without DRM.
                        intent.putExtra("DRM_ENABLED", false);
                        intent.putExtra("EPG_ID", seriesEventItem.getId());
                        intent.putExtra("ITEM_NAME", seriesEventItem.getEventTitle());
                        intent.putExtra("ITEM_TYPE", "Event");
                        mContext.startActivity(intent);
                    } else{
                        // The item and position are read again at tap time, so they match the
                        // row's current place in the list.
                        seriesEventClickListener.onItemClicked(view,seriesEventItemList.get(holder.getAdapterPosition()),holder.getAdapterPosition());
                    }
                }
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(endTime < System.currentTimeMillis()){
                    if(seriesEventItem.isSubscriptionStatus()){
                        Intent intent = new Intent(mContext, PlayerActivity.class)
                                .setData(Uri.parse(seriesEventItem.getStreamingURL()));
                        intent.putExtra("DRM_ENABLED", false);
                        intent.putExtra("EPG_ID", seriesEventItem.getId());
                        intent.putExtra("ITEM_NAME", seriesEventItem.getEventTitle());
                        intent.putExtra("ITEM_TYPE", "Event");
                        mContext.startActivity(intent);

                    } else{
                        seriesEventClickListener.onItemClicked(view,seriesEventItemList.get(holder.getAdapterPosition()),holder.getAdapterPosition());
                    }
                }
            }
        });

        // Info taps go to the listener whatever the end time.
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seriesEventClickListener.onInfoClicked(view, seriesEventItemList.get(holder.getAdapterPosition()),holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return seriesEventItemList.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {
        RoundRectCornerImageView seriesEventThumb;
        ImageView playButton, infoButton;
        TextView seriesEventName;

        RcvViewHolder(View itemView) {
            super(itemView);
            infoButton = itemView.findViewById(R.id.iv_series_event_info);
            playButton = itemView.findViewById(R.id.iv_series_event_play);
            seriesEventThumb = itemView.findViewById(R.id.iv_series_event_thumb);
            seriesEventName = itemView.findViewById(R.id.tv_series_event_name);
        }
    }

    public void addItems(List<EventDetailModel.SeriesEventItem> seriesEventItemList) {
        int startItemCount = this.seriesEventItemList.size();
        // The parameter shadows the field, so the count reported below is the size of the incoming
        // list. For example, 10 existing items and 5 new ones report an insert at 10 with a count
        // of 5.
        this.seriesEventItemList.addAll(seriesEventItemList);
        notifyItemRangeInserted(startItemCount, seriesEventItemList.size());
    }

    public void clearItems() {
        // The size is taken before clear(), since it would be 0 afterwards.
        int itemCount = seriesEventItemList.size();
        this.seriesEventItemList.clear();
        notifyItemRangeRemoved(0, itemCount);
    }
}
