/*
 * Lets the user pick a city and returns it to the caller. The picker's district column is hidden.
 * The back arrow finishes with no result set. Confirm puts the picker's second selection under the
 * "address" extra and finishes with RESULT_OK.
 */
package com.vellatra.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.widget.city.CityPicker;

/**
 * 选择城市: 确定后把所选城市作为 "address" 返回
 */
public class AddressActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvConfirm;
    private CityPicker cityPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        tvConfirm = (TextView) findViewById(R.id.tvHeader_Right);
        cityPicker = (CityPicker) findViewById(R.id.cpAddress);

        tvTitle.setText(R.string.shell_address_title);
        tvConfirm.setText(R.string.Confirm);
        tvConfirm.setVisibility(View.VISIBLE);
        // With the district column gone, the picker only offers the columns above it.
        cityPicker.setDistrictVisibility(View.GONE);

        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                // No setResult before finish, so the caller gets the default cancelled result.
                finish();
                break;
            case R.id.tvHeader_Right:
                Intent intent = new Intent();
                // Index 1 of the picker's selection is what goes back as "address". The list must
                // hold at least two entries or get(1) throws.
                intent.putExtra("address", cityPicker.getSelect().get(1));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
