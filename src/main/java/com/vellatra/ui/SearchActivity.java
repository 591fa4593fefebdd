/*
 * Product search screen. The top entries passed in through the topList extra are listed until the
 * first successful search, which hides them and shows the results. Tapping search trims the
 * keyword, rejects it if blank, and posts a GetProductList request with fixed paging and filter
 * values plus an MD5 sign. A reply with ret "1" is parsed by Gson into Loan items shown through
 * LoanAdapter; any other ret shows the server's msg. Requests are tagged with the activity so
 * onDestroy can cancel any still running.
 */
package com.vellatra.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.R;
import com.vellatra.adapter.LoanAdapter;
import com.vellatra.adapter.MainSearchAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.Loan;
import com.vellatra.model.MainTop;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索产品
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle, tvSearch;
    private EditText etKey;
    private LinearLayout lyTop;
    private RecyclerView rvTop, rvSearch;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        etKey = (EditText) findViewById(R.id.etSearch_key);
        tvSearch = (TextView) findViewById(R.id.tvSearch_search);
        lyTop = (LinearLayout) findViewById(R.id.lySearch_top);
        rvTop = (RecyclerView) findViewById(R.id.rvSearch_top);
        rvSearch = (RecyclerView) findViewById(R.id.rvSearch);
        progressBar = (ProgressBar) findViewById(R.id.pbSearch);

        tvTitle.setText("搜索产品");
        // The cast is unchecked; when the extra is missing the null result falls back to an empty
        // list, so the adapter always gets a list.
        ArrayList<MainTop> topList = (ArrayList<MainTop>) getIntent().getSerializableExtra("topList");
        if (topList == null) {
            topList = new ArrayList<>();
        }
        rvTop.setLayoutManager(new LinearLayoutManager(this));
        rvTop.setAdapter(new MainSearchAdapter(topList, this));
        // The results list gets its layout manager now but no adapter until a search succeeds.
        rvSearch.setLayoutManager(new LinearLayoutManager(this));

        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.tvSearch_search:
                // Trimming makes input of only spaces count as empty, e.g. "  " shows the prompt
                // and sends nothing.
                String key = etKey.getText().toString().trim();
                if (key.isEmpty()) {
                    ToastUtil.showInfo("请输入要搜索的产品");
                } else {
                    onData(key);
                }
                break;
        }
    }

    /**
     * Each tap sends its own request; each successful reply installs a new adapter, so the last
     * reply to arrive is what stays on screen.
     */
    private void onData(String key) {
        // The request always asks for page "1" with pageCount "30"; userId, kind, loanOp and maxId
        // are all "0".
        String userId = "0";
        String kind = "0";
        String loanOp = "0";
        String maxId = "0";
        String page = "1";
        String pageCount = "30";
        // The sign is the MD5 of the six values joined in this exact order, then a fixed suffix;
        // here they give "000130" before the suffix. key, dateOp and action are not part of it, so
        // changing any of the six values or their order changes the sign.
        String sign = MD5.stringToMD5(userId + kind + loanOp + maxId + page + pageCount + "SIGN_SALT_PLACEHOLDER");
        // Shown before the call; onAfter hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // The keyword is sent unsigned alongside the signed values, and tag(this) ties the call to
        // this activity so cancelTag in onDestroy can stop it.
        OkHttpUtils.post().url("http://app.loan.example/api/GetProduct.aspx?")
                .addParams("loanOp", loanOp)
                .addParams("key", key)
                .addParams("kind", kind)
                .addParams("dateOp", "0")
                .addParams("pageCount", pageCount)
                .addParams("maxId", maxId)
                .addParams("page", page)
                .addParams("sign", sign)
                .addParams("action", "GetProductList")
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showInfo(R.string.NetWork_Error);
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        LogTest.d(object.toString());
                        try {
                            // getString throws JSONException when ret is missing; that is caught
                            // below and only logged, leaving the screen as it was.
                            if (object.getString("ret").equals("1")) {
                                // The TypeToken gives Gson the element type Loan, which a plain
                                // List.class would lose to erasure.
                                ArrayList<Loan> list = new Gson().fromJson(object.optString("productInfoList"),
                                        new TypeToken<List<Loan>>() {
                                        }.getType());
                                // Hiding the top entries on the first success leaves only the
                                // results; nothing shows them again on later searches.
                                lyTop.setVisibility(View.GONE);
                                // A new adapter per search replaces the earlier results rather
                                // than appending to them.
                                rvSearch.setAdapter(new LoanAdapter(SearchActivity.this, list));
                            } else {
                                ToastUtil.showInfo(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still running under this activity's tag, so its callbacks do not
        // update this finished screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
