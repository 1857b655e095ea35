/*
 * Shows catch-up search results as cards and decides from each item's end time whether it can be
 * played. Binding joins each item's date and time strings, turns them into epoch millis through
 * CommonUtil, and compares the end with the current clock. That result controls whether the play
 * button shows and what a click does. An ended, playable item either starts PlayerActivity (when
 * subscribed) or is passed to the listener; an item without playback raises the listener's alert.
 * The item list is shared with the caller, and addItems and clearItems change it in place and
 * report the exact changed range.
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
import com.sr.toros.mobile.listener.SearchItemClickListener;
import com.sr.toros.mobile.model.SearchResultsModel;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CatchupAdapter extends RecyclerView.Adapter<CatchupAdapter.RcvViewHolder> {


    private Context mContext;
    private int width;
    /**
     * The caller's list is kept as given, so addItems and clearItems change the caller's own list.
     */
    List<SearchResultsModel.CatchupItem> epgProgramsList;
    private SearchItemClickListener epgItemClickListener;
    private String localeName;
    private String languageName;
    /**
     * Used only for the weekday name in the start-date line; month, day and year use the device
     * default locale.
     */
    private Locale myLocale;
    /**
     * Parses each item's start date; it expects the yyyy-MM-dd form.
     */
    private SimpleDateFormat sdf;

    public CatchupAdapter(Context mContext, List<SearchResultsModel.CatchupItem> epgProgramsList, int width, SearchItemClickListener epgItemClickListener) {
        this.mContext = mContext;
        this.epgProgramsList = epgProgramsList;
        this.width = width;
        this.epgItemClickListener = epgItemClickListener;
        languageName = SharedPrefUtils.getStringPreference(mContext, "langName");
        // Locale code taken from the language name: two letters for French, "es" for Spanish,
        // three otherwise
        if (languageName.equals("French")) {
            localeName = languageName.substring(0, Math.min(languageName.length(), 2));
        } else if (languageName.equals("Spanish")) {
            localeName = "es";
        } else {
            localeName = languageName.substring(0, Math.min(languageName.length(), 3));
        }

        myLocale = new Locale(localeName);

        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    }

    @NonNull
    @Override
    public RcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Inflated without a parent, so the layout params from the XML root are not applied; the
        // ones built below replace them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.catchup_program_item, null, false);

        // Card width is the given width minus dp_30, with the height at 35% of that; for 1080
        // minus 90 px the width is 990 and the height 346.
        int itemWidth = (int) (width - mContext.getResources().getDimension(R.dimen.dp_30));

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth,
                (int) (itemWidth * 0.35));
        // These margins are raw pixels, not dp.
        layoutParams.setMargins(10, 10, 10, 10);
        view.setLayoutParams(layoutParams);

        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcvViewHolder holder, int position) {

        // Reads the item at the holder's current adapter position rather than the bound position
        // argument.
        SearchResultsModel.CatchupItem catchupItem = epgProgramsList.get(holder.getAdapterPosition());


        // An empty icon string loads the placeholder drawable itself instead of a URL.
        if (catchupItem.getIcon().equals("")) {

            Glide.with(mContext)
                    .load(R.drawable.place_holder)
                    .placeholder(R.drawable.place_holder)
                    .into(holder.programImage);

        } else {

            Glide.with(mContext)
                    .load(catchupItem.getIcon())
                    .placeholder(R.drawable.place_holder)
                    .into(holder.programImage);

        }

        holder.programName.setText(catchupItem.getTitle());

        holder.programDescription.setText(catchupItem.getDescription());

        // Replaced by the formatted date when parsing succeeds; on a parse failure the view is
        // hidden, so this raw text is not shown.
        holder.programStartDate.setText(catchupItem.getStartDate());

        // Builds "<endDate> <endTime>" with one space between the parts, which is the string
        // handed to CommonUtil.getMillisFromDate.
        String endDateTime = catchupItem.getEndDate().concat(" ").concat(catchupItem.getEndTime());

        long endMillis = CommonUtil.getMillisFromDate(endDateTime);

        String startDateTime = catchupItem.getStartDate().concat(" ").concat(catchupItem.getStartTime());

        long startMillis = CommonUtil.getMillisFromDate(startDateTime);

        // The play button shows only after the program has ended; INVISIBLE still keeps its space,
        // so the layout does not shift between rows.
        if (endMillis > System.currentTimeMillis()) {
            holder.playButton.setVisibility(ImageView.INVISIBLE);
        } else {
            holder.playButton.setVisibility(ImageView.VISIBLE);
        }


        try {

            Date date = sdf.parse(catchupItem.getStartDate());

            String dayName = new SimpleDateFormat("E", myLocale).format(date);

            String day = new SimpleDateFormat("dd", Locale.getDefault()).format(date);

            // Integer.parseInt drops the zero padding first, so "05" goes to CommonUtil.ordinal as
            // 5.
            day = CommonUtil.ordinal(Integer.parseInt(day));

            String month = new SimpleDateFormat("MMM", Locale.getDefault()).format(date);

            String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);

            // The result reads "weekday, month ordinal-day, year", with only the weekday in the
            // chosen language locale.
            holder.programStartDate.setText(dayName.concat(", ").concat(month).concat(" ").concat(day).concat(", ").concat(year));

            holder.programStartDate.setVisibility(View.VISIBLE);

        } catch (ParseException e) {
            e.printStackTrace();

            // An unparseable start date hides the date line instead of showing partial text.
            holder.programStartDate.setVisibility(View.GONE);
        }


        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        calendar.setTimeInMillis(startMillis);

        // Formats the start on a 12-hour clock with an AM/PM marker; for example, a start at 14:30
        // local time prints "02:30 PM" in an English locale.
        String strTime = dateFormat.format(calendar.getTime());

        holder.programDuration.setText(strTime);


        // A row click acts only once the program's end is in the past; before that it does
        // nothing.
        holder.itemView.setOnClickListener(v -> {

            if (endMillis < System.currentTimeMillis()) {


                if (catchupItem.isPlayBack()) {

                    if (catchupItem.isSubscriptionStatus()) {

                        // The catch-up URL is the intent's data URI. DRM is on only when the flag
                        // is exactly "1". The result comes back to HomeActivity with request code
                        // 1005, so mContext must be a HomeActivity or the cast throws.
                        Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(catchupItem.getCatchupURL()));
                        intent.putExtra("DRM_ENABLED", catchupItem.getIsDRM().equals("1"));
                        intent.putExtra("DRM_PROXY_URL", catchupItem.getSecurity());
                        intent.putExtra("EPG_ID", catchupItem.getEpgId());
                        intent.putExtra("ITEM_NAME", catchupItem.getTitle());
                        intent.putExtra("ITEM_TYPE", "Catchup");
                        ((HomeActivity)mContext).startActivityForResult(intent,1005);

                    } else {

                        // An item that is playable but has no subscription goes to the listener,
                        // which decides what to show.
                        epgItemClickListener.onCatchupItemSelected(v, catchupItem, holder.getAdapterPosition());

                    }


                } else {

                    epgItemClickListener.showPlayBackAlert();

                }


            }

        });


        // Checks playback before the end time, the reverse of the row click, so a non-playback
        // item raises the alert whatever its end time.
        holder.playButton.setOnClickListener(v -> {
            if (catchupItem.isPlayBack()) {

                if (endMillis < System.currentTimeMillis()) {
                    if (catchupItem.isSubscriptionStatus()) {

                        Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(catchupItem.getCatchupURL()));
                        intent.putExtra("DRM_ENABLED", catchupItem.getIsDRM().equals("1"));
                        intent.putExtra("DRM_PROXY_URL", catchupItem.getSecurity());
                        intent.putExtra("EPG_ID", catchupItem.getEpgId());
                        intent.putExtra("ITEM_NAME", catchupItem.getTitle());
                        intent.putExtra("ITEM_TYPE", "Catchup");
                        ((HomeActivity)mContext).startActivityForResult(intent,1005);

                    } else {

                        epgItemClickListener.onCatchupItemSelected(v, catchupItem, holder.getAdapterPosition());

                    }
                }
            } else {

                epgItemClickListener.showPlayBackAlert();

            }

        });


        // The info button works regardless of whether the program has ended or can be played back.
        holder.infoButton.setOnClickListener(v -> {
            epgItemClickListener.onCatchupInfoClicked(v, catchupItem, holder.getAdapterPosition());
        });

    }


    @Override
    public int getItemCount() {
        return epgProgramsList.size();
    }

    /**
     * Looks up the card's views once per inflated card so that binding only sets their values.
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
     * Notifies only the appended range: with 10 items already present and 5 added, positions 10 to
     * 14 are inserted.
     */
    public void addItems(List<SearchResultsModel.CatchupItem> postItems) {
        int startIndex = epgProgramsList.size();
        epgProgramsList.addAll(postItems);
        notifyItemRangeInserted(startIndex, postItems.size());
    }

    public void clearItems() {
        // The count is taken before clearing, because after clear() the size is 0 and the removal
        // notice would cover nothing.
        int count = epgProgramsList.size();
        epgProgramsList.clear();
        notifyItemRangeRemoved(0, count);
    }


}
