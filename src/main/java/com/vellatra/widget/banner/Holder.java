package com.vellatra.widget.banner;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView makes its view, UpdateUI shows the data of the page.
 */
public interface Holder<T> {
	View createView(Context context);

	void UpdateUI(Context context, int position, T data);
}
