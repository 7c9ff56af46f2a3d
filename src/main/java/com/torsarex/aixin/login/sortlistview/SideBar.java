/*
 * Draws 27 index labels, A to Z and #, in equal vertical slots. A touch maps to a slot; on
 * entering a new slot the listener is called and the optional TextView shows that letter. Lifting
 * or cancelling the touch clears the highlight and hides the TextView. Every event triggers a
 * redraw, so the highlight follows chosen.
 */
package com.torsarex.aixin.login.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z、# 索引条：触摸时在 TextView 中显示字母并回调
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted slot, or -1 when nothing is touched.
	 */
	private int chosen = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With a height of 540 each slot is 20 px; with a width of 30 the text size is min(20, 30)
		// × 0.7 = 14.
		float singleHeight = (float) getHeight() / letters.length;
		paint.setTextSize(Math.min(singleHeight, getWidth()) * 0.7f);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == chosen ? Color.BLUE : Color.DKGRAY);
			// The baseline sits at 0.8 of each slot's height, so the glyph lies inside its slot.
			canvas.drawText(letters[i], getWidth() / 2f, singleHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For y = 100 and a height of 540, 100 / 540 × 27 = 5, which is "F". The cast truncates
		// toward zero, so y slightly above the top, such as -5, still gives 0 ("A").
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// Comparing with chosen means moving within one slot fires no repeat callbacks;
			// out-of-range slots from touches past the ends are ignored.
			if (c != chosen && c >= 0 && c < letters.length) {
				chosen = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		invalidate();
		// Returning true keeps the move and up events coming to this view.
		return true;
	}

}
