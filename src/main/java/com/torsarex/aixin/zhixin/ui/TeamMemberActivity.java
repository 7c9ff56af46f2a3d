/*
 * Shows one team member's details from the JSON "teamMemberBean" and "teamBean" extras and lets
 * the viewer set or cancel that member as manager with a single button. onClick picks the request
 * from the member's current status. On success handleMsg flips that status and the button label,
 * then posts a TeamMemberStatusEvent so the member list screen updates its own copy.
 */
package com.torsarex.aixin.zhixin.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.TeamMemberBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.TeamMemberStatusEvent;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.ImageLoaderUtil;
import com.torsarex.base.utils.SharedPreUtil;
import com.torsarex.base.utils.ToastUtil;
import com.makeramen.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class TeamMemberActivity extends BaseActivity {

	/**
	 * Its status is the single source for the button label and for which request onClick sends.
	 */
	TeamMemberBean mTeamMemberBean;
	TeamBean mTeamBean;
	Button mManagerBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teammember);

		String teamMemberString = getIntent().getStringExtra("teamMemberBean");
		String teamString = getIntent().getStringExtra("teamBean");
		Gson gson = new Gson();
		mTeamMemberBean = gson.fromJson(teamMemberString, TeamMemberBean.class);
		// Both extras must be present: initView reads the member, and onClick reads the team's
		// axgid.
		mTeamBean = gson.fromJson(teamString, TeamBean.class);

		initView();
	}

	void initView() {
		RoundedImageView avatarImageView = (RoundedImageView) findViewById(R.id.teammember_avatar);
		TextView nickTextView = (TextView) findViewById(R.id.teammember_nickname);
		TextView timeTextView = (TextView) findViewById(R.id.teammember_addtime);
		TextView phoneTextView = (TextView) findViewById(R.id.teammember_phone);
		mManagerBtn = (Button) findViewById(R.id.teammember_manager);

		RequestQueue mRequestQueue = AiXinRunner.getRequestQueue();
		// Goes through the shared request queue and ImageLoaderUtil cache, so an avatar already
		// loaded in the member list can come from cache.
		ImageLoader mImageLoader = new ImageLoader(mRequestQueue,
				ImageLoaderUtil.imageCache);

		String imageUrl = mTeamMemberBean.getUser().getPic();
		// Same avatar rules as the member list: http URLs load remotely with group_default1 as
		// placeholder and error image, and other names with a dot map to a drawable after cutting
		// at the first dot; without a picture the layout's own image stays.
		if (!TextUtils.isEmpty(imageUrl)) {
			// 如果是网络资源
			if (imageUrl.startsWith("http")) {
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						avatarImageView, R.drawable.group_default1,
						R.drawable.group_default1);

				mImageLoader.get(imageUrl, listener);
			} else if (imageUrl.contains(".")) {
				imageUrl = imageUrl.substring(0, imageUrl.indexOf("."));
				int resId = getResources().getIdentifier(imageUrl, "drawable",
						getPackageName());
				avatarImageView.setImageResource(resId);
			}
		}
		nickTextView.setText(mTeamMemberBean.getUser().getNickname());
		String enterTime = mTeamMemberBean.getUser().getEt();
		// Only the first ten characters of the join time string are shown.
		timeTextView.setText(enterTime.substring(0, 10));
		phoneTextView.setText(mTeamMemberBean.getUser().getUsername());
		// Status 0 offers set, 1 offers cancel and 2 hides the button; other values leave the
		// layout's default text.
		switch (mTeamMemberBean.getStatus()) {
		case 0:
			mManagerBtn.setText(getString(R.string.team_setmanager));
			break;
		case 1:
			mManagerBtn.setText(getString(R.string.team_canclemanager));
			break;
		case 2:
			mManagerBtn.setVisibility(View.GONE);
			break;
		}

		setTouchEffect(mManagerBtn);
		// setOnclick wires the button to this activity's onClick.
		setOnclick(mManagerBtn);
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");

		switch (msg.what) {
		// 设置管理员
		case TEAM_SET_MANAGER:
			if (handleErrorData(json)) {
				// Status, label and event change together, so this screen and TeamManagerActivity
				// both show the new state; the event carries the member's uid, which
				// TeamManagerActivity matches against its list.
				mTeamMemberBean.setStatus(1);
				mManagerBtn.setText(getString(R.string.team_canclemanager));
				ToastUtil.showToast("设置管理员成功");
				TeamMemberStatusEvent memberStatusEvent = new TeamMemberStatusEvent(
						mTeamMemberBean.getUser().getUid(), 1);
				EventBus.getDefault().post(memberStatusEvent);
			}
			break;
		// 取消管理员
		case TEAM_CANCLE_MANAGER:
			if (handleErrorData(json)) {
				// Mirror of the set branch with status 0, so the button offers set again.
				mTeamMemberBean.setStatus(0);
				mManagerBtn.setText(getString(R.string.team_setmanager));
				ToastUtil.showToast("取消管理员成功");
				TeamMemberStatusEvent memberStatusEvent = new TeamMemberStatusEvent(
						mTeamMemberBean.getUser().getUid(), 0);
				EventBus.getDefault().post(memberStatusEvent);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teammember_manager:
			// The request follows the current local status, which handleMsg updates after each
			// success, so repeated taps alternate between set and cancel.
			int status = mTeamMemberBean.getStatus();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", String.valueOf(SharedPreUtil.getInstance()
					.getUserId()));
			params.put("axgid", mTeamBean.getAxgid());
			params.put("uid", String.valueOf(mTeamMemberBean.getUser().getUid()));
			params.put("token", SharedPreUtil.getInstance().getUserToken());
			if (status == 0) {
				requestData(TEAM_SET_MANAGER, Method.GET,
						Constant.SET_MANAGER, params);
			} else if (status == 1) {
				requestData(TEAM_CANCLE_MANAGER, Method.GET,
						Constant.CANCLE_MANAGER, params);
			}
			break;
		}
	}
}
