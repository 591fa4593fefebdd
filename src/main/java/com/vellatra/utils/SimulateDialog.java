/*
 * Keeps at most one dialog on screen: showLoading and showDialog each dismiss the current one
 * before building a new one in the dialog field. The loading dialog cannot be cancelled, while the
 * confirm dialog can, and setTvTop changes the confirm dialog's heading.
 */
package com.vellatra.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellatra.R;

/**
 * 加载中 / 确认对话框. 确认框的按钮 tvView_left (确认) 和 tvView_right (取消) 交给调用者的监听处理.
 */
public class SimulateDialog {
    private Context mContext;
    private Dialog dialog;
    private TextView tvTop;

    public SimulateDialog(Context context) {
        mContext = context;
    }

    public void showLoading() {
        dismiss();
        dialog = new Dialog(mContext, R.style.about_dialog);
        dialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Both buttons share the one listener, so the listener must tell them apart by view id.
     */
    public void showDialog(Context context, View.OnClickListener listener) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        tvTop = (TextView) view.findViewById(R.id.tvView_top);
        view.findViewById(R.id.tvView_left).setOnClickListener(listener);
        view.findViewById(R.id.tvView_right).setOnClickListener(listener);
        dialog = new Dialog(context, R.style.about_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Only showDialog sets tvTop, so call this after it; before that the text is dropped, and
     * after a later showLoading it updates a view that is no longer shown.
     */
    public void setTvTop(String text) {
        if (tvTop != null) {
            tvTop.setText(text);
        }
    }

    /**
     * Does nothing when no dialog exists or the current one is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
