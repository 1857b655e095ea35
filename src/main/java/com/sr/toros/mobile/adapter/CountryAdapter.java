/*
 * Lists country names as sized cards and highlights the one picked by the user. The choice is kept
 * as a country name, not a position, and starts empty, so no card is highlighted at first. A click
 * stores the tapped name, passes the item and its position to the listener, then rebinds every row
 * so only the matching card gets the selected background.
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
import com.sr.toros.mobile.listener.CountrySelectListener;
import com.sr.toros.mobile.model.CountriesModel;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.RcvViewHolder> {


    private Context mContext;
    List<CountriesModel.CountryItem> countryItems;
    private int width;
    private int height;
    /**
     * Matched by name at bind time, so if two items share a name both are highlighted.
     */
    private String selectedCountry = "";
    private CountrySelectListener countrySelectListener;


    public CountryAdapter(Context mContext, List<CountriesModel.CountryItem> countryItems, int width, int height, CountrySelectListener countrySelectListener) {
        this.mContext = mContext;
        this.countryItems = countryItems;
        this.width = width;
        this.height = height;
        this.countrySelectListener = countrySelectListener;
    }

    @NonNull
    @Override
    public RcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.country_item, null, false);

        int itemWidth = (int) (width - mContext.getResources().getDimension(R.dimen.dp_90));

        // The card keeps a 4:1 shape: if dp_90 resolves to 270 px on a 1080 px width, the card is
        // 810 by 202.
        int itemHeight = itemWidth / 4;

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        // Margins are raw pixels.
        layoutParams.setMargins(25, 15, 25, 15);
        view.setLayoutParams(layoutParams);

        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcvViewHolder holder, int position) {

        String countryName = countryItems.get(holder.getAdapterPosition()).getCountryName();

        holder.countryName.setText(countryItems.get(holder.getAdapterPosition()).getCountryName());

        if (countryName.equals(selectedCountry)) {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.lang_item_selected));
        } else {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.lang_item_unselected));

        }

        holder.itemView.setOnClickListener(v -> {
            selectedCountry = countryItems.get(holder.getAdapterPosition()).getCountryName();
            countrySelectListener.onCountryItemSelected(v, countryItems.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            // A full rebind is needed so the previously highlighted card is redrawn with the
            // unselected background.
            notifyDataSetChanged();
        });


    }


    @Override
    public int getItemCount() {
        return countryItems.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {


        TextView countryName;


        RcvViewHolder(View itemView) {
            super(itemView);

            countryName = itemView.findViewById(R.id.country_name);

        }
    }

}
