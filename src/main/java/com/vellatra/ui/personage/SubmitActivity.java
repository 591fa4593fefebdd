/*
 * Shows one loan application passed in as the Serializable "loanApply" extra. It fills in the
 * name, the maximum amount in 万, the rate with a percent sign, the time stamp and the mark as the
 * state. The icon is loaded through Glide. Nothing is fetched from the network; everything comes
 * from the extra.
 */
package com.vellatra.ui.personage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.R;
import com.vellatra.model.LoanApply;

/**
 * 贷款申请详情: 显示传入的 "loanApply"
 */
public class SubmitActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack, ivIcon;
    private TextView tvTitle, tvName, tvLoanOp, tvRate, tvTime, tvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        ivIcon = (ImageView) findViewById(R.id.ivSubmit_icon);
        tvName = (TextView) findViewById(R.id.tvSubmit_name);
        tvLoanOp = (TextView) findViewById(R.id.tvSubmit_loanOp);
        tvRate = (TextView) findViewById(R.id.tvSubmit_rate);
        tvTime = (TextView) findViewById(R.id.tvSubmit_time);
        tvState = (TextView) findViewById(R.id.tvSubmit_state);

        tvTitle.setText("申请详情");
        // The extra is required: without it loanApply is null and the first setText call below
        // throws.
        LoanApply loanApply = (LoanApply) getIntent().getSerializableExtra("loanApply");
        tvName.setText(loanApply.getName());
        // The amount is in units of 万: a loanOp of 3 reads 最高3万.
        tvLoanOp.setText("最高" + loanApply.getLoanOp() + "万");
        tvRate.setText(loanApply.getRate() + "%");
        tvTime.setText(loanApply.getStamp());
        // The application's mark text is what fills the state field.
        tvState.setText(loanApply.getMark());
        // The background colour stands in for the icon both while it loads and when loading fails.
        Glide.with(this)
                .load(loanApply.getIcon())
                .apply(new RequestOptions().errorOf(R.color.backgroundColor).placeholder(R.color.backgroundColor))
                .into(ivIcon);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivHeader_Back)
            finish();
    }
}
