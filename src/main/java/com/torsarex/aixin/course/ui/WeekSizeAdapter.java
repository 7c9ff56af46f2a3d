/*
 * Feeds a list or grid with 24 rows, each showing one week number from 1 to 24 followed by a
 * space. Recycled rows keep a ViewHolder in their tag, so only new rows are inflated and searched
 * for the text view.
 */
package com.torsarex.aixin.course.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsarex.aixin.R;

public class WeekSizeAdapter extends BaseAdapter {
	/**
	 * Both the row count and the row text come from this array, so its length decides how many
	 * weeks appear.
	 */
	private Integer[] mWeeks = { 1, 2, 3, 4, 5,
			6, 7, 8, 9,
			10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24 };
	private Context context;

	public WeekSizeAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mWeeks.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the week number: position 0 stands for week 1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.select_course_week_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.select_course_week_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every bind, because a recycled row still shows the week of its previous
		// position.
		holder.name.setText(mWeeks[position] + " ");
		return convertView;
	}

	private LayoutInflater mInflater;

	class ViewHolder {
		public TextView name;
	}
}
