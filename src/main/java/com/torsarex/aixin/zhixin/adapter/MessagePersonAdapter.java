/*
 * Lists the latest private letters, one row per User_Letter_Bean with the sender's nickname, the
 * last content and an avatar. Tapping a row does three things in order: it posts a read-state
 * request to LETTER_STATE with the other user's uid and the current user's id and token; it writes
 * a copy of the letter with receiverstatus "1" through LetterDao.updateAll; and it opens
 * GroupChatActivity with the letter's voip account as the group id. Inflation and navigation use
 * the ListView parent's context, while the DAO uses AppData's context.
 */
package com.torsarex.aixin.zhixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.torsarex.aixin.R;
import com.torsarex.base.AppData;
import com.torsarex.base.bean.User_Letter_Bean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.dao.LetterDao;
import com.torsarex.base.interfaces.ReqInterface;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.ui.BaseFragment;
import com.torsarex.base.utils.ImageLoaderUtil;
import com.torsarex.base.utils.SharedPreUtil;
import com.makeramen.RoundedImageView;
import com.almefen.demo.group.GroupChatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新私信列表适配器
 */
public class MessagePersonAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so changes the caller makes to this list show after notifyDataSetChanged.
	 */
	private List<User_Letter_Bean> mUserLetterlist;
	RequestQueue mRequestQueue;
	ImageLoader mImageLoader;
	/**
	 * Built with AppData's context rather than a caller's, because the constructor receives no
	 * Context.
	 */
	LetterDao letterdao;

	public MessagePersonAdapter(List<User_Letter_Bean> list) {
		this.mUserLetterlist = list;
		mRequestQueue = AiXinRunner.getRequestQueue();
		mImageLoader = new ImageLoader(mRequestQueue,
				ImageLoaderUtil.imageCache);
		letterdao = new LetterDao(AppData.getContext());
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mUserLetterlist == null ? 0 : mUserLetterlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserLetterlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User_Letter_Bean userLetterBean = mUserLetterlist.get(position);

		ViewHolder viewHolder;
		if(convertView == null){
			// The parent's context is used for inflation, which is also the context later passed
			// to the click listener.
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_direct_msg, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameTextView.setText(userLetterBean.getNickname());
		viewHolder.contentTextView.setText(userLetterBean.getContent());
		// Only http URLs are fetched, with ic_loading shown while loading and on failure. Any
		// other value shows no avatar, as in a new row; a recycled row's earlier load is dropped.
		if (viewHolder.avatarRequest != null) {
			viewHolder.avatarRequest.cancelRequest();
		}
		viewHolder.avatarImageView.setImageDrawable(null);
		if (!TextUtils.isEmpty(userLetterBean.getPic())
				&& userLetterBean.getPic().startsWith("http")) {
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
					viewHolder.avatarImageView, R.drawable.ic_loading, R.drawable.ic_loading);
			viewHolder.avatarRequest = mImageLoader.get(userLetterBean.getPic(), imageListener);
		}
		// The listener is replaced on every bind so a recycled row always opens the letter it now
		// shows.
		setOnClickListener(convertView, userLetterBean, parent.getContext());
		return convertView;
	}

	/**
	 * Looks up the three views once in its constructor; being static, it holds no reference to the
	 * adapter.
	 */
	public static class ViewHolder {
		RoundedImageView avatarImageView;
		TextView nameTextView;
		TextView contentTextView;
		ImageLoader.ImageContainer avatarRequest;

		public ViewHolder(View view) {
			avatarImageView = (RoundedImageView) view
					.findViewById(R.id.item_msg_avatar);
			nameTextView = (TextView) view.findViewById(R.id.item_msg_name);
			contentTextView = (TextView) view
					.findViewById(R.id.item_msg_content);
		}

	}

	void setOnClickListener(View rootView, final User_Letter_Bean letterBean,
			final Context context) {
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// uid is the other party and userid the logged-in user, both turned into strings
				// with + "" so they fit the String map.
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid",letterBean.getUid()+"");
				params.put("userid", SharedPreUtil.getInstance().getUserId()+"");
				params.put("token", SharedPreUtil.getInstance().getUserToken());
				// mark the letter as read on the server
				BaseFragment.getData(Method.POST,
						5, Constant.LETTER_STATE, params,
						AppData.getContext(), new ReqInterface() {

							@Override
							public void onError(String info) {
							}

							@Override
							public void onComplete(int requestId, String info) {
								try {
									new JSONObject(info);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
				// A new bean is written rather than the row's own: the same fields, with userid
				// set to the current user and receiverstatus "1"; the bean shown in the list is
				// not modified.
				User_Letter_Bean user_letter_bean = new User_Letter_Bean();
				user_letter_bean.setUserid(SharedPreUtil.getInstance().getUserId()+"");
				user_letter_bean.setUid(letterBean.getUid());
				user_letter_bean.setNickname(letterBean.getNickname());
				user_letter_bean.setPic(letterBean.getPic());
				user_letter_bean.setVoipAccount(letterBean.getVoipAccount());
				user_letter_bean.setContent(letterBean.getContent());
				user_letter_bean.setCount(letterBean.getCount());
				user_letter_bean.setReceiverstatus("1");
				letterdao.updateAll(user_letter_bean);
				// groupId carries the voip account, groupName and key_name both carry the
				// nickname, and key_uid carries the other user's uid as a string.
				Intent intent = new Intent();
				intent.setClass(context, GroupChatActivity.class);
				intent.putExtra("groupId", letterBean.getVoipAccount());
				intent.putExtra("groupName", letterBean.getNickname());
				intent.putExtra("key_uid", letterBean.getUid()+"");
				intent.putExtra("key_name", letterBean.getNickname());
				context.startActivity(intent);
			}
		});
	}
}
