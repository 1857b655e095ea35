/*
 * Binds a list of episodes to rows that show a Glide-loaded thumbnail, a title and a description.
 * A tap on the row or on the play icon starts PlayerActivity with the episode's stream and
 * playback extras when its subscription status is true. Otherwise it calls consumerLogout on the
 * hosting SeriesDetailActivity if the "userLogin" preference is set, or opens SignInActivity if it
 * is not. The info icon opens a dialog with the title, description and date. loadData swaps the
 * list and needs onAttachedToRecyclerView to have stored the RecyclerView first.
 */
package com.sr.toros.mobile.adapter;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sr.toros.mobile.PlayerActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.SeriesDetailActivity;
import com.sr.toros.mobile.SignInActivity;
import com.sr.toros.mobile.model.SeriesDetailModel;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class EpisodesAdapter extends RecyclerView.Adapter<EpisodesAdapter.RcvViewHolder> {
    Context mContext;
    /**
     * The list that getItemCount and onBindViewHolder read; loadData replaces this reference
     * rather than changing the list's contents.
     */
    private List<SeriesDetailModel.EpisodeItem> episodeItems;
    private String seriesName;
    private int totalWidth;
    private String seriesId;
    SeriesDetailModel.SeasonItem seasonItem;
    private boolean showViewAll;
    private Gson gson = new Gson();
    /**
     * The list this adapter is attached to, which loadData scrolls back to the top.
     */
    private RecyclerView rvEpisodeItems;

    /**
     * Only stores its arguments; showViewAll starts false and is reset to false on each loadData.
     */
    public EpisodesAdapter(Context context, List<SeriesDetailModel.EpisodeItem> episodeItems, int totalWidth,
                           String seriesId, SeriesDetailModel.SeasonItem seasonItem, String seriesName) {
        this.mContext = context;
        this.episodeItems = episodeItems;
        this.totalWidth = totalWidth;
        this.seriesId = seriesId;
        this.seasonItem = seasonItem;
        this.seriesName = seriesName;
        showViewAll = false;
    }

    @Override
    public RcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null parent drops the layout_* attributes on the root of episode_item,
        // so the row takes its size from the default params of the layout manager.
        view = mInflater.inflate(R.layout.episode_item, null);

        ImageView thumbImage = view.findViewById(R.id.iv_episode_image);

        // Poster size is computed but the params are never applied to the thumbnail
        int posterWidth = (int) ((totalWidth - mContext.getResources().getDimension(R.dimen.dp_30)) * 0.35);
        // With totalWidth 1080 px and dp_30 at 90 px, posterWidth is 990 × 0.35 truncated to 346,
        // and posterHeight is 346 × 9 / 16 = 194, giving a 16:9 box.
        int posterHeight = (posterWidth * 9) / 16;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(posterWidth, posterHeight);
        rlp.setMargins(5, 5, 0, 5);

        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RcvViewHolder holder, int position) {
        // The item is captured in a final local here, so the click lambdas below act on the
        // episode bound now and do not look it up again when tapped.
        final int pos = holder.getAdapterPosition();
        final SeriesDetailModel.EpisodeItem episodeItem = episodeItems.get(pos);
        // getImages() must be non-null for the item; the placeholder shows until the get_650368()
        // URL loads or if it fails.
        Glide.with(mContext)
                .load(episodeItem.getImages().get_650368())
                .placeholder(R.drawable.vod_place_holder)
                .into(holder.episodeItemImage);
        holder.episodeTitle.setText(episodeItem.getEpisodeTitle());
        holder.episodeDescription.setText(episodeItem.getDescription());

        // Row click; the play icon below runs the same logic, so a change to one has to be made to
        // both.
        holder.itemView.setOnClickListener(v -> {
                    // Only a true subscription status leads to playback; every other episode goes
                    // to the login or sign-in branch.
                    if (episodeItem.isSubscriptionStatus()) {
                        // The streaming URL travels as the Intent data, not as an extra, and
                        // DRM_ENABLED is true only when getIsDrm() is exactly 1.
                        Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(episodeItem.getStreamingURL()));
                        intent.putExtra("DRM_ENABLED", episodeItem.getIsDrm() == 1);
                        intent.putExtra("DRM_PROXY_URL", episodeItem.getDrmProxyURL());
                        intent.putExtra("ITEM_NAME", episodeItem.getEpisodeTitle());
                        intent.putExtra("imageUrl", episodeItem.getImages().get_650368());
                        intent.putExtra("ITEM_TYPE", "video");
                        intent.putExtra("BUMPER_VIDEO_URL", episodeItem.getBumperVideoURL());
                        intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                        mContext.startActivity(intent);
                    } else {
                        // The preference defaults to false when missing, which sends the user to
                        // sign in; when it is true, mContext is cast, so it must be a
                        // SeriesDetailActivity here.
                        if (SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false))
                            ((SeriesDetailActivity) mContext).consumerLogout();
                        else {
                            Intent subscribeIntent = new Intent(mContext, SignInActivity.class);
                            mContext.startActivity(subscribeIntent);
                        }
                    }

                }
        );

        // Same branching as the row click, bound to the play icon so that it responds even where
        // the icon takes the touch.
        holder.ivEpisodePlay.setOnClickListener(v -> {
                    if (episodeItem.isSubscriptionStatus()) {
                        Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(episodeItem.getStreamingURL()));
                        intent.putExtra("DRM_ENABLED", episodeItem.getIsDrm() == 1);
                        intent.putExtra("DRM_PROXY_URL", episodeItem.getDrmProxyURL());
                        intent.putExtra("ITEM_NAME", episodeItem.getEpisodeTitle());
                        intent.putExtra("imageUrl", episodeItem.getImages().get_650368());
                        intent.putExtra("ITEM_TYPE", "video");
                        intent.putExtra("BUMPER_VIDEO_URL", episodeItem.getBumperVideoURL());
                        intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                        mContext.startActivity(intent);
                    } else {
                        if (SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false))
                            ((SeriesDetailActivity) mContext).consumerLogout();
                        else {
                            Intent subscribeIntent = new Intent(mContext, SignInActivity.class);
                            mContext.startActivity(subscribeIntent);
                        }
                    }

                }
        );

        // The info icon opens the detail dialog and does not start playback.
        holder.ivEpisodeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The episode bound to this row, as for the row and play clicks, so a tap while the
                // list is being reloaded still has an item to show.
                showEpisodeInfo(episodeItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodeItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for loadData, which calls smoothScrollToPosition on it, so loadData must only be
        // called after the adapter has been attached.
        rvEpisodeItems = recyclerView;
    }

    /**
     * Shows an empty list, scrolls to the top and notifies first, then swaps in tabData 100 ms
     * later. The old list is replaced, not emptied, so a season list that the caller holds keeps
     * its episodes.
     */
    public void loadData(List<SeriesDetailModel.EpisodeItem> tabData) {
        episodeItems = new ArrayList<>();
        // The scroll starts while the list is still the empty one set just above, so the reload
        // begins from the top.
        rvEpisodeItems.smoothScrollToPosition(0);
        notifyDataSetChanged();
        // A Handler built without a Looper uses the calling thread's Looper, so loadData must run
        // on a thread that has one, and the swap below runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                episodeItems = tabData;
                showViewAll = false;
                notifyDataSetChanged();
            }
        }, 100);

    }

    /**
     * Looks up the row's views once so binding only sets their content.
     */
    class RcvViewHolder extends RecyclerView.ViewHolder {
        ImageView episodeItemImage;
        TextView episodeTitle;
        TextView episodeDescription;
        ImageView ivEpisodePlay;
        ImageView ivEpisodeInfo;

        RcvViewHolder(View itemView) {
            super(itemView);
            episodeItemImage = itemView.findViewById(R.id.iv_episode_image);
            episodeTitle = itemView.findViewById(R.id.episode_name);
            episodeDescription = itemView.findViewById(R.id.episode_description);
            ivEpisodePlay = itemView.findViewById(R.id.iv_episode_play);
            ivEpisodeInfo = itemView.findViewById(R.id.iv_episode_info);
        }
    }

    @Override
    public int getItemViewType(int position) {
            // Every row returns the same layout id, so there is a single view type and
            // onCreateViewHolder does not need to check it.
            return R.layout.episode_item;
    }

    /**
     * Builds and shows a centred, full-width info dialog for the given episode; any exception
     * while doing so is printed and swallowed, so the tap then shows nothing.
     */
    private void showEpisodeInfo(SeriesDetailModel.EpisodeItem episodeItem) {

        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.episode_info_layout);
            dialog.setCancelable(true);
            // Back still cancels, but a touch outside does not, so only back or the close icon
            // dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

            dialog.show();
            // Clearing the window background leaves only the layout's own background visible
            // around the content.
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            TextView itemTitle = dialog.findViewById(R.id.item_title);
            TextView itemDescription = dialog.findViewById(R.id.vod_description);
            ImageView btnClose = dialog.findViewById(R.id.iv_vod_item_close);
            // This field is the one that receives the episode date below.
            TextView tvDirector = dialog.findViewById(R.id.tv_director);

            itemTitle.setText(episodeItem.getEpisodeTitle());
            itemDescription.setText(episodeItem.getDescription());

            // A missing or empty date hides the field.
            if (!TextUtils.isEmpty(episodeItem.getEpisodeDate())) {
                tvDirector.setText(episodeItem.getEpisodeDate());
                tvDirector.setVisibility(View.VISIBLE);
            } else {
                tvDirector.setVisibility(View.GONE);
            }

            btnClose.setOnClickListener(v -> {
                // Dismissing only closes the dialog; the list and its state are left as they were.
                dialog.dismiss();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
