/*
 * Shows a paged list of loan applications, ten per page, for the uId passed in the launching
 * intent. onResume and pull-to-refresh reset page to 1, and load-more increments it; each then
 * calls onLoanApply, which posts a signed request. The shared jsonCallBack either installs a new
 * adapter for page 1 or appends to the existing adapter's list. It also switches between the empty
 * label and the list based on the reported total. Tapping a row opens SubmitActivity with that
 * application.
 */
package com.vellatra.ui.personage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.R;
import com.vellatra.adapter.LoanApplyAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.LoanApply;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的贷款申请
 */
public class LoanApplyActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvEmpty;
    private RecyclerView rlList;
    private TwinklingRefreshLayout refreshLayout;


    private Intent intent;
    private String uId;
    private ArrayList<LoanApply> list;
    /**
     * One-based page number shared by the request and the callback: reset to 1 by onResume and
     * refresh, raised by load-more, and lowered again by onError when a later page fails.
     */
    private int page = 1;
    private LoanApplyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_apply);

        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        tvEmpty = (TextView) findViewById(R.id.tvLoan_empty);
        rlList = (RecyclerView) findViewById(R.id.rlLoan_Apply);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.svLoan_Apply);

        // If the extra is absent uId is null, and the signature string then contains the text
        // null.
        uId = getIntent().getStringExtra("uId");

        tvTitle.setText("我的贷款申请");

        initRefreshLayout();

        ivBack.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so coming back from SubmitActivity rebuilds the list
        // instead of appending to it.
        page = 1;
        onLoanApply();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivHeader_Back)
            finish();
    }

    /**
     * 我的贷款申请
     */
    private void onLoanApply() {
        // The signature is the MD5 of page, the page size "10", uId and a fixed suffix,
        // concatenated in that order. For page 2 and uId "7" it hashes "2107" followed by the
        // suffix, so these values must match the params sent below.
        String sign = MD5.stringToMD5(page + "10" + uId + "YOUR_SIGN_SALT");

        OkHttpUtils
                .post()
                .url("https://app.example/api/GetProduct.aspx?")
                .tag(this)
                .addParams("sign", sign)
                .addParams("page", "" + page)
                .addParams("action", "GetMyProductList")
                .addParams("pageCount", "10")
                .addParams("uId", uId)
                .build()
                .execute(jsonCallBack);
    }

    private JSONCallBack jsonCallBack = new JSONCallBack() {
        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            // Stops both indicators, because the same callback serves refresh and load-more and
            // either gesture may have started the request.
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefreshing();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogTest.showShort(R.string.NetWork_Error);
            // Undoes the load-more increment so the next pull retries the same page; page 1 is
            // never lowered below 1.
            if (page > 1) {
                page--;
            }
        }

        @Override
        public void onResponse(JSONObject jsonObject, int i) {
            LogTest.d(jsonObject.toString());
            try {
                // Only ret "1" updates the list; any other ret just toggles the empty view from
                // total.
                if (jsonObject.getString("ret").equals("1")) {
                    Gson gson = new Gson();
                    list = (ArrayList<LoanApply>) gson.fromJson(jsonObject.optString("myProInfoList"), new TypeToken<List<LoanApply>>() {
                    }.getType());

                    // The empty state follows the server's total being "0", not the size of this
                    // page. A later empty page with a non-zero total therefore keeps the list
                    // visible.
                    toVisibility(jsonObject.getString("total").equals("0"));

                    // Page 1 replaces the adapter and drops all old rows. Later pages add each
                    // item to the adapter's own list and then redraw it once.
                    if (page == 1) {
                        mAdapter = new LoanApplyAdapter(LoanApplyActivity.this, list);
                        rlList.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(onItemClickListener);
                    } else {
                        for (LoanApply loanApply : list)
                            mAdapter.getList().add(loanApply);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    toVisibility(jsonObject.getString("total").equals("0"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * true shows only the empty label and hides both the refresh layout and the list; false does
     * the reverse.
     */
    private void toVisibility(boolean empty) {
        if (empty) {
            tvEmpty.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            rlList.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            rlList.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化RecyclerView
     */
    private void initRefreshLayout() {
        rlList.setLayoutManager(new LinearLayoutManager(this));
        rlList.setItemAnimator(new DefaultItemAnimator());

        SinaRefreshView headerView = new SinaRefreshView(this);
        refreshLayout.setHeaderView(headerView);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                //下拉刷新
                page = 1;
                onLoanApply();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                //上拉加载更多
                page++;
                onLoanApply();
            }
        });
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes the adapter's list, which holds page 1 plus every page appended
            // after it.
            LoanApply loanApply = mAdapter.getList().get(position);
            intent = new Intent(LoanApplyActivity.this, SubmitActivity.class);
            intent.putExtra("loanApply", loanApply);
            intent.putExtra("type", 2);
            startActivity(intent);
        }

        @Override
        public void onItemLongClick(View view, int position) {
            Toast.makeText(LoanApplyActivity.this, position + " onItemLongClick", Toast.LENGTH_SHORT).show();
        }
    };

}
