/*
 * Shows purchasable plans as cards of fixed width and keeps one plan selected by its id. Binding
 * gives the card whose id matches the selection the selected background. It also formats the price
 * in the plan's own currency, puts a bullet before the HTML description and builds the duration
 * text from the period and its count. A tap stores the tapped plan's id and reports the plan and
 * its position to the UpgradePlanSelectListener. It then rebinds every row, so the highlight moves
 * from the old card to the new one.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.UpgradePlanSelectListener;
import com.sr.toros.mobile.model.UpgradePlanModel;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

public class UpgradePlanAdapter extends RecyclerView.Adapter<UpgradePlanAdapter.RcvViewHolder> {

    private List<UpgradePlanModel.PlanItem> plans;
    private Context mContext;
    private int width;
    private UpgradePlanSelectListener planSelectListener;
    /**
     * Written only by the row click handler and compared with each plan's id during binding, so
     * only one card can match at a time.
     */
    private String selectedPlanId="";

    public UpgradePlanAdapter(Context mContext, List<UpgradePlanModel.PlanItem> plans,
                              int width, UpgradePlanSelectListener planSelectListener){
        this.plans=plans;
        this.mContext=mContext;
        this.width=width;
        this.planSelectListener=planSelectListener;
    }
    @Override
    public RcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = View.inflate(mContext, R.layout.plan_item, null);
        // Card width is the given width minus R.dimen.dp_50 in pixels; for example, 1080 px minus
        // 150 px gives 930 px cards.
        int planWidth= width-((int) mContext.getResources()
                .getDimension(R.dimen.dp_50));
        RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(planWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not density-scaled, and only space the cards vertically.
        params.setMargins(0,10,0,10);
        view.setLayoutParams(params);
        return new RcvViewHolder(view);
    }
    public void onBindViewHolder(final RcvViewHolder holder, final int position){

        // Reads the holder's current adapter position rather than the position argument, so the
        // same index is used here as in the click handler.
        final UpgradePlanModel.PlanItem planItem=plans.get(holder.getAdapterPosition());
        // Calls equals on the plan's id, so a plan with a null id throws here.
        if(planItem.getId().equals(selectedPlanId)){
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.lang_item_selected));
        }else {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.lang_item_unselected));
        }
        // Uses the default locale's currency layout but swaps in the plan's currency code, capped
        // at two decimals; an unknown code makes Currency.getInstance throw.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        nf.setCurrency(Currency.getInstance(planItem.getCurrency()));
        // Commas become dots before parsing, so a price of "9,99" parses as 9.99; text that still
        // is not a number throws NumberFormatException.
        holder.planPrice.setText(nf.format(Double.parseDouble(planItem.getPrice().replace(",", "."))));
        // Character 0x2022 is a bullet; concat keeps the spans that Html.fromHtml produced from
        // the description markup.
        holder.planDescription.setText(TextUtils.concat(((char) 0x2022)+" ", Html.fromHtml(planItem.getDescription())));
        // The period is lowercased, so "Year" and "YEAR" both reach the year case.
        switch (planItem.getPeriod().toLowerCase()){

            // Years always use the singular year string, whatever the count.
            case "year":holder.planDuration.setText(planItem.getPeriodValue()+" "+mContext.getResources().getString(R.string.year));
                break;
            case "month":{
                // The count must parse as an integer: "3" selects the months string, "1" or "0"
                // the month string, and a non-numeric value throws.
                if(Integer.parseInt(planItem.getPeriodValue())>1){
                    holder.planDuration.setText(planItem.getPeriodValue()+" "+mContext.getResources().getString(R.string.months));
                }else {
                    holder.planDuration.setText(planItem.getPeriodValue()+" "+mContext.getResources().getString(R.string.month));
                }
            }
            break;
            // Any other period is shown as the count followed by the raw period text.
            default:
                holder.planDuration.setText(planItem.getPeriodValue()+" "+planItem.getPeriod());
        }

        // The selection is stored before notifying the listener, then notifyDataSetChanged redraws
        // every card so the previously selected one reverts to the unselected background.
        holder.itemView.setOnClickListener(v->{
            selectedPlanId = plans.get(holder.getAdapterPosition()).getId();
            planSelectListener.onPlanSelected(v,plans.get(holder.getAdapterPosition()),holder.getAdapterPosition());
            UpgradePlanAdapter.this.notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder
    {
        TextView planType;
        TextView planPrice;
        TextView planDescription;
        ImageView streamType;
        TextView planDuration;

        RcvViewHolder(View itemView)
        {
            super(itemView);
            planType = itemView.findViewById(R.id.tv_plan_type);
            planPrice = itemView.findViewById(R.id.tv_plan_price);
            planDescription = itemView.findViewById(R.id.tv_plan_description);
            streamType = itemView.findViewById(R.id.iv_stream_type);
            planDuration= itemView.findViewById(R.id.plan_duration);
        }
    }
}
