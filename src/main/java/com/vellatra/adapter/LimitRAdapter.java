package com.vellatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.R;
import com.vellatra.model.Loan;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 额度测试结果: 推荐贷款列表
 */
public class LimitRAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Loan> list;

    public ArrayList<Loan> getList() {
        return list;
    }

    public LimitRAdapter(Context mContext, ArrayList<Loan> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_loan_list_item, parent, false);
        }
        Loan loan = list.get(position);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivSimple_icon);
        Glide.with(mContext).load(loan.getIcon())
                .apply(new RequestOptions().placeholder(R.color.backgroundColor).errorOf(R.color.backgroundColor))
                .into(ivIcon);
        ((TextView) convertView.findViewById(R.id.tvSimple_title)).setText(loan.getName());
        DecimalFormat df = new DecimalFormat("#.##");
        ((TextView) convertView.findViewById(R.id.tvSimple_rate))
                .setText("参考月利率: " + df.format(Double.valueOf(loan.getRate())) + "%");
        ((TextView) convertView.findViewById(R.id.tvSimple_money)).setText("额度: 最高" + loan.getLoanOp() + "万");
        ((TextView) convertView.findViewById(R.id.tvSimple_mark)).setText(loan.getMark());
        return convertView;
    }
}
