/*
 * Form that collects a name, mobile number and ID card number and stores them through SPUtil.
 * Saving checks the fields in order and stops at the first empty one with a short message. Only
 * when all three are filled does it store them under the more_ keys, set more_isDataAdd to true
 * and close the screen. Beyond emptiness, input is stored as typed.
 */
package com.vellatra.ui.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.SPUtil;

/**
 * 补充资料
 */
public class AddMoreActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etName, etMobile, etIdCard;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_more);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);

        etName = (EditText) findViewById(R.id.etMore_name);
        etMobile = (EditText) findViewById(R.id.etMore_mobile);
        etIdCard = (EditText) findViewById(R.id.etMore_idCard);
        btnSave = (Button) findViewById(R.id.btnMore);

        tvTitle.setText("补充资料");

        ivBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.btnMore:
                // Text is not trimmed, so a field holding only spaces passes the emptiness check
                // and is saved as is.
                String name = etName.getText().toString();
                String mobile = etMobile.getText().toString();
                String idCard = etIdCard.getText().toString();
                // Checks run name, then mobile, then ID card; only the first empty field's message
                // is shown.
                if (name.length() == 0) {
                    LogTest.showShort("请输入姓名");
                    return;
                }
                if (mobile.length() == 0) {
                    LogTest.showShort("请输入手机号");
                    return;
                }
                if (idCard.length() == 0) {
                    LogTest.showShort("请输入身份证号");
                    return;
                }
                SPUtil.put(this, "more_name", name);
                SPUtil.put(this, "more_mobile", mobile);
                SPUtil.put(this, "more_idCard", idCard);
                // Written after the three values, as the marker that the extra data was supplied.
                SPUtil.put(this, "more_isDataAdd", true);
                finish();
                break;
        }
    }
}
