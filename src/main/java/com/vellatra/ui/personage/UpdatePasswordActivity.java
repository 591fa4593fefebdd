/*
 * Lets the signed-in user change their password. init wires the back arrow and the submit button
 * to onClick, which checks the three fields and calls onUpdate only when all checks pass. onUpdate
 * DES-encrypts both passwords and signs the request with an MD5 over the phone number, both
 * ciphertexts and the key. It then posts the request with this activity as its tag. The server's
 * msg is always shown, and the screen closes only when ret is "1"; onDestroy passes the same tag
 * to cancelTag, which ties the pending post to this activity's lifetime.
 */
package com.vellatra.ui.personage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.utils.Des2;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;

    private EditText etOld, etNew, etAgain;
    private Button btnUpdate;

    /**
     * url is the endpoint for the update post, and key is the secret appended last to the signed
     * string; init sets both before any click can reach onUpdate.
     */
    private String url, key;
    /**
     * Rebuilt on each onUpdate call; a LinkedHashMap keeps the fields in the order they are put.
     */
    private Map<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);

        etOld = (EditText) findViewById(R.id.etPassword_old);
        etNew = (EditText) findViewById(R.id.etPassword_new);
        etAgain = (EditText) findViewById(R.id.etPassword_again);
        btnUpdate = (Button) findViewById(R.id.btnPassword);

        url = "https://app.loan.example/api/GetInfo.aspx?";
        key = "YOUR_SIGN_KEY";
        tvTitle.setText("修改密码");

        ivBack.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.btnPassword:
                // length() counts characters, so <= 5 rejects anything shorter than 6: a
                // 5-character entry shows the error and a 6-character one passes. The checks run
                // in field order and stop at the first failure, so only one error shows at a time.
                if (etOld.length() <= 5) {
                    etOld.setError("请输入原密码");
                    return;
                }
                if (etNew.length() <= 5) {
                    etNew.setError("请输入6位以上的新密码");
                    return;
                }
                if (etAgain.length() <= 5) {
                    etAgain.setError("请确认您的新密码");
                    return;
                }
                // Compared only after both fields pass the length check; a mismatch shows a toast
                // instead of a field error, and nothing is sent.
                if (!etAgain.getText().toString().equals(etNew.getText().toString())) {
                    LogTest.showShort("两次输入的密码不一致");
                    return;
                }
                onUpdate();
                break;
        }
    }

    /** 修改密码 */
    private void onUpdate() {
        String mobile = MyApp.getInstance().mobile();
        String oldPassword = "";
        String newPassword = "";
        try {
            oldPassword = Des2.encrypt(etOld.getText().toString(), "YOUR_DES_KEY");
            newPassword = Des2.encrypt(etNew.getText().toString(), "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The signature is the MD5 of mobile, old ciphertext, new ciphertext and key, joined with
        // no separators in that order; reordering the parts gives a different hash.
        String sign = MD5.stringToMD5(mobile + oldPassword + newPassword + key);
        params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("sign", sign);
        params.put("action", "UpdatePwd");
        // The activity itself is the tag, and onDestroy hands the same object to cancelTag.
        OkHttpUtils.post().url(url).params(params).tag(this).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTest.showShort("网络出错");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    // msg is shown for both success and failure; a missing msg or ret throws
                    // JSONException, which is only printed, and the screen stays open.
                    LogTest.showShort(response.getString("msg"));
                    // ret is compared as a string, so only the exact value "1" closes the
                    // activity.
                    if (response.getString("ret").equals("1")) {
                        finish();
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
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
