/*
 * Sizes each card to half the given width and loads its thumbnail at that size with Glide. Taps on
 * the card or its play button go through one listener that checks the playback, premium and
 * subscription flags, while info taps go straight to the listener. The list passed in is kept as
 * it is, and addItems and clearItems change it in place with range notifications.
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
import com.bumptech.glide.request.RequestOptions;
import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.PlayerActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.VodItemClickListener;
import com.sr.toros.mobile.model.VodItemModel;
import com.sr.toros.mobile.utils.RoundRectCornerImageView;

import java.util.List;

/**
 * A two-column grid of one category's videos; free or subscribed videos play at once, others go
 * to the listener, as in a VodAdapter row.
 */
public class VodViewAllAdapter extends RecyclerView.Adapter<VodViewAllAdapter.RcvViewHolder> {

    private Context mContext;
    private List<VodItemModel.VodItem> vodItemList;
    /**
     * width is the full available width in pixels; itemWidth and itemHeight are derived from it in
     * onCreateViewHolder and read by onBindViewHolder.
     */
    private int width, itemWidth, itemHeight;
    private VodItemClickListener vodItemClickListener;

    public VodViewAllAdapter(Context mContext, List<VodItemModel.VodItem> vodItemList, int width, VodItemClickListener vodItemClickListener) {
        this.mContext = mContext;
        this.vodItemList = vodItemList;
        this.width = width;
        this.vodItemClickListener = vodItemClickListener;
    }

    @NonNull
    @Override
    public RcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout params are dropped and replaced
        // below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vod_item, null, false);
        // Half the width less the dp_20 dimension. With width 1080 and dp_20 at 60 px, 540 - 60 =
        // 480, and the 16:9 height is 480 * 9 / 16 = 270.
        itemWidth = (int) ((width / 2) - (mContext.getResources().getDimension(R.dimen.dp_20)));
        itemHeight = itemWidth * 9 / 16;
        RelativeLayout thumbLayout = view.findViewById(R.id.thumb_layout);
        thumbLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        params.setMargins(15, 10, 15, 10);
        view.setLayoutParams(params);
        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcvViewHolder holder, int position) {
        // Reads through getAdapterPosition, which the click lambdas also call at tap time.
        final VodItemModel.VodItem vodItem = vodItemList.get(holder.getAdapterPosition());
        // The override makes Glide load the image at the card's pixel size.
        Glide.with(mContext).load(vodItem.getImages().get_650368())
                .apply(new RequestOptions().override(itemWidth, itemHeight))
                .placeholder(R.drawable.vod_place_holder).into(holder.vodItemThumb);
        holder.vodItemName.setText(vodItem.getTitle());
        holder.vodItemDescription.setText(vodItem.getDescription());

        View.OnClickListener playListener = v -> {
            // isPlayBack is checked first, so a video that disallows playback shows the alert even
            // when it is free. Only then do the premium value "no" or an active subscription start
            // the player.
            if (vodItem.isPlayBack()) {
                if (vodItem.getIsPremium().equals("no") || vodItem.getSubscriptionStatus()) {
                    // The context must be a HomeActivity, since the player is started through it
                    // for a result.
                    Intent intent = new Intent(mContext, PlayerActivity.class)
                            .setData(Uri.parse(vodItem.getStreamingURL()));
                    // DRM is on only when isDRM is exactly "1".
                    intent.putExtra("DRM_ENABLED", vodItem.getIsDRM().equals("1"));
                    intent.putExtra("DRM_PROXY_URL", vodItem.getDrmProxyURL());
                    intent.putExtra("VIDEO_KEY", vodItem.getVideoKey());
                    intent.putExtra("ITEM_NAME", vodItem.getTitle());
                    intent.putExtra("ITEM_TYPE", "Video");
                    intent.putExtra("BUMPER_VIDEO_URL", vodItem.getBumperVideoURL());
                    intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                    ((HomeActivity) mContext).startActivityForResult(intent, 1005);
                } else {
                    vodItemClickListener.onVodItemClicked(v, vodItem, holder.getAdapterPosition());
                }
            } else {
                vodItemClickListener.showPlayBackAlert();
            }
        };
        // The card and the play button share one listener, so both behave alike.
        holder.itemView.setOnClickListener(playListener);
        holder.playButton.setOnClickListener(playListener);
        holder.infoButton.setOnClickListener(v -> vodItemClickListener.onInfoClicked(v, vodItem, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return vodItemList.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {
        RoundRectCornerImageView vodItemThumb;
        ImageView playButton, infoButton;
        TextView vodItemName, vodItemDescription;

        RcvViewHolder(View itemView) {
            super(itemView);
            vodItemThumb = itemView.findViewById(R.id.iv_vod_thumb);
            playButton = itemView.findViewById(R.id.iv_vod_play);
            infoButton = itemView.findViewById(R.id.iv_vod_info);
            vodItemName = itemView.findViewById(R.id.tv_vod_name);
            vodItemDescription = itemView.findViewById(R.id.tv_vod_description);
        }
    }

    public void addItems(List<VodItemModel.VodItem> list) {
        // Appends to the shared list and notifies only the new range: with 10 items and 6 added,
        // positions 10 to 15 are inserted.
        int startItemCount = this.vodItemList.size();
        this.vodItemList.addAll(list);
        notifyItemRangeInserted(startItemCount, list.size());
    }

    public void clearItems() {
        // The count is taken before clearing, because notifyItemRangeRemoved needs the old size.
        int itemCount = vodItemList.size();
        this.vodItemList.clear();
        notifyItemRangeRemoved(0, itemCount);
    }
}
