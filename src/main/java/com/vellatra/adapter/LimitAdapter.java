/*
 * Adapter for a list of "score,text" strings. Each row shows the text after the first comma, and a
 * check mark marks the single selected row. Tapping a row stores its position in selected and
 * redraws the list. getSelector then returns the part before the first comma of that row. selected
 * starts at 0, so the first row stays chosen until the user taps another.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.R;

import java.util.ArrayList;

/**
 * 额度测试选项; 每项 "分数,文字"; 单选 (调用方总是单选), 默认选中第一项
 */
public class LimitAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> list;
    private int selected;

    public LimitAdapter(Context mContext, ArrayList<String> list, boolean isSingle) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 选中项的位置
     */
    public int getSelectorIndex() {
        return selected;
    }

    /**
     * 选中项的分数
     */
    public String[] getSelector() {
        String item = list.get(selected);
        // Each item must hold a comma before its text; for example "30,Over 5000" gives {"30"}.
        return new String[]{item.substring(0, item.indexOf(","))};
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_limit_item, parent, false);
        }
        TextView tvText = (TextView) convertView.findViewById(R.id.tvSimple_text);
        ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivSimple_check);
        String item = list.get(position);
        // For example "30,Over 5000" shows "Over 5000". Without a comma, indexOf gives -1 and the
        // whole string shows.
        tvText.setText(item.substring(item.indexOf(",") + 1));
        ivCheck.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        // The listener is set again on every bind, because a recycled view must capture the
        // position it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
