/*
 * RecyclerView adapter for messages; each row shows title, stamp and content. Click and long-click
 * listeners are set once per holder. They pass the row view and its layout position to the
 * optional OnItemClickListener. addData inserts into the backing list and notifies only that
 * position, so other rows keep their views and the insertion can animate.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.Msg;

import java.util.ArrayList;

/**
 * 消息列表: 标题、时间、内容; 点击交给 OnItemClickListener
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    private Context mContext;
    private ArrayList<Msg> list;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public ArrayList<Msg> getList() {
        return list;
    }

    public MessageAdapter(Context context, ArrayList<Msg> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * 在 position 处插入一条
     */
    public void addData(int position, Msg msg) {
        // position must lie in 0..size, and 0 puts the message on top. For example, with 3
        // messages, addData(3, m) appends.
        list.add(position, msg);
        notifyItemInserted(position);
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MessageHolder holder = new MessageHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_message, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The layout position is read at tap time, so it stays correct after addData
                    // shifts the rows.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        // Each bind sets all three texts, so a recycled row keeps nothing of its previous message.
        Msg msg = list.get(position);
        holder.tvTitle.setText(msg.getTitle());
        holder.tvTime.setText(msg.getStamp());
        holder.tvContent.setText(msg.getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;

        public MessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvSimple_title);
            tvTime = itemView.findViewById(R.id.tvSimple_time);
            tvContent = itemView.findViewById(R.id.tvSimple_content);
        }
    }
}
