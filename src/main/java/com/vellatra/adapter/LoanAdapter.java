/*
 * RecyclerView adapter for loan products. It also supplies the shared row holder and bind used by
 * LoanDetailAdapter and LimitRAdapter. Each bound row gets a click listener that picks a screen
 * from the loan. Logged-in users go, by id or pType, to a product-specific, web or apply screen,
 * and the tap is logged as a MobclickAgent event. Users without a saved account go to
 * LoginActivity. setList only swaps the list, so the caller must notify the adapter afterwards.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.model.Loan;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.ui.main.ApplyActivity;
import com.vellatra.ui.main.HeFuActivity;
import com.vellatra.ui.main.ILoanActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 贷款列表; 点击: 95 合富, 7 平安i贷, pType 1 网页, 其他 ApplyActivity; 未登录 LoginActivity
 */
public class LoanAdapter extends RecyclerView.Adapter<LoanAdapter.LoanHolder> {

    private Context mContext;
    private ArrayList<Loan> list;

    public ArrayList<Loan> getList() {
        return list;
    }

    public void setList(ArrayList<Loan> list) {
        this.list = list;
    }

    public LoanAdapter(Context mContext, ArrayList<Loan> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public LoanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoanHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.simple_loan_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LoanHolder holder, int position) {
        final Loan loan = list.get(position);
        bind(mContext, holder, loan);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // isLogin opens the user database on every tap, so a login made after binding
                // takes effect without rebinding.
                if (MyApp.getInstance().isLogin()) {
                    // Checks run in order: id "95", then id "7", then pType "1". A loan with id
                    // "7" and pType "1" therefore still opens ILoanActivity. getId and getpType
                    // must not be null.
                    if (loan.getId().equals("95")) {
                        intent = new Intent(mContext, HeFuActivity.class);
                        intent.putExtra("pid", loan.getId());
                    } else if (loan.getId().equals("7")) {
                        intent = new Intent(mContext, ILoanActivity.class);
                    } else if (loan.getpType().equals("1")) {
                        intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", loan.getUrlStr());
                        intent.putExtra("type", 3);
                        intent.putExtra("id", loan.getId());
                    } else {
                        intent = new Intent(mContext, ApplyActivity.class);
                        intent.putExtra("id", loan.getId());
                    }
                    // Only taps by logged-in users send the "All" event, and it carries the
                    // product name.
                    Map<String, String> map = new HashMap<>();
                    map.put("name", loan.getName());
                    MobclickAgent.onEvent(mContext, "All", map);
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                }
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 一行贷款 (simple_loan_list_item); LoanDetailAdapter 和 LimitRAdapter 也用
     */
    static void bind(Context context, LoanHolder holder, Loan loan) {
        // The background color shows while the icon loads and when loading fails.
        Glide.with(context).load(loan.getIcon())
                .apply(new RequestOptions().placeholder(R.color.backgroundColor).errorOf(R.color.backgroundColor))
                .into(holder.ivIcon);
        holder.tvTitle.setText(loan.getName());
        DecimalFormat df = new DecimalFormat("#.##");
        // getRate must be a numeric string. "#.##" keeps at most two decimals, so "1.5000" shows
        // 1.5% and "0.666" shows 0.67%.
        holder.tvRate.setText("参考月利率: " + df.format(Double.valueOf(loan.getRate())) + "%");
        holder.tvMoney.setText("额度: 最高" + loan.getLoanOp() + "万");
        holder.tvMark.setText(loan.getMark());
    }

    /**
     * Static and package-private, so the other adapters in this package can build and bind the
     * same row.
     */
    static class LoanHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle, tvRate, tvMoney, tvMark;

        LoanHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivSimple_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tvSimple_title);
            tvRate = (TextView) itemView.findViewById(R.id.tvSimple_rate);
            tvMoney = (TextView) itemView.findViewById(R.id.tvSimple_money);
            tvMark = (TextView) itemView.findViewById(R.id.tvSimple_mark);
        }
    }
}
