/*
 * Drives a registration screen where a shared text watcher and the agreement checkbox keep the
 * code and register buttons enabled only while the inputs pass local checks. Pressing the code
 * button posts a signed SendCode request and starts a 180-second countdown; isCode links the
 * server reply, the countdown and the register check. Registration is a chain of signed POSTs to
 * one endpoint (RegUser, ModifyInfo, then UserInfo), and each step starts the next only when ret
 * is "1". A failure shows the server message and dismisses the shared loading dialog. The last
 * step loads the portrait with Glide, stores the user locally, optionally shows a product overlay
 * when isPermission is set, and moves on to AddMoreActivity.
 */
package com.vellatra.ui.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.AnalyticsConfig;
import com.vellatra.Constants;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.db.UserInfo;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.http.okhttp.callback.StringCallback;
import com.vellatra.model.Product;
import com.vellatra.model.User;
import com.vellatra.ui.WebActivity;
import com.vellatra.utils.Des2;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.NetworkUtil;
import com.vellatra.utils.SimulateDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick dispatches on view id for the header back
 * arrow, the code and register buttons, and the three text links.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText etName, etMobile, etPassword, etAgain, etCode;
    private Button btnRegister, btnCode;
    private ImageView ivBack;
    private TextView tvTitle, tvLogin, tvProtocol, tvPinAn;
    private CheckBox checkBox, cbPinAn;

    /**
     * url is the single endpoint for SendCode, RegUser, ModifyInfo and UserInfo; userId joins the
     * device id and channel and is part of the SendCode and RegUser signatures; key is appended
     * last to every signed string.
     */
    private String url, userId, key;
    /**
     * Reassigned with a fresh map by each request that uses it, so an earlier request's entries
     * never carry over.
     */
    private Map<String, String> params;
    private Intent intent;
    private User user;
    private UserInfo userInfo;
    private SimulateDialog dialog;
    private TimeCount timeCount;

    /**
     * True only after the server accepts a SendCode request; cleared by a rejected send or when
     * the countdown ends, and the register click refuses to proceed while it is false.
     */
    private boolean isCode = false;

    /**
     * Set only from Settings.canDrawOverlays on API 23 and above, so on older devices it stays
     * false and the product overlay after registration is never requested.
     */
    private boolean isPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Registers this activity with the application object, whose exit() is called once
        // registration completes.
        MyApp.getInstance().addActivity(this);
        init();
    }

    private void init() {
        ivBack = (ImageView)findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView)findViewById(R.id.tvHeader_Title);

        etName = (EditText)findViewById(R.id.etRegister_name);
        etMobile = (EditText)findViewById(R.id.etRegister_mobile);
        etCode = (EditText)findViewById(R.id.etRegister_code);
        etPassword = (EditText)findViewById(R.id.etRegister_password);
        etAgain = (EditText)findViewById(R.id.etRegister_again);

        btnCode = (Button)findViewById(R.id.btnRegister_code);
        btnRegister = (Button)findViewById(R.id.btnRegister);
        checkBox = (CheckBox)findViewById(R.id.cbRegister);
        cbPinAn = (CheckBox)findViewById(R.id.cbRegister_pa);

        tvProtocol = (TextView)findViewById(R.id.tvRegister_protocol);
        tvPinAn = (TextView)findViewById(R.id.tvRegister_pa);
        tvLogin = (TextView)findViewById(R.id.tvRegister_Login);

        // userId has the form androidId_channel_label, and both signed requests and the server see
        // exactly this string.
        String channel = getChannel(MyApp.getInstance());
        userId = Constants.getAndroidId(this) + "_" + channel + "_贷呗";
        url = "https://app.loan.example/api/GetInfo.aspx?";
        key = "YOUR_SIGN_KEY";
        tvTitle.setText("注册");

        ivBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvPinAn.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        // One watcher serves all five fields, so any edit re-evaluates both the code button and
        // the register button.
        etMobile.addTextChangedListener(watcher);
        etAgain.addTextChangedListener(watcher);
        etName.addTextChangedListener(watcher);
        etPassword.addTextChangedListener(watcher);
        etCode.addTextChangedListener(watcher);
        // Toggling the agreement only affects the register button; the code button depends on the
        // mobile number alone.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setRegisterEnabled();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestDrawOverLays();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestDrawOverLays() {
        // When the permission is missing, the system overlay settings page is opened with request
        // code 3201 and the answer is read in onActivityResult; otherwise the flag is set at once.
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "打开允许出现在其他应用的权限，以便于推送更优质的贷款服务. 我们只用作于本应用", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 3201);
        } else {
            isPermission = true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The grant is read back from Settings.canDrawOverlays rather than from resultCode, and
        // other request codes are ignored.
        if (requestCode == 3201) {
            if (!Settings.canDrawOverlays(this)) {
                isPermission = false;
                Toast.makeText(this, "打开允许出现在其他应用的权限，以便于推送更优质的贷款服务. 我们只用作于本应用", Toast.LENGTH_SHORT).show();
            } else {
                isPermission = true;
            }
        }
    }

    /** 设置注册按钮是否可用 */
    private void setRegisterEnabled() {
        // The checks run in order, and the first failure disables the button and returns. The
        // button is enabled only when the mobile matches, the agreement is ticked, both passwords
        // are equal and at least 6 characters long, the code is non-empty and the name has at
        // least 2 characters. For example, a one-letter name keeps the button disabled even if
        // everything else passes. isCode is not checked here; the click handler checks it.
        if (isMatches() && checkBox.isChecked() && etAgain.getText().toString().equals(etPassword.getText().toString())) {

        } else {
            btnRegister.setEnabled(false);
            return;
        }

        if (etCode.length() <= 0) {
            btnRegister.setEnabled(false);
            return;
        }

        if (etName.length() >= 2) {

        } else {
            btnRegister.setEnabled(false);
            return;
        }

        if (etAgain.length() >= 6) {

        } else {
            btnRegister.setEnabled(false);
            return;
        }

        if (etPassword.length() >= 6) {

        } else {
            btnRegister.setEnabled(false);
            return;
        }

        btnRegister.setEnabled(true);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // While a code is valid (isCode true), a valid number does not re-enable the code
            // button, so edits cannot trigger a second send. An invalid number always disables it.
            if (isMatches()) {
                if (!isCode) {
                    btnCode.setEnabled(true);
                }
            } else {
                btnCode.setEnabled(false);
            }
            setRegisterEnabled();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.btnRegister_code:
                // The countdown starts immediately, without waiting for the server reply. Its
                // 180000 ms run in 1000 ms ticks, and onTick labels the button with whole seconds
                // left, for example 179500 ms shows 179.
                if (isMatches()) {
                     onGetCode();
                     timeCount = new TimeCount(180000, 1000);
                     timeCount.start();
                } else {
                     etMobile.setError("请输入正确电话号码");
                }
                break;
            case R.id.tvRegister_protocol:
                // Both links open local asset pages in WebActivity; only the agreement page passes
                // type 0.
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "file:///android_asset/yaqi.html");
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.tvRegister_pa:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "file:///android_asset/pinan.html");
                startActivity(intent);
                break;
            case R.id.tvRegister_Login:
                finish();
                break;
            // This repeats the enable rules, each failure placing an error on its field, and adds
            // two checks. Names of 20 or more characters are rejected, so lengths 2 to 19 pass. An
            // expired or never-confirmed code (isCode false) is also rejected.
            case R.id.btnRegister:
                if (!checkBox.isChecked()) {
                    LogTest.showShort("请先同意《明达协议》");
                    return;
                }
                if (etName.length() == 0) {
                    etName.setError("姓名不得为空");
                    return;
                }
                if (etName.length() < 2 || etName.length() >= 20) {
                    etName.setError("请输入2 ~ 20 大小之间的中英文");
                    return;
                }
                if (!isMatches()) {
                    etMobile.setError("请输入正确电话号码");
                    return;
                }
                if (etPassword.length() <= 5) {
                    etPassword.setError("请输入最少6位数的密码");
                    return;
                }
                if (etAgain.length() <= 5) {
                    etAgain.setError("请确认您的密码");
                    return;
                }
                if (etCode.length() <= 0) {
                    etCode.setError("请填写验证码");
                    return;
                }
                if (!isCode) {
                    LogTest.showShort("验证码过期");
                    return;
                }
                if (!etAgain.getText().toString().equals(etPassword.getText().toString())) {
                    LogTest.showShort("俩次输入的密码不一致");
                    return;
                }
                onRegister();
                break;
        }
    }

    /** 验证手机号 */
    private boolean isMatches () {
        String str = etMobile.getText().toString();
        // The number may have an optional leading 0, then 13, 14, 15, 17 or 18, then nine more
        // digits. matches() requires the whole text to fit, so "13800000000" passes while
        // "16800000000" or a number with spaces fails.
        String regex = "0?(13|14|15|18|17)[0-9]{9}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /** 获取验证码 */
    private void onGetCode() {
        String mobile = etMobile.getText().toString();
        // The sign is the MD5 of mobile, userId and key joined with no separators, so the order
        // must match what the server recomputes.
        String content = mobile + userId + key;
        String sign = MD5.stringToMD5(content);
        params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("userId", userId);
        params.put("sign", sign);
        params.put("action", "SendCode");
        // Tagging with the activity lets onDestroy cancel the request through cancelTag.
        OkHttpUtils.post().url(url).params(params).tag(this).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTest.showShort("网络出错");
            }
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    // ret "1" means the code was sent, and the server message is toasted either
                    // way. If ret or msg is missing, getString throws; the exception is only
                    // printed and isCode keeps its previous value.
                    if (response.getString("ret").equals("1")) {
                        LogTest.showShort(response.getString("msg"));
                        isCode = true;
                    } else {
                        LogTest.showShort(response.getString("msg"));
                        isCode = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /** 注册  */
    private void onRegister() {
        String mobile = etMobile.getText().toString();
        String name = etName.getText().toString();
        String code = etCode.getText().toString();
        String password = etPassword.getText().toString();
        String newPassword = "";
        try {
            // The password is DES-encrypted before it is signed and sent, so the plain password
            // never enters the request.
            newPassword = Des2.encrypt(password,"YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String device = "Android";
        // The signed fields follow the alphabetical order of their parameter names (code, device,
        // mobile, name, password, userId), with key appended last.
        String content = code + device + mobile + name + newPassword + userId + key;
        String sign = MD5.stringToMD5(content);
        params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("name", name);
        params.put("code", code);
        params.put("password", newPassword);
        params.put("userId", userId);
        params.put("sign", sign);
        params.put("device", device);
        params.put("action","RegUser");
        OkHttpUtils.post().url(url).tag(this).params(params).build().execute(new JSONCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (dialog == null) {
                   dialog = new SimulateDialog(RegisterActivity.this);
                }
                dialog.showLoading();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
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
                        LogTest.showShort(response.getString("msg"));
                        // On success the profile chain starts, and the separate commitPingAn post
                        // is fired alongside it only when its checkbox is ticked.
                        updateData();
                        if (cbPinAn.isChecked()) {
                            commitPingAn();
                        }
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
     * Posts the mobile, name and fixed field values to a separate endpoint with no signature. Its
     * callbacks are empty, so the outcome never affects registration.
     */
    private void commitPingAn() {
        String pingAnUrl = "http://hd.partner.example/pingansx/m/Ajax.aspx?";
        String mobile = etMobile.getText().toString();
        String name = etName.getText().toString();
        // The src value takes its channel from AnalyticsConfig, not from the manifest lookup in
        // getChannel.
        String style = "贷呗" + "_" + AnalyticsConfig.getChannel(MyApp.getInstance());
        String sex = "男士";
        String birth = "19820606";
        String site = "app";
        String action = "UserInfo";
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mobile",mobile);
        map.put("sex", sex);
        map.put("name", name);
        map.put("birth", birth);
        map.put("src", style);
        map.put("site", site);
        map.put("action", action);
        OkHttpUtils.post().url(pingAnUrl).params(map).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }
        });
    }

    /**
     * ModifyInfo sends gender, name, the province and city held by MyApp, and an empty pic. The
     * sign covers city, gender, mobile, name and province in alphabetical order plus key, leaving
     * pic out. The local key shadows the field holding the same text.
     */
    private void updateData() {
        String action = "ModifyInfo";
        // Final so the response callback can pass the same number on to getData.
        final String mobile = etMobile.getText().toString();
        String name = etName.getText().toString();
        String gender = "男";
        String key = "YOUR_SIGN_KEY";
        String city = MyApp.getInstance().address();
        String province = MyApp.getInstance().address2();
        String pic = "";
        String content = city+gender+mobile+name+province+key;
        String sign = MD5.stringToMD5(content);
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mobile", mobile);
        map.put("gender", gender);
        map.put("name", name);
        map.put("province", province);
        map.put("city", city);
        map.put("pic", pic);
        map.put("sign", sign);
        map.put("action",action);
        OkHttpUtils.post().url(url).params(map).tag(this).build().execute(new JSONCallBack() {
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
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }
        });
    }

    /**
     * Fetches the stored user record by mobile, signed as MD5 of mobile plus key, and hands the
     * parsed User to saveBitmap.
     */
    private void getData(String mobile) {
        String key = "YOUR_SIGN_KEY";
        String action = "UserInfo";
        String content = mobile+key;
        String sign = MD5.stringToMD5(content);
        LogTest.d(mobile);
        params = new LinkedHashMap<>();
        try {
            // The values here are digits, lowercase hex and letters, which contain no % or +, so
            // decoding returns them unchanged. UTF-8 is always supported, so the catch is not
            // reached.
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
                        // The local UserInfo store is created before saveBitmap, whose Glide
                        // callback reads it.
                        userInfo = new UserInfo(RegisterActivity.this);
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

    private void saveBitmap(final User user) {
        // The portrait URL is loaded as a Bitmap. If loading fails, onLoadFailed substitutes the
        // default portrait and runs the same success path, so registration finishes either way.
        Glide.with(this).asBitmap().load(user.getPic()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                user.setPortrait(resource);  //传递头像数据bit类型
                // An existing stored record is updated; otherwise a new one is saved.
                if (userInfo.hasData()) {
                    userInfo.updateData(user);
                } else {
                    userInfo.saveData(user);
                }
                // The product request is only sent when overlay permission was confirmed, because
                // its dialog is an overlay window built on the application context.
                if (isPermission) {
                    getProductData(user.getMobile());
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The next screen starts before exit() is called on the application object.
                startActivity(new Intent(RegisterActivity.this, AddMoreActivity.class));
                MyApp.getInstance().exit();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                onResourceReady(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_portrait), null);
            }
        });
    }

    /**
     * GetProductList goes to a different host and is not tagged, so cancelTag in onDestroy does
     * not stop it. Its callback can therefore still run after this activity is gone.
     */
    private void getProductData(final String mobile) {
        String action = "GetProductList";
        String key = "YOUR_SIGN_KEY";
        String content = mobile+key;
        String sign = MD5.stringToMD5(content);
        final Map<String, String> map = new LinkedHashMap<String, String>();
        try {
            map.put("mobile", URLDecoder.decode(mobile, "UTF-8"));
            map.put("sign", URLDecoder.decode(sign, "UTF-8"));
            map.put("action", URLDecoder.decode(action, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url("https://act.loan.example/iLoanApp/m/ajax.aspx?").params(map).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTest.showShort("网络出错");
            }
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (response.getString("ret").equals("1")) {
                        final List<Product> banners = new Gson().fromJson(response.optString("picInfoList"), new TypeToken<List<Product>>() {}.getType());
                        // An empty list shows nothing; otherwise only the first product is used,
                        // for both image and link.
                        if (banners.size() < 1) {
                        } else {
                            // The dialog is built on the application context rather than the
                            // activity, so it needs the overlay window type set below
                            // (TYPE_APPLICATION_OVERLAY on API 26 and up, TYPE_SYSTEM_ALERT
                            // before) and the draw-over permission checked earlier.
                            final Dialog dialog = new Dialog(MyApp.getInstance().getApplicationContext(), R.style.about_dialog);
                            View v = LayoutInflater.from(MyApp.getInstance().getApplicationContext())
                                    .inflate(R.layout.view_product, null, false);
                            WindowManager wm = (WindowManager) MyApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(outMetrics);
                            final int width = outMetrics.widthPixels;
                            final int height = outMetrics.heightPixels;
                            dialog.setContentView(v);
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams params = window.getAttributes();
                            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            window.setGravity(Gravity.CENTER);
                            // The window is sized from the display metrics; on a 1080x1920 screen
                            // it becomes 864 by 1497, since 1920 times 0.78 is 1497.6, truncated
                            // by the int cast.
                            params.width = (int) (width * 0.8);
                            params.height = (int) (height * 0.78);
                            window.setAttributes(params);
                            final ImageView close = (ImageView) v.findViewById(R.id.iv_close);
                            final ImageView icon = (ImageView) v.findViewById(R.id.iv_icon);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            // The background colour shows while the banner loads, and the product
                            // drawable replaces it if loading fails.
                            RequestOptions options = RequestOptions.errorOf(R.drawable.product)
                                    .placeholder(R.color.backgroundColor);
                            Glide.with(MyApp.getInstance()).load(banners.get(0).getPic()).apply(options).into(icon);
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // FLAG_ACTIVITY_NEW_TASK is required because the start comes
                                    // from the application context, not from an activity.
                                    Intent intent = new Intent(MyApp.getInstance(), WebActivity.class);
                                    intent.putExtra("url", banners.get(0).getUrlStr());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MyApp.getInstance().startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            dialog.setCancelable(true);
                            dialog.show();
                        }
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
        // Cancels every request tagged with this activity so their callbacks do not touch
        // destroyed views, and stops the countdown so its ticks no longer update btnCode.
        OkHttpUtils.getInstance().cancelTag(this);
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * A non-static inner class, so its callbacks update this activity's btnCode and isCode
     * directly.
     */
    class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Expiry clears isCode, so a register click with the old code is refused, and the
            // button is re-enabled with a retry label.
            isCode = false;
            btnCode.setText("重新获取");
            btnCode.setEnabled(true);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick overrides the watcher. If the send failed, isCode is false
            // and an edit could re-enable the button mid-countdown; the next tick turns it off
            // again.
            btnCode.setEnabled(false);
            btnCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /*** 获取渠道名称，context 为空时返回 null */
    public String getChannel(Context context) {
        // The result is "mingda" when there is no package manager or no metadata bundle. If the
        // bundle lacks UMENG_CHANNEL, getString returns null and so does this method. A lookup
        // exception is only printed and keeps the default.
        if (context == null) {
            return null;
        }
        String channel = "mingda";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
}
