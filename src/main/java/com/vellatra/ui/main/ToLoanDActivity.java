/*
 * Lists the products of one kind received from the previous screen and sends a tapped product to
 * its target screen. init reads the "loan" list and the "title" from the intent, builds the
 * adapter and installs a click handler. The handler first requires a logged-in user and sends
 * anyone else to LoginActivity. For logged-in users it picks the screen by product id: ids "7" and
 * "95" have dedicated activities, and every other id opens a web page or an in-app application
 * form depending on the product type. Each product route records two analytics events before
 * starting its screen.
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

import com.umeng.analytics.MobclickAgent;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.adapter.LoanDetailAdapter;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.Loan;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 点击某一贷款的详情页面
 */
public class ToLoanDActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rvList;
    private LoanDetailAdapter mAdapter;

    /**
     * The product list passed in by ToLoanActivity; adapter positions index into it.
     */
    private ArrayList<Loan> list;
    private Intent intent;

    private String title;

    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_loan_d);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        rvList = (RecyclerView) findViewById(R.id.rvLoanDetail);
        // 从上个activity中接收贷款列表
        list = (ArrayList<Loan>) getIntent().getSerializableExtra("loan");
        // 接受贷款类型名字
        title = getIntent().getStringExtra("title");

        // 设置adapter
        mAdapter = new LoanDetailAdapter(this, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);

        // 设置recyclerView的监听点击
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Loan loan = list.get(position);
                // Login is checked on every tap; a logged-out user goes to LoginActivity and the
                // tapped product is not opened afterwards, so it must be tapped again.
                if (MyApp.getInstance().isLogin()) {
                    // The product id string picks the route; only "7" and "95" have fixed screens
                    // and every other id falls to default.
                    switch (loan.getId()) {
                        case "7":   // 平安i贷
                            intent = new Intent(ToLoanDActivity.this, ILoanActivity.class);
                            // Every product route logs "Main" with a product label under "third"
                            // and "All" with the product name under "name".
                            Map<String, String> map3 = new HashMap<>();
                            map3.put("third", "产品列表: 平安i贷");
                            MobclickAgent.onEvent(ToLoanDActivity.this, "Main", map3);

                            Map<String, String> eventMap2 = new HashMap<>();
                            eventMap2.put("name", loan.getName());
                            MobclickAgent.onEvent(ToLoanDActivity.this, "All", eventMap2);
                            startActivity(intent);
                            break;
                        case "95":  // 信用卡取现, 合富
                            intent = new Intent(ToLoanDActivity.this, HeFuActivity.class);
                            // HeFuActivity receives the fixed id "95" under the "pid" key.
                            intent.putExtra("pid", "95");
                            Map<String, String> map2 = new HashMap<>();
                            map2.put("third", "产品列表: 信用卡取现");
                            MobclickAgent.onEvent(ToLoanDActivity.this, "Main", map2);

                            Map<String, String> eventMap = new HashMap<>();
                            eventMap.put("name", loan.getName());
                            MobclickAgent.onEvent(ToLoanDActivity.this, "All", eventMap);
                            startActivity(intent);
                            break;
                        default:
                            // A pType of "1" opens WebActivity with the product URL, type 3 and
                            // the id, and any other pType opens ApplyActivity with only the id;
                            // for example, id "12" with pType "1" goes to WebActivity and with
                            // pType "2" to ApplyActivity.
                            if (loan.getpType().equals("1")) {    // 1: 网页
                                intent = new Intent(ToLoanDActivity.this, WebActivity.class);
                                intent.putExtra("url", loan.getUrlStr());
                                intent.putExtra("type", 3);
                                intent.putExtra("id", loan.getId());
                                Map<String, String> map = new HashMap<>();
                                map.put("third", "产品列表: " + loan.getName());
                                MobclickAgent.onEvent(ToLoanDActivity.this, "Main", map);

                                //友盟数据统计
                                Map<String, String> event =  new HashMap<>();
                                event.put("name", loan.getName());
                                MobclickAgent.onEvent(ToLoanDActivity.this, "All", event);
                                startActivity(intent);
                            } else {    // app
                                intent = new Intent(ToLoanDActivity.this, ApplyActivity.class);
                                intent.putExtra("id", loan.getId());
                                Map<String, String> map = new HashMap<>();
                                map.put("third", "产品列表: " + loan.getName());
                                MobclickAgent.onEvent(ToLoanDActivity.this, "Main", map);

                                //友盟数据统计
                                Map<String, String> event =  new HashMap<>();
                                event.put("name", loan.getName());
                                MobclickAgent.onEvent(ToLoanDActivity.this, "All", event);
                                startActivity(intent);
                            }
                            break;
                    }
                } else {
                    // When not logged in, only the login screen opens, with no analytics events
                    // and no product data passed.
                    intent = new Intent(ToLoanDActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // The header shows the kind name passed by the caller.
        tvTitle.setText(title);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
        }
    }
}
