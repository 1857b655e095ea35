/*
 * Shows a strip of EPG date chips built from yyyy-MM-dd strings and tracks which date is selected.
 * Each string is parsed and labelled "today" or "yesterday" when it falls on those calendar days,
 * and otherwise as the weekday and day number in the locale derived from the language preference.
 * The selection starts at the given today, is compared with the raw string, and changes on click,
 * which also informs the listener and rebinds every chip.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.EpgDateClickListener;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EpgDatesAdapter extends RecyclerView.Adapter<EpgDatesAdapter.RcvViewHolder> {

    private Context mContext;
    private List<String> dates;
    private int width;
    private String localeName;
    private String languageName;
    private Locale myLocale;
    /**
     * Today and yesterday are compared only as formatted days, so their time of day does not
     * matter.
     */
    private Date today;
    private Date yesterday;
    private SimpleDateFormat sdf;
    /**
     * Compared with the unparsed date string, so an item is highlighted only when its text exactly
     * equals the yyyy-MM-dd form.
     */
    private String selectedDate;
    private EpgDateClickListener epgDateClickListener;


    public EpgDatesAdapter(Context mContext, List<String> dates, int width, Date today, Date yesterday, EpgDateClickListener epgDateClickListener) {
        this.mContext = mContext;
        this.dates = dates;
        this.width = width;
        this.today = today;
        this.yesterday = yesterday;
        this.epgDateClickListener = epgDateClickListener;

        languageName = SharedPrefUtils.getStringPreference(mContext, "langName");
        // Locale code taken from the language name: two letters for French, "es" for Spanish,
        // three otherwise
        if (languageName.equals("French")) {
            // "French" gives "Fr", any other name but Spanish its first three letters; a missing
            // preference throws here.
            localeName = languageName.substring(0, Math.min(languageName.length(), 2));
        } else if (languageName.equals("Spanish")) {
            localeName = "es";
        } else {
            localeName = languageName.substring(0, Math.min(languageName.length(), 3));
        }

        myLocale = new Locale(localeName);

        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        selectedDate = sdf.format(today);
    }


    @NonNull
    @Override
    public RcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.epg_date_item, null, false);

        int tempWidth;
        double tmpHeight;

        // xxhdpi screens get wider, flatter chips: on a 1080 px width, xxhdpi gives 332 by 132,
        // while any other density gives 288 by 128.
        if (CommonUtil.getDeviceDensity(mContext).equals("xxhdpi")) {
            tempWidth = (int) (width / 3.25);
            tmpHeight = tempWidth / 2.5;

        } else {
            tempWidth = (int) (width / 3.75);
            tmpHeight = tempWidth / 2.25;

        }

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(tempWidth, (int) tmpHeight);
        // Margins are raw pixels.
        layoutParams.setMargins(10, 10, 10, 10);
        view.setLayoutParams(layoutParams);
        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcvViewHolder holder, int position) {

        try {

            String inputDate = dates.get(holder.getAdapterPosition());

            Date date = sdf.parse(inputDate);

            // Comparing formatted strings matches the same calendar day whatever the time inside
            // each Date.
            if (sdf.format(today).equals(sdf.format(date))) {

                holder.dateView.setText(R.string.today);

            } else if (sdf.format(yesterday).equals(sdf.format(date))) {

                holder.dateView.setText(R.string.yesterday);

            } else {
                String dayName = new SimpleDateFormat("E", myLocale).format(date);

                // Unlike the weekday, the day number also uses the language locale here.
                String day = new SimpleDateFormat("dd", myLocale).format(date);

                holder.dateView.setText(dayName.concat(" ").concat(day));
            }

            if (inputDate.equals(selectedDate)) {

                holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.date_item_selected));
                holder.dateView.setTextColor(mContext.getResources().getColor(R.color.colorBlack));

            } else {

                holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.date_item_unselected));
                holder.dateView.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

            }

            holder.itemView.setOnClickListener(v -> {

                // The string is stored as it appears in the list, which is the same value that is
                // compared again on the next bind.
                selectedDate = dates.get(holder.getAdapterPosition());

                epgDateClickListener.onDateClicked(v, dates.get(holder.getAdapterPosition()), holder.getAdapterPosition());

                // Rebinds every chip so the old selection loses its highlight and the new one
                // gains it.
                notifyDataSetChanged();

            });


        } catch (Exception e) {
            // Any failure skips the rest of the bind, so the recycled chip keeps its previous
            // text, colours and click listener.
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return dates.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {


        TextView dateView;


        RcvViewHolder(View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.tv_date);

        }
    }


}
