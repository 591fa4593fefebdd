/*
 * Lists bank card categories in a RecyclerView, each row showing a BankClassify name, description
 * and picture. A tap opens WebActivity with that item's url and logs a "Main" event when the user
 * is logged in, or opens LoginActivity otherwise. The list is held by reference and replaced by
 * setList without notification.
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
import com.vellatra.model.BankClassify;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainCardAdapter extends RecyclerView.Adapter<MainCardAdapter.CardHolder>{

    private Context mContext;
    private ArrayList<BankClassify> list;

    public MainCardAdapter(Context mContext, ArrayList<BankClassify> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public ArrayList<BankClassify> getList() {
        return list;
    }

    /**
     * Swapping the list does not refresh the rows; a notify call must follow.
     */
    public void setList(ArrayList<BankClassify> list) {
        this.list = list;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.simple_main_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // The final local lets the listener reach this row's item. Each bind installs a new
        // listener, so a recycled holder never opens the previous row's url.
        final BankClassify main = getList().get(position);

        holder.tvTitle.setText(main.getName());
        holder.tvContent.setText(main.getMark());

        // A slow or failed picture shows the plain background colour instead of a stale image.
        Glide.with(mContext).load(main.getPic())
                .apply(RequestOptions.errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor))
                .into(holder.ivPic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is read on each tap. Logged-out users go to LoginActivity with no extras
                // and no event is logged.
                if (MyApp.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", main.getUrlStr());

                    // 友盟统计（首页信用卡列表各项点击量）
                    Map<String, String> map = new HashMap<>();
                    map.put("first", "首页信用卡列表: " + main.getName());
                    // Only a "Main" event is logged here, with no separate "All" event keyed by
                    // name.
                    MobclickAgent.onEvent(mContext, "Main", map);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CardHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvTitle, tvContent, tvType;

        CardHolder(View itemView) {
            super(itemView);

            ivPic = itemView.findViewById(R.id.ivSimple_icon);
            tvTitle = itemView.findViewById(R.id.tvSimple_title);
            tvContent = itemView.findViewById(R.id.tvSimple_content);
            tvType = itemView.findViewById(R.id.tvSimple_type);
        }
    }
}
