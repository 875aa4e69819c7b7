/*
 * Wraps a subclass-made view and inspects every touch in dispatchTouchEvent. With no pull under
 * way events go to the content; once a vertical move past touch slop starts at an edge that mMode
 * allows and the content reports as reached, the content gets a cancel and this frame takes the
 * rest of the gesture. Moves update the header or footer label, and lifting past mThreshold starts
 * a refresh and calls the listener. mPulling holds the current gesture's direction and
 * mCurrentMode the edge that fired, for the listener to read.
 */
package com.aldavan.framework.pullrefrash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 可下拉/上拉刷新的容器：内含一个可刷新的 View（由子类创建）。
 * 在内容顶部向下拉过一定距离后松开，以 PULL_FROM_START 调用 OnRefreshListener；
 * 在内容底部向上拉过一定距离后松开，以 PULL_FROM_END 调用；允许的方向由 setMode 决定。
 * 刷新中不再响应拉动，直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/**
	 * DISABLED permits neither edge, so dispatchTouchEvent passes every touch through; BOTH
	 * permits both.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与拉出距离之比 */
	private static final float FRICTION = 2.0f;
	/** 松开即刷新所需的拉出距离（dp） */
	private static final int PULL_THRESHOLD_DP = 48;

	private static final String PULL_START_LABEL = "下拉刷新";
	private static final String PULL_END_LABEL = "上拉加载更多";
	private static final String RELEASE_LABEL = "松开刷新";
	private static final String REFRESHING_LABEL = "正在加载...";

	private final T mRefreshableView;
	/** 顶部提示，由子类放进可刷新 View 的最前面 */
	protected final TextView mHeaderLabel;
	/** 底部提示，浮在内容底部 */
	private final TextView mFooterLabel;

	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * Edge of the running or last refresh; otherwise follows setMode, with BOTH and DISABLED
	 * mapped to the top edge.
	 */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;

	private final int mTouchSlop;
	private final int mThreshold;
	/**
	 * Y of the ACTION_DOWN; every later distance is measured from it.
	 */
	private float mInitialY;
	/** null = 未拉动；否则为正在拉动的方向 */
	private Mode mPulling;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Rounds 48 dp to pixels: density 1.5 gives 72.5, cut to 72; density 2.0 gives 96.
		mThreshold = (int) (PULL_THRESHOLD_DP
				* context.getResources().getDisplayMetrics().density + 0.5f);

		mHeaderLabel = new TextView(context);
		mHeaderLabel.setGravity(Gravity.CENTER);
		mHeaderLabel.setVisibility(View.GONE);

		mFooterLabel = new TextView(context);
		mFooterLabel.setGravity(Gravity.CENTER);
		mFooterLabel.setVisibility(View.GONE);

		// Called after both labels exist, so the subclass can place mHeaderLabel in its view, but
		// before the subclass's own field initialisers run.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Added after the content so the footer is drawn over the content's bottom edge.
		addView(mFooterLabel, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** 创建被包裹的可刷新 View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在最顶端 */
	protected abstract boolean isReadyForPullStart();

	/** 内容是否已在最底端 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		if (mode == null) {
			mode = Mode.PULL_FROM_START;
		}
		mMode = mode;
		// A running refresh keeps the edge that fired; the new mode takes effect for the next
		// pull.
		if (!mRefreshing) {
			mCurrentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END
					: Mode.PULL_FROM_START;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** 刷新结束：收起提示，可以再次拉动 */
	public final void onRefreshComplete() {
		// Until this is called mRefreshing stays true and no pull is detected.
		mRefreshing = false;
		mPulling = null;
		hideLabels();
	}

	/**
	 * 所有触摸先经过这里：未拉动时照常交给内容；在顶部向下（或在底部向上）移动超过 touch slop 时
	 * 给内容发 CANCEL，之后的移动和抬起由这里处理。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mRefreshing || !isPullEnabled()) {
			return super.dispatchTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down goes to the content as well, but is claimed here so this frame keeps
			// receiving the gesture.
			mInitialY = event.getY();
			mPulling = null;
			super.dispatchTouchEvent(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null) {
				// Example with a slop of 16 px: down at y 100, a move to y 110 gives dy 10, still
				// passed on; a move to y 130 with the list at its top starts a top pull.
				float dy = event.getY() - mInitialY;
				if (dy > mTouchSlop && mMode.permitsPullFromStart()
						&& isReadyForPullStart()) {
					mPulling = Mode.PULL_FROM_START;
				} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd()
						&& isReadyForPullEnd()) {
					mPulling = Mode.PULL_FROM_END;
				}
				if (mPulling == null) {
					return super.dispatchTouchEvent(event);
				}
				// A copy marked ACTION_CANCEL ends the gesture for the content, so it drops any
				// press or scroll it began; the copy is recycled after use.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			showPull(pullDistance(event));
			return true;
		case MotionEvent.ACTION_UP:
			if (mPulling == null) {
				return super.dispatchTouchEvent(event);
			}
			if (pullDistance(event) >= mThreshold) {
				startRefresh(mPulling);
			} else {
				hideLabels();
			}
			mPulling = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPulling == null) {
				return super.dispatchTouchEvent(event);
			}
			mPulling = null;
			hideLabels();
			return true;
		default:
			return mPulling != null || super.dispatchTouchEvent(event);
		}
	}

	private boolean isPullEnabled() {
		return mMode.permitsPullFromStart() || mMode.permitsPullFromEnd();
	}

	/** 按拉动方向算出的拉出距离（像素，非负） */
	private int pullDistance(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		if (mPulling == Mode.PULL_FROM_END) {
			dy = -dy;
		}
		// Moving back past the start gives 0; otherwise the finger distance is halved by FRICTION,
		// so 200 px of movement pulls 100 px.
		return dy <= 0 ? 0 : (int) (dy / FRICTION);
	}

	private void showPull(int distance) {
		boolean release = distance >= mThreshold;
		if (mPulling == Mode.PULL_FROM_START) {
			mHeaderLabel.setText(release ? RELEASE_LABEL : PULL_START_LABEL);
			// Padding grows with the pull up to the threshold, split top and bottom: distance 60
			// with threshold 96 gives 30 each side, and from 96 on it stays 48.
			mHeaderLabel.setPadding(0, Math.min(distance, mThreshold) / 2, 0,
					Math.min(distance, mThreshold) / 2);
			mHeaderLabel.setVisibility(View.VISIBLE);
		} else {
			mFooterLabel.setText(release ? RELEASE_LABEL : PULL_END_LABEL);
			mFooterLabel.setVisibility(View.VISIBLE);
		}
	}

	private void hideLabels() {
		mHeaderLabel.setVisibility(View.GONE);
		mFooterLabel.setVisibility(View.GONE);
	}

	private void startRefresh(Mode direction) {
		// Set before the listener runs, so a listener that calls onRefreshComplete at once leaves
		// the view ready for another pull.
		mRefreshing = true;
		mCurrentMode = direction;
		if (direction == Mode.PULL_FROM_START) {
			mHeaderLabel.setText(REFRESHING_LABEL);
			mHeaderLabel.setVisibility(View.VISIBLE);
		} else {
			mFooterLabel.setText(REFRESHING_LABEL);
			mFooterLabel.setVisibility(View.VISIBLE);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}
}
