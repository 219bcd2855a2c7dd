/*
 * ViewPager that loops endlessly and turns pages by itself. A LoopPagerAdapter is wrapped in
 * LoopWrapper, which reports 1000 times the real page count and maps every outer position back
 * with position % count. The pager then starts at the middle so it can be swiped a long way in
 * both directions. Page listeners are wrapped so they receive real positions. cycleTask reposts
 * itself every CYCLE_INTERVAL while cycling is true. Touch pauses it, and detaching from the
 * window removes it.
 */
package com.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可循环、可自动轮播的 ViewPager。
 * 设置 LoopPagerAdapter 时,页面首尾相接(多于一页时),页面监听收到的位置是 0..getCount()-1 的真实位置;
 * 设置后即开始自动轮播,手指按住时暂停。
 */
public class ExtendViewPager extends ViewPager {

	/**
	 * 循环页面的适配器:子类按真实位置(0..getCount()-1)创建和销毁页面,页面对象就是页面 View。
	 */
	public static abstract class LoopPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Delay in milliseconds between automatic page turns, and also the delay before the first
	 * turn.
	 */
	private static final long CYCLE_INTERVAL = 4000;
	/** 多于一页时,外层页数是真实页数的这么多倍 */
	private static final int LOOP_MULTIPLE = 1000;

	private LoopPagerAdapter loopAdapter;
	private boolean cycling;

	/**
	 * Advances one page with animation while the adapter has more than one page, then reposts
	 * itself while cycling is still set.
	 */
	private final Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				if (next >= adapter.getCount()) {
					// 到了外层末尾,无动画跳回中间同一真实页
					setCurrentItem(startPosition() + toRealPosition(getCurrentItem()), false);
					next = getCurrentItem() + 1;
				}
				setCurrentItem(next, true);
			}
			if (cycling) {
				postDelayed(this, CYCLE_INTERVAL);
			}
		}
	};

	public ExtendViewPager(Context context) {
		super(context);
	}

	public ExtendViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// Only a LoopPagerAdapter gets wrapping and auto cycling. Any other adapter is used as is,
		// and loopAdapter is cleared so position mapping passes through.
		if (adapter instanceof LoopPagerAdapter) {
			loopAdapter = (LoopPagerAdapter) adapter;
			super.setAdapter(new LoopWrapper(loopAdapter));
			// A single page is not multiplied (the wrapper count stays 1), so the pager remains at
			// position 0.
			if (loopAdapter.getCount() > 1) {
				setCurrentItem(startPosition(), false);
			}
			// Cycling starts even for one page; the task then only reposts itself without turning.
			startAutoCycle();
		} else {
			loopAdapter = null;
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		if (listener == null) {
			super.setOnPageChangeListener(null);
			return;
		}
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// toRealPosition folds wrapper positions, for example 1502 with 3 pages gives 2,
				// so listeners see 0..getCount()-1.
				listener.onPageSelected(toRealPosition(position));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	public void startAutoCycle() {
		cycling = true;
		removeCallbacks(cycleTask);
		postDelayed(cycleTask, CYCLE_INTERVAL);
	}

	public void stopAutoCycle() {
		cycling = false;
		removeCallbacks(cycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Removing the callback leaves the cycling flag set, so UP or CANCEL can restart a
			// full interval from the moment the finger lifts.
			removeCallbacks(cycleTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (cycling) {
				removeCallbacks(cycleTask);
				postDelayed(cycleTask, CYCLE_INTERVAL);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Keeps the self-reposting task from running on a detached view.
		removeCallbacks(cycleTask);
		super.onDetachedFromWindow();
	}

	private int startPosition() {
		int count = loopAdapter == null ? 0 : loopAdapter.getCount();
		// With 3 pages this is 3 * 500 = 1500. Because it is a multiple of count, the start shows
		// real page 0.
		return count * (LOOP_MULTIPLE / 2);
	}

	private int toRealPosition(int position) {
		int count = loopAdapter == null ? 0 : loopAdapter.getCount();
		// Without a loop adapter, count is 0 and positions are returned unchanged instead of
		// dividing by zero.
		return count > 0 ? position % count : position;
	}

	/**
	 * 外层适配器:页数放大,位置取模后交给 LoopPagerAdapter。
	 */
	private static class LoopWrapper extends PagerAdapter {
		private final LoopPagerAdapter inner;

		LoopWrapper(LoopPagerAdapter inner) {
			this.inner = inner;
		}

		private int real(int position) {
			int count = inner.getCount();
			return count > 0 ? position % count : position;
		}

		@Override
		public int getCount() {
			int count = inner.getCount();
			// Zero or one page is passed through unmultiplied, so an empty adapter stays empty.
			return count > 1 ? count * LOOP_MULTIPLE : count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return inner.instantiateItem(container, real(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			inner.destroyItem(container, real(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return inner.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			inner.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			inner.finishUpdate(container);
		}
	}
}
