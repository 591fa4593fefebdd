/*
 * Shows product kinds fetched from the server in a pull-to-refresh list and opens the detail
 * screen for the tapped kind. init sets the refresh listener so each refresh calls getLoanList,
 * and it starts the first refresh itself. getLoanList posts a signed action to the server, parses
 * the returned kinds with Gson and, on success, installs a new adapter. Tapping a row passes that
 * kind's products and name to ToLoanDActivity and records an analytics event.
 */
package com.vellatra.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.R;
import com.vellatra.adapter.ToLoanAdapter2;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.ToLoan;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.ToastUtil;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要贷款
 */
public class ToLoanActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvList;
    private ProgressBar progressBar;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Holds the list from the latest successful response and is replaced as a whole on each
     * successful refresh.
     */
    private ArrayList<ToLoan> toLoans;
    /**
     * Reused for each navigation and only set in the row click handler.
     */
    private Intent intent;
    private ToLoanAdapter2 mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_loan);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        rvList = (RecyclerView) findViewById(R.id.lvToLoan);
        progressBar = (ProgressBar) findViewById(R.id.pbToLoan);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.spToLoan);

        // recycle view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);

        tvTitle.setText("我要贷款");
        ivBack.setOnClickListener(this);

        // refresh layout
        SinaRefreshView headerView = new SinaRefreshView(this);
        refreshLayout.setHeaderView(headerView);
        // Load-more is off, so pulling up never starts a request; only the refresh listener below
        // loads data.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getLoanList();
            }
        });
        // Starts the initial refresh so the list loads when the screen opens, without a pull from
        // the user.
        refreshLayout.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
        }
    }

    /**
     * 从服务器获得产品列表
     */
    private void getLoanList() {
        // The sign is computed from a constant, so it is identical on every call.
        String sign = MD5.stringToMD5("SIGN_SECRET_PLACEHOLDER");
        // Tagged with this activity and posted with two form parameters: the sign and the action
        // name.
        OkHttpUtils
                .post()
                .url("http://api.backend.example/api/GetProduct.aspx?")
                .tag(this)
                .addParams("sign", sign)
                .addParams("action", "GetKindProductList")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showInfo(R.string.NetWork_Error);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        LogTest.d(response.toString());
                        try {
                            // getString throws JSONException when "ret" is missing, which lands in
                            // the catch below; any value other than "1" leaves the current list
                            // untouched.
                            if (response.getString("ret").equals("1")) {
                                Gson gson = new Gson();
                                // optString gives an empty string when the key is absent, and the
                                // TypeToken carries the generic element type so Gson builds ToLoan
                                // objects rather than plain maps.
                                ArrayList<ToLoan> toLoans = gson.fromJson(response.optString("productKindInfoList"),
                                        new TypeToken<List<ToLoan>>() {
                                        }.getType());

                                ToLoanActivity.this.toLoans = toLoans;

                                // A fresh adapter and click listener are attached on every
                                // successful refresh instead of updating the old adapter.
                                mAdapter = new ToLoanAdapter2(ToLoanActivity.this, ToLoanActivity.this.toLoans);
                                rvList.setAdapter(mAdapter);

                                mAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The listener reads the local toLoans captured from this
                                        // response, so position indexes the same list the adapter
                                        // was built with.
                                        intent = new Intent(ToLoanActivity.this, ToLoanDActivity.class);
                                        // Passes the tapped kind's product list under "loan" and
                                        // its kind name under "title", the two keys
                                        // ToLoanDActivity reads.
                                        intent.putExtra("loan", toLoans.get(position).getProductInfoList());
                                        String title = toLoans.get(position).getKind();
                                        intent.putExtra("title", title);
                                        //统计推荐贷款
                                        Map<String, String> eventMap = new HashMap<>();
                                        eventMap.put("second", "贷款推荐列表: " + title);
                                        // The "Main" analytics event carries the kind name under
                                        // "second" and is sent before the new screen starts.
                                        MobclickAgent.onEvent(ToLoanActivity.this, "Main", eventMap);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onItemLongClick(View view, int position) {

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
