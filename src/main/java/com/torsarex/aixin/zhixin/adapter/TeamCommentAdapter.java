/*
 * Renders LetterMessage items as chat bubbles. A message whose sender id matches the logged-in
 * user's uid goes on the right, with that user's nickname and avatar; any other message goes on
 * the left, with the message's icon and receiver nickname. Rows are recycled through a HolderView
 * kept in the row's tag, and the holder also remembers the row's last avatar request so getView
 * can cancel it when the row is rebound. Avatars come from Volley when the string starts with
 * "http", otherwise from a drawable looked up by name. When the string is empty a default drawable
 * is used, and every avatar is cut round by BitmapUtils.toRoundBitmap.
 */
package com.torsarex.aixin.zhixin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.LetterMessage;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.utils.BitmapUtils;
import com.torsarex.base.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队信件评论Adapter
 */
public class TeamCommentAdapter extends BaseAdapter {
	/**
	 * May be null after construction or setContent; getCount then reports 0, so the list never
	 * asks getItem for a row.
	 */
	List<LetterMessage> array = new ArrayList<LetterMessage>();

	Context context;

	public TeamCommentAdapter(Context context,List<LetterMessage> data) {
		this.context = context;
		this.array = data;
	}

	public int getCount() {
		return array != null ? array.size() : 0;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and asks the list view to redraw its rows.
	 */
	public void setContent(List<LetterMessage> data) {
		array = data;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return array.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView viewHolder;
		if (convertView == null) {
			viewHolder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chat, null);

			viewHolder.item_chat_left = (TextView) convertView
					.findViewById(R.id.chat_left);
			viewHolder.item_chat_right = (TextView) convertView
					.findViewById(R.id.chat_right);
			viewHolder.head_reciver = (ImageView) convertView
					.findViewById(R.id.head_reciver);
			viewHolder.head_user = (ImageView) convertView
					.findViewById(R.id.head_user);
			viewHolder.item_chat_recivername = (TextView) convertView
					.findViewById(R.id.item_chat_recivername);
			viewHolder.item_chat_username = (TextView) convertView
					.findViewById(R.id.item_chat_username);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HolderView) convertView.getTag();
		}
		final LetterMessage info = (LetterMessage) getItem(position);
		// A recycled row's avatar request from its earlier message is dropped, so that reply
		// can't land on this row.
		if (viewHolder.headRequest != null) {
			viewHolder.headRequest.cancel();
		}
		if (info != null) {
			// The uid is turned into a string with + "" so it can be compared with the sender id
			// by equals; a match marks the message as the current user's own.
			if (info.getSendid().equals(SharedPreUtil.getInstance().getUser()
					.getUid()
					+ "")) {
				viewHolder.item_chat_right.setText(" " + info.getContent()
						+ "  ");
				viewHolder.item_chat_right.setVisibility(View.VISIBLE);
				viewHolder.head_user.setVisibility(View.VISIBLE);
				viewHolder.item_chat_left.setVisibility(View.GONE);
				viewHolder.head_reciver.setVisibility(View.GONE);
				viewHolder.item_chat_recivername.setVisibility(View.GONE);
				viewHolder.item_chat_username.setVisibility(View.VISIBLE);
				viewHolder.item_chat_username.setText(SharedPreUtil
						.getInstance().getUser().getNickname());

				String imageUrl = SharedPreUtil.getInstance().getUser()
						.getPic();
				if (imageUrl != null && imageUrl.length() > 0) {
					// The row's ImageView is captured in a final local so the callback knows where
					// to draw. Volley is asked to scale the image to fit within 300 by 200 pixels,
					// and load errors are ignored.
					if (imageUrl.startsWith("http")) {
						final ImageView headView = viewHolder.head_user;
						ImageRequest imgRequest = new ImageRequest(imageUrl,
								new Response.Listener<Bitmap>() {
									@Override
									public void onResponse(Bitmap response) {
										Bitmap bm = BitmapUtils
												.toRoundBitmap(response);
										headView.setImageBitmap(bm);
									}
								}, 300, 200, Bitmap.Config.ARGB_8888,
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
									}
								});
						// add returns the queued request, which is kept in the holder so the
						// cancel near the top of getView can drop it if this row is rebound before
						// the image arrives.
						viewHolder.headRequest = AiXinRunner.getRequestQueue().add(imgRequest);
					} else {
						// A local avatar is named like a file, and the part before the first dot
						// is used as a drawable name, so "face3.png" looks up drawable "face3".
						// With no dot, indexOf gives -1 and substring(0, -1) throws, which sends
						// control to the catch below.
						try {
							int id = context
									.getResources()
									.getIdentifier(
											imageUrl.substring(0, imageUrl
													.indexOf(".")),
											"drawable",
											context.getPackageName());
							Bitmap bmp = BitmapFactory.decodeResource(
									context.getResources(), id);
							// decodeResource returns null when nothing could be decoded, and in
							// that case the view is left unchanged.
							if (bmp != null) {
								Bitmap bm = BitmapUtils.toRoundBitmap(bmp);
								viewHolder.head_user.setImageBitmap(bm);
							}
						} catch (Exception e) {
							// Retries with the whole string as the drawable name, so "face3" with
							// no dot still finds drawable "face3".
							int id = context.getResources()
									.getIdentifier(imageUrl, "drawable",
											context.getPackageName());
							Bitmap bmp = BitmapFactory.decodeResource(
									context.getResources(), id);
							if (bmp != null) {
								Bitmap bm = BitmapUtils.toRoundBitmap(bmp);
								viewHolder.head_user.setImageBitmap(bm);
							}
						}
					}
				} else {
					Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_default1);
					Bitmap bm = BitmapUtils.toRoundBitmap(bmp);
					viewHolder.head_user.setImageBitmap(bm);
				}
			} else {
				// Messages from others take their avatar from the message's own left icon field
				// rather than the stored profile.
				String imageUrl = info.getLeft_icon();
				System.out.println(imageUrl);
				if (imageUrl != null && imageUrl.length() > 0) {
					if (imageUrl.startsWith("http")) {
						final ImageView headView = viewHolder.head_reciver;
						ImageRequest imgRequest = new ImageRequest(imageUrl,
								new Response.Listener<Bitmap>() {
									@Override
									public void onResponse(Bitmap response) {
										Bitmap bm = BitmapUtils
												.toRoundBitmap(response);
										headView.setImageBitmap(bm);
									}
								}, 300, 200, Bitmap.Config.ARGB_8888,
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
									}
								});
						viewHolder.headRequest = AiXinRunner.getRequestQueue().add(imgRequest);
					} else {
						// Follows the same naming rule as the own-avatar branch. Here, though, any
						// failure, including a name without a dot, falls back to the user default
						// image instead of retrying with the whole name.
						try {
							int id = context
									.getResources()
									.getIdentifier(
											imageUrl.substring(0, imageUrl
													.indexOf(".")),
											"drawable",
											context.getPackageName());
							Bitmap bmp = BitmapFactory.decodeResource(
									context.getResources(), id);
							if (bmp != null) {
								Bitmap bm = BitmapUtils.toRoundBitmap(bmp);
								viewHolder.head_reciver.setImageBitmap(bm);
							}
						} catch (Exception e) {
							Bitmap bmp = BitmapFactory.decodeResource(
									context.getResources(), R.drawable.user_default1);
							Bitmap bm = BitmapUtils.toRoundBitmap(bmp);
							viewHolder.head_reciver.setImageBitmap(bm);

						}
					}
				} else {
					// An empty icon on a received message shows the group default image, while the
					// own side uses the user default.
					Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.group_default1);
					Bitmap bm = BitmapUtils.toRoundBitmap(bmp);
					viewHolder.head_reciver.setImageBitmap(bm);
				}
				viewHolder.item_chat_left.setText("    " + info.getContent() + "     ");
				viewHolder.item_chat_right.setVisibility(View.GONE);
				viewHolder.item_chat_left.setVisibility(View.VISIBLE);
				viewHolder.head_reciver.setVisibility(View.VISIBLE);
				viewHolder.head_user.setVisibility(View.GONE);
				viewHolder.item_chat_recivername.setVisibility(View.VISIBLE);
				viewHolder.item_chat_username.setVisibility(View.GONE);
				viewHolder.item_chat_recivername
						.setText(info.getReciver_nickname());
			}
		}
		return convertView;
	}

	
	/**
	 * Holds the views looked up once when a row is inflated, plus the avatar request last issued
	 * for that row. It lives in the row's tag and is reused whenever the list recycles the row.
	 */
	static final class HolderView {
		public TextView item_chat_left;
		public TextView item_chat_right;
		public ImageView head_reciver;
		public ImageView head_user;
		public TextView item_chat_recivername;
		public TextView item_chat_username;
		public TextView item_date;
		public Request<Bitmap> headRequest;

	}
}
