/*
 * Shows credit-card-issuing banks in a two-column grid, filled by one signed request for up to 20
 * banks of type 1. Loading more is turned off, so each pull to refresh repeats the same first-page
 * request and replaces the whole list. A tapped bank with no show URL opens its card category
 * screen. Otherwise the show URL opens in a web view, but only for a logged-in user; anyone else
 * is sent to login. Destroying the screen cancels any request still tagged with it.
 */
package com.vellatra.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.adapter.CreditAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.Bank;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.utils.MD5;
import com.vellatra.utils.ToastUtil;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardActivity extends AppCompatActivity implements View.OnClickListener {
    //返回
    private ImageView ivBack;
    private TextView tvTitle;
    private Intent intent;
    private TwinklingRefreshLayout refreshLayout;
    //数据 适配器
    private CreditAdapter mAdapter;
    private List<Bank> list;
    private RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);
        init();
    }



    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        rvList = (RecyclerView) findViewById(R.id.rvCredit);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.spCard);

        //数据初始化
        initData();

        // Two columns per row.
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new CreditAdapter(this, list);
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up the tapped bank in the adapter's current list, which each refresh
                // replaces.
                Bank mBank = mAdapter.getList().get(position);
                // An empty show URL means the bank is opened inside the app by id and name; theme
                // "0" and isAll false are passed along to the category screen.
                if (mBank.getShowUrl().isEmpty()) {
                    intent = new Intent(CreditCardActivity.this, BankClassifyActivity.class);
                    intent.putExtra("bank", mBank.getId());
                    intent.putExtra("name", mBank.getBankName());
                    intent.putExtra("theme", "0");
                    intent.putExtra("isAll", false);
                    Map<String, String> values = new HashMap<>();
                    values.put("second", "极速办卡列表: " + mAdapter.getList().get(position).getBankName());
                    // Records an analytics event named "Main" whose "second" value includes the
                    // bank name; the login redirect below records nothing.
                    MobclickAgent.onEvent(CreditCardActivity.this, "Main", values);
                    startActivity(intent);
                } else {
                    // The web page needs a logged-in user; without one, only the login screen
                    // opens, and the tapped bank is not remembered.
                    if (MyApp.getInstance().isLogin()){
                        intent = new Intent(CreditCardActivity.this, WebActivity.class);
                        Map<String, String> values = new HashMap<>();
                        values.put("second", "极速办卡列表: " + mBank.getBankName());
                        MobclickAgent.onEvent(CreditCardActivity.this, "Main", values);
                        intent.putExtra("url", mBank.getShowUrl());
                        startActivity(intent);
                    }else{
                        intent = new Intent(CreditCardActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        SinaRefreshView headerView = new SinaRefreshView(this);
        refreshLayout.setHeaderView(headerView);
        // Only pull to refresh is enabled, since getBankData always asks for page 1.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // 刷新加载数据
                getBankData();
            }
        });
        // Triggers onRefresh, which makes the first request, after the adapter has been attached.
        refreshLayout.startRefresh();

        tvTitle.setText("信用卡");
        ivBack.setOnClickListener(this);
    }

    private void initData() {
        list = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            default:
                break;
        }
    }


    private void getBankData() {
        // Fixed at 1 on every call, so each refresh fetches the same first 20 banks.
        int page = 1;
        // 签名: maxId + page + pageCount + type + 密钥
        String sign = MD5.stringToMD5("0" + page + "20" + "1" + "SIGN_KEY_PLACEHOLDER");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("maxId", "0");
        params.put("page", page + "");
        params.put("pageCount", "20");
        params.put("type", "1");
        params.put("sign", sign);
        params.put("action", "GetBankListNew");
        OkHttpUtils.post().url("http://card.example/api/GetCard.aspx?").tag(this).params(params)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showInfo(CreditCardActivity.this, R.string.NetWork_Error);
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (response.getString("ret").equals("1")) {
                        Gson gson = new Gson();
                        list = gson.fromJson(response.optString("bankInfoList"), new TypeToken<List<Bank>>() {
                        }.getType());

                        // Replaces the whole list on each success; if no adapter exists yet, one
                        // is created and attached.
                        if (mAdapter != null) {
                            mAdapter.setList(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter = new CreditAdapter(CreditCardActivity.this, list);
                            rvList.setAdapter(mAdapter);
                        }
                    } else {
                        // On a non-"1" ret the server's msg is shown and the current list is kept.
                        ToastUtil.showInfo(CreditCardActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the refresh indicator stops even when the JSON
                // cannot be parsed; onError stops it separately.
                refreshLayout.finishRefreshing();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, so no callback runs against the views of a
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
