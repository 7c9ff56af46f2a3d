/*
 * Team home page that lists the team's messages. onCreate reads the team from "team_object",
 * titles the bar and attaches a TeamMsgAdapter. It then registers a receiver for info-refresh
 * broadcasts and sends two GETs with the same parameters: member state and the message list.
 * handleMsg routes each reply by its tag. The status is kept for the member list screen, and
 * messages go into the adapter. A TeamMsgEvent fetches the messages again, and a QuitGroupEvent
 * closes the page. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.almefen.demo.contacts.ContactListActivity;
import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.adapter.TeamMsgAdapter;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.QuitGroupEvent;
import com.torsarex.base.event.TeamMsgEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈子主页：群消息列表
 */
public class TeamShowActivity extends BaseActivity {

	private TeamBean teamBean;
	private TeamMsgAdapter mAdapter;
	/**
	 * Set from the MEMBER_STATE reply. It stays 0 until that reply is accepted, and it is passed
	 * to the member list as "memberStatus".
	 */
	private int mMemberStatus;

	/**
	 * A TEAM_INFO_FRESH_TAG broadcast brings a new name and description. The receiver stores them
	 * in the held team and retitles the bar.
	 */
	private BroadcastReceiver mFreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			teamBean.setName(intent.getStringExtra("team_name"));
			teamBean.setDiscribe(intent.getStringExtra("team_des"));
			getSupportActionBar().setTitle(teamBean.getName());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_show);
		teamBean = (TeamBean) getIntent().getExtras().getSerializable("team_object");
		getSupportActionBar().setTitle(teamBean.getName());
		// The adapter starts with no data; messages come in later through addData in handleMsg.
		mAdapter = new TeamMsgAdapter(this, null, teamBean.getAxgid());
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
		registerReceiver(mFreshReceiver, new IntentFilter(TEAM_INFO_FRESH_TAG));
		// Both requests share the same parameters, and handleMsg tells their replies apart by the
		// tags MEMBER_STATE and TEAM_MSG_TAG.
		requestData(MEMBER_STATE, Method.GET, Constant.MEMBER_STATE, teamParams());
		requestData(TEAM_MSG_TAG, Method.GET, Constant.TEAM_MSG_URL, teamParams());
	}

	/**
	 * Builds a new map on every call from the team id and the user id and token currently in
	 * SharedPreUtil, so refetches use the stored user as it is at that moment.
	 */
	private Map<String, String> teamParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("axgid", teamBean.getAxgid());
		params.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		return params;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_team_show, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_team_push) {
			Intent intent = new Intent(this, TeamMsgPushActivity.class);
			// The message push screen receives only the team id, under the key "team_Id".
			intent.putExtra("team_Id", teamBean.getAxgid());
			startActivity(intent);
		} else if (item.getItemId() == R.id.action_team_member) {
			Intent intent = new Intent(this, ContactListActivity.class);
			intent.putExtra("team_object", teamBean);
			// If the menu is used before the member-state reply arrives, the value passed here is
			// still 0.
			intent.putExtra("memberStatus", mMemberStatus);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		if (msg.what == MEMBER_STATE && handleErrorData(json)) {
			mMemberStatus = JsonUtil.getMemberStatus(json);
		} else if (msg.what == TEAM_MSG_TAG && handleErrorData(json)) {
			// Refetches triggered by TeamMsgEvent also land here and pass through addData again.
			mAdapter.addData(JsonUtil.getTeamMsg(this, json));
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		// super runs first so the base class still sees every event.
		super.onEventMainThread(event);
		if (event instanceof TeamMsgEvent) {
			// Requests the message list again with the same parameters.
			requestData(TEAM_MSG_TAG, Method.GET, Constant.TEAM_MSG_URL, teamParams());
		} else if (event instanceof QuitGroupEvent) {
			// TeamSettingActivity posts QuitGroupEvent after an accepted quit, so this page closes
			// as well.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs the registerReceiver in onCreate. Android reports a leaked receiver if an activity
		// is destroyed while one is still registered.
		unregisterReceiver(mFreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}
}
