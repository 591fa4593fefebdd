package com.vellatra.widget.banner;

/**
 * Tap on a banner page.
 */
public interface OnItemClickListener {
	void onItemClick(int position);
}
