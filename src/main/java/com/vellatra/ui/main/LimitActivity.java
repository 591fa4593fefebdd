/*
 * Runs a five-step loan limit quiz on one screen with three panels: a start panel (rlMain), the
 * question panel (scrollView) and a result panel (svOk). Each Next press reads the adapter's
 * selection, adds it to grade, raises percent by 20 and swaps in the next option list. The press
 * after the last question turns grade into a month figure, requests recommended products, and
 * shows the result panel through a delayed handler message. Picking the first option on the first
 * step skips straight to a result. Tapping a fetched product routes to login, a web page or an
 * apply screen.
 */
package com.vellatra.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.adapter.LimitAdapter;
import com.vellatra.adapter.LimitRAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.Loan;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.widget.MyListView;
import com.vellatra.widget.progress.ColorfulRingProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 额度测试
 */
public class LimitActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ImageView btnNext, btnTest, btnAfresh;
    private ImageView ivBank;
    private TextView tvText, tvText1, tvText2;
    private TextView tvTitle, tvLimitTitle, tvPercent,tvNext;
    private ScrollView scrollView, svOk;
    private MyListView listView;
    private RelativeLayout rlMain;
    private LinearLayout lyList;
    private MyListView lvRecommend;
    private ColorfulRingProgressView colorfulRingProgressView;
    private FrameLayout flLimit;
    /**
     * Quiz progress shown on the ring: 0 on the identity step, then 20, 40, 60 and 80 for the four
     * scored questions, and 100 once the final press starts the closing animation.
     */
    private int percent = 0;
    /**
     * isBack gates finish() in onBack; it is cleared when the closing animation starts and set
     * again when the handler shows the result panel.
     */
    private boolean isSingle = true, isBack = true;
    private LimitAdapter mAdapter;
    private LimitRAdapter mRAdapter;
    /**
     * Options for the current question, as "number,label" strings; each dataN method replaces it
     * with a new list, so the adapter has to be rebuilt afterwards.
     */
    private ArrayList<String> list;
    private ArrayList<Loan> loanList;
    private Intent intent;
    /**
     * page stays at 1 in this class, so every response takes the branch that replaces the
     * recommendation adapter; maxId is overwritten from each successful response and goes into the
     * next request and its sign.
     */
    private int page = 1;
    private String maxId = "0";
    /**
     * Running sum of the parsed selections across all steps; end() maps it to a month figure and
     * vis() resets it to 0.
     */
    private float grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        tvLimitTitle = (TextView) findViewById(R.id.tvLimit_title);
        tvPercent = (TextView) findViewById(R.id.tvLimit_percent);
        rlMain = (RelativeLayout) findViewById(R.id.lyLimit_main);
        svOk = (ScrollView) findViewById(R.id.svLimit_ok);
        lyList = (LinearLayout) findViewById(R.id.lyLimit_list);
        scrollView = (ScrollView) findViewById(R.id.svLimit);
        btnTest = (ImageView) findViewById(R.id.btnLimit_test);
        btnNext = (ImageView) findViewById(R.id.btnLimit_next);
        btnAfresh = (ImageView) findViewById(R.id.btnLimit_afresh);
        listView = (MyListView) findViewById(R.id.lvLimit);
        lvRecommend = (MyListView) findViewById(R.id.lvLimit_recommend);
        colorfulRingProgressView = (ColorfulRingProgressView) findViewById(R.id.prLimit);
        flLimit = (FrameLayout) findViewById(R.id.flLimit);
        ivBank = (ImageView) findViewById(R.id.ivLimit_bank);
        tvText = (TextView) findViewById(R.id.tvLimit_text);
        tvText1 = (TextView) findViewById(R.id.tvLimit_text1);
        tvText2 = (TextView) findViewById(R.id.tvLimit_text2);
        tvNext = (TextView) findViewById(R.id.tvLimit_next);

        // 开始
        rlMain.setVisibility(View.VISIBLE);
        // initData has to run first because it fills list, which the adapter is built from.
        initData();
        mAdapter = new LimitAdapter(this, list, isSingle);
        listView.setAdapter(mAdapter);

        tvTitle.setText("额度测试");

        ivBack.setOnClickListener(this);
        btnTest.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnAfresh.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // While the quiz panel is showing, back resets to the start panel instead of leaving;
        // otherwise the activity finishes only when isBack is true.
        if (scrollView.getVisibility() == View.VISIBLE) {
            vis();
        } else {
            if (isBack) finish();
        }
    }

    /**
     * Puts every piece of quiz state back to the first step: identity options, grade 0, progress
     * 0%, start panel shown and quiz panel hidden. Called by the back path and by the redo button.
     */
    private void vis() {
        // 重置
        initData();
        grade = 0;
        mAdapter = new LimitAdapter(this, list, isSingle);
        listView.setAdapter(mAdapter);

        percent = 0;
        colorfulRingProgressView.setPercent(percent);
        tvPercent.setText(percent + "%");

        // Circular reveal needs API 21, so older devices just toggle visibility without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainVISIBLE(rlMain);
        } else {
            rlMain.setVisibility(View.VISIBLE);
        }
        scrollView.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void mainVISIBLE(View view) {
        // 获取view的中心点
        int cx = (view.getLeft() + view.getRight()) / 2;
        int cy = (view.getTop() + view.getBottom()) / 2;
        // 半径取宽高中的较大值
        int finalRadius = Math.max(view.getWidth(), view.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        view.setVisibility(View.VISIBLE);
        anim.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void mainGone() {
        // 获取view的中心点
        int cx = (rlMain.getLeft() + rlMain.getRight()) / 2;
        int cy = (rlMain.getTop() + rlMain.getBottom()) / 2;
        // 半径取宽度
        int finalRadius = rlMain.getWidth();
        // Reverse reveal that shrinks the clip from the view's width down to 0.
        Animator anim = ViewAnimationUtils.createCircularReveal(rlMain, cx, cy, finalRadius, 0);
        // A circular reveal removes its clip when it ends, so without setting GONE here the start
        // panel would reappear in full after shrinking away.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlMain.setVisibility(View.GONE);
            }
        });
        anim.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                onBack();
                break;
            case R.id.btnLimit_test:
                // Start button: the start panel shrinks away while the quiz panel is revealed at
                // the same time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mainGone();
                } else {
                    rlMain.setVisibility(View.GONE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mainVISIBLE(scrollView);
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                }
                // lyList is made INVISIBLE on the final step, so it has to be shown again whenever
                // a new quiz begins.
                lyList.setVisibility(View.VISIBLE);

                break;
            case R.id.btnLimit_afresh:
                // 重置
                svOk.setVisibility(View.GONE);
                btnNext.setEnabled(true);
                tvNext.setText("下一题");
                tvLimitTitle.setText("身份");

                // With percent above 0 the final step moved flLimit down and scaled it to 2x, so
                // it is animated back to its normal place and size over 500 ms; on the student
                // shortcut percent is still 0, the ring never moved, and nothing is animated.
                if (percent != 0) {
                    float y = tvTitle.getTop();
                    ObjectAnimator anim = ObjectAnimator.ofFloat(flLimit, "translationY", y + 30, 0f);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(flLimit, "scaleX", 2f, 1f);
                    ObjectAnimator anim3 = ObjectAnimator.ofFloat(flLimit, "scaleY", 2f, 1f);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.setDuration(500);
                    animSet.play(anim);
                    animSet.play(anim2).with(anim3);
                    animSet.start();
                }
                vis();

                break;
            case R.id.btnLimit_next:
                if (rlMain.getVisibility() == View.VISIBLE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mainGone();
                    } else {
                        rlMain.setVisibility(View.GONE);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mainGone();
                } else {
                    rlMain.setVisibility(View.GONE);
                }
                // Shortcut: on the identity step the first option ends the quiz at once with a
                // fixed message, no month figure, a kind "1" product request, and the result panel
                // after 500 ms with the what=1 picture.
                if (percent == 0 && mAdapter.getSelectorIndex() == 0) {
                    tvText.setText("前途不可限量哦");
                    tvText1.setVisibility(View.GONE);
                    tvText2.setVisibility(View.GONE);

                    // 请求数据
                    onData("1");
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessageDelayed(msg, 500);
                } else {
                    // 这里加动画＋进度
                    percent = percent + 20;
                    // 算等级
                    String[] strS = mAdapter.getSelector();
                    for (String str : strS) {
                        grade = grade + Float.valueOf(str);
                    }

                    // 20 through 80 mean another question follows; 100 means the car answer was
                    // just added and the quiz is over.
                    if (percent <= 80) {
                        // Small bounce of the ring as feedback for each answered question.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(flLimit, "translationY", 0f, -10, 0f);
                        anim.setDuration(1500);
                        anim.setInterpolator(new BounceInterpolator());
                        anim.start();

                        colorfulRingProgressView.setPercent(percent);
                        tvPercent.setText(percent + "%");

                        // 对应的文字
                        // 20,40,60,80 => 信用卡,年收入,工作年限,是否有车
                        switch (percent) {
                            case 20:
                                tvLimitTitle.setText("信用卡");
                                data2();
                                break;
                            case 40:
                                tvLimitTitle.setText("年收入");
                                data3();
                                break;
                            case 60:
                                tvLimitTitle.setText("工作年限");
                                data4();
                                break;
                            case 80:
                                tvLimitTitle.setText("是否有车");
                                data5();
                                tvNext.setText("完成");
                                break;
                        }
                        // The dataN call replaced list with a new object, so a fresh adapter is
                        // needed for the ListView to show the new options.
                        mAdapter = new LimitAdapter(this, list, isSingle);
                        listView.setAdapter(mAdapter);
                    } else {
                        // Final step: the options are hidden and Next is disabled so no extra
                        // presses add to grade while the ring slides down and doubles in size.
                        lyList.setVisibility(View.INVISIBLE);
                        btnNext.setEnabled(false);

                        float y = lyList.getTop();
                        ObjectAnimator anim = ObjectAnimator.ofFloat(flLimit, "translationY", 0f, y + 50);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(flLimit, "scaleX", 1f, 2f);
                        ObjectAnimator anim3 = ObjectAnimator.ofFloat(flLimit, "scaleY", 1f, 2f);

                        AnimatorSet animSet = new AnimatorSet();
                        animSet.setDuration(1500);
                        animSet.setInterpolator(new BounceInterpolator());
                        animSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Setting the ring to 100% at animation start keeps the full ring
                                // visible during the move.
                                isBack = false;
                                colorfulRingProgressView.setPercent(percent);
                                tvPercent.setText(percent + "%");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The result text is set only after the ring has finished moving;
                                // the kind "2" request runs at the same time as the 1000 ms delay
                                // before the result panel appears.
                                end();

                                // 请求数据
                                onData("2");
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animSet.play(anim);
                        animSet.play(anim2).with(anim3);
                        animSet.start();
                    }
                }
                break;
        }
    }

    /**
     * Maps grade to a month figure shown in tvText. With four scored questions, each having a
     * minimum of 1.0, a finished quiz scores between 4.0 and 11.0. Example: 1.5 + 2.0 + 2.5 + 1.0
     * = 7.0 falls in [6, 8), so the figure is "6".
     */
    private void end() {
        // 判断结果
        String month;
        if (grade >= 4 && grade < 6) {
            month = "3";
        } else if (grade >= 6 && grade < 8) {
            month = "6";
        } else if (grade >= 8 && grade < 10) {
            month = "12";
        } else {
            month = "24";
        }

        tvText.setText(month);
        tvText1.setVisibility(View.VISIBLE);
        tvText2.setVisibility(View.VISIBLE);

        // 延迟显示结果
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * First question. Every option carries 0, so it only affects the shortcut check and never the
     * grade.
     */
    private void initData() {
        isSingle = true;
        list = new ArrayList<>();
        list.add("0,学生");
        list.add("0,上班族");
        list.add("0,个体户");
    }

    /**
     * Credit card limit question; the weights run from 1.0 to 3.0 in steps of 0.5.
     */
    private void data2() {
        isSingle = true;
        list = new ArrayList<>();
        list.add("1.0,没卡");
        list.add("1.5,5000以下(含)");
        list.add("2.0,5000-10000");
        list.add("2.5,10000-30000(含1万)");
        list.add("3.0,30000以上");
    }

    private void data3() {
        isSingle = true;
        list = new ArrayList<>();
        list.add("1.0,低于3万");
        list.add("1.5,3-6万");
        list.add("2.0,6-8万");
        list.add("2.5,8-10万");
        list.add("3.0,10万以上");
    }

    private void data4() {
        isSingle = true;
        list = new ArrayList<>();
        list.add("1.0,少于1年");
        list.add("1.5,1-3年");
        list.add("2.0,3-5年");
        list.add("2.5,5-10年");
        list.add("3.0,10年以上");
    }

    /**
     * Car question. It has four options with weights of at most 2.0, and two of the options share
     * 1.5.
     */
    private void data5() {
        isSingle = true;
        list = new ArrayList<>();
        list.add("1.0,无车");
        list.add("1.5,名下有车");
        list.add("1.5,有车,但已被抵押");
        list.add("2.0,无车,准备购买");
    }

    /**
     * Created during field initialisation on the main thread, so messages run on the UI thread.
     * Each message ends the quiz display: it re-allows back, swaps the quiz panel for the result
     * panel, and picks the picture by msg.what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isBack = true;
            scrollView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mainVISIBLE(svOk);
            } else {
                svOk.setVisibility(View.VISIBLE);
            }
            if (msg.what == 1) {
                ivBank.setImageResource(R.drawable.test_pic02);
            } else {
                ivBank.setImageResource(R.drawable.test_pic03);
            }
        }
    };

    /**
     * Requests recommended products. The sign is the MD5 of kind, maxId, page and a fixed suffix
     * joined as text: kind "2", maxId "0" and page 1 give "201" followed by the suffix.
     */
    private void onData(String kind) {
        String md5 = kind + maxId + page + "YOUR_SIGN_SALT";
        String sign = MD5.stringToMD5(md5);

        // Tagging the request with this activity lets onDestroy cancel it through cancelTag.
        OkHttpUtils
                .post()
                .url("https://app.loanapp.example/api/GetProduct.aspx?")
                .addParams("kind", kind)
                .addParams("pageCount", "10")
                .addParams("maxId", maxId)
                .addParams("page", page + "")
                .addParams("sign", sign)
                .addParams("action", "GetRecomProductList")
                .tag(this)
                .build()
                .execute(new LoanCallBack());
    }

    /**
     * Handles the product list response; a network error only shows a toast and leaves the current
     * list unchanged.
     */
    private class LoanCallBack extends JSONCallBack {
        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogTest.showShort(R.string.NetWork_Error);
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            LogTest.d(response.toString());
            try {
                String str = response.getString("ret");
                // ret "1" means success. Any other value shows an empty list and the server's msg
                // text.
                if (str.equals("1")) {
                    maxId = response.getString("maxId");
                    Gson gson = new Gson();
                    loanList = gson.fromJson(response.optString("productInfoList"), new TypeToken<List<Loan>>() {
                    }.getType());
                    // With page 1 the recommendation adapter and its click handler are created
                    // again, replacing the previous list.
                    if (page == 1) {
                        mRAdapter = new LimitRAdapter(LimitActivity.this, loanList);
                        lvRecommend.setAdapter(mRAdapter);
                        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Loan loan = mRAdapter.getList().get(position);
                                // Logged-in users go by product: id "95" opens HeFuActivity, pType
                                // "1" opens the product URL in WebActivity, and everything else
                                // opens ApplyActivity. The web and apply paths also log two
                                // analytics events carrying the product name.
                                if (MyApp.getInstance().isLogin()) {
                                    if (loan.getId().equals("95")) {
                                        // 信用卡取现
                                        intent = new Intent(LimitActivity.this, HeFuActivity.class);
                                        startActivity(intent);
                                    } else if (loan.getpType().equals("1")) {
                                        intent = new Intent(LimitActivity.this, WebActivity.class);
                                        intent.putExtra("url", loan.getUrlStr());
                                        intent.putExtra("type", 3);
                                        intent.putExtra("id", loan.getId());
                                        Map<String, String> mapE = new HashMap<>();
                                        mapE.put("second", "额度测试: " + loan.getName());
                                        MobclickAgent.onEvent(LimitActivity.this, "Main", mapE);

                                        Map<String, String> map = new HashMap<>();
                                        map.put("name", loan.getName());
                                        MobclickAgent.onEvent(LimitActivity.this, "All", map);
                                        startActivity(intent);
                                    } else {
                                        intent = new Intent(LimitActivity.this, ApplyActivity.class);
                                        intent.putExtra("id", loan.getId());
                                        Map<String, String> mapE = new HashMap<>();
                                        mapE.put("second", "额度测试 : " + loan.getName());
                                        MobclickAgent.onEvent(LimitActivity.this, "Main", mapE);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("name", loan.getName());
                                        MobclickAgent.onEvent(LimitActivity.this, "All", map);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Not logged in: login opens with pid "95" and a fixed event
                                    // label whatever item was tapped, while the second event still
                                    // records the tapped product's name.
                                    intent = new Intent(LimitActivity.this, LoginActivity.class);
                                    intent.putExtra("pid", "95");
                                    Map<String, String> mapE = new HashMap<>();
                                    mapE.put("second", "额度测试 : " + "信用卡取现");
                                    MobclickAgent.onEvent(LimitActivity.this, "Main", mapE);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("name", loan.getName());
                                    MobclickAgent.onEvent(LimitActivity.this, "All", map);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // Later pages are appended to the adapter's existing list instead of
                        // replacing it.
                        for (Loan loan : loanList) {
                            mRAdapter.getList().add(loan);
                        }
                        mRAdapter.notifyDataSetChanged();
                    }
                } else {
                    loanList = new ArrayList<>();
                    mRAdapter = new LimitRAdapter(LimitActivity.this, loanList);
                    lvRecommend.setAdapter(mRAdapter);
                    String msg = response.getString("msg");
                    LogTest.showShort(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests and drops any pending result message, so neither callback
        // touches views after the activity is gone.
        OkHttpUtils.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-start and page-end calls pair up across onResume and onPause so each visit to
        // this screen is timed.
        MobclickAgent.onPageStart("额度测试");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("额度测试");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }
}
