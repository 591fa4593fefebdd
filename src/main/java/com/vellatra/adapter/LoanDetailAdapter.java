/*
 * RecyclerView adapter for the products of one loan category, reusing LoanAdapter's row layout,
 * holder and bind. Unlike LoanAdapter, it decides nothing on a tap. A click listener, attached
 * once per holder, passes the row view and its current layout position to the optional
 * OnItemClickListener. There is no long-click handling.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellatra.R;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.Loan;

import java.util.ArrayList;

/**
 * 某一贷款分类下的产品列表, 点击交给 OnItemClickListener
 */
public class LoanDetailAdapter extends RecyclerView.Adapter<LoanAdapter.LoanHolder> {

    private Context mContext;
    private ArrayList<Loan> list;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public LoanDetailAdapter(Context mContext, ArrayList<Loan> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public LoanAdapter.LoanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LoanAdapter.LoanHolder holder = new LoanAdapter.LoanHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.simple_loan_list_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getLayoutPosition is read at tap time, because the holder is rebound to
                    // other rows.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(LoanAdapter.LoanHolder holder, int position) {
        // Binding only sets content; the listener from onCreateViewHolder stays with the holder.
        LoanAdapter.bind(mContext, holder, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
