/*
 * Shows news items whose image area depends on the item's pType: one right-hand image for "1", a
 * strip of three images for "2", and no image area otherwise. Each bind sizes the image cells from
 * the screen width, so the three list cells and the single right cell share one size. It then
 * fills in the title, the source, a trimmed timestamp and a pinned marker. Tapping a row logs a
 * "Main" analytics event and opens the item's news page in WebActivity with its id.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.R;
import com.vellatra.model.Information;
import com.vellatra.ui.WebActivity;
import com.vellatra.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.IViewHolder> {

    private Context mContext;

    private ArrayList<Information> list;

    /**
     * Only swaps the reference; call a notify method afterwards so the RecyclerView redraws.
     */
    public void setList(ArrayList<Information> list) {
        this.list = list;
    }

    public ArrayList<Information> getList() {
        return list;
    }

    public InformationAdapter(Context mContext,ArrayList<Information> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IViewHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_information, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the element typed as Object, which onBindViewHolder casts back to Information.
     */
    private Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        final Information information = (Information) getItem(position);
        //根据置顶的类型，进行设置置顶的显示
        if (!information.getHighLight().equals("0")) {
            holder.tvStick.setVisibility(View.VISIBLE);
        } else {
            holder.tvStick.setVisibility(View.GONE);
        }
        //将宽度分为三份：(屏幕宽度 - 40dp) / 3，三个格子宽度相同，中间一格左边加10，右边加10，高度为：宽度 / 1.52
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Example: on a 1080-pixel-wide screen where 40dp comes to 120 pixels, width is (1080 -
        // 120) / 3 = 320 and height is (int)(320 / 1.52) = 210, since the cast drops the fraction.
        int width = (displayMetrics.widthPixels - DensityUtil.dip2px(mContext, 40)) / 3;
        int height = (int) (width / 1.52);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        LinearLayout.LayoutParams middleLayoutParams = new LinearLayout.LayoutParams(width, height);
        // These margins are raw pixels, not dp, because LayoutParams margins are pixel values; on
        // the example screen the three cells plus margins take 3 * 320 + 20 = 980 pixels.
        middleLayoutParams.leftMargin = 10;
        middleLayoutParams.rightMargin = 10;
        //设置三种情况的大小比例统一
        holder.flList1.setLayoutParams(layoutParams);
        holder.flList2.setLayoutParams(middleLayoutParams);
        holder.flList3.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // The right-hand cell gets the same size as one list cell, so both layouts use the same
        // image height.
        holder.flRight.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        switch (information.getpType()) {
            //如果资讯等于右侧大图类型
            case "1":
                // Each branch sets the visibility of both containers, so a recycled row never
                // keeps the layout of the item it showed before.
                holder.flRight.setVisibility(View.VISIBLE);
                holder.lyList.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(information.getPic1()).apply(new RequestOptions().errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor)).into(holder.ivRight);
                break;
            //如果资讯等于列表类型
            case "2":
                holder.lyList.setVisibility(View.VISIBLE);
                holder.flRight.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(information.getPic1()).apply(new RequestOptions().errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor)).into(holder.ivList1);
                Glide.with(mContext)
                        .load(information.getPic2()).apply(new RequestOptions().errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor)).into(holder.ivList2);
                Glide.with(mContext)
                        .load(information.getPic3()).apply(new RequestOptions().errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor)).into(holder.ivList3);
                break;
            default:
                // Any other pType, an empty one included, hides both image areas and leaves a
                // text-only row.
                holder.flRight.setVisibility(View.GONE);
                holder.lyList.setVisibility(View.GONE);
                break;
        }
        // Title and source are shown as given, while the stamp below is cut just after its last 日
        // by index + 1, dropping whatever follows; if no 日 occurs, lastIndexOf gives -1 and
        // substring(0, 0) leaves the time text empty.
        holder.tvTitle.setText(information.getTitle());
        holder.tvSpecial.setText(information.getSource());
        //格式化日期文本，
        String date = information.getStamp();
        //找到最后一个日
        int index = date.lastIndexOf("日");
        //在tvtime进行截取显示
        holder.tvTime.setText(date.substring(0 , index + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page address is a fixed news-page base plus the item id, and the id is also
                // passed as its own extra; type is 1 here.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "http://app.example/m/NewsInfo.aspx?Id=" + information.getId());
                intent.putExtra("id", information.getId());
                intent.putExtra("type" , 1);
                Map<String ,String> map = new HashMap<>();
                map.put("first" , "首页资讯列表: " + information.getTitle());
                // The event value joins a fixed label with the title under the "first" key, and it
                // is sent before the activity starts.
                MobclickAgent.onEvent(mContext , "Main" , map);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Finds all sixteen child views once per inflated row so that binding can reuse them.
     */
    class IViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvStick;
        TextView tvSpecial;
        TextView tvComment;
        TextView tvTime;
        ImageView ivRight;
        ImageView ivBig;
        ImageView ivList1;
        ImageView ivList2;
        ImageView ivList3;
        FrameLayout flMore;
        LinearLayout lyList;
        FrameLayout flRight;
        FrameLayout flList1;
        FrameLayout flList2;
        FrameLayout flList3;
        public IViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvSimple_title);
            tvStick = itemView.findViewById(R.id.tvSimple_stick);
            tvSpecial = itemView.findViewById(R.id.tvSimple_special);
            tvComment = itemView.findViewById(R.id.tvSimple_comment);
            tvTime = itemView.findViewById(R.id.tvSimple_time);
            ivRight = itemView.findViewById(R.id.ivSimple_right);
            ivBig = itemView.findViewById(R.id.ivSimple_big);
            ivList1 = itemView.findViewById(R.id.ivSimple_1);
            ivList2 = itemView.findViewById(R.id.ivSimple_2);
            ivList3 = itemView.findViewById(R.id.ivSimple_3);
            flMore = itemView.findViewById(R.id.flSimple_image);
            lyList = itemView.findViewById(R.id.lySimple_list);
            flRight = itemView.findViewById(R.id.flSimple_right);
            flList1 = itemView.findViewById(R.id.flSimple_1);
            flList2 = itemView.findViewById(R.id.flSimple_2);
            flList3 = itemView.findViewById(R.id.flSimple_3);
        }
    }


}
