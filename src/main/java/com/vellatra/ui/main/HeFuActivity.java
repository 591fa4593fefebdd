/*
 * Opens one product's web page inside this screen. init takes the "pid" extra, falling back to
 * "95" when it is absent. It enables JavaScript and calls onData, which posts the same signed
 * GetProductInfo request as the product detail screen. On ret "1" the header title becomes the
 * product name and the WebView loads the product's url. onDestroy cancels requests tagged with
 * this activity.
 */
package com.vellatra.ui.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.Loan;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.NetworkUtil;
import com.vellatra.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡取现 (合富): 产品网页在本页打开
 */
public class HeFuActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Product id sent with the request and used in the signature; it is never null after init.
     */
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_fu);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        webView = (WebView) findViewById(R.id.wvHeFu);
        progressBar = (ProgressBar) findViewById(R.id.pbHeFu);
        pid = getIntent().getStringExtra("pid");
        // Without a "pid" extra the fixed default id is used, so the screen still loads when
        // opened with no extras.
        if (pid == null) {
            pid = "95";
        }

        tvTitle.setText("信用卡取现");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages the user navigates to inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        ivBack.setOnClickListener(this);
        onData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
        }
    }

    private void onData() {
        // Signed the same way as the product detail request: MD5 of the id with a fixed suffix.
        String sign = MD5.stringToMD5(pid + "YOUR_SIGN_SALT");
        OkHttpUtils.post().url("http://app.loan.example/api/GetProduct.aspx?")
                .addParams("id", pid)
                .addParams("sign", sign)
                .addParams("action", "GetProductInfo")
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Hides the request's progress bar; it does not track the web page's own
                        // loading.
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
                            // On ret "1" the page is loaded; otherwise the server's "msg" is
                            // toasted and the WebView stays blank.
                            if (object.getString("ret").equals("1")) {
                                Loan loan = NetworkUtil.getObjFromJson(object.optString("productInfo"), Loan.class);
                                // The title shown in init is replaced by the product name once the
                                // product data has loaded.
                                tvTitle.setText(loan.getName());
                                webView.loadUrl(loan.getUrlStr());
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
        // Drops the product request if it is still pending when the screen closes.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
