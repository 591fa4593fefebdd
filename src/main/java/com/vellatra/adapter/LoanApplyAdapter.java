/*
 * RecyclerView adapter listing the user's loan applications; each row shows an icon, name, upper
 * limit and stamp. Click and long-click listeners are attached once per holder in
 * onCreateViewHolder. They forward the row view and its layout position to the optional
 * OnItemClickListener. That listener is read on each tap, so it can be set or replaced at any
 * time. getList hands out the backing list, so any change to it must be followed by a notify call.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.R;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.LoanApply;

import java.util.ArrayList;

/**
 * 我的贷款申请: 图标、名称、额度、申请时间; 点击交给 OnItemClickListener
 */
public class LoanApplyAdapter extends RecyclerView.Adapter<LoanApplyAdapter.LoanApplyHolder> {
    private Context mContext;
    private ArrayList<LoanApply> list;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public ArrayList<LoanApply> getList() {
        return list;
    }

    public LoanApplyAdapter(Context context, ArrayList<LoanApply> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public LoanApplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LoanApplyHolder holder = new LoanApplyHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_loan_apply, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, not captured at creation, because the
                    // holder gets reused for other rows.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                }
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(LoanApplyHolder holder, int position) {
        LoanApply loanApply = list.get(position);
        holder.tvName.setText(loanApply.getName());
        holder.tvLoanOp.setText("额度: 最高" + loanApply.getLoanOp() + "万");
        holder.tvTime.setText(loanApply.getStamp());
        // Glide loads asynchronously into the recycled ImageView; the background color shows while
        // loading and on failure.
        Glide.with(mContext)
                .load(loanApply.getIcon())
                .apply(new RequestOptions().errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor))
                .into(holder.ivIcon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    class LoanApplyHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvLoanOp;
        TextView tvTime;

        public LoanApplyHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivSimple_icon);
            tvName = itemView.findViewById(R.id.tvSimple_name);
            tvLoanOp = itemView.findViewById(R.id.tvSimple_loanOp);
            tvTime = itemView.findViewById(R.id.tvSimple_time);
        }
    }
}
