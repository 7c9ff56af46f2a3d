/*
 * Lists team messages with the sender's nickname and icon, comment count, date, title, and
 * received and pushed counts. Tapping a row opens TeamMsgCommentActivity with the message in a
 * Bundle as a Serializable. Tapping the row's reply area opens TeamMsgReplyActivity with the
 * message as Gson JSON. Both screens also get the teamId fixed by the constructor. Icons load
 * through a Volley ImageLoader on the shared queue and ImageLoaderUtil's cache, and the pending
 * request is kept in the holder so it can be cancelled when the row is reused.
 */
package com.torsarex.aixin.zhixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.gson.Gson;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.ui.TeamMsgCommentActivity;
import com.torsarex.aixin.zhixin.ui.TeamMsgReplyActivity;
import com.torsarex.base.bean.TeamMsgBean;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class TeamMsgAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private List<TeamMsgBean> beans = new ArrayList<TeamMsgBean>();
	RequestQueue mRequestQueue;
	ImageLoader mImageLoader;
	private String teamId;

	public TeamMsgAdapter(Context context, List<TeamMsgBean> beans,
			String teamId) {
		this.context = context;
		this.beans = beans;
		mRequestQueue = AiXinRunner.getRequestQueue();
		this.teamId = teamId;
		mImageLoader = new ImageLoader(mRequestQueue,
				ImageLoaderUtil.imageCache);
	}

	@Override
	public int getCount() {
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TeamMsgBean teamMsgBean = beans.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_group_msg, null);
			holder = new ViewHolder();
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			holder.item_nickname = (TextView) convertView
					.findViewById(R.id.item_nickname);
			holder.item_count = (TextView) convertView
					.findViewById(R.id.item_count);
			holder.item_date = (TextView) convertView
					.findViewById(R.id.item_date);
			holder.item_title = (TextView) convertView
					.findViewById(R.id.item_msg);
			holder.item_allread = (TextView) convertView
					.findViewById(R.id.item_msg_allread);
			holder.item_readed = (TextView) convertView
					.findViewById(R.id.item_msg_readed);
			holder.item_reply_layout = (LinearLayout) convertView
					.findViewById(R.id.item_reply_layout);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_nickname.setText(beans.get(position).getUser_nickname());
		// The count is followed by a fixed suffix, so 5 gives "5条评论".
		holder.item_count.setText(beans.get(position).getMsg_applycount()
				+ "条评论");
		holder.item_date.setText(beans.get(position).getMsg_date());
		holder.item_title.setText(beans.get(position).getMsg_title());
		holder.item_allread.setText(String.valueOf(teamMsgBean.getPushCount()));
		// The received count gets a trailing slash and the pushed count stands alone, for example
		// "3/" and "10".
		holder.item_readed.setText(teamMsgBean.getReceiveCount()+"/");

		String imageUrl = beans.get(position).getUser_icon();
		// Resetting to the default stops a recycled row from showing the previous sender's icon
		// while loading, and cancelling its earlier request keeps that reply from landing here.
		if (holder.iconRequest != null) {
			holder.iconRequest.cancelRequest();
		}
		holder.img_icon.setImageResource(R.drawable.group_default1);
		// Uses the same source rules as the team list. Strings starting with "http" load from the
		// network, with the default as both placeholder and error image. Other strings use the
		// drawable named by the part before the first dot, so "head1.png" gives "head1". A string
		// with neither keeps the default.
		if (!TextUtils.isEmpty(imageUrl)) {
			if (imageUrl.startsWith("http")) {
				ImageListener imageListener = ImageLoader.getImageListener(
						holder.img_icon, R.drawable.group_default1,
						R.drawable.group_default1);
				holder.iconRequest = mImageLoader.get(imageUrl, imageListener);// imageUrl:网络图片url
			} else if (imageUrl.contains(".")) {
				imageUrl = imageUrl.substring(0, imageUrl.indexOf("."));
				int id = context.getResources().getIdentifier(imageUrl,
						"drawable", context.getPackageName());
				holder.img_icon.setImageResource(id);
			}
		}

		// With a listener attached, the icon is clickable and takes its own taps, so tapping it
		// does nothing and does not open the comment screen.
		holder.img_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the adapter's context to be an Activity.
				Intent iComment = new Intent(context,
						TeamMsgCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("TeamMsgBean", teamMsgBean);
				bundle.putString("teamId", teamId);
				iComment.putExtras(bundle);
				((Activity) context).startActivity(iComment);
			}
		});
		holder.item_reply_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reply screen receives the message as a JSON string rather than as a
				// Serializable extra.
				Intent intent = new Intent(context, TeamMsgReplyActivity.class);
				Gson gson = new Gson();
				intent.putExtra("teamMsg", gson.toJson(teamMsgBean));
				intent.putExtra("teamId", teamId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Holds the views found once at inflation, kept in the row's tag, plus the icon request last
	 * issued for the row.
	 */
	static class ViewHolder {
		public TextView item_date;
		public TextView item_nickname;
		public TextView item_count;
		public TextView item_title;
		public TextView item_allread;
		public TextView item_readed;
		public LinearLayout item_layout_all;
		public ImageView img_icon;
		public LinearLayout item_reply_layout;
		public ImageLoader.ImageContainer iconRequest;
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged to
	 * refresh.
	 */
	public void addData(List<TeamMsgBean> beans) {
		this.beans = beans;
	}

	@Override
	public void onClick(View v) {
	}

}
