/*
 * Lists banks with a logo loaded from a URL, the bank name as title and its mark text as content.
 * Taps and long presses on a row are passed, along with its layout position, to an optional
 * OnItemClickListener that is wired in when each row is created.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.R;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.Bank;

import java.util.List;

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.CreditHolder> {
    private Context context;
    private List<Bank> list;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Swaps the reference only; notify the adapter afterwards so the rows update.
     */
    public void setList(List<Bank> list) {
        this.list = list;
    }

    public CreditAdapter(Context context, List<Bank> list) {
        this.context = context;
        this.list = list;
    }

    public List<Bank> getList() {
        return list;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CreditHolder creditHolder = new CreditHolder(LayoutInflater.from(context).inflate(R.layout.simple_credit_list, parent, false));
        // Set the listener before the RecyclerView creates its first rows; holders built earlier
        // are left without click handling.
        if (onItemClickListener != null) {
            creditHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at tap time, since the holder may have been rebound to
                    // another row.
                    int position = creditHolder.getLayoutPosition();
                    onItemClickListener.onItemClick(creditHolder.itemView, position);
                }
            });
            creditHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = creditHolder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(creditHolder.itemView, position);
                    // false leaves the long press unconsumed, so the row can also get a normal
                    // click on release.
                    return false;
                }
            });
        }
        return creditHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        Bank bank = list.get(position);
        // The backgroundColor resource fills the image while loading and on failure, so a recycled
        // row shows that color instead of the previous logo until the new one arrives.
        Glide.with(context)
                .load(bank.getBankLogo()).apply(new RequestOptions().errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor)).into(holder.imageView);
        holder.tvTitle.setText(bank.getBankName());
        holder.tvContent.setText(bank.getBankMark());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CreditHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvTitle;
        TextView tvContent;
        public CreditHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivSimple_icon);
            tvTitle = itemView.findViewById(R.id.tvSimple_title);
            tvContent = itemView.findViewById(R.id.tvSimple_content);
        }
    }
}
