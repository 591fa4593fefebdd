/*
 * Phone-and-password login that chains two signed POSTs to one endpoint and ends by storing the
 * user locally. After local checks on the number and password length, onLogin sends the Login
 * action with the DES-encrypted password; on ret "1", getData sends UserInfo for that mobile and
 * parses the userInfo object into a User, then saveBitmap loads the avatar with Glide before
 * saving or updating it through UserInfo and finishing. One loading dialog, shown in the first
 * request's onBefore, is dismissed on network errors, on non-success replies and at the end. Both
 * requests carry this activity as tag and are cancelled in onDestroy.
 */
package com.vellatra.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.analytics.AnalyticsConfig;
import com.vellatra.Constants;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.db.UserInfo;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.User;
import com.vellatra.utils.Des2;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.NetworkUtil;
import com.vellatra.utils.SimulateDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvRegister;
    private EditText etMobile, etPassword;
    private Button btnLogin;

    /**
     * url, userId and key are set once in init and shared by both requests; params is rebuilt for
     * each request.
     */
    private String url, userId, key;
    private Map<String, String> params;
    private User user;
    /**
     * Created only when UserInfo succeeds; saveBitmap's callback relies on it being set by then.
     */
    private UserInfo userInfo;
    /**
     * Created lazily on the first request and reused for repeat attempts.
     */
    private SimulateDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApp.getInstance().addActivity(this);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);

        etMobile = (EditText) findViewById(R.id.etLogin_mobile);
        etPassword = (EditText) findViewById(R.id.etLogin_password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvRegister = (TextView) findViewById(R.id.tvLogin_Register);

        // Device id, app analytics channel and a fixed suffix joined by underscores; this string
        // is sent in the Login request and is part of its sign.
        userId = Constants.getAndroidId(this) + "_" + AnalyticsConfig.getChannel(MyApp.getInstance()) + "_贷呗";
        url = "https://app.loan.example/api/GetInfo.aspx?";
        key = "YOUR_SIGN_KEY";
        tvTitle.setText("登录");

        ivBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.tvLogin_Register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btnLogin:
                // The number is checked before the password, so when both are invalid only the
                // mobile field shows an error.
                if (!isMatches()) {
                    etMobile.setError("请输入正确电话号码");
                    return;
                }
                // length() counts the typed characters, so five or fewer are rejected, e.g.
                // "12345" fails and "123456" passes.
                if (etPassword.length() <= 5) {
                    etPassword.setError("请输入最少6位数的密码");
                    return;
                }
                onLogin();
                break;
        }
    }

    /** 验证手机号 */
    private boolean isMatches() {
        String str = etMobile.getText().toString();
        // An optional leading 0, then a prefix 13, 14, 15, 17 or 18, then exactly nine digits, 11
        // or 12 characters in all; matches() needs the whole string to fit, e.g. "13800000000"
        // passes, "16000000000" fails on the prefix and "1380000000" fails with only eight digits
        // after 13.
        String regex = "0?(13|14|15|18|17)[0-9]{9}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /** 登录 */
    private void onLogin() {
        // Final so the response callback can pass it on to getData.
        final String mobile = etMobile.getText().toString();
        String password = etPassword.getText().toString();
        String newPassword = "";
        try {
            newPassword = Des2.encrypt(password, "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sign is the MD5 of mobile, encrypted password, userId and key joined in that order
        // with no separators; action is not covered, and reordering any part changes the sign.
        String content = mobile + newPassword + userId + key;
        String sign = MD5.stringToMD5(content);
        // LinkedHashMap keeps the form fields in insertion order.
        params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("password", newPassword);
        params.put("userId", userId);
        params.put("sign", sign);
        params.put("action", "Login");
        OkHttpUtils.post().url(url).tag(this).params(params).build().execute(new JSONCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                // The dialog is created on first use and shown before the request goes out.
                super.onBefore(request, id);
                if (dialog == null) {
                    dialog = new SimulateDialog(LoginActivity.this);
                }
                dialog.showLoading();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogTest.showShort("网络出错");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (response.getString("ret").equals("1")) {
                        // The dialog stays open here; getData's path dismisses it later.
                        getData(mobile);
                    } else {
                        LogTest.showShort(response.getString("msg"));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second step: asks for the profile of the mobile just logged in, signed with the MD5 of
     * mobile followed by key, so only those two values are covered.
     */
    private void getData(String mobile) {
        String action = "UserInfo";
        String content = mobile + key;
        String sign = MD5.stringToMD5(content);
        params = new LinkedHashMap<>();
        try {
            // Each value passes through URLDecoder before posting; for the digit-only mobile this
            // returns it unchanged, and UTF-8 is always supported, so the catch does not fire for
            // that charset.
            params.put("mobile", URLDecoder.decode(mobile, "UTF-8"));
            params.put("sign", URLDecoder.decode(sign, "UTF-8"));
            params.put("action", URLDecoder.decode(action, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(url).params(params).tag(this).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTest.showShort("网络出错");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (response.getString("ret").equals("1")) {
                        // Created before saveBitmap runs, because its Glide callback needs it to
                        // save the user.
                        userInfo = new UserInfo(LoginActivity.this);
                        // Portrait is still null here; saveBitmap fills it before storage.
                        user = NetworkUtil.getObjFromJson(response.optString("userInfo"), User.class);
                        saveBitmap(user);
                    } else {
                        LogTest.showShort(response.getString("msg"));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Glide delivers the bitmap asynchronously, so the user is stored, the dialog dismissed and
     * the screen finished only inside these callbacks.
     */
    private void saveBitmap(final User user) {
        Glide.with(this).asBitmap().load(user.getPic()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                user.setPortrait(resource);  //传递头像数据bit类型
                // Updates the stored user when UserInfo already holds data and saves a new one
                // otherwise.
                if (userInfo.hasData()) {
                    userInfo.updateData(user);
                } else {
                    userInfo.saveData(user);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Login closes only after the user is stored.
                finish();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On a failed download the bundled default portrait is decoded and sent through
                // the same save path, so login still completes.
                onResourceReady(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_portrait), null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests share this tag, so any still running are cancelled with the activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
