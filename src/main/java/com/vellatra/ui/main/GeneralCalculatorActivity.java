/*
 * Equal-installment loan calculator. It reads the principal, the term in months and the annual
 * rate in percent. It rejects any value that is not above zero, then shows the monthly payment,
 * the total interest and the total repayment. Empty or non-numeric fields become 0 through
 * toNumber, so they fail the same checks as a typed zero.
 */
package com.vellatra.ui.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.utils.LogTest;

import java.text.DecimalFormat;

/**
 * 通用计算器 (等额本息)
 */
public class GeneralCalculatorActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;

    private EditText etMoney;       // 贷款金额
    private EditText etMonth;       // 贷款期限(月)
    private EditText etRate;        // 年利率(%)
    private Button btnCalculate;
    private TextView tvMonthly;     // 每月还款
    private TextView tvInterest;    // 支付利息
    private TextView tvTotal;       // 还款总额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_calculator);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);

        etMoney = (EditText) findViewById(R.id.etCalculator_money);
        etMonth = (EditText) findViewById(R.id.etCalculator_month);
        etRate = (EditText) findViewById(R.id.etCalculator_rate);
        btnCalculate = (Button) findViewById(R.id.btnCalculator);
        tvMonthly = (TextView) findViewById(R.id.tvCalculator_monthly);
        tvInterest = (TextView) findViewById(R.id.tvCalculator_interest);
        tvTotal = (TextView) findViewById(R.id.tvCalculator_total);

        tvTitle.setText("通用计算器");

        ivBack.setOnClickListener(this);
        btnCalculate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.btnCalculator:
                onCalculate();
                break;
        }
    }

    /**
     * 等额本息: 月供 = 本金 × 月利率 × (1 + 月利率)^月数 / ((1 + 月利率)^月数 - 1)
     */
    private void onCalculate() {
        // The term is parsed as a double, so a fractional month count goes into Math.pow
        // unrounded.
        double money = toNumber(etMoney);
        double month = toNumber(etMonth);
        double rate = toNumber(etRate);
        // Each check rejects zero as well as negatives and stops at the first failing field with a
        // short message.
        if (money <= 0) {
            LogTest.showShort("请输入贷款金额");
            return;
        }
        if (month <= 0) {
            LogTest.showShort("请输入贷款期限");
            return;
        }
        // The rate must be positive: at zero, pow would be 1 and the formula would divide by pow -
        // 1 = 0.
        if (rate <= 0) {
            LogTest.showShort("请输入年利率");
            return;
        }
        // A yearly percent becomes a monthly fraction: 6 gives 6 / 100 / 12 = 0.005.
        double monthRate = rate / 100 / 12;
        double pow = Math.pow(1 + monthRate, month);
        // Example: money 10000, 12 months, 6%: pow = 1.005^12 ≈ 1.061678, so monthly = 10000 ×
        // 0.005 × 1.061678 / 0.061678 ≈ 860.66.
        double monthly = money * monthRate * pow / (pow - 1);
        // Continuing the example, total ≈ 860.664 × 12 ≈ 10327.97, and the interest shown below is
        // total - money ≈ 327.97.
        double total = monthly * month;

        // "0.00" always prints exactly two decimals, padding with zeros where needed.
        DecimalFormat df = new DecimalFormat("0.00");
        tvMonthly.setText(df.format(monthly));
        tvInterest.setText(df.format(total - money));
        tvTotal.setText(df.format(total));
    }

    /** 输入的数字, 空或不是数字时为 0 */
    private double toNumber(EditText editText) {
        try {
            // Surrounding spaces are trimmed first. An empty field makes parseDouble throw
            // NumberFormatException, which falls through to 0.
            return Double.parseDouble(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
