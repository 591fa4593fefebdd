package com.vellatra.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A small label shape: rounded background in one colour, text in another.
 */
public class HotView extends TextView {

	public HotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int bg, int text) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(bg);
		drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
		setBackground(drawable);
		setTextColor(text);
	}
}
