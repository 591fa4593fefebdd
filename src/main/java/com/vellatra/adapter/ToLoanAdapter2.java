/*
 * RecyclerView adapter for loan categories; each row shows the category kind and how many products
 * it holds. A click listener is attached once per holder. It passes the row view and its current
 * layout position to the optional OnItemClickListener. There is no long-click handling.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.ToLoan;

import java.util.ArrayList;

/**
 * 我要贷款: 贷款分类列表, 点击交给 OnItemClickListener
 */
public class ToLoanAdapter2 extends RecyclerView.Adapter<ToLoanAdapter2.ToLoanHolder> {

    private Context mContext;
    private ArrayList<ToLoan> list;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The listener is read on every tap, so setting it after the list is shown still works.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ToLoanAdapter2(Context mContext, ArrayList<ToLoan> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ToLoanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ToLoanHolder holder = new ToLoanHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.simple_to_loan_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read when the row is tapped, since the holder may now show
                    // another category.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ToLoanHolder holder, int position) {
        ToLoan toLoan = list.get(position);
        holder.tvTitle.setText(toLoan.getKind());
        // The count is the size of getProductInfoList, which must not be null. For example, a
        // category with 4 products shows "共4款产品".
        holder.tvCount.setText("共" + toLoan.getProductInfoList().size() + "款产品");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ToLoanHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvCount;

        ToLoanHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvSimple_title);
            tvCount = (TextView) itemView.findViewById(R.id.tvSimple_count);
        }
    }
}
