/*
 * Shows video cards at about half the given width, each with a 16:9 thumbnail, title and
 * description. Tapping the card or its play icon runs the same check. If playback is allowed and
 * the video is either not premium or already subscribed, PlayerActivity is started from
 * HomeActivity with the stream URL and DRM and display extras. Otherwise the tap goes to the
 * VodItemClickListener, as an item click or a playback alert. The info icon always goes to the
 * listener. addItems appends further videos and reports only the inserted range.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.PlayerActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.VodItemClickListener;
import com.sr.toros.mobile.model.VodModel;
import com.sr.toros.mobile.utils.RoundRectCornerImageView;

import java.util.List;

public class VodAdapter extends RecyclerView.Adapter<VodAdapter.RcvViewHolder> {

    private List<VodModel.VodItem> vodItemList;
    private Context mContext;
    /**
     * Set in onCreateViewHolder and reused when binding to size the image request, so every card
     * gets the same thumbnail size.
     */
    private int itemWidth;
    private int itemHeight;
    private int width;
    private VodItemClickListener vodItemClickListener;

    /**
     * width is the pixel width the card sizes are derived from.
     */
    VodAdapter(Context mContext, List<VodModel.VodItem> vodItemList, int width, VodItemClickListener vodItemClickListener) {
        this.mContext = mContext;
        this.vodItemList = vodItemList;
        this.width = width;
        this.vodItemClickListener = vodItemClickListener;
    }

    @Override
    public RcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.vod_item, null);
        RcvViewHolder rcv = new RcvViewHolder(view);
        // Half the width minus R.dimen.dp_30 in pixels; with width 1080 and 90 px that is 540 - 90
        // = 450, and the height is 450 * 9 / 16 = 253 after integer division.
        itemWidth = (int) ((width / 2) - mContext.getResources()
                .getDimension(R.dimen.dp_30));
        itemHeight = (itemWidth * 9 / 16);
        RelativeLayout layout = view.findViewById(R.id.thumb_layout);
        // The params type assumes thumb_layout sits inside a LinearLayout; it fixes the thumbnail
        // at the 16:9 size computed above.
        layout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Raw pixel margins on all four sides of each card.
        params.setMargins(10, 10, 10, 10);
        rcv.itemView.setLayoutParams(params);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RcvViewHolder holder, final int position) {

        // The item is captured here, so the click handlers below act on the video that was bound,
        // not on whatever the position holds later.
        final VodModel.VodItem vodItem = vodItemList.get(holder.getAdapterPosition());
        // Glide loads the item's image downscaled to the card's thumbnail size and shows the
        // placeholder until it arrives.
        Glide
                .with(mContext)
                .load(vodItem.getImages().get_300170())
                .apply(new RequestOptions().override(itemWidth, itemHeight))
                .placeholder(R.drawable.vod_place_holder)
                .into(holder.vodItemThumb);
        holder.vodItemName.setText(vodItem.getTitle());
        holder.vodItemDescription.setText(vodItem.getDescription());

        // A card tap follows this order: no playback, then alert; isPremium exactly "no", then
        // play; subscribed, then play; anything else, then the listener's onItemClicked.
        holder.itemView.setOnClickListener(v -> {
            if (vodItem.isPlayBack()) {
                if (vodItem.getIsPremium().equals("no")) {
                    // Launching requires the context to be a HomeActivity, because it is cast
                    // before startActivityForResult with request code 1005.
                    Intent intent = new Intent(mContext, PlayerActivity.class)
                            .setData(Uri.parse(vodItem.getStreamingURL()));
                    // DRM is enabled only when the item's flag is exactly the string "1".
                    intent.putExtra("DRM_ENABLED", vodItem.getIsDRM().equals("1"));
                    intent.putExtra("DRM_PROXY_URL", vodItem.getDrmProxyURL());
                    intent.putExtra("VIDEO_KEY", vodItem.getVideoKey());
                    intent.putExtra("ITEM_NAME",vodItem.getTitle());
                    intent.putExtra("ITEM_TYPE","Video");
                    intent.putExtra("BUMPER_VIDEO_URL", vodItem.getBumperVideoURL());
                    intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                    ((HomeActivity) mContext).startActivityForResult(intent, 1005);
                } else if (vodItem.getSubscriptionStatus()) {
                    Intent intent = new Intent(mContext, PlayerActivity.class)
                            .setData(Uri.parse(vodItem.getStreamingURL()));
                    intent.putExtra("DRM_ENABLED", vodItem.getIsDRM().equals("1"));
                    intent.putExtra("DRM_PROXY_URL", vodItem.getDrmProxyURL());
                    intent.putExtra("VIDEO_KEY", vodItem.getVideoKey());
                    intent.putExtra("ITEM_NAME",vodItem.getTitle());
                    intent.putExtra("ITEM_TYPE","Video");
                    intent.putExtra("BUMPER_VIDEO_URL", vodItem.getBumperVideoURL());
                    intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                    ((HomeActivity) mContext).startActivityForResult(intent, 1005);
                } else {
                    vodItemClickListener.onItemClicked(v, vodItem, holder.getAdapterPosition());
                }
            } else {
                vodItemClickListener.showPlayBackAlert();
            }
        });
        // The play icon repeats the card's rules exactly, so either tap leads to the same player
        // launch, item click or alert.
        holder.playButton.setOnClickListener(v -> {
            if (vodItem.isPlayBack()) {
                if (vodItem.getIsPremium().equals("no")) {
                    Intent intent = new Intent(mContext, PlayerActivity.class)
                            .setData(Uri.parse(vodItem.getStreamingURL()));
                    intent.putExtra("DRM_ENABLED", vodItem.getIsDRM().equals("1"));
                    intent.putExtra("DRM_PROXY_URL", vodItem.getDrmProxyURL());
                    intent.putExtra("VIDEO_KEY", vodItem.getVideoKey());
                    intent.putExtra("ITEM_NAME",vodItem.getTitle());
                    intent.putExtra("ITEM_TYPE","Video");
                    intent.putExtra("BUMPER_VIDEO_URL", vodItem.getBumperVideoURL());
                    intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                    ((HomeActivity) mContext).startActivityForResult(intent, 1005);
                } else if (vodItem.getSubscriptionStatus()) {
                    Intent intent = new Intent(mContext, PlayerActivity.class)
                            .setData(Uri.parse(vodItem.getStreamingURL()));
                    intent.putExtra("DRM_ENABLED", vodItem.getIsDRM().equals("1"));
                    intent.putExtra("DRM_PROXY_URL", vodItem.getDrmProxyURL());
                    intent.putExtra("VIDEO_KEY", vodItem.getVideoKey());
                    intent.putExtra("ITEM_NAME",vodItem.getTitle());
                    intent.putExtra("ITEM_TYPE","Video");
                    intent.putExtra("BUMPER_VIDEO_URL", vodItem.getBumperVideoURL());
                    intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                    ((HomeActivity) mContext).startActivityForResult(intent, 1005);
                } else {
                    vodItemClickListener.onItemClicked(v, vodItem, holder.getAdapterPosition());
                }
            } else {
                vodItemClickListener.showPlayBackAlert();
            }
        });
        // The info icon skips the playback and subscription checks and always goes to the
        // listener.
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vodItemClickListener.onInfoClicked(view, vodItem, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return vodItemList.size();
    }

    public void addItems(List<VodModel.VodItem> list){
        // The old size is the first inserted index; for 10 items plus 5 new ones, rows 10 to 14
        // are reported as inserted. The items are appended to the list object passed to the
        // constructor.
        int position=this.vodItemList.size();
        this.vodItemList.addAll(list);
        notifyItemRangeInserted(position,list.size());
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
            playButton=itemView.findViewById(R.id.iv_vod_play);
            infoButton=itemView.findViewById(R.id.iv_vod_info);
            vodItemName=itemView.findViewById(R.id.tv_vod_name);
            vodItemDescription=itemView.findViewById(R.id.tv_vod_description);
            programDuration=itemView.findViewById(R.id.program_duration);
        }
    }
}
