/*
 * Shows one message passed in by the caller: init reads the Msg stored under the intent extra
 * "msg" and puts its title, stamp and content into three text views, and the back arrow finishes
 * the screen.
 */
package com.vellatra.ui.x;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.model.Msg;

/**
 * 消息详情: 显示传入的 "msg"
 */
public class InformationActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle, tvMsgTitle, tvTime, tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        tvMsgTitle = (TextView) findViewById(R.id.tvInformation_title);
        tvTime = (TextView) findViewById(R.id.tvInformation_time);
        tvContent = (TextView) findViewById(R.id.tvInformation_content);

        tvTitle.setText("消息详情");
        // The caller must put a Msg under "msg"; if the extra is missing, msg is null and the next
        // line throws NullPointerException.
        Msg msg = (Msg) getIntent().getSerializableExtra("msg");
        tvMsgTitle.setText(msg.getTitle());
        tvTime.setText(msg.getStamp());
        tvContent.setText(msg.getContent());
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivHeader_Back)
            finish();
    }
}
