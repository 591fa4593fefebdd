/*
 * Displays the activity_map layout as its screen: onCreate sets the content view first, then runs
 * init() on the inflated layout.
 */
package com.vellatra.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.vellatra.R;

public class MapActivity extends AppCompatActivity {
    private static final String TAG = MapActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        init();
    }

    private void init() {
    }
}
