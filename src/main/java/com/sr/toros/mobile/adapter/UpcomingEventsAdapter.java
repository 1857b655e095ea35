/*
 * Shows upcoming events as full-width rows with a title, a location, a start time, a day number
 * and a short month name, and passes row taps to the UpcomingEventClickListener. The constructor
 * builds a Locale from the stored language name, and that Locale is used only for the month name;
 * the time and day use the device default locale. Binding turns each event's date, time and
 * timezone into epoch milliseconds through CommonUtil, then formats that instant for display.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.UpcomingEventClickListener;
import com.sr.toros.mobile.model.EpgProgramModel;
import com.sr.toros.mobile.model.UpcomingEventsModel;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UpcomingEventsAdapter extends RecyclerView.Adapter<UpcomingEventsAdapter.RcvViewHolder> {

    private Context mContext;
    private List<UpcomingEventsModel.UpcomingEventItem> upcomingEventItemList;
    /**
     * A yyyy-MM-dd parser in the device locale, made once and reused on every bind.
     */
    private SimpleDateFormat sdf;
    private int width;
    private UpcomingEventClickListener upcomingEventClickListener;
    private String languageName, localeName;
    private Locale myLocale;

    public UpcomingEventsAdapter(Context mContext, List<UpcomingEventsModel.UpcomingEventItem> upcomingEventItemList, int width, UpcomingEventClickListener upcomingEventClickListener){
        this.mContext = mContext;
        this.upcomingEventItemList = upcomingEventItemList;
        this.width = width;
        this.upcomingEventClickListener = upcomingEventClickListener;
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // A French name gives a two-letter locale code and Spanish gives "es", while other names
        // give three letters; a name shorter than the limit is used whole.
        languageName = SharedPrefUtils.getStringPreference(mContext, "langName");
        // equals is called on the stored name, so a null name would throw NullPointerException
        // here.
        if (languageName.equals("French")) {
            localeName = languageName.substring(0, Math.min(languageName.length(), 2));
        } else if (languageName.equals("Spanish")) {
            localeName = "es";
        } else{
            localeName = languageName.substring(0, Math.min(languageName.length(), 3));
        }
        // Locale lower-cases the language, so "French" gives "Fr" and then the "fr" language.
        myLocale = new Locale(localeName);
    }

    @NonNull
    @Override
    public RcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.event_item,null, false);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        view.setLayoutParams(params);
        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcvViewHolder holder, int position) {
        UpcomingEventsModel.UpcomingEventItem upcomingEventItem = upcomingEventItemList.get(holder.getAdapterPosition());
        holder.eventName.setText(upcomingEventItem.getEventTitle());
        holder.eventLocation.setText(upcomingEventItem.getEventLocation());
        // The date and time are joined with a space before being converted in the event's own
        // timezone.
        long startsAt = CommonUtil.getMillisFromDate(upcomingEventItem.getEventDate().concat(" ").concat(upcomingEventItem.getEventTime()), upcomingEventItem.getTimezone());
        Calendar calendar = Calendar.getInstance();
        // This is a 12-hour clock in the device timezone, so an instant at 19:30 local time shows
        // as "07:30 PM".
        DateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        calendar.setTimeInMillis(startsAt);
        String time = timeFormat.format(calendar.getTime());
        holder.eventTime.setText(time);

        // The instant is formatted as a local date and parsed back, which gives that day's local
        // midnight for the day and month formats below.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(startsAt));
        Date date = null;
        try {
            date = sdf.parse(dateStr);

            String day = new SimpleDateFormat("dd", Locale.getDefault()).format(date);
            // Only the month name uses the locale from the stored language, so in French it is the
            // short French month name.
            String month = new SimpleDateFormat("MMM", myLocale).format(date);
            holder.eventDate.setText(day);
            holder.eventMonth.setText(month);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The item and position are read at tap time, so they match the row's current place in the
        // list.
        holder.itemView.setOnClickListener(view -> upcomingEventClickListener.onItemClicked(view,upcomingEventItemList.get(holder.getAdapterPosition()), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return upcomingEventItemList.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {
        TextView eventName;
        TextView eventDate;
        TextView eventLocation;
        TextView eventMonth;
        TextView eventTime;
        ImageView eventImage;

        RcvViewHolder(View itemView) {
            super(itemView);
            eventImage = itemView.findViewById(R.id.iv_event_details);
            eventName = itemView.findViewById(R.id.event_title_label);
            eventDate = itemView.findViewById(R.id.event_date_label);
            eventLocation = itemView.findViewById(R.id.event_location_label);
            eventMonth = itemView.findViewById(R.id.event_month_label);
            eventTime = itemView.findViewById(R.id.event_time_label);
        }
    }

    /**
     * The list is changed in place; the insert is reported from the old size for the count of
     * added items.
     */
    public void addItems(List<UpcomingEventsModel.UpcomingEventItem> upcomingEventItemList) {
        int startItemCount = this.upcomingEventItemList.size();
        this.upcomingEventItemList.addAll(upcomingEventItemList);
        notifyItemRangeInserted(startItemCount, upcomingEventItemList.size());
    }

}
