/*
 * Shows banks as rows holding a logo loaded from a URL and the bank's name. Taps and long presses
 * go to an optional OnItemClickListener, which is attached when each row is created and receives
 * the row view together with that row's current layout position.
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

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankListHolder> {
    private Context context;
    private List<Bank> banks;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public List<Bank> getBanks() {
        return banks;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter before rows show the new list.
     */
    public void setBanks(List<Bank> banks) {
        this.banks = banks;
    }

    public BankListAdapter(Context context, List<Bank> banks) {
        this.context = context;
        this.banks = banks;
    }

    @Override
    public BankListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners attach only if setOnItemClickListener was called before this holder was
        // created; holders made earlier never get one.
        BankListHolder bankListHolder = new BankListHolder(LayoutInflater.from(context).inflate(R.layout.simple_bank_list,parent, false));
        if (onItemClickListener != null) {
            bankListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, because the holder may since have been rebound to another
                    // row.
                    int position = bankListHolder.getLayoutPosition();
                    onItemClickListener.onItemClick(bankListHolder.itemView, position);
                }
            });
            bankListHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = bankListHolder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(bankListHolder.itemView, position);
                    // Returning false leaves the long press unconsumed, so a normal click may also
                    // reach the row when the finger lifts.
                    return false;
                }
            });
        }
        return bankListHolder;

    }

    @Override
    public void onBindViewHolder(BankListHolder holder, int position) {
        final Bank bank = banks.get(position);
        holder.tvContent.setText(bank.getBankName());
        // backgroundColor shows while the logo loads or if it fails, and into() drops any earlier
        // load on the recycled view.
        Glide.with(context)
                .load(bank.getBankLogo())
                .apply(new RequestOptions().errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor))
                .into(holder.ivPic);
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    /**
     * Caches the logo and name views once per inflated row so binding skips repeated lookups.
     */
    class BankListHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvContent;
        public BankListHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.ivSimple_icon);
            tvContent = itemView.findViewById(R.id.tvSimple_content);
        }
    }
}
