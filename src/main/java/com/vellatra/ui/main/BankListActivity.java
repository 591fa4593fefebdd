/*
 * Shows a paged list of banks that the user can pull to refresh or scroll to load more, fetching
 * 40 entries per page from a signed POST request. The paging cursor is kept in the maxId and page
 * fields: pulling to refresh resets them, loading more moves them forward, and a failed load-more
 * moves page back. The "flag" intent extra decides two things: which banks are kept from each
 * page, and where a tapped bank leads. With "BankActivation" or "BankSchedule" a tap opens that
 * bank's matching web link, and any other flag opens the bank's service screen.
 */
package com.vellatra.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.R;
import com.vellatra.adapter.BankListAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.Bank;
import com.vellatra.ui.WebActivity;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends AppCompatActivity implements View.OnClickListener {
    //返回
    private ImageView ivBack;
    private TextView tvTitle;
    private TwinklingRefreshLayout refreshLayout;
    //数据 适配器
    private BankListAdapter mAdapter;
    private List<Bank> banks;
    private RecyclerView rvList;

    /**
     * Read once from the intent and switched on in both the click handler and getBankList; a
     * switch on a String throws NullPointerException if it is null, so callers are expected to
     * supply it.
     */
    private String flag;
    /**
     * Cursor returned by the server with each successful page and sent back with the next request;
     * it is reset to "0" on refresh so the list restarts from the top.
     */
    private String maxId = "0";
    /**
     * Page number sent to the server; 1 means the adapter's list is replaced, and any higher value
     * means new rows are appended.
     */
    private int page = 1;
    private Intent intent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        init();
    }



    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        rvList = (RecyclerView) findViewById(R.id.rlBank);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.spBankList);
        flag = getIntent().getStringExtra("flag");


        tvTitle.setText("银行列表");
        rvList.setLayoutManager(new LinearLayoutManager(this));

        SinaRefreshView headerView = new SinaRefreshView(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resets both cursor values before fetching, so a refresh always rebuilds the list
                // from page 1.
                page = 1;
                maxId = "0";
                getBankData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Moves to the next page before the request; onError undoes this if the request
                // fails.
                page++;
                getBankData();
            }
        });
        // Triggers onRefresh, which issues the first request, so the screen loads without the user
        // pulling.
        refreshLayout.startRefresh();
        banks = new ArrayList<>();
        mAdapter = new BankListAdapter(this, banks);
        rvList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from the adapter's list, not from banks, because the adapter holds the
                // filtered rows the user actually sees, so position lines up with the tapped row.
                Bank mBank = mAdapter.getBanks().get(position);
                //根据 flag 决定打开的页面
                switch (flag) {
                    default:
                        intent = new Intent(BankListActivity.this, BankServiceActivity.class);
                        intent.putExtra("bank", mBank);
                        startActivity(intent);
                        break;
                    case "BankActivation":
                        intent = new Intent(BankListActivity.this, WebActivity.class);
                        intent.putExtra("url", mBank.getUrl2Str());
                        startActivity(intent);
                        break;
                    case "BankSchedule":
                        intent = new Intent(BankListActivity.this, WebActivity.class);
                        intent.putExtra("url", mBank.getUrl1Str());
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        ivBack.setOnClickListener(this);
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
        // 签名: maxId + page + pageCount + 密钥
        String sign = MD5.stringToMD5(maxId + page + "40" + "SIGN_KEY_PLACEHOLDER");
        // A LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("maxId", maxId);
        params.put("page", page + "");
        params.put("pageCount", "40");
        params.put("sign", sign);
        params.put("action", "GetBankList");

        // Tagging the request with this activity lets it be cancelled by tag.
        OkHttpUtils.post().url("http://card.example/api/GetCard.aspx?").tag(this).params(params)
                .build().execute(new JSONCallBack() {
            @Override
            public void onAfter(int id) {
                // Stops whichever indicator is running, refresh or load-more, after either a
                // response or an error.
                super.onAfter(id);
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogTest.showShort(R.string.NetWork_Error);
                // Rolls back the increment from onLoadMore so the same page is asked for again
                // next time; for example, a failed load of page 3 leaves page at 2, and the next
                // load-more requests 3 again.
                if (page > 1) page--;
            }

            @Override
            public void onResponse(JSONObject response, int id) {

                try {
                    if (response.getString("ret").equals("1")) {
                        //加载成功
                        maxId = response.getString("maxId");
                        Gson gson = new Gson();
                        // banks now holds only this page's raw results, which getBankList filters
                        // before they reach the adapter.
                        banks = gson.fromJson(response.optString("bankInfoList"), new TypeToken<List<Bank>>() {
                        }.getType());
                        // Page 1 swaps in a new list, dropping any earlier rows; later pages are
                        // added to the end of the list the adapter already holds.
                        if (page == 1) {
                            mAdapter.setBanks(getBankList());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.getBanks().addAll(getBankList());
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // On a non-"1" ret, the server's msg text is shown and the list is left
                        // unchanged.
                        LogTest.showShort(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Filters the latest page by flag: "BankActivation" keeps banks with a non-empty url2,
     * "BankSchedule" keeps those with a non-empty url1, and any other flag returns the fetched
     * list itself without copying it.
     */
    private List<Bank> getBankList() {
        List<Bank> result;
        switch (flag) {
            default:
                result = banks;
                break;
            case "BankActivation":
                result = new ArrayList<>();
                for (Bank mBank : banks) {
                    if (!mBank.getUrl2Str().isEmpty())
                        result.add(mBank);
                }
                break;
            case "BankSchedule":
                result = new ArrayList<>();
                for (Bank mBank : banks) {
                    if (!mBank.getUrl1Str().isEmpty())
                        result.add(mBank);
                }
                break;
        }
        return result;
    }

    private void initEmpty() {
    }

}
