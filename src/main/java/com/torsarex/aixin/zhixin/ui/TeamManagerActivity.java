/*
 * Shows the members of one team, passed in as a JSON "teamBean" extra, in a searchable list, and
 * lets the user either toggle a member's manager status or, in choose mode, pick a member and
 * return its uid. onCreate parses the extras, initView wires the search box and list, and initData
 * sends the member request. That reply lands in handleMsg, which drops the current user, assigns
 * each member a sort letter and fills the adapter. A long click stores the chosen member in
 * mTeamMemberBean, which changeManager and the manager branches of handleMsg then read.
 * TeamMemberStatusEvent posts keep statuses in mMemberBeans in step with changes made on the
 * member detail screen.
 */
package com.torsarex.aixin.zhixin.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsarex.aixin.R;
import com.torsarex.aixin.login.sortlistview.CharacterParser;
import com.torsarex.base.bean.BaseJsonType;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.TeamMemberBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.TeamMemberStatusEvent;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.ImageLoaderUtil;
import com.torsarex.base.utils.SharedPreUtil;
import com.torsarex.base.utils.ToastUtil;
import com.makeramen.RoundedImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TeamManagerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	ListView mListView;
	EditText mSearchText;
	TeamManagerAdapter mTeamAdapter;
	/**
	 * Full member list from the last server reply; filterData only reads it and hands filtered
	 * copies to the adapter.
	 */
	List<TeamMemberBean> mMemberBeans = new ArrayList<TeamMemberBean>();
	boolean mMemberChoose = false; // 点击成员，是否返回Result
	TeamBean mTeamBean;
	/**
	 * Member picked by the last long click; changeManager and the TEAM_SET_MANAGER and
	 * TEAM_CANCLE_MANAGER branches of handleMsg act on it, so it must be set before either runs.
	 */
	TeamMemberBean mTeamMemberBean;
	private CharacterParser characterParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teammanager);

		// The caller must supply a "teamBean" JSON extra; mTeamBean gives the title here and the
		// axgid sent with every request.
		String teamBeanString = getIntent().getStringExtra("teamBean");
		mTeamBean = new Gson().fromJson(teamBeanString, TeamBean.class);
		mMemberChoose = getIntent().getBooleanExtra("memberChoose", false);

		getSupportActionBar().setTitle(mTeamBean.getName());

		// initView creates the adapter that handleMsg fills, and initData creates characterParser,
		// which filterData needs as soon as text is typed.
		initView();
		initData();
	}

	/**
	 * 请求数据
	 */
	void initData() {
		characterParser = new CharacterParser();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid",
				String.valueOf(SharedPreUtil.getInstance().getUserId()));
		params.put("token", String.valueOf(SharedPreUtil.getInstance()
				.getUserToken()));
		params.put("axgid", mTeamBean.getAxgid());
		// TEAM_MEMBER tags the request so its JSON reply is routed to the matching case in
		// handleMsg.
		requestData(TEAM_MEMBER, Method.GET,
				Constant.SEARCH_TEAMMEMBER, params);
	}

	/**
	 * 初始化组件
	 */
	void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mSearchText = (EditText) findViewById(R.id.teammanager_search_text);
		mSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every keystroke, so the list always follows the current box
				// text.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mTeamAdapter = new TeamManagerAdapter();
		mListView.setAdapter(mTeamAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	/**
	 * 过滤数据
	 */
	@SuppressLint("DefaultLocale")
	private void filterData(String filterStr) {
		// Clearing the box re-sorts and shows the full list again.
		if (TextUtils.isEmpty(filterStr)) {
			Collections.sort(mMemberBeans, new PinyinComparator());
			mTeamAdapter.setContent(mMemberBeans);
		} else {
			List<TeamMemberBean> filterDateList = new ArrayList<TeamMemberBean>();
			for (TeamMemberBean sortModel : mMemberBeans) {
				String name;
				// A member matches when the nickname contains the typed text, or when getSelling's
				// output for the nickname starts with it; if the first typed character is not
				// lowercase the prefix test uses the lowercased text, so "Li" is compared as "li",
				// otherwise the text is used as typed.
				if (!Character.isLowerCase(filterStr.charAt(0))) {
					String lowerFilter = filterStr.toLowerCase();
					name = sortModel.getUser().getNickname();
					if (name.indexOf(filterStr) != -1
							|| characterParser.getSelling(name)
									.startsWith(lowerFilter)) {
						filterDateList.add(sortModel);
					}
				} else {
					name = sortModel.getUser().getNickname();
					if (name.indexOf(filterStr) != -1
							|| characterParser.getSelling(name)
									.startsWith(filterStr)) {
						filterDateList.add(sortModel);
					}
				}

			}
			// 根据a-z进行排序
			Collections.sort(filterDateList, new PinyinComparator());
			mTeamAdapter.setContent(filterDateList);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Each server reply arrives with its request code in msg.what and its body under "json";
		// every branch acts only when handleErrorData accepts that body.
		String json = msg.getData().getString("json");
		Type type;
		switch (msg.what) {
		case TEAM_MEMBER:
			if (handleErrorData(json)) {
				type = new TypeToken<BaseJsonType<List<TeamMemberBean>>>() {
				}.getType();
				BaseJsonType<List<TeamMemberBean>> teamBaseType = new Gson()
						.fromJson(json, type);
				// The list is replaced, not merged, so a repeated request discards earlier members
				// and their sort letters.
				mMemberBeans = teamBaseType.getList();
				// 移除自己
				for (int i = 0; i < mMemberBeans.size(); i++) {
					if (SharedPreUtil.getInstance().getUserId() == mMemberBeans
							.get(i).getUser().getUid()) {
						mMemberBeans.remove(i);
					}
				}
				// 获取首字母
				for (int i = 0; i < mMemberBeans.size(); i++) {
					TeamMemberBean sortModel = mMemberBeans.get(i);
					// 汉字转换成拼音
					String pinyin = characterParser.getSelling(sortModel
							.getUser().getNickname());
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						sortModel.setSortLetter(sortString.toUpperCase());
					} else {
						sortModel.setSortLetter("#");
					}
				}
				// Shown in server order here; PinyinComparator ordering is applied only once
				// filterData runs.
				mTeamAdapter.setContent(mMemberBeans);
			}
			break;
		// 设置管理员成功
		case TEAM_SET_MANAGER:
			if (handleErrorData(json)) {
				ToastUtil.showToast("设置管理员成功");
				// The local status follows the server so the next long click offers the opposite
				// action: 1 offers cancel, 0 offers set.
				mTeamMemberBean.setStatus(1);
			}
			break;
		case TEAM_CANCLE_MANAGER:
			if (handleErrorData(json)) {
				ToastUtil.showToast("取消管理员成功");
				mTeamMemberBean.setStatus(0);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		// TeamMemberActivity posts these after changing a member's manager status; copying the
		// status here makes a later long click on that member offer the right action.
		if (event instanceof TeamMemberStatusEvent) {
			TeamMemberStatusEvent memberStatusEvent = (TeamMemberStatusEvent) event;
			int userId = memberStatusEvent.getUserId();
			for (int i = 0; i < mMemberBeans.size(); i++) {
				TeamMemberBean memberBean = mMemberBeans.get(i);
				if (memberBean.getUser().getUid() == userId) {
					memberBean.setStatus(memberStatusEvent.getStatus());
				}
			}
		}
		// super still receives every event, including the ones handled above.
		super.onEventMainThread(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表可能已被过滤，从适配器取成员
		TeamMemberBean memberBean = (TeamMemberBean) mTeamAdapter.getItem(position);
		// 是选择成员，不是管理成员
		if (mMemberChoose) {
			// In choose mode the caller gets the member's uid as the int extra "uid" with
			// RESULT_OK, and this screen closes.
			Intent intent = new Intent();
			intent.putExtra("uid", memberBean.getUser().getUid());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Both beans go over as JSON strings under the extra names TeamMemberActivity reads in
			// onCreate.
			Intent intent = new Intent(this, TeamMemberActivity.class);
			Gson gson = new Gson();
			intent.putExtra("teamMemberBean", gson.toJson(memberBean));
			intent.putExtra("teamBean", gson.toJson(mTeamBean));
			startActivity(intent);
		}
		
	}

	// 设置管理人员
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In choose mode long clicks do nothing, but they are still consumed.
		if (!mMemberChoose) {
			// Kept in a field because the dialog callback and the later server reply both need it.
			mTeamMemberBean = (TeamMemberBean) mTeamAdapter.getItem(position);
			// Status is captured when the dialog opens, so changeManager acts on that value even
			// if the member's status changes before the item is tapped.
			final int status = mTeamMemberBean.getStatus();
			String message = null;
			if (status == 0) {
				message = "设置管理员";
			} else if (status == 1) {
				message = "取消管理员";
			}
			new AlertDialog.Builder(this).setItems(
					new String[] { message },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							changeManager(status);
						}
					}).show();
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	/**
	 * 成员管理
	 */
	void changeManager(int status) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(SharedPreUtil.getInstance()
				.getUserId()));
		params.put("axgid", mTeamBean.getAxgid());
		params.put("uid", String.valueOf(mTeamMemberBean.getUser().getUid()));
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		// Status 0 sends the set request and 1 the cancel request; any other value sends nothing.
		if (status == 0) {
			requestData(TEAM_SET_MANAGER, Method.GET,
					Constant.SET_MANAGER, params);
		} else if (status == 1) {
			requestData(TEAM_CANCLE_MANAGER, Method.GET,
					Constant.CANCLE_MANAGER, params);
		}
	}

	/**
	 * 
	 * 群成员适配器
	 * 
	 */
	public static class TeamManagerAdapter extends BaseAdapter {
		/**
		 * Rows now shown, either the full list or a filtered copy from setContent; null until the
		 * first setContent, which getCount treats as empty.
		 */
		List<TeamMemberBean> mBeans;
		ImageLoader mImageLoader;
		RequestQueue mRequestQueue;

		/**
		 * Uses the app-wide Volley queue and ImageLoaderUtil's cache, the same cache
		 * TeamMemberActivity loads avatars through.
		 */
		public TeamManagerAdapter() {
			mRequestQueue = AiXinRunner.getRequestQueue();
			mImageLoader = new ImageLoader(mRequestQueue,
					ImageLoaderUtil.imageCache);
		}

		public void setContent(List<TeamMemberBean> beans) {
			mBeans = beans;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mBeans == null ? 0 : mBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids are not stable across setContent calls.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TeamMemberBean bean = mBeans.get(position);
			Context context = parent.getContext();
			ViewHolder holder;
			// Inflates and tags a holder only for a new row; recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.listitem_teammanager, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String imageUrl = bean.getUser().getPic();
			// Reset to the default avatar first, so a recycled row never keeps the previous
			// member's picture while a new one loads or when this member has none.
			holder.avatarImageView.setImageResource(R.drawable.user_default1);
			if (!TextUtils.isEmpty(imageUrl)) {
				// 如果是网络资源
				if (imageUrl.startsWith("http")) {
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(
							holder.avatarImageView,
							R.drawable.group_default1,
							R.drawable.group_default1);

					mImageLoader.get(imageUrl, listener);
				} else if (imageUrl.contains(".")) {
					imageUrl = imageUrl.substring(0, imageUrl.indexOf("."));
					int resId = context.getResources().getIdentifier(imageUrl,
							"drawable", context.getPackageName());
					holder.avatarImageView.setImageResource(resId);
				}
			}
			holder.nameTextView.setText(bean.getUser().getNickname());

			return convertView;
		}

		public static class ViewHolder {
			RoundedImageView avatarImageView;
			TextView nameTextView;

			ViewHolder(View view) {
				avatarImageView = (RoundedImageView) view
						.findViewById(R.id.teammanager_avatar);
				nameTextView = (TextView) view
						.findViewById(R.id.teammanager_name);
			}
		}
	}
	
	/**
	 * 根据a-z进行排序源数据
	 */
	public class PinyinComparator implements Comparator<TeamMemberBean> {

		@Override
		public int compare(TeamMemberBean o1, TeamMemberBean o2) {
			// Orders by sort letter: equal letters tie, "@" goes before and "#" after all others,
			// and other letters compare as strings; e.g. ("A","#") gives -1 and ("#","B") gives 1.
			if (o1.getSortLetter().equals(o2.getSortLetter())) {
				return 0;
			} else if (o1.getSortLetter().equals("@") || o2.getSortLetter().equals("#")) {
				return -1;
			} else if (o1.getSortLetter().equals("#")
					|| o2.getSortLetter().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetter().compareTo(o2.getSortLetter());
			}
		}

	}

}
