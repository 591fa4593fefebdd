/*
 * Credit-card instalment calculator screen. At start-up it parses the banks, each with its period
 * names and rates, from an XML asset. The user picks a bank and then a period in two dialogs, and
 * types an amount. The calculate button and the keyboard's done action both run the calculation,
 * but only after a bank and a period are chosen and the amount is non-empty. The results are
 * per-period interest, total interest and per-period repayment. Choosing a new bank clears the
 * period choice, because periods belong to the chosen bank.
 */
package com.vellatra.ui.personage;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellatra.R;
import com.vellatra.model.RateBank;
import com.vellatra.model.RateNumber;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RateActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;

    private RelativeLayout rlBank, rlNumber;
    private TextView tvBank, tvNumber;
    private EditText etPrice;
    private TextView tvTotal, tvInterest, tvRepayment;
    private ImageView btnCalculate;

    /**
     * Filled once by getRateData. It stays null if the asset cannot be read or parsed, which is
     * why every entry point checks it for null or empty first.
     */
    private List<RateBank> rateBankList;

    /**
     * Rate of the chosen period, parsed from its string when the period is confirmed in the
     * dialog.
     */
    private double rate;
    private int index;//银行索引
    private int rateIndex;//利率索引

    /**
     * isBank is set once a bank is confirmed. isRate is set once a period is confirmed and is
     * cleared on every new bank choice, so a period index from another bank is never used.
     */
    private boolean isBank = false;//是否选择银行
    private boolean isRate = false;//是否选择利率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        //初始化
        init();

    }

    private void init() {
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);

        rlBank = (RelativeLayout) findViewById(R.id.rlRate_bank);
        rlNumber = (RelativeLayout) findViewById(R.id.rlRate_number);
        tvBank = (TextView) findViewById(R.id.tvRate_bank);
        tvNumber = (TextView) findViewById(R.id.tvRate_number);
        etPrice = (EditText) findViewById(R.id.etRate_price);
        tvTotal = (TextView) findViewById(R.id.tvRate_TotalInterest);
        tvInterest = (TextView) findViewById(R.id.tvRate_Interest);
        tvRepayment = (TextView) findViewById(R.id.tvRate_repayment);
        btnCalculate = (ImageView) findViewById(R.id.btnRate_calculate);

        tvTitle.setText("信用卡分期计算");

        // Parsed before any listener is attached, so the list is ready or null by the time a tap
        // can arrive.
        getRateData();

        ivBack.setOnClickListener(this);
        rlBank.setOnClickListener(this);
        rlNumber.setOnClickListener(this);
        btnCalculate.setOnClickListener(this);

        etPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Checks the same conditions, in the same order, as the calculate button. The
                    // list check comes first here, so with no data nothing happens and no hint is
                    // shown.
                    if (rateBankList == null || rateBankList.isEmpty())
                        return false;
                    if (!isBank) {
                        Toast.makeText(RateActivity.this, "请选择银行", Toast.LENGTH_SHORT).show();
                    } else if (!isRate) {
                        Toast.makeText(RateActivity.this, "请选择期数", Toast.LENGTH_SHORT).show();
                    } else if (etPrice.length() <= 0) {
                        Toast.makeText(RateActivity.this, "请输入分期金额", Toast.LENGTH_SHORT).show();
                    } else {
                        calculate();
                    }
                    // Returning false leaves the done action unconsumed, so the editor still does
                    // its default handling, such as hiding the keyboard.
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.rlRate_bank:
                if (rateBankList == null || rateBankList.isEmpty())
                    return;
                showRate(1);
                break;
            case R.id.rlRate_number:
                // The period dialog opens only after a bank is chosen, because its items come from
                // that bank's period list.
                if (isBank) {
                    if (rateBankList == null || rateBankList.isEmpty())
                        return;
                    showRate(2);
                }
                break;
            case R.id.btnRate_calculate:
                if (!isBank) {
                    Toast.makeText(RateActivity.this, "请选择银行", Toast.LENGTH_SHORT).show();
                } else if (!isRate) {
                    Toast.makeText(RateActivity.this, "请选择期数", Toast.LENGTH_SHORT).show();
                } else if (etPrice.length() <= 0) {
                    Toast.makeText(RateActivity.this, "请输入分期金额", Toast.LENGTH_SHORT).show();
                } else {
                    if (rateBankList == null || rateBankList.isEmpty())
                        return;
                    calculate();
                }
                break;
        }
    }

    /**
     * Example: amount 1200, period "12期", rate 0.006 gives per-period interest 7.2, total interest
     * 7.2 × 12 = 86.4, and per-period repayment 7.2 + 1200 / 12 = 107.2.
     */
    private void calculate(){                               //利率*期数*分期金额
        String s = rateBankList.get(index).getNum().get(rateIndex).getName();
        // The period count is the text before "期" in the period name, for example "12期" gives 12.
        int num = Integer.parseInt(s.substring(0, s.indexOf("期")));
        // The amount is parsed as typed; the callers only check that the field is not empty.
        double price = Double.parseDouble(etPrice.getText().toString());

        // "#.##" shows at most two decimal places and drops trailing zeros, so 107.20 prints as
        // 107.2.
        DecimalFormat df = new DecimalFormat("#.##");
        tvInterest.setText("¥ " + df.format(rate * price));
        tvTotal.setText("¥ " + df.format(rate*price*num));
        tvRepayment.setText("¥ " + df.format(rate*price+price/num)); //每个月还款=应还利息+本金/期数
    }

    private void showRate(final int flag) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        String[] items;
        String[] finalItems;
        // flag 1 builds the bank list; any other value builds the period list of the bank at
        // index.
        if (flag == 1) {
            dialog.setTitle("请选择银行");
            int len = rateBankList.size();
            items = new String[len];
            for (int i = 0; i < len; i++) {
                items[i] = rateBankList.get(i).getName();
            }
        } else {
            dialog.setTitle("请选择期数");
            List<RateNumber> numbers = rateBankList.get(index).getNum();
            int len = numbers.size();
            items = new String[len];
            for (int i = 0; i < len; i++) {
                items[i] = numbers.get(i).getName();
            }
        }

        // Row 0 is preselected and there is no per-tap listener; the confirm button reads the
        // checked row when it is pressed.
        dialog.setSingleChoiceItems(items, 0, null); // 确认时才取选中项

        dialog.setNegativeButton("取消", null);
        // finalItems is a second reference to items for the anonymous listener to capture.
        finalItems = items;
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For a dialog button, which is the button id, not a row, so it is replaced by the
                // list's checked position.
                which = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                if (flag == 1) {
                    // A new bank resets the period label and isRate, because the old rateIndex
                    // pointed into the previous bank's list.
                    index = which;
                    tvBank.setTextColor(Color.parseColor("#333333"));
                    tvBank.setText(finalItems[index]);

                    tvNumber.setTextColor(Color.parseColor("#888888"));
                    tvNumber.setText("请选择期数");

                    isRate = false;
                    isBank = true;
                } else {
                    tvNumber.setTextColor(Color.parseColor("#333333"));
                    rateIndex = which;
                    // The rate is stored as a string in the data and parsed here, once per
                    // confirmation.
                    rate = Double.parseDouble(rateBankList.get(index).getNum().get(rateIndex).getRate());
                    tvNumber.setText(finalItems[rateIndex]);
                    isRate = true;
                }
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("信用卡分期计算");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("信用卡分期计算");
        MobclickAgent.onPause(this);
    }

    private void getRateData() {
        AssetManager assets = this.getAssets();
        try {
            // The asset is read through SAX with XmlRateHandler, whose getList supplies the bank
            // list after parsing.
            InputStream inputStream = assets.open("rate_data.xml");
            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
            XmlRateHandler handler = new XmlRateHandler();
            saxParser.parse(inputStream, handler);
            inputStream.close();

            // 获取解析出来的数据
            rateBankList = handler.getList();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
