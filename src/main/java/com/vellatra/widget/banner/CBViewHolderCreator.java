package com.vellatra.widget.banner;

/**
 * Makes one Holder per banner page.
 */
public interface CBViewHolderCreator<H extends Holder> {
	H createHolder();
}
