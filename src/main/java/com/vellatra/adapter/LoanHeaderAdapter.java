/*
 * Supplies one header row to a vlayout DelegateAdapter section. The title given at construction is
 * shown in a single text view, and the LayoutHelper passed in is handed back unchanged so the
 * delegate adapter can place the row.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.vellatra.R;

public class LoanHeaderAdapter extends DelegateAdapter.Adapter<LoanHeaderAdapter.LoanHeaderHolder> {

    private Context context;
    private LayoutHelper layoutHelper;
    private String title;

    /**
     * The helper and title are only stored here; no view is inflated until the RecyclerView asks
     * for a holder.
     */
    public LoanHeaderAdapter(LayoutHelper layoutHelper, Context context, String title) {
        this.context = context;
        this.title = title;
        this.layoutHelper = layoutHelper;
    }


    @NonNull
    @Override
    public LoanHeaderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LoanHeaderHolder(LayoutInflater.from(context)
                .inflate(R.layout.simple_loan_header_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LoanHeaderAdapter.LoanHeaderHolder holder, int position) {
       // Position is ignored because getItemCount is fixed at one, so each bind writes the same
       // title.
       holder.tvTitle.setText(title);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the title, including an empty or null one.
        return 1;
    }

    class LoanHeaderHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        LoanHeaderHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvSimple_title);
        }
    }
}
