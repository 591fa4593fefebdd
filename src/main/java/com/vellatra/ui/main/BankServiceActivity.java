/*
 * Shows one bank's service details, with the Bank passed in as a Serializable intent extra. Six
 * rows are filled from its fields, and any row whose text is empty is hidden. Tapping one of the
 * three phone rows pulls a number out of its text and opens the dialer with it. Tapping one of the
 * three message rows pulls out a message body and a number, then opens an SMS composer. Neither
 * action calls or sends on its own.
 */
package com.vellatra.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.model.Bank;

public class BankServiceActivity extends AppCompatActivity implements View.OnClickListener {
    //返回
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvLine, tvManpower, tvExigency, tvBill, tvLimit, tvAmass;
    private RelativeLayout rlLine, rlManpower, rlExigency, rlBill, rlLimit, rlAmass;
    private Bank bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_service);
        init();
    }


    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        tvLine = (TextView) findViewById(R.id.tvBank_line);
        tvManpower = (TextView) findViewById(R.id.tvBank_manpower);
        tvExigency = (TextView) findViewById(R.id.tvBank_exigency);
        tvBill = (TextView) findViewById(R.id.tvBank_bill);
        tvLimit = (TextView) findViewById(R.id.tvBank_limit);
        tvAmass = (TextView) findViewById(R.id.tvBank_amass);

        rlLine = (RelativeLayout) findViewById(R.id.rlBank_line);
        rlManpower = (RelativeLayout) findViewById(R.id.rlBank_manpower);
        rlExigency = (RelativeLayout) findViewById(R.id.rlBank_exigency);
        rlBill = (RelativeLayout) findViewById(R.id.rlBank_bill);
        rlLimit = (RelativeLayout) findViewById(R.id.rlBank_limit);
        rlAmass = (RelativeLayout) findViewById(R.id.rlBank_amass);

        // The caller must put a Bank under "bank"; every row below reads from it, and so do the
        // click handlers.
        bank = (Bank) getIntent().getSerializableExtra("bank");
        // Each row is hidden when its text is empty, and its click handler checks the same
        // emptiness, so a hidden row never acts.
        if (bank.getHotline().isEmpty()) rlLine.setVisibility(View.GONE);
        else tvLine.setText(bank.getHotline());

        if (bank.getService().isEmpty()) rlManpower.setVisibility(View.GONE);
        else tvManpower.setText(bank.getService());

        if (bank.getLost().isEmpty()) rlExigency.setVisibility(View.GONE);
        else tvExigency.setText(bank.getLost());

        if (bank.getBill().isEmpty()) rlBill.setVisibility(View.GONE);
        else tvBill.setText(bank.getBill());

        if (bank.getCredit().isEmpty()) rlLimit.setVisibility(View.GONE);
        else tvLimit.setText(bank.getCredit());

        if (bank.getIntegral().isEmpty()) rlAmass.setVisibility(View.GONE);
        else tvAmass.setText(bank.getIntegral());

        // Falls back to a fixed title when the bank has no name.
        if (!(bank.getBankName().isEmpty())) tvTitle.setText(bank.getBankName());
        else tvTitle.setText("银行服务");

        ivBack.setOnClickListener(this);
        rlLine.setOnClickListener(this);
        rlManpower.setOnClickListener(this);
        rlExigency.setOnClickListener(this);
        rlBill.setOnClickListener(this);
        rlLimit.setOnClickListener(this);
        rlAmass.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.rlBank_line:
                if (!bank.getHotline().isEmpty()) {
                    String call = bank.getHotline();
                    // The number starts just after the first "打"; if there is no "打", indexOf
                    // gives -1 and start becomes 0. For example, in "拨打95588 >" start is 2 and ">"
                    // is at 8, so substring(2, 7) gives "95588": the end - 1 also drops the
                    // character just before ">".
                    int start = call.indexOf("打") + 1;
                    int end = call.indexOf(">");
                    // Without a ">", everything from start to the end of the text is dialled.
                    if (end > 0) dialPhoneNumber(call.substring(start, end - 1));
                    else dialPhoneNumber(call.substring(start));
                }
                break;
            case R.id.rlBank_manpower:
                if (!bank.getService().isEmpty()) {
                    String call = bank.getService();
                    int start = call.indexOf("打") + 1;
                    int end = call.indexOf(">");
                    if (end > 0) dialPhoneNumber(call.substring(start, end - 1));
                    else dialPhoneNumber(call.substring(start));
                }
                break;
            case R.id.rlBank_exigency:
                if (!bank.getLost().isEmpty()) {
                    String call = bank.getLost();
                    int start = call.indexOf("打") + 1;
                    int end = call.indexOf(">");
                    if (end > 0) dialPhoneNumber(call.substring(start, end - 1));
                    else dialPhoneNumber(call.substring(start));
                }
                break;
            case R.id.rlBank_bill:
                if (!bank.getBill().isEmpty()) {
                    String msg = bank.getBill();
                    // The body lies between "送" and "到", and the number follows "到"; for example,
                    // in "发送ZD到95555" startSub is 1 and endSub is 4, giving body "ZD" and number
                    // "95555".
                    int startSub = msg.indexOf("送");
                    int endSub = msg.indexOf("到");
                    // Nothing happens unless "到" comes after "送"; a missing "到" gives -1 and fails
                    // this test.
                    if (endSub > startSub) sendMsg(msg.substring(endSub + 1), msg.substring(startSub + 1, endSub));
                }
                break;
            case R.id.rlBank_limit:
                if (!bank.getCredit().isEmpty()) {
                    String msg = bank.getCredit();
                    int startSub = msg.indexOf("送");
                    int endSub = msg.indexOf("到");
                    if (endSub > startSub) sendMsg(msg.substring(endSub + 1), msg.substring(startSub + 1, endSub));
                }
                break;
            case R.id.rlBank_amass:
                if (!bank.getIntegral().isEmpty()) {
                    String msg = bank.getIntegral();
                    int startSub = msg.indexOf("送");
                    int endSub = msg.indexOf("到");
                    if (endSub > startSub) sendMsg(msg.substring(endSub + 1), msg.substring(startSub + 1, endSub));
                }
                break;
            default:
                break;
        }
    }

    public void dialPhoneNumber(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        // Starting the intent only when an app can handle it avoids ActivityNotFoundException on
        // devices without a dialer.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void sendMsg(String phoneNumber, String msg) {
        // The smsto: URI carries the recipient, and the sms_body extra fills in the message text
        // for the messaging app; the intent is started only when an app can handle it.
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", msg);
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        }
    }
}
