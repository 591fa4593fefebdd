/*
 * Collects feedback text and posts it to the feedback endpoint along with the user's mobile
 * number, the device's Android ID and an MD5 signature over those values. The header's send button
 * stays disabled until the text is at least five characters long. A ret of "1" shows the server
 * message and closes the screen; any other ret only shows the message. Pending requests are tagged
 * with the activity and cancelled when it is destroyed.
 */
package com.vellatra.ui.personage.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.Constants;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 设置--意见反馈
 */

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRight;

    private EditText editText;  // 反馈内容

    // 上传参数
    private Map<String, String> param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        tvRight = (TextView) findViewById(R.id.tvHeader_Right);

        editText = (EditText) findViewById(R.id.etFeedback);

        tvTitle.setText("意见反馈");
        tvRight.setText("发送");
        tvRight.setVisibility(View.VISIBLE);
        // Starts disabled because the empty field is below the five-character minimum.
        tvRight.setEnabled(false);

        tvRight.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included: "abcd" keeps sending disabled, while
                // "abcde" enables it.
                if (s.length() >= 5) {
                    tvRight.setEnabled(true);
                } else {
                    tvRight.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.tvHeader_Right:
                onFeedback();
                break;
        }
    }

    /**
     * 反馈意见
     */
    private void onFeedback() {
        String mobile = MyApp.getInstance().mobile();
        String userId = Constants.getAndroidId(this);

        String strInput = editText.getText().toString();

        // LinkedHashMap keeps the parameters in insertion order.
        param = new LinkedHashMap<>();
        param.put("device", "Android");
        param.put("fContent", strInput);

        param.put("mobile", mobile);
        param.put("userId", userId);

        // The signature input joins device, content, mobile, userId and the fixed salt in exactly
        // this order, so changing any field or the order changes the hash. A null mobile or id is
        // concatenated as the text "null".
        String key = "Android" + strInput + mobile + userId + "YOUR_SIGN_SALT";
        String sign = MD5.stringToMD5(key);
        param.put("sign", sign);
        param.put("action", "GetFeedback");


        OkHttpUtils.post().url("https://app.lender.example/api/GetFeedback.aspx?")
                .params(param)
                .tag(this)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTest.showShort("网络出错");

            }

            @Override
            public void onResponse(JSONObject jObject, int i) {
                try {
                    if (jObject.getString("ret").equals("1")) {
                        LogTest.showShort(jObject.getString("msg"));
                        finish();
                    } else {
                        LogTest.showShort(jObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any feedback request still tagged with this activity once the screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
