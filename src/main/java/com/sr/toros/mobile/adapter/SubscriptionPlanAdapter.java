/*
 * Lists subscription plans and keeps one selected plan, tracked by id in selectedPlanId. When row
 * 0 is bound and nothing is selected, the first plan is selected and the PlanSelectListener is
 * told. Tapping a row selects that plan, tells the listener and rebinds every row so the
 * backgrounds follow the selection. Each row shows the price in the plan's currency, an optional
 * bulleted description taken from HTML, and a period label. updateData replaces the plans in place
 * and resets the selection, so the first plan is chosen again on the next bind.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.PlanSelectListener;
import com.sr.toros.mobile.model.SubscriptionPlanModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class SubscriptionPlanAdapter extends RecyclerView.Adapter<SubscriptionPlanAdapter.RcvViewHolder> {

    private List<SubscriptionPlanModel.PlanItem> plans;
    private Context mContext;
    private int width;
    private PlanSelectListener planSelectListener;
    /**
     * An empty string means no plan is selected yet.
     */
    private String selectedPlanId = "";

    public SubscriptionPlanAdapter(Context mContext, List<SubscriptionPlanModel.PlanItem> plans, int width, PlanSelectListener planSelectListener){
        this.plans = plans;
        this.mContext = mContext;
        this.width = width;
        this.planSelectListener = planSelectListener;
    }

    @NonNull
    @Override
    public RcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.plan_item,null, false);
        // With a width of 1080 and dp_50 at 150 px, each row is 930 px wide.
        int itemWidth = width - (int) (mContext.getResources().getDimension(R.dimen.dp_50));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 10);
        view.setLayoutParams(params);
        return new RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcvViewHolder holder, int position) {
        final SubscriptionPlanModel.PlanItem planItem = plans.get(holder.getAdapterPosition());
        // The default selection happens during binding, so the listener is called from inside
        // onBindViewHolder, and only while no id is stored.
        if(holder.getAdapterPosition() == 0 && selectedPlanId.equals("")){
            selectedPlanId = plans.get(holder.getAdapterPosition()).getId();
            planSelectListener.onPlanSelected(holder.itemView, plans.get(holder.getAdapterPosition()), holder.getAdapterPosition());
        }

        // Rows are matched by id, so two plans with the same id would both be highlighted.
        if (planItem.getId().equals(selectedPlanId)) {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.lang_item_selected));
        } else {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.lang_item_unselected));
        }

        // The device locale decides where the symbol goes and which separators are used, and the
        // plan's currency code sets the symbol. An unknown code makes Currency.getInstance throw
        // IllegalArgumentException.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setMaximumFractionDigits(2);
        format.setCurrency(Currency.getInstance(planItem.getCurrency()));
        // A comma is changed to a dot before parsing, so "9,99" becomes 9.99 and is shown with the
        // currency symbol.
        holder.planPrice.setText(format.format(Double.parseDouble(planItem.getPrice().replace(",", "."))));
        // The HTML is reduced to plain text and shown after a bullet; a null description sets no
        // text.
        if(planItem.getDescription() != null) holder.planDescription.setText("\u2022".concat(" ").concat(String.valueOf(Html.fromHtml(planItem.getDescription()))));

        // The period is matched case-insensitively. For "month", a value above 1 uses the plural
        // string, so "3" shows "3 " followed by the months text. Other periods show their raw text
        // after the value.
        switch (planItem.getPeriod().toLowerCase()){
            case "year":
                holder.planDuration.setText(planItem.getPeriodValue().concat(" ")
                        .concat(mContext.getResources().getString(R.string.year)));
                break;
            case "month":
                if (Integer.parseInt(planItem.getPeriodValue()) > 1) {
                    holder.planDuration.setText(planItem.getPeriodValue().concat(" ")
                            .concat(mContext.getResources().getString(R.string.months)));
                } else {
                    holder.planDuration.setText(planItem.getPeriodValue().concat(" ")
                            .concat(mContext.getResources().getString(R.string.month)));
                }
                break;
            default:
                holder.planDuration.setText(planItem.getPeriodValue().concat(" ").concat(planItem.getPeriod()));
                break;
        }

        holder.itemView.setOnClickListener(view -> {
            // The plan is read at the row's current position, and notifyDataSetChanged rebinds all
            // rows so the old highlight is cleared.
            selectedPlanId = plans.get(holder.getAdapterPosition()).getId();
            planSelectListener.onPlanSelected(view, plans.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {
        TextView planPrice;
        TextView planDescription;
        TextView planType;
        TextView planDuration;
        ImageView streamType;

        RcvViewHolder(View itemView) {
            super(itemView);
            planType = itemView.findViewById(R.id.tv_plan_type);
            planPrice = itemView.findViewById(R.id.tv_plan_price);
            planDescription = itemView.findViewById(R.id.tv_plan_description);
            streamType = itemView.findViewById(R.id.iv_stream_type);
            planDuration = itemView.findViewById(R.id.plan_duration);
        }
    }

    public void updateData(ArrayList<SubscriptionPlanModel.PlanItem>plans) {
        // The held list is changed in place rather than replaced, and clearing selectedPlanId lets
        // the first row be selected again.
        this.plans.clear();
        this.plans.addAll(plans);
        this.selectedPlanId = "";
        notifyDataSetChanged();
    }
}
