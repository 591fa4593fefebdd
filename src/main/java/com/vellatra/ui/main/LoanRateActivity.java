/*
 * Shows one of two static loan rate images, chosen by a two-tab toggle. Pressing a tab swaps the
 * select and normal backgrounds and the text colours between the two tabs, so exactly one looks
 * active, and loads that tab's image. The header back button just finishes the activity.
 */
package com.vellatra.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.R;

/**
 * 贷款利率查询
 */
public class LoanRateActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ImageView ivLoan;
    private TextView tvTitle, tvA, tvB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_rate);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        ivLoan = (ImageView) findViewById(R.id.ivLoan_rate);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        tvA = (TextView) findViewById(R.id.tvLoanRate_A);
        tvB = (TextView) findViewById(R.id.tvLoanRate_B);

        tvTitle.setText("贷款利率查询");

        ivBack.setOnClickListener(this);
        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            // Tab A selected: the left tab gets the filled background and white text, the right
            // tab goes back to its outline style with red text, and the first rate image is shown.
            case R.id.tvLoanRate_A:
                tvA.setBackgroundResource(R.drawable.icon_left_select);
                tvA.setTextColor(Color.WHITE);
                tvB.setBackgroundResource(R.drawable.icon_right_normal);
                tvB.setTextColor(Color.parseColor("#ff2742"));
                ivLoan.setImageResource(R.drawable.rate_pic_01);
                break;
            // Mirror of tab A: the right tab becomes active and the second rate image replaces the
            // first.
            case R.id.tvLoanRate_B:
                tvA.setBackgroundResource(R.drawable.icon_left_normal);
                tvA.setTextColor(Color.parseColor("#ff2742"));
                tvB.setBackgroundResource(R.drawable.icon_right_select);
                tvB.setTextColor(Color.WHITE);
                ivLoan.setImageResource(R.drawable.rate_pic_02);
                break;
        }
    }
}
