/*
 * Lists languages as rows of fixed size and highlights the row whose key equals selectedLang,
 * which starts from the "langId" preference. A tap makes the tapped language's key the selected
 * one, reports the item and its position to the LanguageSelectListener, then rebinds every row so
 * the highlight moves. The adapter does not write the preference itself.
 */
package com.sr.toros.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sr.toros.mobile.R;
import com.sr.toros.mobile.listener.LanguageSelectListener;
import com.sr.toros.mobile.model.LanguagesModel;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.RcvViewHolder> {
    private Context mContext;
    List<LanguagesModel.Result> languagesList;
    private int height;
    private int width;
    private LanguageSelectListener languageSelectListener;
    /**
     * When the preference is missing this stays null and no row is highlighted, since equals(null)
     * is false.
     */
    private String selectedLang = null;

    public LanguageAdapter(Context context, List<LanguagesModel.Result> languagesList, int width, int height,
                           LanguageSelectListener languageSelectListener) {
        this.mContext = context;
        this.languagesList = languagesList;
        this.width = width;
        this.height = height;
        this.languageSelectListener = languageSelectListener;
        selectedLang = SharedPrefUtils.getStringPreference(mContext, "langId");
    }

    @Override
    public RcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.language_item, null, false);
        RecyclerView.LayoutParams layoutParams;
        // With width 1080 px and dp_60 at 180 px, each row is 900 × 180 px, plus 20 px margins
        // above and below.
        int itemWidth = (int) (width - mContext.getResources().getDimension(R.dimen.dp_60));
        int itemHeight = itemWidth / 5;
        layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        layoutParams.setMargins(0, 20, 0, 20);

        view.setLayoutParams(layoutParams);
        return new LanguageAdapter.RcvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageAdapter.RcvViewHolder holder, int position) {
        final int pos = holder.getAdapterPosition();
        String lang = languagesList.get(pos).getLanguageKay();
        holder.langName.setText(languagesList.get(pos).getLanguage());
        // getLanguageKay() must be non-null for every item, because equals is called on it.
        if (lang.equals(selectedLang))
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.lang_item_selected));
        else
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.lang_item_unselected));

        holder.itemView.setOnClickListener(v -> {
                    // The position is read again at click time rather than taken from pos, so a
                    // row that has moved since binding reports its current index.
                    selectedLang = languagesList.get(holder.getAdapterPosition()).getLanguageKay();
                    languageSelectListener.onItemClicked(v, languagesList.get(holder.getAdapterPosition()),
                            holder.getAdapterPosition());
                    // Rebinding all rows is what switches the previous selection's background back
                    // to unselected.
                    notifyDataSetChanged();
                }
        );
    }

    @Override
    public int getItemCount() {
        return languagesList.size();
    }

    class RcvViewHolder extends RecyclerView.ViewHolder {
        TextView langName;

        RcvViewHolder(View itemView) {
            super(itemView);
            langName = itemView.findViewById(R.id.language_name);
        }
    }
}
