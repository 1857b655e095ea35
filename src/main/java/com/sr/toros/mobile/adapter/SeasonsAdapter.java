/*
 * Shows season names as rows and fills the row at selectedSeasonIndex with the app primary color.
 * A tap reports the row's current position to the SeasonSelectListener. The adapter never changes
 * selectedSeasonIndex after construction, so the highlight stays on the index passed in until a
 * new adapter is built.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.SeasonSelectListener;

import java.util.ArrayList;

public class SeasonsAdapter extends RecyclerView.Adapter<SeasonsAdapter.RcvViewHolder> {
    private ArrayList<String> seasonListNames;
    private Context mContext;
    private SeasonSelectListener seasonSelectListener;
    /**
     * Fixed at construction; an index outside 0 to size − 1, such as −1, highlights no row.
     */
    private int selectedSeasonIndex;


    public SeasonsAdapter(Context context, ArrayList<String> seasonListNames, SeasonSelectListener listener, int selectedSeasonIndex) {
        this.mContext = context;
        this.seasonListNames = seasonListNames;
        this.seasonSelectListener = listener;
        this.selectedSeasonIndex = selectedSeasonIndex;
    }

    @Override
    public RcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflating with a null parent drops the root layout_* attributes of season_item, so the
        // layout manager's default params size the row.
        View view = layoutInflater.inflate(R.layout.season_item, null, false);
        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RcvViewHolder holder, int position) {
        final int pos = holder.getAdapterPosition();
        holder.seasonName.setText(seasonListNames.get(pos));
        // The else branch clears the highlight that a recycled row may carry from another position.
        if (holder.getAdapterPosition()==selectedSeasonIndex)
        holder.itemView.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.app_primary_color, null));
        else
        holder.itemView.setBackground(null);

            holder.itemView.setOnClickListener(v -> {
                        // The position is read at click time, so the listener gets the row's index
                        // as it is now, which the caller maps back to a season.
                        seasonSelectListener.onSeasonItemClicked(holder.getAdapterPosition());
            });


    }

    @Override
    public int getItemCount() {
        return seasonListNames.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {
        TextView seasonName;

        RcvViewHolder(View itemView) {
            super(itemView);
            seasonName = itemView.findViewById(R.id.season_name);
        }
    }
}
