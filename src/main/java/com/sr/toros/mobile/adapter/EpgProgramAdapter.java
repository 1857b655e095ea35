/*
 * Shows a channel's EPG programmes as cards and decides from each programme's end time whether it
 * can be replayed. During binding, each item's date and time strings are joined and turned into
 * epoch millis through CommonUtil; the end decides whether the play button shows and whether a
 * click does anything, and the start gives the displayed time. An ended, playable programme either
 * opens PlayerActivity (when subscribed) or goes to the listener, and a programme without playback
 * triggers the listener's alert. The item list belongs to the caller and is changed in place by
 * addItems and clearItems.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.PlayerActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.EpgItemClickListener;
import com.sr.toros.mobile.model.EpgProgramModel;
import com.sr.toros.mobile.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EpgProgramAdapter extends RecyclerView.Adapter<EpgProgramAdapter.RcvViewHolder> {


    private Context mContext;
    private int width;
    /**
     * Not copied, so the additions and removals below change the caller's list.
     */
    List<EpgProgramModel.EpgItem> epgProgramsList;
    private EpgItemClickListener epgItemClickListener;

    public EpgProgramAdapter(Context mContext, List<EpgProgramModel.EpgItem> epgProgramsList, int width, EpgItemClickListener epgItemClickListener) {
        this.mContext = mContext;
        this.epgProgramsList = epgProgramsList;
        this.width = width;
        this.epgItemClickListener = epgItemClickListener;
    }

    @NonNull
    @Override
    public RcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Inflated with no parent, so the XML root's layout params are discarded in favour of
        // those built next.
        View view = LayoutInflater.from(mContext).inflate(R.layout.epg_program_item, null, false);

        int itemWidth = (int) (width - mContext.getResources().getDimension(R.dimen.dp_30));

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth,
                (int) (itemWidth * 0.35));
        // Raw pixel margins.
        layoutParams.setMargins(10, 10, 10, 10);
        view.setLayoutParams(layoutParams);
        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcvViewHolder holder, int position) {

        EpgProgramModel.EpgItem epgItem = epgProgramsList.get(holder.getAdapterPosition());


        // An empty icon string loads the placeholder drawable directly.
        if (epgItem.getIcon().equals("")) {

            Glide.with(mContext)
                    .load(R.drawable.place_holder)
                    .placeholder(R.drawable.place_holder)
                    .into(holder.programImage);

        } else {

            Glide.with(mContext)
                    .load(epgItem.getIcon())
                    .placeholder(R.drawable.place_holder)
                    .into(holder.programImage);

        }

        holder.programName.setText(epgItem.getTitle());

        holder.programDescription.setText(epgItem.getDescription());

        // Shown exactly as the start date string arrives; this adapter does not reformat it.
        holder.programStartDate.setText(epgItem.getStartDate());

        // Joins the strings as "<endDate> <endTime>", the form passed to
        // CommonUtil.getMillisFromDate.
        String endDateTime = epgItem.getEndDate().concat(" ").concat(epgItem.getEndTime());

        long endMillis = CommonUtil.getMillisFromDate(endDateTime);

        String startDateTime = epgItem.getStartDate().concat(" ").concat(epgItem.getStartTime());

        long startMillis = CommonUtil.getMillisFromDate(startDateTime);

        // The play button is visible only for programmes that have already ended, and INVISIBLE
        // keeps the row layout stable.
        if (endMillis > System.currentTimeMillis()) {
            holder.playButton.setVisibility(ImageView.INVISIBLE);
        } else {
            holder.playButton.setVisibility(ImageView.VISIBLE);
        }

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        calendar.setTimeInMillis(startMillis);

        // Start time on a 12-hour clock with an AM/PM marker, such as "09:05 PM" for 21:05 in an
        // English locale.
        String strTime = dateFormat.format(calendar.getTime());

        holder.programDuration.setText(strTime);


        holder.itemView.setOnClickListener(v -> {

            // The row click is ignored until the programme's end has passed.
            if (endMillis < System.currentTimeMillis()) {


                if (epgItem.isPlayBack()) {

                    if (epgItem.isSubscriptionStatus()) {

                        // Opens the player on the catch-up URL, with DRM on only for the exact
                        // string "1". The result returns to HomeActivity under request code 1005,
                        // so mContext must be a HomeActivity for the cast to succeed.
                        Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(epgItem.getCatchupURL()));
                        intent.putExtra("DRM_ENABLED", epgItem.getIsDRM().equals("1"));
                        intent.putExtra("DRM_PROXY_URL", epgItem.getSecurity());
                        intent.putExtra("EPG_ID", epgItem.getEpgId());
                        intent.putExtra("ITEM_NAME", epgItem.getTitle());
                        intent.putExtra("ITEM_TYPE", "Catchup");
                        ((HomeActivity)mContext).startActivityForResult(intent,1005);

                    } else {

                        // Without a subscription, the listener receives the item and its current
                        // adapter position instead of the player starting.
                        epgItemClickListener.onItemClicked(v, epgItem, holder.getAdapterPosition());

                    }


                } else {

                    epgItemClickListener.showPlayBackAlert();

                }


            }

        });


        holder.playButton.setOnClickListener(v -> {
            // Playback is tested before the end time here, so the alert can appear for an item
            // that has not ended, unlike the row click.
            if (epgItem.isPlayBack()) {

                if (endMillis < System.currentTimeMillis()) {
                    if (epgItem.isSubscriptionStatus()) {

                        Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(epgItem.getCatchupURL()));
                        intent.putExtra("DRM_ENABLED", epgItem.getIsDRM().equals("1"));
                        intent.putExtra("DRM_PROXY_URL", epgItem.getSecurity());
                        intent.putExtra("EPG_ID", epgItem.getEpgId());
                        intent.putExtra("ITEM_NAME", epgItem.getTitle());
                        intent.putExtra("ITEM_TYPE", "Catchup");
                        ((HomeActivity)mContext).startActivityForResult(intent,1005);

                    } else {

                        epgItemClickListener.onItemClicked(v, epgItem, holder.getAdapterPosition());

                    }
                }
            } else {

                epgItemClickListener.showPlayBackAlert();

            }

        });


        // The info action does not depend on the programme's timing or playback flags.
        holder.infoButton.setOnClickListener(v -> {
            epgItemClickListener.onInfoClicked(v, epgItem, holder.getAdapterPosition());
        });

    }


    @Override
    public int getItemCount() {
        return epgProgramsList.size();
    }

    /**
     * Caches the card's child views once per inflation.
     */
    class RcvViewHolder extends RecyclerView.ViewHolder {


        ImageView programImage;
        ImageView playButton;
        ImageView infoButton;
        TextView programName;
        TextView programDescription;
        TextView programDuration;
        TextView programStartDate;

        RcvViewHolder(View itemView) {
            super(itemView);

            programImage = itemView.findViewById(R.id.iv_program_image);
            playButton = itemView.findViewById(R.id.iv_epg_item_play);
            infoButton = itemView.findViewById(R.id.iv_epg_item_info);
            programName = itemView.findViewById(R.id.program_name);
            programDescription = itemView.findViewById(R.id.program_description);
            programDuration = itemView.findViewById(R.id.program_duration);
            programStartDate = itemView.findViewById(R.id.program_start_date);

        }
    }

    /**
     * Reports just the appended block: with 8 items already present and 4 added, it notifies 4
     * insertions starting at position 8.
     */
    public void addItems(List<EpgProgramModel.EpgItem> postItems) {
        int startIndex = epgProgramsList.size();
        epgProgramsList.addAll(postItems);
        notifyItemRangeInserted(startIndex, postItems.size());
    }

    public void clearItems() {
        // The size is captured before clear() so that the removal notice covers every old row.
        int count = epgProgramsList.size();
        epgProgramsList.clear();
        notifyItemRangeRemoved(0, count);
    }


}
