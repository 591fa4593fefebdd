/*
 * ListView adapter for the recommended loans of the limit test. It reuses LoanAdapter's row
 * layout, holder and bind, so these rows look like the other loan lists. The holder is created
 * once for each inflated view and kept in its tag, so recycled views skip the findViewById
 * lookups. Rows get no click handling here.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellatra.R;
import com.vellatra.model.Loan;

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
            convertView.setTag(new LoanAdapter.LoanHolder(convertView));
        }
        LoanAdapter.bind(mContext, (LoanAdapter.LoanHolder) convertView.getTag(), list.get(position));
        return convertView;
    }
}
