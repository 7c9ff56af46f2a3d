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
			ReqInterface AddCourseFeagment) {
		super();
		this.context = context;
		this.popupWindow = popupWindow;
		listener = AddCourseFeagment;
		// Key "idm" in this store holds the current one-based week. When it is absent, week 1 is
		// highlighted.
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
		ViewHolde holde;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popowindow_iten, null);
			holde = new ViewHolde();
			holde.popup_item = (TextView) convertView
					.findViewById(R.id.popup_item);
			holde.asd = (LinearLayout) convertView.findViewById(R.id.asd);
			convertView.setTag(holde);
		} else {
			holde = (ViewHolde) convertView.getTag();
		}

		String idm = " ";
		// This is the one-based week number that is passed to the listener.
		final int idp = (position + 1);
		// Weeks 1 to 9 are padded with spaces so their labels line up with two-digit weeks.
		if (idp < 10) {
			idm = " 第" + (position + 1) + "周 ";
		} else {
			idm = "第" + (position + 1) + "周";
		}
		// highlight the stored current week
		if (sp.getInt("idm", 1) == idp) {
			holde.asd.setBackgroundColor(Color.parseColor("#F78D3E"));
			holde.popup_item.setTextColor(Color.WHITE);
			holde.popup_item.setText(idm + "(本周)");
		} else {
			holde.asd.setBackgroundColor(Color.parseColor("#F8F8FF"));
			holde.popup_item.setTextColor(Color.parseColor("#F78D3E"));
			holde.popup_item.setText(idm);
		}

		// The listener is set again on every bind because rows are recycled. Each one captures the
		// idp of the row's current position.
		holde.popup_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopuItemClickListener != null) {
					mPopuItemClickListener.onPopuItemClick(idp);
				}
				// The popup is dismissed even when no item listener is set, so popupWindow must
				// not be null.
				popupWindow.dismiss();
			}
		});

		return convertView;
	}

	class ViewHolde {
		TextView popup_item;
		LinearLayout asd;
	}

	/**
	 * The callback receives a one-based week number, from 1 to 24.
	 */
	public interface PopuItemClickListener {
		public void onPopuItemClick(int idp);
	}

	PopuItemClickListener mPopuItemClickListener;

	public void setPopuItemClickListener(PopuItemClickListener onPopuItemClick) {
		mPopuItemClickListener = onPopuItemClick;
	}

}
