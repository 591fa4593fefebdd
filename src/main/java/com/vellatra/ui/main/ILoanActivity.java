/*
 * Entry screen for an i-loan flow run through KeplerAgent. onCreate checks the stored
 * "more_isDataAdd" flag. Without it, the user is sent to AddMoreActivity and this screen closes.
 * With it, locationAndContactsTask makes sure seven permissions are held, then enterKepler starts
 * the SDK with the JSON built by initData. Each SDK callback finishes this screen, so it stays
 * open only while the flow runs.
 */
package com.vellatra.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.paem.kepler.api.KeplerAgent;
import com.paem.kepler.api.KeplerCallback;
import com.umeng.analytics.AnalyticsConfig;
import com.vellatra.R;
import com.vellatra.model.ILoan2;
import com.vellatra.ui.login.AddMoreActivity;
import com.vellatra.utils.SPUtil;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 平安i贷: 已补充资料则进入平安 Kepler, 否则先补充资料
 */
public class ILoanActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int RC_LOCATION_CONTACTS_PERM = 1524;
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_loan);
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        tvTitle.setText("平安i贷");
        ivBack.setOnClickListener(this);

        // SPUtil.get returns an Object, cast here to boolean with false as the default when the
        // key is absent.
        boolean isDataAdd = (boolean) SPUtil.get(this, "more_isDataAdd", false);
        if (isDataAdd) {
            locationAndContactsTask();
        } else {
            startActivity(new Intent(this, AddMoreActivity.class));
            // Finishing here means going back from AddMoreActivity does not return to this screen.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
        }
    }

    private String initData() {
        // Location fields come from the "Address" preferences and default to "" when nothing is
        // saved.
        SharedPreferences sp = getSharedPreferences("Address", Context.MODE_PRIVATE);
        ILoan2 iLoan2 = new ILoan2();
        iLoan2.setLat(sp.getString("Address_latitude", "")); // 经纬度、
        iLoan2.setLng(sp.getString("Address_longitude", "")); // 经纬度、
        iLoan2.setCity(sp.getString("Address_Locality", "")); // 城市
        // The address is the sub-locality and the thoroughfare joined with no separator.
        iLoan2.setAddress(sp.getString("Address_SubLocality", "")
                + sp.getString("Address_Thoroughfare", "")); // 地址
        iLoan2.setProName("i贷"); // 名称
        iLoan2.setTitleBarColor("#f85103"); // 标题颜色
        iLoan2.setButtonColor("#ec4e04"); // 按钮颜色
        iLoan2.setChannelId("YOUR_CHANNEL_ID"); // 平安提供
        // User identity comes from the SPUtil keys prefixed "more_", each defaulting to "" when
        // absent.
        iLoan2.setId((String) SPUtil.get(this, "more_idCard", "")); // 用户身份证号
        iLoan2.setName((String) SPUtil.get(this, "more_name", "")); // 用户名
        iLoan2.setMobile((String) SPUtil.get(this, "more_mobile", "")); // 手机号
        // The channel uid is the app's distribution channel as reported by AnalyticsConfig.
        iLoan2.setChannelUid(AnalyticsConfig.getChannel(this));
        iLoan2.setSsEnv("prd"); // 生产环境
        iLoan2.setPafEnv("prd"); // 生产环境
        // Gson turns ILoan2's fields into JSON keys, and that string is what startILoan receives.
        return new Gson().toJson(iLoan2);
    }

    private void enterKepler() {
        KeplerAgent.startILoan(this, initData(), new KeplerCallback() {
            @Override
            public void onCompleted(Bundle bundle) {
                finish();
            }

            @Override
            public void onFailure(int code, Bundle bundle) {
                // A failure shows the "msg" entry from the SDK's bundle before the screen closes.
                Toast.makeText(ILoanActivity.this, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onExit(Bundle bundle) {
                finish();
            }
        });
    }

    /**
     * 获取定位、存储、相机、电话和通讯录权限后进入平安
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    public void locationAndContactsTask() {
        // @AfterPermissionGranted makes EasyPermissions call this method again after all perms are
        // granted, and it then takes the hasPermissions branch.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS};
        if (EasyPermissions.hasPermissions(this, perms)) {
            enterKepler();
        } else {
            // If any permission is refused, the method is not re-run, and the screen stays open
            // with only the back arrow active.
            EasyPermissions.requestPermissions(this, "需要一些权限", RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions; without this call the annotated method would never
        // be re-run after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
