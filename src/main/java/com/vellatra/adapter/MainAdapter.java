/*
 * Backs a plain RecyclerView list of loans, binding each Loan's label, rate, ceiling, description,
 * icon and kind badge into one row layout. The label and kind styling are set on every bind, so
 * recycled rows do not keep a previous loan's look. A tap on id "95" opens HeFuActivity without a
 * login check. Any other id opens WebActivity with the loan url when logged in, or LoginActivity
 * when not. The list is held by reference, and setList swaps it without notifying the
 * RecyclerView.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.vellatra.ui.main.HeFuActivity;
import com.vellatra.widget.HotView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {

    private Context mContext;
    private ArrayList<Loan> list;

    public ArrayList<Loan> getList() {
        return list;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for rows to reflect the new
     * list.
     */
    public void setList(ArrayList<Loan> list) {
        this.list = list;
    }

    public MainAdapter(Context mContext, ArrayList<Loan> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MainHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.simple_main_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MainHolder holder, int position) {
        // Reads through getList(), so a list swapped in by setList is used from the next bind.
        final Loan loan = getList().get(position);

        // ivLabel颜色及文本赋值; 默认隐藏ivLabel和tvLabel;
        switch (loan.getIsHot()) {
            case "1":
                holder.ivLabel.setVisibility(View.VISIBLE);
                holder.tvLabel.setVisibility(View.VISIBLE);
                // Both the HotView and its text are made visible, and HotView receives a fill
                // colour and Color.WHITE.
                holder.ivLabel.setColor(Color.parseColor("#ff2641"), Color.WHITE);
                holder.tvLabel.setText("HOT");
                break;
            case "2":
                holder.ivLabel.setVisibility(View.VISIBLE);
                holder.ivLabel.setColor(Color.parseColor("#00aaef"), Color.WHITE);
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvLabel.setText("NEW");
                break;
            default:
                // Both label views are hidden so a recycled row from a HOT or NEW loan does not
                // keep a stale label.
                holder.ivLabel.setVisibility(View.INVISIBLE);
                holder.tvLabel.setVisibility(View.INVISIBLE);
                break;
        }

        // 设定月利率数字显示，保留两位小数
        DecimalFormat df = new DecimalFormat("#.##");
        Double rate = Double.valueOf(loan.getRate());

        // tvContent 和 tvTitle 和 月利率 价格 各项数据赋值
        holder.tvContent.setText(loan.getMark());
        holder.tvTitle.setText(loan.getName());
        // Rates above zero are formatted with at most two decimals (3.456 shows as 3.46%). Zero or
        // a negative rate shows a plain "0" with no percent sign.
        if (rate > 0) {
            holder.tvRate.setText(df.format(rate) + "%");
        } else {
            holder.tvRate.setText("0");
        }
        // loanOp is shown as it is, with no prefix or unit.
        holder.tvPrice.setText(loan.getLoanOp());

        // The background colour serves as both placeholder and error image, so a slow or failed
        // icon shows a flat block instead of an earlier row's image.
        Glide.with(mContext).load(loan.getIcon())
                .apply(RequestOptions.errorOf(R.color.backgroundColor)
                        .placeholder(R.color.backgroundColor))
                .into(holder.ivIcon);

        // 根据贷款类型, 设置不同的tvType外观
        String pKind = loan.getpKind();
        // An empty kind hides the badge with GONE so it takes no space. pKind must not be null,
        // because isEmpty is called on it.
        if (pKind.isEmpty()) {
            holder.tvType.setVisibility(View.GONE);
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            // Paired cases share one text colour and background. Any kind not listed takes the
            // default style and still shows its own text.
            switch (pKind) {
                case "汽车贷":
                case "购车贷款":
                    holder.tvType.setTextColor(Color.parseColor("#29ab91"));
                    holder.tvType.setBackgroundResource(R.drawable.main_shape_round_blue2);
                    break;
                case "低息贷":
                case "优选产品":
                    holder.tvType.setTextColor(Color.parseColor("#ff2641"));
                    holder.tvType.setBackgroundResource(R.drawable.main_shape_round_red2);
                    break;
                case "大额贷":
                    holder.tvType.setTextColor(Color.parseColor("#faaf12"));
                    holder.tvType.setBackgroundResource(R.drawable.main_shape_round_gold);
                    break;
                default:
                    holder.tvType.setTextColor(Color.parseColor("#00aaef"));
                    holder.tvType.setBackgroundResource(R.drawable.main_shape_round_blue);
                    break;
            }
            holder.tvType.setText(pKind);
        }

        // 点击跳转webActivity
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only id "95" skips the login check. Every other id needs login before
                // WebActivity opens.
                if (!loan.getId().equals("95")) {
                    if (MyApp.getInstance().isLogin()) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        // Only the url is passed; this list sends no type or id extras.
                        intent.putExtra("url", loan.getUrlStr());
                        Map<String, String> map = new HashMap<>();
                        map.put("first", "首页贷款列表: " + loan.getName());
                        // Each tap logs two events: "Main" with a prefixed name under "first", and
                        // "All" with the plain name.
                        MobclickAgent.onEvent(mContext, "Main", map);

                        Map<String, String> map2 = new HashMap<>();
                        map2.put("name", loan.getName());
                        MobclickAgent.onEvent(mContext, "All", map2);

                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }
                } else {
                    // HeFuActivity is started with no extras, but the same two events are logged
                    // first.
                    Intent intent = new Intent(mContext, HeFuActivity.class);
                    Map<String, String> map = new HashMap<>();
                    map.put("first", "首页贷款列表: " + loan.getName());
                    MobclickAgent.onEvent(mContext, "Main", map);

                    Map<String, String> map2 = new HashMap<>();
                    map2.put("name", loan.getName());
                    MobclickAgent.onEvent(mContext, "All", map2);

                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MainHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        HotView ivLabel;
        TextView tvTitle, tvContent, tvRate, tvPrice, tvLabel, tvType;

        MainHolder(View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.ivSimple_icon);
            ivLabel = itemView.findViewById(R.id.ivSimple_Label);
            tvTitle = itemView.findViewById(R.id.tvSimple_title);
            tvContent = itemView.findViewById(R.id.tvSimple_content);
            tvRate = itemView.findViewById(R.id.tvSimple_rate);
            tvPrice = itemView.findViewById(R.id.tvSimple_price);
            tvLabel = itemView.findViewById(R.id.tvSimple_Label);
            tvType = itemView.findViewById(R.id.tvSimple_type);
        }
    }
}
