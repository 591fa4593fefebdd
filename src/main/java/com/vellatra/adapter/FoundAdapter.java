/*
 * Shows one image per item, loaded from a URL, and tapping the image opens that item's page in
 * WebActivity. Before the page opens, the tap is reported to two analytics services, MobclickAgent
 * and StatService, with the item's title. Users whom MyApp reports as not logged in are sent to
 * LoginActivity instead. Rows carry no row-level click callback; the image's own listener is the
 * only tap handling.
 */
package com.vellatra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.model.Found;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FoundAdapter extends RecyclerView.Adapter<FoundAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    protected Context mContext;
    private ArrayList<Found> list;

    public ArrayList<Found> getList() {
        return list;
    }

    public void setList(ArrayList<Found> list) {
        this.list = list;
    }

    public FoundAdapter(Context context, ArrayList<Found> list) {
        this.mContext = context;
        this.list = list;
        // The inflater is built once from the context and reused for every row.
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(
                R.layout.simple_found_list_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(mContext)
                .load(getList().get(position).getPic()).apply(new RequestOptions().errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor)).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", getList().get(position).getUrlStr());
                    // The type extra is 0 here, while InformationAdapter's rows send 1 along with
                    // their url.
                    intent.putExtra("type" , 0);
                    Map<String ,String> map = new HashMap<>();
                    map.put("url" ,getList().get(position).getTitle());
                    map.put("type" ,"Found");
                    // Both events carry the item's title: MobclickAgent gets it under the "url"
                    // key with a "type" of "Found", and StatService gets it as a "name" property.
                    MobclickAgent.onEvent(mContext , "2" , map);
                    Properties properties = new Properties();
                    properties.setProperty("name" , getList().get(position).getTitle());

                    StatService.trackCustomKVEvent(mContext , "1" , properties);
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

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivSimple_icon);
        }
    }
    /**
     * Returns the raw element typed as Object, so callers must cast it to Found.
     */
    public Object getItem(int i) {
        return list.get(i);
    }
}
