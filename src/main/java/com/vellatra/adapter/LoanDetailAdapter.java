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
import com.vellatra.model.Loan;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 某一贷款分类下的产品列表, 点击交给 OnItemClickListener
 */
public class LoanDetailAdapter extends RecyclerView.Adapter<LoanDetailAdapter.LoanDetailHolder> {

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
    public LoanDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LoanDetailHolder holder = new LoanDetailHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.simple_loan_list_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(LoanDetailHolder holder, int position) {
        Loan loan = list.get(position);
        Glide.with(mContext).load(loan.getIcon())
                .apply(new RequestOptions().placeholder(R.color.backgroundColor).errorOf(R.color.backgroundColor))
                .into(holder.ivIcon);
        holder.tvTitle.setText(loan.getName());
        DecimalFormat df = new DecimalFormat("#.##");
        holder.tvRate.setText("参考月利率: " + df.format(Double.valueOf(loan.getRate())) + "%");
        holder.tvMoney.setText("额度: 最高" + loan.getLoanOp() + "万");
        holder.tvMark.setText(loan.getMark());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class LoanDetailHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle, tvRate, tvMoney, tvMark;

        LoanDetailHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivSimple_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tvSimple_title);
            tvRate = (TextView) itemView.findViewById(R.id.tvSimple_rate);
            tvMoney = (TextView) itemView.findViewById(R.id.tvSimple_money);
            tvMark = (TextView) itemView.findViewById(R.id.tvSimple_mark);
        }
    }
}
