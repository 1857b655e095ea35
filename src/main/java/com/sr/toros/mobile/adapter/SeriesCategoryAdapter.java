/*
 * Builds a vertical list of series categories. Each row holds the category name, a view-all icon
 * and a nested horizontal RecyclerView backed by a new SeriesAdapter over that category's items.
 * The view-all icon passes the category and its current position to
 * SeriesCategoryItemClickListener. mContext must be a HomeActivity, whose getWidth() sizes the
 * nested cards.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.SeriesCategoryItemClickListener;
import com.sr.toros.mobile.listener.SeriesItemClickListener;
import com.sr.toros.mobile.model.SeriesModel;

import java.util.List;

public class SeriesCategoryAdapter extends RecyclerView.Adapter<SeriesCategoryAdapter.RcvViewHolder> {

    private Context mContext;
    private List<SeriesModel.SeriesItem> seriesCategoryItemList;
    private SeriesItemClickListener seriesItemClickListener;
    private SeriesCategoryItemClickListener seriesCategoryItemClickListener;
    /**
     * Categories with fewer items than this hide the view-all icon.
     */
    int pageLimit;

    public SeriesCategoryAdapter(Context mContext, List<SeriesModel.SeriesItem> seriesCategoryItemList, SeriesItemClickListener seriesItemClickListener, SeriesCategoryItemClickListener seriesCategoryItemClickListener, int pageLimit) {
        this.mContext = mContext;
        this.seriesCategoryItemList = seriesCategoryItemList;
        this.seriesItemClickListener = seriesItemClickListener;
        this.seriesCategoryItemClickListener = seriesCategoryItemClickListener;
        this.pageLimit = pageLimit;
    }

    @Override
    public RcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.series_category_row, null, false);
        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RcvViewHolder holder, int position) {
        final int pos = holder.getAdapterPosition();
        SeriesModel.SeriesItem seriesItem = seriesCategoryItemList.get(pos);
        List<SeriesModel.SeriesListItem> seriesItemsList = seriesItem.getSeriesItemsList();
        holder.categoryName.setText(seriesItem.getCategoryName());
        // With pageLimit 10, a category of 7 items hides view-all, one of 10 items with id "3"
        // shows it, and one with id "0" hides it. The id must parse as an integer, or parseInt
        // throws.
        if (seriesItem.getSeriesItemsList().size() < pageLimit)
            holder.viewAll.setVisibility(View.GONE);
        else {
            if (Integer.parseInt(seriesItem.getId()) != 0) {
                holder.viewAll.setVisibility(View.VISIBLE);
            } else
                holder.viewAll.setVisibility(View.GONE);
        }
        // A new layout manager and adapter are made on every bind, so a recycled row starts its
        // nested list at the first card instead of keeping the earlier scroll.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                mContext, LinearLayoutManager.HORIZONTAL, false);
        SeriesAdapter seriesAdapter = new SeriesAdapter(mContext, seriesItemsList, ((HomeActivity) mContext).getWidth(), seriesItemClickListener);
        holder.rvVodCategory.setLayoutManager(linearLayoutManager);
        holder.rvVodCategory.setAdapter(seriesAdapter);
        holder.viewAll.setOnClickListener(v -> {
            // The category is the one captured at bind, while the position is read at click time.
            seriesCategoryItemClickListener.onSeriesCategoryItemClicked(v, seriesItem, holder.getAdapterPosition());
        });

    }

    @Override
    public int getItemCount() {
        return seriesCategoryItemList.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvVodCategory;
        TextView categoryName;
        ImageView viewAll;

        RcvViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.tv_vod_category_name);
            viewAll = itemView.findViewById(R.id.view_all);
            rvVodCategory = itemView.findViewById(R.id.rv_vod_category);
        }
    }
}
