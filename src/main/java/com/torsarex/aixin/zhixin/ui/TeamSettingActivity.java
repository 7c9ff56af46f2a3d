/*
 * Settings screen for one team, which arrives as the Serializable extra "team_object". Four rows
 * open another screen; the fifth sends a quit request. The manager screen gets the team as a Gson
 * JSON string under "teamBean". The QR code, info and complaint screens get the Serializable
 * object under "team". When a quit reply is accepted, the screen posts QuitGroupEvent and
 * GroupEvent and then closes.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.GroupEvent;
import com.torsarex.base.event.QuitGroupEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈子设置
 */
public class TeamSettingActivity extends BaseActivity {

	private TeamBean teamBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_setting);
		// The starting intent must carry extras with "team_object", because getExtras() returns
		// null when an intent has no extras.
		teamBean = (TeamBean) getIntent().getExtras().getSerializable("team_object");
		setOnclick(findViewById(R.id.team_setting_qrcode), findViewById(R.id.team_setting_info),
				findViewById(R.id.team_setting_complaint), findViewById(R.id.team_setting_manager),
				findViewById(R.id.team_setting_quit));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Cases that end in break fall through to the shared putExtra("team") and startActivity
		// below. The manager and quit cases return early because they pass different data or start
		// no screen.
		switch (v.getId()) {
		case R.id.team_setting_qrcode:
			intent.setClass(this, TeamQRCodeActivity.class);
			break;
		case R.id.team_setting_info:
			intent.setClass(this, TeamInfoSetting.class);
			break;
		case R.id.team_setting_complaint:
			intent.setClass(this, TeamComplaintActivity.class);
			break;
		case R.id.team_setting_manager:
			intent.setClass(this, TeamManagerActivity.class);
			intent.putExtra("teamBean", new Gson().toJson(teamBean));
			startActivity(intent);
			return;
		case R.id.team_setting_quit:
			Map<String, String> params = new HashMap<String, String>();
			params.put("axgid", teamBean.getAxgid());
			params.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
			params.put("token", SharedPreUtil.getInstance().getUserToken());
			// The reply comes back through handleMsg, which matches it by the same Quit_The_Team
			// tag.
			requestData(Quit_The_Team, Method.GET, Constant.Quit_The_Team, params);
			return;
		}
		intent.putExtra("team", teamBean);
		startActivity(intent);
	}

	@Override
	public void handleMsg(Message msg) {
		// Nothing happens unless handleErrorData accepts the reply JSON.
		if (msg.what == Quit_The_Team && handleErrorData(msg.getData().getString("json"))) {
			// TeamShowActivity finishes when it receives QuitGroupEvent, so the team page closes
			// together with this screen.
			EventBus.getDefault().post(new QuitGroupEvent());
			EventBus.getDefault().post(new GroupEvent());
			finish();
		}
	}
}
