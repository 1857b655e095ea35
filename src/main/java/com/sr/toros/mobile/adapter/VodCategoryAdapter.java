/*
 * Shows one row per video category: its name, a view-all icon and a nested horizontal list backed
 * by a new VodAdapter. Video taps inside a row go to the shared VodItemClickListener. A view-all
 * tap goes to the VodCategoryItemClickListener with the category and its position. The view-all
 * icon appears only for categories with at least pageLimit videos and a non-zero id.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.VodCategoryItemClickListener;
import com.sr.toros.mobile.listener.VodItemClickListener;
import com.sr.toros.mobile.model.VodModel;

import java.util.List;

public class VodCategoryAdapter extends RecyclerView.Adapter<VodCategoryAdapter.RcvViewHolder> {

    private List<VodModel.VodCategoryItem> vodCategoryItemList;
    private Context mContext;
    private VodItemClickListener vodItemClickListener;
    private VodCategoryItemClickListener vodCategoryItemClickListener;
    /**
     * Video count at or above which a category may show the view-all icon.
     */
    int pageLimit;

    public VodCategoryAdapter(Context mContext, List<VodModel.VodCategoryItem> vodCategoryItemList,
                              VodItemClickListener vodItemClickListener,
                              VodCategoryItemClickListener vodCategoryItemClickListener,int pageLimit) {
        this.mContext = mContext;
        this.vodCategoryItemList = vodCategoryItemList;
        this.vodItemClickListener=vodItemClickListener;
        this.vodCategoryItemClickListener=vodCategoryItemClickListener;
        this.pageLimit=pageLimit;
    }

    @Override
    public RcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.vod_category_row, null);
        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RcvViewHolder holder, final int position) {

        final VodModel.VodCategoryItem vodCategoryItem = vodCategoryItemList.get(holder.getAdapterPosition());
        List<VodModel.VodItem> vodItemList = vodCategoryItem.getVideos();

        holder.categoryName.setText(vodCategoryItem.getCategoryName());
        // With pageLimit 10, a category of 7 videos hides the icon, and one of 10 videos shows it
        // unless its id parses to 0; an id that is not an integer throws.
        if(vodCategoryItem.getVideos().size() < pageLimit){
            holder.viewAll.setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(vodCategoryItem.getId())!=0) {
            holder.viewAll.setVisibility(View.VISIBLE);
            } else {
                holder.viewAll.setVisibility(View.GONE);
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        // Every bind builds a fresh VodAdapter over the category's own video list; the context
        // must be a HomeActivity to supply the width.
        VodAdapter vodAdapter=new VodAdapter(mContext,vodItemList,((HomeActivity)mContext).getWidth(),vodItemClickListener);
        holder.rvVodCategory.setLayoutManager(linearLayoutManager);
        holder.rvVodCategory.setAdapter(vodAdapter);
        // The handler is replaced on every bind and reads the holder's position at click time, so
        // a recycled row reports its current category position.
        holder.viewAll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                vodCategoryItemClickListener.onVodCategoryItemClicked(view,vodCategoryItem,holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return vodCategoryItemList.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder
    {
        TextView categoryName;
        ImageView viewAll;
        RecyclerView rvVodCategory;

        RcvViewHolder(View itemView)
        {
            super(itemView);
            categoryName=itemView.findViewById(R.id.tv_vod_category_name);
            viewAll=itemView.findViewById(R.id.view_all);
            rvVodCategory=itemView.findViewById(R.id.rv_vod_category);
        }
    }
}
