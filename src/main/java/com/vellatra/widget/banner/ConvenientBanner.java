/*
 * Shows a list of items as swipeable pages, each page view built by a fresh Holder from the
 * creator and filled with its item, with a row of dots under the pager marking the shown page.
 * setPages installs the items and adapter, and rebuilds the dots if an indicator pair was set
 * before; setPageIndicator builds one dot per current item, so either call order ends with dots.
 * The page-change listener keeps the dots in step with both swipes and timed turns. startTurning
 * posts a self-reposting task on the view's handler that steps one page per interval and wraps to
 * the first page after the last.
 */
package com.vellatra.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager of pages made by a CBViewHolderCreator, a row of indicator dots, and turning
 * to the next page every few seconds.
 */
public class ConvenientBanner<T> extends FrameLayout {

	public enum PageIndicatorAlign {
		CENTER_HORIZONTAL
	}

	private ViewPager viewPager;
	private LinearLayout loPageTurningPoint;
	/**
	 * Replaced by reference in setPages; the adapter count, the dot count and the turning task all
	 * read their size from this list.
	 */
	private List<T> mDatas = new ArrayList<>();
	private CBViewHolderCreator holderCreator;
	/**
	 * Null until setPageIndicator runs; while null, selectPoint leaves the dots without images.
	 */
	private int[] pageIndicatorId;
	private ArrayList<ImageView> mPointViews = new ArrayList<>();
	private OnItemClickListener onItemClickListener;
	private long autoTurningTime;
	/**
	 * Checked by the task on each run, so a run that is already executing stops reposting once
	 * stopTurning clears it.
	 */
	private boolean turning;

	private final Runnable adSwitchTask = new Runnable() {
		@Override
		public void run() {
			if (turning && mDatas.size() > 0) {
				// With 3 items on the last page (index 2), (2 + 1) % 3 = 0, so the banner wraps to
				// the first page; an empty list skips the step and ends the task.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1)
						% mDatas.size());
				// The task schedules its own next run, so one post from startTurning keeps it
				// going.
				postDelayed(this, autoTurningTime);
			}
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		loPageTurningPoint = new LinearLayout(context);
		loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL);
		// 8 dp converted to pixels; at density 2 this gives a 16 px gap below the dots.
		params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
		addView(loPageTurningPoint, params);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}
		});
	}

	public ConvenientBanner setPages(CBViewHolderCreator holderCreator,
			List<T> datas) {
		this.holderCreator = holderCreator;
		this.mDatas = datas;
		viewPager.setAdapter(new BannerPageAdapter());
		// The dots depend on the item count, so they are rebuilt for the new list with the
		// indicator pair kept from before.
		if (pageIndicatorId != null) {
			setPageIndicator(pageIndicatorId);
		}
		return this;
	}

	public ConvenientBanner setPageMargin(int margin) {
		viewPager.setPageMargin(margin);
		return this;
	}

	public ConvenientBanner setOffscreenPageLimit(int limit) {
		viewPager.setOffscreenPageLimit(limit);
		return this;
	}

	public ConvenientBanner setPointViewVisible(boolean visible) {
		loPageTurningPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/** page_indicatorId[0]: the dot of the shown page, [1]: the other dots. */
	public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
		this.pageIndicatorId = page_indicatorId;
		loPageTurningPoint.removeAllViews();
		mPointViews.clear();
		// 3 dp of padding on each side, so neighbouring dots sit 6 dp apart.
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mDatas.size(); i++) {
			ImageView pointView = new ImageView(getContext());
			pointView.setPadding(margin, 0, margin, 0);
			mPointViews.add(pointView);
			loPageTurningPoint.addView(pointView);
		}
		// Marks the dot of the page already shown instead of waiting for the next page change.
		selectPoint(viewPager.getCurrentItem());
		return this;
	}

	/** The dots sit centred at the bottom from the start (the one alignment). */
	public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
		return this;
	}

	public ConvenientBanner setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		return this;
	}

	public ConvenientBanner startTurning(long autoTurningTime) {
		// Clears any earlier post first; otherwise two queued tasks would each advance the page.
		stopTurning();
		this.autoTurningTime = autoTurningTime;
		turning = true;
		postDelayed(adSwitchTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(adSwitchTask);
	}

	private void selectPoint(int position) {
		if (pageIndicatorId == null) {
			return;
		}
		for (int i = 0; i < mPointViews.size(); i++) {
			// Only the dot whose index equals the position gets the first image; all others get
			// the second.
			mPointViews.get(i).setImageResource(
					i == position ? pageIndicatorId[0] : pageIndicatorId[1]);
		}
	}

	private class BannerPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each instantiated page gets its own Holder; none is reused when the pager rebuilds a
			// page.
			Holder<T> holder = holderCreator.createHolder();
			View view = holder.createView(getContext());
			holder.UpdateUI(getContext(), position, mDatas.get(position));
			// The click handler captures this page's position, so the listener receives the item
			// index.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
