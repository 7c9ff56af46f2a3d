/*
 * Renders a fixed list of 24 week cells labelled 1 to 24 and draws the cell at the selected
 * position in swapped colors. Each getView call inflates a new cell, so no views are reused.
 */
package com.torsarex.aixin.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsarex.aixin.R;

public class PopupChooseWeekAdapter extends BaseAdapter{
	Context context;
	// 100 means no week is highlighted
	int selected=100;
	public PopupChooseWeekAdapter(Context context) {
		this.context=context;
	}
	/**
	 * Stores the position to highlight but does not refresh the list, so the new colors appear
	 * only when cells are drawn again.
	 */
	public void setbackgroudcolor(int position) {
		selected=position;
	}
	@Override
	public int getCount() {
		return 24;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater from=LayoutInflater.from(context);
		View inflate=null;
		
		inflate = from.inflate(R.layout.popupwindowchooseweek, null);
		TextView chooseweek=(TextView) inflate.findViewById(R.id.chooseweek);
		
		// Any value outside 0 to 23, including the initial 100, leaves every cell in the plain
		// colors.
		if(selected!=100&&position==selected){
			inflate.setBackgroundColor(Color.parseColor("#F78D3E"));
			chooseweek.setTextColor(Color.parseColor("#F8F8FF"));
		}else{
			inflate.setBackgroundColor(Color.parseColor("#F8F8FF"));
			chooseweek.setTextColor(Color.parseColor("#F78D3E"));
		}
		// Labels are one-based: position 0 shows 1 and position 23 shows 24.
		chooseweek.setText((position+1)+"");
		return inflate;
	}

}
