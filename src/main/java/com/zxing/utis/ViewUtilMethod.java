/*
 * Shared touch listener that darkens a view while it is pressed and restores it on release or
 * cancel.
 */
package com.zxing.utis;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ViewUtilMethod {

	/**
	 * 按下时变暗，抬起或取消时恢复；返回 false，点击事件照常触发
	 */
	public static final View.OnTouchListener VIEW_TOUCH_DARK = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Drawable background = v.getBackground();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (background != null) {
					// mutate() limits the filter to this view's drawable rather than others
					// sharing its state. MULTIPLY by 0x999999 scales each channel to 60%.
					background.mutate().setColorFilter(0xff999999, PorterDuff.Mode.MULTIPLY);
				}
				if (v instanceof ImageView) {
					((ImageView) v).setColorFilter(0xff999999, PorterDuff.Mode.MULTIPLY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (background != null) {
					background.clearColorFilter();
				}
				if (v instanceof ImageView) {
					((ImageView) v).clearColorFilter();
				}
				break;
			}
			// Returning false leaves the event to the view's own handling, so pressed states and
			// clicks still work.
			return false;
		}
	};

}
