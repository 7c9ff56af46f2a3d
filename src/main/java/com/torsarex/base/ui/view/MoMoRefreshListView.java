/*
 * ListView with pull-to-refresh. A TextView header, inside a box with a minimum height of one
 * pixel, is added as a non-selectable header. Once the list sits at its top, dragging grows the
 * header by half the finger travel. Releasing at or past mRefreshHeight enters the refreshing
 * state, holds the header at that height and calls onRefresh. The caller must then call
 * onRefreshComplete to collapse the header and allow pulling again. Releasing short of that height
 * collapses the header and calls onCancel.
 */
package com.torsarex.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新：拉过头部高度后松开触发 onRefresh，不够则收起并触发 onCancel
 */
public class MoMoRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnCancelListener {
		void onCancel();
	}

	private final TextView mHeader;
	private final int mRefreshHeight;
	/**
	 * -1 means no pull is being tracked; otherwise it holds the finger's y where the pull began.
	 */
	private float mStartY = -1;
	/**
	 * While true, touches leave the header alone; only onRefreshComplete clears this flag.
	 */
	private boolean mRefreshing;
	private OnRefreshListener mRefreshListener;
	private OnCancelListener mCancelListener;

	public MoMoRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 120 px at density 2.0.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		LinearLayout box = new LinearLayout(context);
		box.addView(mHeader, LayoutParams.MATCH_PARENT, 0);
		box.setMinimumHeight(1);
		addHeaderView(box, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnCancelListener(OnCancelListener listener) {
		mCancelListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// A pull is anchored only when the first visible item is position 0 and its top is
				// not scrolled off.
				if (mStartY < 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// Half the finger travel: a 300 px drag gives 150 px, which at density 2
					// passes 120 and switches the text to release.
					int height = (int) (ev.getY() - mStartY) / 2;
					// Moving back above the anchor drops tracking, so the next move can anchor
					// afresh.
					if (height < 0) {
						height = 0;
						mStartY = -1;
					}
					mHeader.setText(height < mRefreshHeight ? "下拉刷新" : "松开刷新");
					setHeaderHeight(height);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int height = mHeader.getLayoutParams().height;
				mStartY = -1;
				// At density 2: a header of 150 starts a refresh, 50 collapses and cancels, and 0
				// does nothing.
				if (height >= mRefreshHeight) {
					mRefreshing = true;
					mHeader.setText("正在刷新...");
					setHeaderHeight(mRefreshHeight);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else if (height > 0) {
					setHeaderHeight(0);
					if (mCancelListener != null) {
						mCancelListener.onCancel();
					}
				}
				break;
			}
		}
		// The event is always passed on, so normal list scrolling still works during a pull.
		return super.onTouchEvent(ev);
	}

}
