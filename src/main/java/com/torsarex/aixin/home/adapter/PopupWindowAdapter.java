/*
 * Supplies 24 rows for a popup week list and highlights the row whose week equals the int stored
 * under "idm" in the "zhou" preferences, adding a marker to its text. Tapping a row passes its
 * one-based week to the registered PopuItemClickListener, if there is one, and then dismisses the
 * popup window given to the constructor. Rows are recycled through a ViewHolder, so the colors,
 * the text and the click listener are all set again on each bind.
 */
package com.torsarex.aixin.home.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsarex.aixin.R;
import com.torsarex.base.interfaces.ReqInterface;
import com.torsarex.base.ui.BaseFragment;

public class PopupWindowAdapter extends BaseAdapter {
	TextView show_popupwindow;
	Context context;
	PopupWindow popupWindow;
	ReqInterface listener;
	BaseFragment ba;
	SharedPreferences sp;

	public PopupWindowAdapter(Context context, PopupWindow popupWindow,
			ReqInterface requestListener) {
		super();
		this.context = context;
		this.popupWindow = popupWindow;
		listener = requestListener;
		sp = context.getSharedPreferences("zhou", Context.MODE_PRIVATE);
		ba = new BaseFragment() {

			@Override
			public void handleMsg(Message msg) {

			}

			@Override
			public void onClick(View v) {

			}
		};

	}

	public void setShow_popupwindow(TextView show_popupwindow) {
		this.show_popupwindow = show_popupwindow;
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
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popowindow_iten, null);
			holder = new ViewHolder();
			holder.popup_item = (TextView) convertView
					.findViewById(R.id.popup_item);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.asd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String label = " ";
		final int week = (position + 1);
		// Single-digit weeks get a space on each side of the label, so position 4 gives " 第5周 ",
		// while week 10 and above get no padding.
		if (week < 10) {
			label = " 第" + (position + 1) + "周 ";
		} else {
			label = "第" + (position + 1) + "周";
		}
		// highlight the stored current week
		if (sp.getInt("idm", 1) == week) {
			// If nothing is stored under "idm", the default of 1 applies, so week 1 is
			// highlighted.
			holder.itemLayout.setBackgroundColor(Color.parseColor("#F78D3E"));
			holder.popup_item.setTextColor(Color.WHITE);
			holder.popup_item.setText(label + "(本周)");
		} else {
			holder.itemLayout.setBackgroundColor(Color.parseColor("#F8F8FF"));
			holder.popup_item.setTextColor(Color.parseColor("#F78D3E"));
			holder.popup_item.setText(label);
		}

		// The listener is set again on every bind because rows are recycled. Each one captures the
		// week of the row's current position.
		holder.popup_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, a tap still dismisses the popup.
				if (mPopuItemClickListener != null) {
					mPopuItemClickListener.onPopuItemClick(week);
				}
				popupWindow.dismiss();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView popup_item;
		LinearLayout itemLayout;
	}

	/**
	 * Receives the tapped row's week, one-based, so the first row gives 1.
	 */
	public interface PopuItemClickListener {
		public void onPopuItemClick(int week);
	}

	PopuItemClickListener mPopuItemClickListener;

	public void setPopuItemClickListener(PopuItemClickListener onPopuItemClick) {
		mPopuItemClickListener = onPopuItemClick;
	}

}
