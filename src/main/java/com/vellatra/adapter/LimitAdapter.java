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
 * 额度测试选项; 每项 "分数,文字"; 单选时默认选中第一项
 */
public class LimitAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> list;
    private boolean isSingle;
    private boolean[] checked;

    public LimitAdapter(Context mContext, ArrayList<String> list, boolean isSingle) {
        this.mContext = mContext;
        this.list = list;
        this.isSingle = isSingle;
        checked = new boolean[list.size()];
        if (isSingle && list.size() > 0) {
            checked[0] = true;
        }
    }

    /**
     * 第一个选中项的位置, 没有则 -1
     */
    public int getSelectorIndex() {
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) return i;
        }
        return -1;
    }

    /**
     * 选中项的分数
     */
    public String[] getSelector() {
        ArrayList<String> grades = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                String item = list.get(i);
                grades.add(item.substring(0, item.indexOf(",")));
            }
        }
        return grades.toArray(new String[grades.size()]);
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
        tvText.setText(item.substring(item.indexOf(",") + 1));
        ivCheck.setVisibility(checked[position] ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSingle) {
                    checked = new boolean[list.size()];
                    checked[position] = true;
                } else {
                    checked[position] = !checked[position];
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
