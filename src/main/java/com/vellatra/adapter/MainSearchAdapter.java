/*
 * Shows MainTop titles as single text rows. Tapping one opens WebActivity with that item's url if
 * the user is logged in, or LoginActivity otherwise. No analytics events are logged. The list is
 * held by reference, and setList replaces it without notifying the RecyclerView.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.model.MainTop;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;

import java.util.List;

public class MainSearchAdapter extends RecyclerView.Adapter<MainSearchAdapter.MainSearchHolder> {

    private List<MainTop> list;
    private Context mContext;

    public List<MainTop> getList() {
        return list;
    }

    public void setList(List<MainTop> list) {
        this.list = list;
    }

    public MainSearchAdapter(List<MainTop> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public MainSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MainSearchHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.simple_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MainSearchHolder holder, int position) {

        // mainTop is final so the listener set in this bind opens this row's url. Rebinding a
        // recycled holder replaces the listener.
        final MainTop mainTop = list.get(position);

        holder.textView.setText(mainTop.getTitle());

        // 点击搜索后文字项，应该进入相应搜索热点Web页面
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    // Only the url extra is passed; WebActivity gets no type or id.
                    intent.putExtra("url", mainTop.getUrlStr());

                    mContext.startActivity(intent);
                } else {
                    // Logged-out taps open LoginActivity without extras, so the tapped item is not
                    // kept.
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

    public class MainSearchHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public MainSearchHolder(View itemView) {
            super(itemView);

            // The single text view is found under the layout's tvSimple_content id.
            textView = itemView.findViewById(R.id.tvSimple_content);

        }
    }
}
