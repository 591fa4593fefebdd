/*
 * Shows a list of insurance entries fetched from the server. onCreate runs init, which sets the
 * title, a vertical LinearLayoutManager and the back arrow, and then onInsurance. onInsurance
 * posts a GetInsuranceList request. A reply with ret "1" is parsed into Found objects and shown
 * through a new FoundAdapter; any other reply toasts the server's "msg". The request is tagged
 * with this activity and cancelled in onDestroy.
 */
package com.vellatra.ui.main;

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
import com.vellatra.adapter.FoundAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.Found;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险
 */
public class InsuranceActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvInsurance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        init();
        onInsurance();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        rvInsurance = (RecyclerView) findViewById(R.id.rvInsurance);

        tvTitle.setText("保险");
        // The layout manager is set up front because a RecyclerView without one lays out no items
        // once the adapter arrives.
        rvInsurance.setLayoutManager(new LinearLayoutManager(this));

        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivHeader_Back) {
            finish();
        }
    }

    /**
     * 保险列表
     */
    private void onInsurance() {
        // The signature is the MD5 of a constant alone, with no request parameter in it, so every
        // call sends the same value.
        String sign = MD5.stringToMD5("SIGN_SALT");
        OkHttpUtils.post().url("http://app.loan.example/api/GetMainPageInfo.aspx?")
                .tag(this)
                .addParams("sign", sign)
                .addParams("action", "GetInsuranceList")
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
                        // The TypeToken tells Gson the element type; Gson builds an ArrayList for
                        // a List target, which fits the ArrayList variable.
                        ArrayList<Found> list = new Gson().fromJson(object.optString("foundInfoList"),
                                new TypeToken<List<Found>>() {
                                }.getType());
                        // Every successful response installs a fresh adapter over the whole list.
                        rvInsurance.setAdapter(new FoundAdapter(InsuranceActivity.this, list));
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
        // Cancels the list request if it is still pending when the screen goes away.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
