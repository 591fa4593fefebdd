/*
 * Renders a bounded number of loan rows in a vlayout section and sends each tap to a screen chosen
 * by login state and loan fields. Each bind loads the icon through Glide, picks a HOT or NEW label
 * from the isHot code, formats the rate and ceiling, and installs a click listener that captures
 * that row's Loan. On tap, logged-out users go to LoginActivity. Otherwise the loan id, then
 * pType, selects HeFuActivity, ILoanActivity, WebActivity or ApplyActivity, and MobclickAgent
 * events are logged before each launch. The list is held by reference, not copied.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoanVirtualAdapter extends DelegateAdapter.Adapter<LoanVirtualAdapter.LoanVirtualHolder> {

    private Context context;
    private List<Loan> list;
    /**
     * Shared across taps: the WebActivity, ApplyActivity and login branches assign it, while the
     * "95" and "7" branches use a local Intent instead.
     */
    private Intent intent;
    /**
     * Upper bound on visible rows; getItemCount clamps it to the list size.
     */
    private int count;
    private LayoutHelper layoutHelper;

    public LoanVirtualAdapter(LayoutHelper layoutHelper, Context context, List<Loan> list, int count) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.list = list;
        this.count = count;
    }
    @NonNull
    @Override
    public LoanVirtualHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LoanVirtualHolder(LayoutInflater.from(context)
                .inflate(R.layout.simple_loan_new_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LoanVirtualAdapter.LoanVirtualHolder holder, int position) {
        // The position is within list bounds because getItemCount never returns more than
        // list.size().
        final Loan loan = list.get(position);

        Glide.with(context).load(loan.getIcon())
                .into(holder.ivIcon);

        // tvLabel背景及文本赋值; 默认隐藏tvLabel; 判断isHot参数;
        switch (loan.getIsHot()) {
            case "1":
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvLabel.setBackgroundResource(R.drawable.shape_label_hot);
                holder.tvLabel.setText("HOT");
                break;
            case "2":
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvLabel.setBackgroundResource(R.drawable.shape_label_new);
                holder.tvLabel.setText("NEW");
                break;
            default:
                // INVISIBLE keeps the label's space in the layout. It must be set here because a
                // recycled holder may still show a label from an earlier row.
                holder.tvLabel.setVisibility(View.INVISIBLE);
                break;
        }

        // 设定月利率数字显示，保留两位小数
        DecimalFormat df = new DecimalFormat("#.##");
        // "#.##" prints at most two decimals and drops trailing zeros: 1.5 shows as 1.5%, 0.456 as
        // 0.46% and 2.0 as 2%.
        Double rate = Double.valueOf(loan.getRate());
        holder.tvRate.setText("参考月利率: " + df.format(rate) + "%");
        // loanOp is inserted as it is between the prefix and the unit, with no number formatting.
        holder.tvMoney.setText("额度: 最高" + loan.getLoanOp() + "万");

        // tvTitle赋值
        holder.tvTitle.setText(loan.getName());

        // item 点击、跳转设置; 判断是否有登录;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is read at tap time, not at bind time, so a row bound before login routes
                // correctly after it.
                if (MyApp.getInstance().isLogin()) {
                    // The id checks run before the pType check, so a loan with id "95" or "7"
                    // never reaches the WebActivity or ApplyActivity branches, whatever its pType.
                    if (loan.getId().equals("95")) {
                        Intent intent = new Intent(context, HeFuActivity.class);
                        // Only this branch passes the id under "pid"; the web and apply branches
                        // use "id", and the "7" branch passes no extras.
                        intent.putExtra("pid", loan.getId());

                        Map<String, String> map = new HashMap<>();
                        map.put("name", loan.getName());
                        // The "95" and "7" branches log one "All" event keyed by name. The web and
                        // apply branches also log a second event carrying url and type.
                        MobclickAgent.onEvent(context, "All", map);

                        context.startActivity(intent);
                    } else if (loan.getId().equals("7")) {
                        // 判断进入ILoanActivity
                        Intent intent = new Intent(context, ILoanActivity.class);

                        Map<String, String> map = new HashMap<>();
                        map.put("name", loan.getName());
                        MobclickAgent.onEvent(context, "All", map);

                        context.startActivity(intent);
                    } else if (loan.getpType().equals("1")) {
                        intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", loan.getUrlStr());
                        // WebActivity receives the loan url, the fixed type 3 and the loan id.
                        intent.putExtra("type", 3);
                        intent.putExtra("id", loan.getId());

                        // 友盟统计（按名称统计各类贷款点击数） 统计首页贷款中的各个贷款详情总点击量
                        Map<String, String> map = new HashMap<>();
                        map.put("url", "找贷款" + loan.getName());
                        map.put("type", "找贷款");
                        MobclickAgent.onEvent(context, "All", map);

                        Map<String, String> map2 = new HashMap<>();
                        map2.put("name", loan.getName());
                        MobclickAgent.onEvent(context, "All", map2);

                        context.startActivity(intent);
                    } else {    //进入ApplyActivity
                        intent = new Intent(context, ApplyActivity.class);
                        // ApplyActivity gets only the id, with no url.
                        intent.putExtra("id", loan.getId());

                        // 友盟统计（按名称统计各类贷款点击数） 统计首页贷款中的各个贷款详情总点击量
                        Map<String, String> map = new HashMap<>();
                        map.put("url", "找贷款" + loan.getName());
                        map.put("type", "找贷款");
                        MobclickAgent.onEvent(context, "All", map);

                        Map<String, String> map2 = new HashMap<>();
                        map2.put("name", loan.getName());
                        MobclickAgent.onEvent(context, "All", map2);

                        context.startActivity(intent);
                    }
                } else {
                    // Logged-out taps open LoginActivity without extras, so the tapped loan is not
                    // carried over.
                    intent = new Intent(context, LoginActivity.class);

                    context.startActivity(intent);
                }
            }

        });

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // Returns the smaller of count and the list size: a count of 5 with 3 loans gives 3 rows,
        // and a count of 2 with 3 loans gives 2.
        if (count > list.size()) {
            return list.size();
        }
        return count;
    }

    class LoanVirtualHolder extends RecyclerView.ViewHolder{
        ImageView ivIcon;
        TextView tvTitle, tvRate, tvMoney, tvLabel;

        LoanVirtualHolder(View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.ivSimple_icon);
            tvTitle = itemView.findViewById(R.id.tvSimple_title);
            tvRate = itemView.findViewById(R.id.tvSimple_rate);
            tvMoney = itemView.findViewById(R.id.tvSimple_money);
            tvLabel = itemView.findViewById(R.id.tvSimple_Label);
        }
    }
}
