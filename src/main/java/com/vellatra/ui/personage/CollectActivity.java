/*
 * Shows the current user's saved products. init reads the user id from UserInfo. onCollect then
 * posts a GetCollectList request carrying that id and a signature derived from it. A reply with
 * ret "1" is parsed into Loan objects and shown through LoanAdapter; any other reply toasts the
 * server's "msg". The request is tagged with this activity and cancelled in onDestroy.
 */
package com.vellatra.ui.personage;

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
import com.vellatra.adapter.LoanAdapter;
import com.vellatra.db.UserInfo;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.Loan;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvCollect;

    /**
     * Filled in init, before onCollect runs, because the request sends it both as "uId" and inside
     * the signature; onCreate must keep that order.
     */
    private String uId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        init();
        onCollect();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        rvCollect = (RecyclerView) findViewById(R.id.rvCollect);

        // Needs a stored user, since getUser().getId() is read as soon as the screen opens.
        uId = new UserInfo(this).getUser().getId();

        tvTitle.setText("我的收藏");
        rvCollect.setLayoutManager(new LinearLayoutManager(this));

        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivHeader_Back) {
            finish();
        }
    }

    /**
     * 收藏的产品
     */
    private void onCollect() {
        // The signature is the MD5 of the user id with a fixed suffix, so it differs for each
        // user.
        String sign = MD5.stringToMD5(uId + "YOUR_SIGN_SALT");
        OkHttpUtils.post().url("http://app.loan.example/api/GetProduct.aspx?")
                .tag(this)
                .addParams("sign", sign)
                .addParams("uId", uId)
                .addParams("action", "GetCollectList")
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only toasts; no adapter is set and the list stays blank.
                LogTest.showShort(R.string.NetWork_Error);
            }

            @Override
            public void onResponse(JSONObject object, int id) {
                LogTest.d(object.toString());
                try {
                    if (object.getString("ret").equals("1")) {
                        // Saved items come back as "productInfoList" and are parsed into the same
                        // Loan type the product screens use.
                        ArrayList<Loan> list = new Gson().fromJson(object.optString("productInfoList"),
                                new TypeToken<List<Loan>>() {
                                }.getType());
                        // Each successful response replaces the adapter with one holding the full
                        // list.
                        rvCollect.setAdapter(new LoanAdapter(CollectActivity.this, list));
                    } else {
                        LogTest.showShort(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the collection request if it is still pending when the screen closes.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
