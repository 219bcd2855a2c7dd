/*
 * Vertical container that adds a pull-up footer beneath its content. The footer is a zero-height
 * child, measured separately and placed just below the bottom edge. Pulling up while the content
 * is at its bottom scrolls this view by half the drag to reveal it. The state moves from
 * STATE_IDLE through STATE_PULL and STATE_RELEASE. Releasing past the footer height enters
 * STATE_REFRESHING and calls the listener. onFooterRefreshComplete scrolls back and resets to
 * STATE_IDLE. updateFooter redraws the footer's arrow, spinner and text for each state.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatec.xunhe.client.R;

/**
 * 上拉加载更多的容器(纵向 LinearLayout)。第一个子 View 是内容;内容已滚到底时继续上拉,
 * 露出底部的 footer(R.layout.refresh_footer),拉过 footer 高度后松手即回调 OnFooterRefreshListener,
 * 加载完后调用 onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * During STATE_REFRESHING, touches go to the default handling until onFooterRefreshComplete
	 * resets the state.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private View footerView;
	private ImageView footerImage;
	private ProgressBar footerProgress;
	private TextView footerText;
	private int footerHeight;

	private int state = STATE_IDLE;
	private int touchSlop;
	/**
	 * Y position where the drag is measured from; it is reset when the pull is intercepted, so the
	 * footer starts at 0 instead of jumping by the slop.
	 */
	private float downY;
	/**
	 * True while the current gesture is a pull that this view handles.
	 */
	private boolean pulling;

	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs only when the view is inflated from XML, so a view built in code
		// has no footer and the null checks below skip it.
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		// 高度 0 的子 View:LinearLayout 排版时不占地方,本类另行测量和摆放
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		updateFooter();
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.onFooterRefreshListener = listener;
	}

	/**
	 * 加载结束:收起 footer。
	 */
	public void onFooterRefreshComplete() {
		// Resets the state and scrolls back so the footer is hidden again.
		state = STATE_IDLE;
		scrollTo(0, 0);
		updateFooter();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (footerView != null) {
			// footer 在可见区之外,按自身高度量
			int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// footerHeight is the release threshold and the resting offset while refreshing.
			footerHeight = footerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (footerView != null) {
			// 紧贴在本控件底边之下,上拉(scrollY > 0)时露出
			int top = b - t;
			footerView.layout(getPaddingLeft(), top, getPaddingLeft() + footerView.getMeasuredWidth(),
					top + footerHeight);
		}
	}

	private View getContentView() {
		// The footer is added last, so in practice the content is the first child.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != footerView) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 内容已到底(不能再向上滚)。
	 */
	private boolean isContentAtBottom() {
		View content = getContentView();
		// canScrollVertically(1) is true while the content can still move down. Missing content
		// counts as being at the bottom, so the pull works.
		return content == null || !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a listener the pull gesture is disabled entirely.
		if (state == STATE_REFRESHING || onFooterRefreshListener == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Only an upward drag beyond the touch slop is taken over, and only at the bottom. The
			// content then receives CANCEL, and the moves come to onTouchEvent.
			if (dy < -touchSlop && isContentAtBottom()) {
				pulling = true;
				downY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == STATE_REFRESHING || onFooterRefreshListener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子 View 接手时从这里开始
			downY = ev.getY();
			// Claiming DOWN only when a pull is possible keeps the rest of this gesture coming
			// here.
			pulling = isContentAtBottom();
			return pulling;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				return false;
			}
			// 拉动距离的一半作为 footer 露出的高度
			int offset = (int) Math.max(0, (downY - ev.getY()) / 2);
			scrollTo(0, offset);
			state = offset >= footerHeight ? STATE_RELEASE : (offset > 0 ? STATE_PULL : STATE_IDLE);
			updateFooter();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				return false;
			}
			pulling = false;
			// Crossing the threshold and then releasing parks the footer at full height and calls
			// the listener once. A shorter pull just snaps back.
			if (state == STATE_RELEASE) {
				state = STATE_REFRESHING;
				scrollTo(0, footerHeight);
				updateFooter();
				onFooterRefreshListener.onFooterRefresh(this);
			} else {
				state = STATE_IDLE;
				scrollTo(0, 0);
				updateFooter();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void updateFooter() {
		if (footerView == null) {
			return;
		}
		switch (state) {
		case STATE_RELEASE:
			footerImage.setVisibility(View.VISIBLE);
			footerImage.setRotation(180);
			footerProgress.setVisibility(View.GONE);
			footerText.setText(R.string.pull_to_refresh_footer_release_label);
			break;
		case STATE_REFRESHING:
			footerImage.setVisibility(View.GONE);
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
			break;
		default:
			footerImage.setVisibility(View.VISIBLE);
			footerImage.setRotation(0);
			footerProgress.setVisibility(View.GONE);
			footerText.setText(R.string.pull_to_refresh_footer_pull_label);
			break;
		}
	}
}
