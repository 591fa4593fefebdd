/*
 * Shows one loan product's details and opens its application page. init reads the "id" extra,
 * wires the clicks and calls onData. onData posts a signed GetProductInfo request tagged with this
 * activity. A reply with ret "1" is parsed into the loan field and rendered as icon, name, rate,
 * amount and mark. The apply button does nothing until that field is set; then it opens
 * WebActivity with the product's url, type 3 and id. onDestroy cancels any request still under
 * this activity's tag.
 */
package com.vellatra.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.R;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.Loan;
import com.vellatra.ui.WebActivity;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.NetworkUtil;
import com.vellatra.utils.ToastUtil;

import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情, 申请
 */
public class ApplyActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack, ivIcon;
    private TextView tvTitle, tvName, tvRate, tvMoney, tvMark, tvApply;
    private ProgressBar progressBar;
    /**
     * Product id from the caller, used both as the "id" request parameter and inside the
     * signature.
     */
    private String id;
    /**
     * Set only by a successful response and null until then, which is why the apply button checks
     * it.
     */
    private Loan loan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        ivIcon = (ImageView) findViewById(R.id.ivApply_icon);
        tvName = (TextView) findViewById(R.id.tvApply_name);
        tvRate = (TextView) findViewById(R.id.tvApply_rate);
        tvMoney = (TextView) findViewById(R.id.tvApply_money);
        tvMark = (TextView) findViewById(R.id.tvApply_mark);
        tvApply = (TextView) findViewById(R.id.tvApply_apply);
        progressBar = (ProgressBar) findViewById(R.id.pbApply);
        id = getIntent().getStringExtra("id");

        tvTitle.setText("产品详情");
        ivBack.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        onData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.tvApply_apply:
                // A tap before the response arrives, or after a failed or rejected request, is
                // ignored.
                if (loan != null) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", loan.getUrlStr());
                    intent.putExtra("type", 3);
                    // The id passed on comes from the parsed product, not from the extra this
                    // screen was opened with.
                    intent.putExtra("id", loan.getId());
                    startActivity(intent);
                }
                break;
        }
    }

    private void onData() {
        // The signature is the MD5 of the id with a fixed suffix appended, so it differs for each
        // product id.
        String sign = MD5.stringToMD5(id + "YOUR_SIGN_SALT");
        // The tag(this) in this chain is what lets onDestroy cancel the call by activity.
        OkHttpUtils.post().url("http://app.loan.example/api/GetProduct.aspx?")
                .addParams("id", id)
                .addParams("sign", sign)
                .addParams("action", "GetProductInfo")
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
                        // On a network error only a toast appears; the fields stay empty and loan
                        // stays null.
                        ToastUtil.showInfo(R.string.NetWork_Error);
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        LogTest.d(object.toString());
                        try {
                            // Only ret "1" counts as success; any other value shows the server's
                            // "msg". A missing key throws JSONException, which is caught below and
                            // leaves the screen unfilled.
                            if (object.getString("ret").equals("1")) {
                                // optString gives "" when "productInfo" is absent, so the parse
                                // always gets a string.
                                loan = NetworkUtil.getObjFromJson(object.optString("productInfo"), Loan.class);
                                Glide.with(ApplyActivity.this).load(loan.getIcon())
                                        .apply(new RequestOptions().placeholder(R.color.backgroundColor)
                                                .errorOf(R.color.backgroundColor))
                                        .into(ivIcon);
                                tvName.setText(loan.getName());
                                // "#.##" keeps at most two decimals and drops trailing zeros: a
                                // rate of "1.500" shows as 1.5% and "0.666" as 0.67%.
                                DecimalFormat df = new DecimalFormat("#.##");
                                tvRate.setText("参考月利率: " + df.format(Double.valueOf(loan.getRate())) + "%");
                                // The amount is given in units of 万: a loanOp of "5" reads 额度:
                                // 最高5万.
                                tvMoney.setText("额度: 最高" + loan.getLoanOp() + "万");
                                tvMark.setText(loan.getMark());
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
        // Cancels the detail request if it is still pending when the screen goes away.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
