/*
 * Shows a scrolling list of card products, each row with a name, a description, an image loaded
 * from a URL and a level badge whose text, color and background come from the product's level
 * string. Taps and long presses on a row go to an optional OnItemClickListener that is attached
 * when the row is created. The apply button and the image open the product's page in WebActivity
 * after an analytics event, or send the user to LoginActivity when MyApp reports no login. Callers
 * share the list through the getter and setter, so changes appear only after the RecyclerView is
 * notified.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.BankClassify;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankClassifyAdapter extends RecyclerView.Adapter<BankClassifyAdapter.BankClassifyHolder> {

    private ArrayList<BankClassify> bankClassifies;
    private Context mContext;
    private boolean isAll = false;

    private OnItemClickListener onItemClickListener;

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public ArrayList<BankClassify> getBankClassifies() {
        return bankClassifies;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Swaps the reference only; the caller must notify the adapter, for example with
     * notifyDataSetChanged, before rows show the new list.
     */
    public void setBankClassifies(ArrayList<BankClassify> bankClassifies) {
        this.bankClassifies = bankClassifies;
    }

    public BankClassifyAdapter(Context context, ArrayList<BankClassify> bankClassifies) {
        mContext = context;
        this.bankClassifies = bankClassifies;
    }

    @Override
    public BankClassifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder here, so setOnItemClickListener must be called
        // before rows are created; holders built before that never get click handling.
        BankClassifyHolder bankClassifyHolder = new BankClassifyHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_bank_classify_list, parent, false));
        if (onItemClickListener != null) {
            bankClassifyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than when the holder is created,
                    // since a recycled holder shows different rows over its life.
                    int position = bankClassifyHolder.getLayoutPosition();
                    onItemClickListener.onItemClick(bankClassifyHolder.itemView, position);
                }
            });
            bankClassifyHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = bankClassifyHolder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(bankClassifyHolder.itemView, position);
                    // Returning false leaves the long press unconsumed, so the framework may also
                    // deliver a normal click to the row when the finger lifts.
                    return false;
                }
            });
        }
        return bankClassifyHolder;
    }

    @Override
    public void onBindViewHolder(final BankClassifyHolder holder, final int position) {
        final BankClassify bankClassify = bankClassifies.get(position);
        holder.tvTitle.setText(bankClassify.getName());
        String content = bankClassify.getMark();
        String level = bankClassify.getcLevel();
        holder.tvContent.setText(content);
        // The backgroundColor resource shows while the image loads and if it fails, and into()
        // replaces any earlier load on the recycled view so a previous row's picture does not
        // appear.
        Glide.with(mContext)
                .load(bankClassify.getPic()).apply(new RequestOptions().errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor)).into(holder.ivPic);
        //处理卡的类型对应的tvType
        switch (level == null ? "" : level){
            // A null level is turned into an empty string before the switch because switching on a
            // null String throws; any value other than the two named levels, null included, falls
            // to the default badge.
            case "金卡":
                holder.tvType.setText("金卡");
                holder.tvType.setTextColor(Color.parseColor("#faaf12"));
                holder.tvType.setBackgroundResource(R.drawable.main_shape_round_gold);
                break;
            case "白金卡":
                holder.tvType.setText("白金卡");
                holder.tvType.setTextColor(Color.parseColor("#00aaef"));
                holder.tvType.setBackgroundResource(R.drawable.main_shape_round_blue);
                break;
            // Every branch sets text, color and background together, so a recycled badge never
            // keeps the look of the row it showed before.
            default:
                holder.tvType.setText("普卡");
                holder.tvType.setTextColor(Color.parseColor("#ff2641"));
                holder.tvType.setBackgroundResource(R.drawable.main_shape_round_red);
                break;

        }
        // The button and the image get identical listeners, made on each bind so they capture this
        // row's bankClassify; taps on them are handled here rather than by the row-level item
        // listener.
        holder.btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.getInstance().isLogin()) {
                    openProduct(bankClassify , position);
                }else {
                    Intent intent = new Intent(mContext , LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.getInstance().isLogin()) {
                    openProduct(bankClassify , position);
                }else {
                    Intent intent = new Intent(mContext , LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    /**
     * Passes the product's page address under the "url" extra and logs a "Main" event whose
     * "third" value joins a fixed label with the product name; the event is sent before the
     * activity starts.
     */
    private void openProduct(BankClassify bankClassify ,int position) {
        Intent intent = new Intent(mContext , WebActivity.class);
        intent.putExtra("url" ,bankClassify.getUrlStr());
        Map<String ,String> map = new HashMap<>();
        map.put("third" , "信用卡列表: " + bankClassify.getName());
        MobclickAgent.onEvent(mContext , "Main" , map);
        mContext.startActivity(intent);

    }

    @Override
    public int getItemCount() {
        return bankClassifies.size();
    }

    class BankClassifyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle ;
        TextView tvContent ;
        TextView tvType ;
        Button btnApply ;
        RoundedImageView ivPic;
        public BankClassifyHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvSimple_title);
            tvContent= itemView.findViewById(R.id.tvSimple_content);
            tvType = itemView.findViewById(R.id.tvSimple_type);
            btnApply = itemView.findViewById(R.id.btnSimple_apply);
            ivPic = itemView.findViewById(R.id.ivSimple_icon);
        }
    }
}
