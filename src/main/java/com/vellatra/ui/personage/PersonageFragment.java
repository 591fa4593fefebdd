/*
 * Shows the personal tab: a header with the signed-in user's name, mobile and portrait, plus a set
 * of entries that open other screens. Each resume either shows a login prompt or fills the header
 * from the local database and then asks the server for fresh user data. A successful reply is
 * parsed into a User, its picture is downloaded, the record is written back to the database and
 * the header is redrawn from it. Every tappable view goes to one click handler, which for most
 * entries logs an analytics event and starts an activity, and sends logged-out users to login for
 * the personal ones. Server requests carry a shared tag so they can be cancelled when the fragment
 * is destroyed.
 */
package com.vellatra.ui.personage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.db.UserInfo;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.User;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.ui.main.BankListActivity;
import com.vellatra.ui.main.GeneralCalculatorActivity;
import com.vellatra.ui.main.HelpActivity;
import com.vellatra.ui.main.InsuranceActivity;
import com.vellatra.ui.main.LoanRateActivity;
import com.vellatra.ui.personage.setting.SettingActivity;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.NetworkUtil;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的fragment
 */

public class PersonageFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rlPersonage;
    private RelativeLayout rlLoanApply;
    private RelativeLayout rlCreditReport;
    private RelativeLayout rlCollect;
    private RelativeLayout rlHelp;
    private ImageView ivSetting;
    private ImageView ivMessage;

    private TextView tvName;
    private TextView tvMobile;
    private ImageView ivPortrait;

    private LinearLayout lyGJJ;
    private LinearLayout lySchedule;
    private LinearLayout lyActivation;
    private LinearLayout lyStaging;
    private LinearLayout lyInsure;
    private LinearLayout lyInterest;
    private LinearLayout lyCalculator;
    private LinearLayout lyService;

    private TwinklingRefreshLayout refreshLayout;
    private NestedScrollView scrollView;

    /**
     * Reused by every click branch to hold the activity about to be started; nothing else reads
     * it.
     */
    private Intent intent;
    /**
     * Request body for the latest server call, rebuilt on each getData.
     */
    private Map<String, String> params;
    /**
     * Current user: filled from the database by setView, replaced by the parsed server reply in
     * getData, and read for the mobile number in getData and for the id in the loan-apply entry.
     */
    private User user;

    /**
     * Database accessor, created anew by each setView call; saveBitmap uses it to choose between
     * updating and inserting the record.
     */
    private UserInfo userInfo;
    /**
     * Analytics attributes for the latest tap, always a single "type" entry naming the entry that
     * was tapped.
     */
    private Map<String, String> eventMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.fragment_personage, container, false);
        //初始化控件
        initView(layout);
        return layout;
    }

    private void initView(View v) {
        rlPersonage = (RelativeLayout) v.findViewById(R.id.rlMy_personage);
        rlLoanApply = (RelativeLayout) v.findViewById(R.id.rlMy_loanApply);
        rlCreditReport = (RelativeLayout) v.findViewById(R.id.rlMy_creditReport);
        rlCollect = (RelativeLayout) v.findViewById(R.id.rlMy_collect);
        ivSetting = (ImageView) v.findViewById(R.id.ivMy_setting);
        rlHelp = (RelativeLayout) v.findViewById(R.id.rlMy_help);
        tvName = (TextView) v.findViewById(R.id.tvMy_name);
        tvMobile = (TextView) v.findViewById(R.id.tvMy_mobile);
        ivPortrait = (ImageView) v.findViewById(R.id.ivMy_portrait);
        ivMessage = (ImageView) v.findViewById(R.id.ivMy_Message);

        lyGJJ = (LinearLayout) v.findViewById(R.id.lyMy_gjj);
        lySchedule = (LinearLayout) v.findViewById(R.id.lyMy_schedule);
        lyActivation = (LinearLayout) v.findViewById(R.id.lyMy_Activation);
        lyStaging = (LinearLayout) v.findViewById(R.id.lyMy_staging);
        lyInsure = (LinearLayout) v.findViewById(R.id.lyMy_insure);
        lyInterest = (LinearLayout) v.findViewById(R.id.lyMy_interest);
        lyCalculator = (LinearLayout) v.findViewById(R.id.lyMy_calculator);
        lyService = (LinearLayout) v.findViewById(R.id.lyMy_service);

        refreshLayout = (TwinklingRefreshLayout) v.findViewById(R.id.refreshMy);
        scrollView = (NestedScrollView) v.findViewById(R.id.svMy);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setPureScrollModeOn(true);
        refreshLayout.setEnableLoadmore(false);
        // The scroll listener only logs the vertical offset under the "Personage" tag.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d("Personage", "onScrollChange: " + scrollY);
            }
        });

        // Every tappable view shares this fragment as its listener, so onClick needs a case for
        // each of these ids; an id without a case does nothing.
        rlPersonage.setOnClickListener(this);
        rlLoanApply.setOnClickListener(this);
        rlCreditReport.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        rlHelp.setOnClickListener(this);

        lyGJJ.setOnClickListener(this);
        lySchedule.setOnClickListener(this);
        lyActivation.setOnClickListener(this);
        lyStaging.setOnClickListener(this);
        lyInsure.setOnClickListener(this);
        lyInterest.setOnClickListener(this);
        lyCalculator.setOnClickListener(this);
        lyService.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Entries that need an account check the login flag first and open LoginActivity instead
        // when logged out. Entries that log analytics send the event id "My" before starting the
        // activity.
        switch (view.getId()) {
            case R.id.rlMy_personage://个人资料
                if (MyApp.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), DataActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rlMy_loanApply://贷款申请
                if (MyApp.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), LoanApplyActivity.class);
                    // user was set by setView during onResume, so this is the id cached in the
                    // database or the one refreshed from the server.
                    intent.putExtra("uId",user.getId());
                    eventMap = new HashMap<String, String>();
                    eventMap.put("type","贷款申请");
                    MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rlMy_creditReport: //信用查询
                // WebActivity entries pass the page address as the "url" extra and 0 as the "type"
                // extra.
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "https://ipcrs.pbccrc.org.cn/");
                intent.putExtra("type", 0);
                eventMap = new HashMap<String, String>();
                eventMap.put("type","征信查询");
                MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                startActivity(intent);
                break;
            case R.id.rlMy_collect:
                if (MyApp.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), CollectActivity.class);
                    eventMap = new HashMap<String, String>();
                    eventMap.put("type","收藏");
                    MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ivMy_setting://设置
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rlMy_help:
                intent = new Intent(getActivity(), HelpActivity.class);
                eventMap = new HashMap<String, String>();
                eventMap.put("type","使用帮助");
                MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                startActivity(intent);
                break;

            case R.id.lyMy_gjj://公积金
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "http://act.service.example/fund/m/Index.aspx?src=77");
                intent.putExtra("type", 0);
                eventMap = new HashMap<String, String>();
                eventMap.put("type","公积金");
                MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                startActivity(intent);
                break;
            case R.id.lyMy_schedule://申卡进度
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "https://act.service.example/CardQuery/m/Index.aspx?src=1");
                intent.putExtra("type", 0);
                eventMap = new HashMap<String, String>();
                eventMap.put("type","申卡进度");
                MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                startActivity(intent);
                break;
            case R.id.lyMy_Activation://卡片激活
                // Card activation and bank service open the same bank list screen and differ only
                // in the "flag" extra.
                intent = new Intent(getActivity(), BankListActivity.class);
                intent.putExtra("flag", "BankActivation");
                eventMap = new HashMap<String, String>();
                eventMap.put("type","卡片激活");
                MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                startActivity(intent);
                break;
            case R.id.lyMy_staging://分期计算
                intent = new Intent(getActivity(), RateActivity.class);
                eventMap = new HashMap<String, String>();
                eventMap.put("type","分期计算");
                MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                startActivity(intent);
                break;
            case R.id.lyMy_insure://保险
                intent = new Intent(getActivity(), InsuranceActivity.class);
                eventMap = new HashMap<String, String>();
                eventMap.put("type","保险");
                MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                startActivity(intent);
                break;
            case R.id.lyMy_interest://贷款利率
                intent = new Intent(getActivity(), LoanRateActivity.class);
                eventMap = new HashMap<String, String>();
                eventMap.put("type","贷款利率");
                MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                startActivity(intent);
                break;
            case R.id.lyMy_calculator://通用计算器
                intent = new Intent(getActivity(), GeneralCalculatorActivity.class);
                eventMap = new HashMap<String, String>();
                eventMap.put("type","通用计算器");
                MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                startActivity(intent);
                break;
            case R.id.lyMy_service://银行服务
                intent = new Intent(getActivity(), BankListActivity.class);
                intent.putExtra("flag", "status");
                eventMap = new HashMap<String, String>();
                eventMap.put("type","银行服务");
                MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                startActivity(intent);
                break;
            case R.id.ivMy_Message://消息中心
                if (MyApp.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("main",true);
                    eventMap = new HashMap<String, String>();
                    eventMap.put("type","我的信息");
                    MobclickAgent.onEvent(getActivity(),"My" , eventMap);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the tab, so a login or logout done in another screen is
        // reflected here. The database copy is drawn first so the header is filled before the
        // network reply arrives.
        if (MyApp.getInstance().isLogin()) {
            setView(); //加载数据库的用户数据
            getData(); //从服务器更新数据
        } else {
            setDefaultView(); //显示默认登录或者注册的view
        }
    }

    private void setDefaultView() {
        // Logged-out header: default portrait, the login/register prompt in place of the name, and
        // the mobile row hidden.
        ivPortrait.setImageResource(R.mipmap.icon_default_portrait);
        tvName.setText("登录/注册");
        tvMobile.setVisibility(View.GONE);
    }

    private void setView() {
        // A new UserInfo is built on each call. With no stored record the header is left unchanged
        // and user keeps its earlier value.
        userInfo = new UserInfo(getActivity());
        if (userInfo.hasData()) {
            user = userInfo.getUser();
            tvName.setText(user.getName());

            tvMobile.setVisibility(View.VISIBLE);
            tvMobile.setText("手机号: " + user.getMobile());

            // The portrait is a bitmap stored with the user record; saveBitmap writes it after the
            // download.
            ivPortrait.setImageBitmap(user.getPortrait());
        }
    }

    private void getData() {//网络请求
        // Depends on user having been set, which onResume ensures by calling setView just before
        // this.
        String mobile = user.getMobile();
        // The request signature is the MD5 of the mobile number followed by a fixed suffix.
        String sign = MD5.stringToMD5(mobile + "SIGN_SALT_PLACEHOLDER");
        LogTest.d(mobile);
        // A LinkedHashMap keeps insertion order, so the body lists mobile, sign and action in that
        // order.
        params = new LinkedHashMap<>();
        try {
            // Each value is URL-decoded before it is put in the body.
            params.put("mobile", URLDecoder.decode(mobile, "UTF-8"));
            params.put("sign", URLDecoder.decode(sign, "UTF-8"));
            params.put("action", URLDecoder.decode("UserInfo", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .post()
                .url("https://app.service.example/api/GetInfo.aspx?")
                .params(params)
                .tag("Personage")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            // A "ret" value of "1" means success. Any other value passes the
                            // server's "msg" text to LogTest.showShort.
                            if (response.getString("ret").equals("1")) {
                                LogTest.d(response.toString());
                                // The "userInfo" field holds a JSON string that is parsed into a
                                // new User. That User replaces the field before its picture is
                                // fetched.
                                user = NetworkUtil.getObjFromJson(response.optString("userInfo"), User.class);
                                //友盟
                                MobclickAgent.onProfileSignIn(user.getMobile());
                                saveBitmap(user);
                            } else {
                                LogTest.showShort(response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Loads the user's picture address as a bitmap. When it arrives, the bitmap is stored on the
     * user, the record is written to the database, and the header is redrawn from the database.
     */
    private void saveBitmap(final User user) {//下载图片
        Glide.with(getActivity())
                .asBitmap()
                .load(user.getPic())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        user.setPortrait(resource);
                        // userInfo is the instance set by setView in the same resume. An existing
                        // record is updated; otherwise a new one is inserted.
                        if (userInfo.hasData()) {
                            userInfo.updateData(user);
                        } else {
                            userInfo.saveData(user);
                        }
                        // The header is redrawn by reading the database back rather than from the
                        // parameter, so the screen and the user field match what was stored.
                        setView();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under the "Personage" tag when the fragment goes away.
        OkHttpUtils.getInstance().cancelTag("Personage");
    }
}
