/*
 * Edits one profile text value, a name (type 1, the default) or a phone number (type 2), passed in
 * the "text" and "type" extras. A valid value is returned in the "text" extra with RESULT_OK. The
 * text watcher keeps the field text in step with the editor and toggles the clear icon, and the
 * header's right button validates and returns that field.
 */
package com.vellatra.ui.personage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.utils.LogTest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息修改
 */
public class DataAmendActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack, ivDelete;
    private TextView tvTitle, tvRight;
    private EditText etText;
    private int type;
    /**
     * Starts as the passed-in value and afterwards holds the last non-empty editor content. It is
     * what gets returned.
     */
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_amend);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        tvRight = (TextView) findViewById(R.id.tvHeader_Right);
        ivDelete = (ImageView) findViewById(R.id.ivData_delete);
        etText = (EditText) findViewById(R.id.etData);
        tvRight.setVisibility(View.VISIBLE);

        text = getIntent().getStringExtra("text");
        type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                tvTitle.setText("名字");
                etText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                tvTitle.setText("手机号");
                etText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }

        // The clear icon starts visible only for a value of two or more characters. After that the
        // watcher shows it for any non-empty text.
        if (text != null && text.length() >= 2) {
            ivDelete.setVisibility(View.VISIBLE);
        }
        etText.setText(text);
        Editable editable = etText.getText();
        // Places the cursor at the end of the prefilled text.
        Selection.setSelection(editable, editable.length());
        etText.addTextChangedListener(new TextChanged());
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.tvHeader_Right:
                if (type == 1) {
                    // The length check reads the editor itself and accepts 2 to 20 characters
                    // inclusive, so "A" is rejected and "AB" passes.
                    if (etText.length() >= 2 && etText.length() <= 20) {
                        Intent intent = new Intent();
                        intent.putExtra("text", text);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        LogTest.showShort("请输入2 ~ 20 大小之间的中英文");
                    }
                } else if (type == 2) {
                    if (!isMatches()) {
                        LogTest.showShort("请输入正确电话号码");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("text", text);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.ivData_delete:
                etText.setText("");
                break;
        }
    }

    private boolean isMatches() {
        String mob = etText.getText().toString();
        // An optional leading 0, a prefix of 13, 14, 15, 17 or 18, then nine digits, so the whole
        // input must be 11 digits (12 with the 0). "13812345678" matches and "12812345678" does
        // not.
        String num = "0?(13|14|15|18|17)[0-9]{9}";
        Pattern p = Pattern.compile(num);
        Matcher m = p.matcher(mob);
        return m.matches();
    }


    private class TextChanged implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Clearing the editor hides the icon but keeps the previous text value.
            if (editable.length() > 0) {
                ivDelete.setVisibility(View.VISIBLE);
                text = editable.toString();
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        }
    }
}
