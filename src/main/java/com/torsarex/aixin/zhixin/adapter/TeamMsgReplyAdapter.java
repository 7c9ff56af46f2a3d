/*
 * Backs a list of team reply entries, showing each member's name with a call icon and a text icon.
 * setContent swaps in a new list and refreshes the view. getView recycles rows through a
 * ViewHolder and rebinds both click listeners on every call, so a reused row acts on the number of
 * the member it now shows.
 */
package com.torsarex.aixin.zhixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.bean.TeamReplyBean;

import java.util.ArrayList;

public class TeamMsgReplyAdapter extends BaseAdapter {
	ArrayList<TeamReplyBean> mTeamReplyBeans;
	
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list appear at
	 * the next refresh.
	 */
	public void setContent(ArrayList<TeamReplyBean> teamReplyBeans) {
		mTeamReplyBeans = teamReplyBeans;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list, before setContent is first called, counts as empty.
		return mTeamReplyBeans == null ? 0 :mTeamReplyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mTeamReplyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TeamReplyBean teamReplyBean = mTeamReplyBeans.get(position);
		ViewHolder myHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_msgreply, null);
			myHolder = new ViewHolder(convertView);
			convertView.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) convertView.getTag();
		}

		String name = teamReplyBean.getName();
		final String phone = teamReplyBean.getPhoneNum();
		final Context context = parent.getContext();
		// A member with a null name is shown by phone number instead.
		myHolder.nameTextView.setText(name == null ? phone : name);
		
		myHolder.phoneImageView.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and places no call
				// itself. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
				// Activity.
				Uri uri = Uri.parse("tel:" + phone);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		myHolder.msnImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with an smsto URI opens a text message addressed to this number.
				Uri smsToUri = Uri.parse("smsto://" + phone);
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				context.startActivity(mIntent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView phoneImageView;
		ImageView msnImageView;
		TextView nameTextView;
		
		public ViewHolder(View view) {
			nameTextView = (TextView) view.findViewById(R.id.listitem_teammsg_name);
			phoneImageView = (ImageView) view.findViewById(R.id.listitem_teammsg_phone);
			msnImageView = (ImageView) view.findViewById(R.id.listitem_teammsg_msn);
		}
	}

}
