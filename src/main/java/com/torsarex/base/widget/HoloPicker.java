/*
 * A NumberPicker subclass that adds nothing; it only supplies the constructor used when a layout
 * XML inflates it.
 */
package com.torsarex.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class HoloPicker extends NumberPicker {

	public HoloPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
