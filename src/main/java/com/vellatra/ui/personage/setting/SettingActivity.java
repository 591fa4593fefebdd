/*
 * Settings hub that routes its rows to the password, contact, feedback, store-rating and About
 * screens. The password, feedback and logout entries send users who are not logged in to the login
 * screen instead. It shows the size of the image cache directory. It also uses one shared
 * confirmation dialog to either log out or clear that cache. The type field records which of the
 * two the dialog's confirm button performs, so it is set each time the dialog is opened.
 */
package com.vellatra.ui.personage.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.db.UserInfo;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.ui.personage.ContactActivity;
import com.vellatra.ui.personage.UpdatePasswordActivity;
import com.vellatra.utils.FileSizeUtil;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.SimulateDialog;

import java.io.File;

/**
 * Description : 设置
 */

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;

    private Button btnCancel;
    private RelativeLayout rlUpdate;    // 修改密码
    private RelativeLayout rlService;   // 联系客服
    private RelativeLayout rlFeedback;  // 意见反馈
    private RelativeLayout rlEvaluate;  // 给我们评分
    private RelativeLayout rlAbout;     // 关于我们
    private RelativeLayout rlH;         // 清理缓存
    private TextView tvH;               // 缓存大小

    private SimulateDialog dialog;

    private Intent intent;
    /**
     * Any value other than 1, including the initial 0, takes the cache-clearing branch on confirm.
     */
    private int type;       // 1表示注销   2表示清理缓存
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);

        btnCancel = (Button) findViewById(R.id.btnSetting_cancel);
        rlUpdate = (RelativeLayout) findViewById(R.id.rlSetting_update);
        rlService = (RelativeLayout) findViewById(R.id.rlSetting_service);
        rlFeedback = (RelativeLayout)findViewById(R.id.rlSetting_feedback);
        rlEvaluate = (RelativeLayout) findViewById(R.id.rlSetting_evaluate);
        rlAbout = (RelativeLayout) findViewById(R.id.rlSetting_about);
        rlH = (RelativeLayout) findViewById(R.id.rlSetting_h);
        tvH = (TextView) findViewById(R.id.tvSetting_h);

        // The logout button appears only while logged in, and it is re-evaluated after a logout.
        CancelVisibility();

        File file = Glide.getPhotoCacheDir(this);

        // The label is the size reported for the image cache directory with an "M" suffix.
        tvH.setText(FileSizeUtil.getFileOrFilesSize(file.getAbsolutePath(), 3) + "M");

        tvTitle.setText("设置");

        ivBack.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlService.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlEvaluate.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlH.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void CancelVisibility() {
        if (MyApp.getInstance().isLogin()) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.rlSetting_update:
                if (MyApp.getInstance().isLogin()) {
                    intent = new Intent(this, UpdatePasswordActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rlSetting_service:
                intent = new Intent(this, ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.rlSetting_feedback:
                if (MyApp.getInstance().isLogin()) {
                    intent = new Intent(this, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rlSetting_evaluate:
                try {
                    // Opens this package's store listing. If no app handles market URIs, the
                    // ActivityNotFoundException is caught and a toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogTest.showShort("Couldn't launch the market !");
                }
                break;
            case R.id.rlSetting_about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rlSetting_h:
                // The dialog is created lazily and reused for both confirmations. showDialog
                // receives this activity as the listener, so the dialog's left and right buttons
                // arrive in this same switch.
                if (dialog == null) {
                    dialog = new SimulateDialog(this);
                }
                dialog.showDialog(this, this);
                dialog.setTvTop("确认清理缓存吗?");
                type = 2;
                break;
            // Confirm button of the shared dialog. UserInfo is created lazily. For a logout it
            // deletes the user table and then hides the logout button.
            case R.id.tvView_left:
                if (userInfo == null) {
                    userInfo = new UserInfo(this);
                }
                if (type == 1) {
                    userInfo.deleteTable();
                    LogTest.showShort("注销成功");
                    CancelVisibility();
                } else {
                    // Glide requires the disk cache to be cleared off the main thread and the
                    // memory cache on it, hence the split. The label is reset at once without
                    // re-measuring the directory.
                    new Thread(mRunnable).start();
                    Glide.get(this).clearMemory();
                    tvH.setText("0.0M");
                }
                dialog.dismiss();
                break;
            case R.id.tvView_right:
                dialog.dismiss();
                break;
            case R.id.btnSetting_cancel:
                if (MyApp.getInstance().isLogin()) {
                    if (dialog == null) {
                        dialog = new SimulateDialog(this);
                    }
                    dialog.showDialog(this, this);
                    dialog.setTvTop("确认注销吗?");
                    type = 1;
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Background task started by the cache-clearing confirmation; it only clears Glide's disk
     * cache.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Glide.get(SettingActivity.this).clearDiskCache();
        }
    };
}
