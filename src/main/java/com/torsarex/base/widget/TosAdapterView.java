/*
 * Abstract AdapterView base whose own selection-listener interface receives a TosAdapterView as
 * the parent. It adds only the XML-inflation constructor and no behaviour.
 */
package com.torsarex.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public abstract class TosAdapterView<T extends Adapter> extends AdapterView<T> {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
