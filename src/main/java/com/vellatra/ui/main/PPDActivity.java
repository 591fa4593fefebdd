/*
 * A deprecated form screen that reads a mobile number when commit is tapped and checks it against
 * a phone-number pattern. A valid number is logged and an invalid one shows a toast. The header
 * back arrow closes the screen, and init must run after setContentView so the view lookups find
 * the inflated layout.
 */
package com.vellatra.ui.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 拍拍贷填写用户信息
 */
@Deprecated
public class PPDActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private EditText etName;
    private EditText etMobile;
    private Button btnCommit;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppd);
        init();
    }

    /**
     * Binds the header and form views and routes both the back arrow and the commit button to this
     * activity's onClick.
     */
    private void init() {
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        etName = (EditText) findViewById(R.id.etPpd_name);
        etMobile = (EditText) findViewById(R.id.etPpd_mobile);
        btnCommit = (Button) findViewById(R.id.btnPpd_commit);

        tvTitle.setText("拍拍贷");
        ivBack.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.btnPpd_commit:
                String mobile = etMobile.getText().toString();
                // Optional leading 0, then a two-digit prefix from 13, 14, 15, 17 or 18, then nine
                // digits; matches() needs the whole text to fit, so "13812345678" and
                // "013812345678" pass while "16812345678" or a number with spaces fails.
                String regEx = "0?(13|14|15|18|17)[0-9]{9}";

                Pattern p = null;
                Matcher m = null;
                boolean b = false;
                p = Pattern.compile(regEx);
                m = p.matcher(mobile);
                b = m.matches();
                // A valid number is only logged; nothing is sent or stored here.
                if (b) {
                    Log.d("mobile", mobile);
                } else {
                    ToastUtil.showInfo(PPDActivity.this, "请输入正确的手机号码");
                }
                break;
        }
    }
}
