/*
 * Builds the help screen from two string-array resources. The question and answer at each index
 * are inflated into one simple_help_item and appended to lyHelp. Questions are numbered from 1.
 * The back arrow finishes.
 */
package com.vellatra.ui.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatra.R;

/**
 * 使用帮助
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout lyHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        lyHelp = (LinearLayout) findViewById(R.id.lyHelp);

        tvTitle.setText("使用帮助");

        // The two arrays are paired by index; answers needs at least as many entries as questions
        // or answers[i] throws.
        String[] questions = getResources().getStringArray(R.array.tools_help_questions);
        String[] answers = getResources().getStringArray(R.array.tools_help_answers);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The label uses i + 1, so the first question reads "1. " followed by its text.
        for (int i = 0; i < questions.length; i++) {
            // attachToRoot is false, so the item gets lyHelp's layout params without being
            // attached; with true, the addView below would fail because the item would already
            // have a parent.
            View item = inflater.inflate(R.layout.simple_help_item, lyHelp, false);
            ((TextView) item.findViewById(R.id.tvHelp_question)).setText((i + 1) + ". " + questions[i]);
            ((TextView) item.findViewById(R.id.tvHelp_answer)).setText(answers[i]);
            lyHelp.addView(item);
        }

        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivHeader_Back) {
            finish();
        }
    }
}
