/*
 * Feeds an AdapterView with bank rows, showing each Bank's logo, name and description. getView
 * reuses convert views by keeping the three child views in a ViewHolder stored as the view's tag,
 * so findViewById runs only when a row is first inflated. setList swaps the list without calling
 * notifyDataSetChanged.
 */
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
import com.vellatra.model.Bank;

import java.util.List;

public class MainBankAdapter extends BaseAdapter {

    private Context mContext;
    private List<Bank> list;
    private LayoutInflater mInflater;

    public List<Bank> getList() {
        return list;
    }

    public void setList(List<Bank> list) {
        this.list = list;
    }

    public MainBankAdapter(Context mContext, List<Bank> list) {
        this.mContext = mContext;
        this.list = list;
        // The inflater is built once from the constructor's context and reused for every row.
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the bank itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convert view means there is no recycled row. One is inflated and its holder
        // attached with setTag, and recycled views get their holder back from getTag.
        if (view == null) {
            view = mInflater.inflate(R.layout.simple_main_bank_list, viewGroup, false);
            holder = new ViewHolder();
            // holder相应布局id赋值
            holder.ivPic = view.findViewById(R.id.ivSimple_icon);
            holder.tvTitle = view.findViewById(R.id.tvSimple_title);
            holder.tvContent = view.findViewById(R.id.tvSimple_content);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 获取bank
        Bank bank = list.get(i);
        // 通过glide加载bankLogo,存在ivPic内
        Glide.with(mContext).load(bank.getBankLogo())
                .apply(RequestOptions.errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor))
                .into(holder.ivPic);
        // holder中设置的数据赋值到控件上
        holder.tvTitle.setText(bank.getBankName());
        holder.tvContent.setText(bank.getBankMark());

        return view;
    }
    private class ViewHolder {
        ImageView ivPic;
        TextView tvTitle, tvContent;
    }
}
