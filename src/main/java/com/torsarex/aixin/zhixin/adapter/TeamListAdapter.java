/*
 * Lists teams with a name, description, unread badge, type marker and avatar, in rows that slide
 * sideways to reveal a delete button. Each row's message area is widened to windowWidth so it
 * fills the HorizontalScrollView, which leaves the button off to the right; when the finger lifts,
 * a touch listener snaps the row shut or fully open. Tapping the message area opens
 * TeamShowActivity for that team and clears its unread count. Tapping delete removes CommentDao
 * rows whose viceid matches the team's and drops the team from the list. Avatars load through a
 * Volley ImageLoader, and the pending request is kept in the holder so it can be cancelled when
 * the row is reused.
 */
package com.torsarex.aixin.zhixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.ui.TeamShowActivity;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.dao.CommentDao;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.utils.ImageLoaderUtil;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamListAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	/**
	 * Shares the caller's list rather than copying it, so a delete also shortens the caller's
	 * list.
	 */
	private List<TeamBean> beans = new ArrayList<TeamBean>();
	private String teamId;
	CommentDao commentdao;
	private int windowWidth;
	RequestQueue mRequestQueue;
	ImageLoader mImageLoader;

	/**
	 * windowWidth becomes the width of each row's message area. Images load through the app's one
	 * queue, cached in ImageLoaderUtil.imageCache.
	 */
	public TeamListAdapter(Context context, List<TeamBean> beans,
			int windowWidth) {
		this.context = context;
		this.beans = beans;
		this.windowWidth = windowWidth;
		commentdao = new CommentDao(context);
		mRequestQueue = AiXinRunner.getRequestQueue();
		mImageLoader = new ImageLoader(mRequestQueue,
				ImageLoaderUtil.imageCache);
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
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
		final TeamBean teamBean = beans.get(position);
		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_team_list, null);

			holder = new ViewHolder();
			holder.img_team_type = (ImageView) convertView
					.findViewById(R.id.img_team_type);
			holder.img_team_avatar = (RoundedImageView) convertView
					.findViewById(R.id.img_team_avatar);
			holder.text_dot_remind = (TextView) convertView
					.findViewById(R.id.text_dot_remind);
			holder.text_team_name = (TextView) convertView
					.findViewById(R.id.text_team_name);
			holder.text_team_msg = (TextView) convertView
					.findViewById(R.id.text_team_msg);
			holder.zhixin_hsv_team_list = (HorizontalScrollView) convertView
					.findViewById(R.id.zhixin_hsv_team_list);
			holder.zhixin_lin_team_msg = convertView
					.findViewById(R.id.zhixin_lin_team_msg);
			holder.zhixin_btn_team_delete = (Button) convertView
					.findViewById(R.id.zhixin_btn_team_delete);
			holder.zhixin_btn_team_delete.setTag(Integer.valueOf(position));
			// 信息区宽度占满整行，删除按钮需横向滑动才可见
			ViewGroup.LayoutParams params = holder.zhixin_lin_team_msg
					.getLayoutParams();
			params.width = windowWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any nonzero count, for example 3, shows as the badge text "3"; zero hides the badge.
		if (teamBean.getUnReadNum() != 0) {
			holder.text_dot_remind.setText(String.valueOf(teamBean
					.getUnReadNum()));
			holder.text_dot_remind.setVisibility(View.VISIBLE);
		} else {
			holder.text_dot_remind.setVisibility(View.GONE);
		}
		holder.text_team_name.setText(beans.get(position).getName());
		holder.text_team_msg.setText(beans.get(position).getDiscribe());
		String imageUrl = beans.get(position).getAxpic();
		// Only type 1 shows the type marker; every other type hides it.
		if (beans.get(position).getType() != 1) {
			holder.img_team_type.setVisibility(View.GONE);
		} else {
			holder.img_team_type.setVisibility(View.VISIBLE);
		}
		// Resetting to the default first keeps a recycled row from showing the previous team's
		// avatar while loading, and cancelling its earlier request keeps that reply from landing here.
		if (holder.avatarRequest != null) {
			holder.avatarRequest.cancelRequest();
		}
		holder.img_team_avatar.setImageResource(R.drawable.group_default1);
		if (!TextUtils.isEmpty(imageUrl)) {
			// A string starting with "http" loads from the network, showing the default image
			// while loading and on error. Any other string with a dot names a drawable by the part
			// before its first dot, so "team2.png" gives "team2". A string with neither keeps the
			// default.
			if (imageUrl.startsWith("http")) {
				ImageListener imageListener = ImageLoader.getImageListener(
						holder.img_team_avatar, R.drawable.group_default1,
						R.drawable.group_default1);
				holder.avatarRequest = mImageLoader.get(imageUrl, imageListener);// imageUrl:网络图片url
			} else if (imageUrl.contains(".")) {
				imageUrl = imageUrl.substring(0, imageUrl.indexOf("."));
				int id = context.getResources().getIdentifier(imageUrl,
						"drawable", context.getPackageName());
				holder.img_team_avatar.setImageResource(id);
			}
		}

		teamId = beans.get(position).getAxgid();
		// Listeners are set again on every bind so they act on this position's team, not on the
		// team the recycled row showed before.
		holder.zhixin_lin_team_msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent iTeam = new Intent(context, TeamShowActivity.class);
				iTeam.putExtra("team_object", teamBean);
				((Activity) context).startActivity(iTeam);
				((Activity) context).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
				// Clearing the count and notifying makes the row redraw without its badge.
				teamBean.setUnReadNum(0);
				notifyDataSetChanged();
			}
		});
		// On release, v is the row itself, and its tag is the holder. If the row is scrolled less
		// than half the delete button's width it closes; otherwise it opens fully. With a
		// 120-pixel button, a scroll of 50 closes and a scroll of 70 opens to 120. Only the
		// release is consumed; every other event returns false.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isAction = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					isAction = true;
					ViewHolder holder = (ViewHolder) v.getTag();
					int scrollX = holder.zhixin_hsv_team_list.getScrollX();
					int actionW = holder.zhixin_btn_team_delete.getWidth();

					// 松手时根据滑动距离决定收起或完全展开删除按钮
					if (scrollX < actionW / 2) {
						holder.zhixin_hsv_team_list.smoothScrollTo(0, 0);
					} else {
						holder.zhixin_hsv_team_list.smoothScrollTo(actionW, 0);
					}
					break;
				default:
					break;
				}
				return isAction;
			}
		});
		// A recycled row may still be slid open from its previous team, so it is put back in the
		// closed position.
		if (holder.zhixin_hsv_team_list.getScrollX() != 0) {
			holder.zhixin_hsv_team_list.scrollTo(0, 0);
		}

		holder.zhixin_btn_team_delete
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Finds the team by the position captured at bind time.
						// notifyDataSetInvalidated then makes the list rebuild its rows, so the
						// captured positions match the shortened list.
						commentdao.delete("viceid=?",
								new String[] { beans.get(position).getViceid() });
						beans.remove(position);
						notifyDataSetInvalidated();
					}
				});
		return convertView;
	}

	static class ViewHolder {

		public ImageView img_team_type;
		public RoundedImageView img_team_avatar;
		public TextView text_dot_remind;
		public TextView text_team_name;
		public TextView text_team_msg;
		public HorizontalScrollView zhixin_hsv_team_list;
		public View zhixin_lin_team_msg;
		public Button zhixin_btn_team_delete;
		public ImageLoader.ImageContainer avatarRequest;

	}

	/**
	 * Swaps the list without notifying, so the caller must call notifyDataSetChanged for the rows
	 * to update.
	 */
	public void addData(List<TeamBean> beans) {
		this.beans = beans;
	}

	@Override
	public void onClick(View v) {
		// Reads the view's Integer tag as a list index and logs that team's name.
		int tag = (Integer) v.getTag();
		System.out.println("tag : " + tag + " , 团队名称 : "
				+ beans.get(tag).getName());
	}

}
