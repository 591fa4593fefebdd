/*
 * Callback for tap and long-press on a list row, given the row's view and its position.
 */
package com.vellatra.interfaces;

import android.view.View;

/**
 * RecyclerView 条目点击 / 长按
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
