/*
 * Shows the user's messages as a paged list, with paging driven by both page and a maxId value
 * that the server returns and the next request sends back. Startup, pull-to-refresh and taps on
 * the error frame call getMessage. Refresh resets page and maxId, while load-more only increments
 * page. The callback installs a fresh adapter on page 1 or appends items one by one, and on
 * network failure swaps the list for a tappable error frame. Back and the header arrow both go
 * through onFinish, and requests tagged with the activity are cancelled in onDestroy.
 */
package com.vellatra.ui.personage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.R;
import com.vellatra.adapter.MessageAdapter;
import com.vellatra.db.UserInfo;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.Msg;
import com.vellatra.ui.MainActivity;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.x.InformationActivity;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.widget.DividerItemDecoration;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的消息
 */
public class MessageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack, ivError;
    private TextView tvTitle;
    private ProgressBar pbError;
    private RecyclerView rlMessage;
    private TwinklingRefreshLayout refreshLayout;
    private FrameLayout frameLayout;

    private Intent intent;
    private String uId;
    private int page = 1;
    private ArrayList<Msg> list;
    private MessageAdapter mAdapter;
    /**
     * Starts at "0" and is replaced from every successful response; only pull-to-refresh sets it
     * back to "0".
     */
    private String maxId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        frameLayout = (FrameLayout) findViewById(R.id.flMessage_error);
        ivError = (ImageView) findViewById(R.id.ivError_Network);
        pbError = (ProgressBar) findViewById(R.id.pbError);
        rlMessage = (RecyclerView) findViewById(R.id.rlMessage);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.svMessage);

        tvTitle.setText("消息中心");

        // Unlike the loan list, uId comes from the stored user rather than from an intent extra.
        uId = new UserInfo(this).getUser().getId();

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                bundle.getString("cn.jpush.android.ALERT");
            }
        }


        rlMessage.setLayoutManager(new LinearLayoutManager(this));
        rlMessage.setItemAnimator(new DefaultItemAnimator());
        rlMessage.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        SinaRefreshView headerView = new SinaRefreshView(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                //下拉刷新
                page = 1;
                maxId = "0";
                getMessage();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                //上拉加载更多
                page++;
                getMessage();
            }
        });

        // The first load runs once here in onCreate, not on resume, so returning from a detail
        // screen keeps the list already loaded.
        getMessage();
        ivBack.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
    }

    private void onFinish() {
        // The extra defaults to false, so any intent without it also opens MainActivity before
        // this screen closes.
        if (!getIntent().getBooleanExtra("main", false)) { // 从通知进入时没有首页可回
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        onFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivHeader_Back:
                onFinish();
                break;
            case R.id.flMessage_error:
                ivError.setVisibility(View.GONE);
                pbError.setVisibility(View.VISIBLE);
                // Retrying from the error frame resets page to 1 but keeps the current maxId,
                // unlike pull-to-refresh.
                page = 1;
                getMessage();
                break;
        }
    }

    /**
     * 获取消息列表
     */
    private void getMessage() {
        // Hashes maxId, page, "10", uId and a fixed suffix in that order. A first load with maxId
        // "0", page 1 and uId "7" hashes "01107" followed by the suffix. The order must match the
        // params below.
        String sign = MD5.stringToMD5(maxId + page + "10" + uId + "YOUR_SIGN_SALT");
        OkHttpUtils
                .post()
                .url("https://app.example/api/GetMessage.aspx?")
                .tag(this)
                .addParams("sign", sign)
                .addParams("uId", uId)
                .addParams("maxId", maxId)
                .addParams("page", "" + page)
                .addParams("pageCount", "10")
                .addParams("action", "GetMessageList")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs after each request and restores the error icon while hiding the
                        // spinner that a retry tap showed. The frame itself stays visible until a
                        // successful response hides it.
                        ivError.setVisibility(View.VISIBLE);
                        pbError.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTest.showShort(R.string.NetWork_Error);
                        // A network failure hides the whole list and shows the error frame;
                        // tapping the frame retries from page 1.
                        refreshLayout.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int i) {
                        LogTest.d(jsonObject.toString() + " ==== " + uId);
                        try {
                            if (jsonObject.getString("ret").equals("1")) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                frameLayout.setVisibility(View.GONE);
                                // Stored before the list is parsed, and sent with the next
                                // load-more request alongside the incremented page.
                                maxId = jsonObject.getString("maxId");
                                Gson gson = new Gson();
                                list = (ArrayList<Msg>) gson.fromJson(jsonObject.optString("messageInfoList"), new TypeToken<List<Msg>>() {
                                }.getType());

                                // Page 1 replaces the adapter. Later pages insert each message at
                                // the current list size, so items stay in server order at the end.
                                if (page == 1) {
                                    mAdapter = new MessageAdapter(MessageActivity.this, list);
                                    rlMessage.setAdapter(mAdapter);
                                    mAdapter.setOnItemClickListener(onItemClickListener);
                                } else {
                                    for (Msg msg : list)
                                        mAdapter.addData(mAdapter.getList().size(), msg);
                                }
                            } else {
                                // A non-success ret shows the server's msg and leaves the current
                                // list untouched.
                                LogTest.showShort(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached for both success and non-success ret, including after a
                        // JSONException, so the indicators stop in each of those cases.
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * 子view点击事件
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Msg msg = mAdapter.getList().get(position);
            // pType "1" opens the message's URL in WebActivity. Any other value opens
            // InformationActivity with the whole Msg object.
            if (msg.getpType().equals("1")) {
                //h5
                intent = new Intent(MessageActivity.this, WebActivity.class);
                intent.putExtra("url", msg.getUrlStr());
                intent.putExtra("type", 4);
                intent.putExtra("uId", uId);
                intent.putExtra("id", msg.getId());
                startActivity(intent);
            } else {
                intent = new Intent(MessageActivity.this, InformationActivity.class);
                intent.putExtra("msg", msg);
                intent.putExtra("type", 1);
                intent.putExtra("id", msg.getId());
                startActivity(intent);
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            Toast.makeText(MessageActivity.this, position + " onItemLongClick", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity in onDestroy, so their callbacks do not run
        // against views of an activity that is already destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
