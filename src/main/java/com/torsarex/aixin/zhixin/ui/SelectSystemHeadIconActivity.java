/*
 * A picker for a new team's head icon: tapping one of four default images returns that image's
 * name to the calling activity through setResult, then closes with a slide animation. The back
 * area closes the screen without a result. The views are looked up in initViews before click
 * listeners are registered in onCreate.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torsarex.aixin.R;
import com.torsarex.base.ui.BaseActivity;

/**
 * 新建群选择系统头像界面
 */
public class SelectSystemHeadIconActivity extends BaseActivity {
	/**
	 * Back area; tapping it closes the screen so the caller gets no icon choice.
	 */
	private RelativeLayout zhixin_rl_new_team_back;
	private ImageView zhixin_new_team_group_default1;
	private ImageView zhixin_new_team_group_default2;
	private ImageView zhixin_new_team_group_default3;
	private ImageView zhixin_new_team_group_default4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhixin_new_team_select_system);
		initViews();
		// Registration must follow initViews so every view passed in is already found.
		setOnclick(zhixin_new_team_group_default1,zhixin_new_team_group_default2,zhixin_new_team_group_default3,zhixin_new_team_group_default4,zhixin_rl_new_team_back);
	}

	private void initViews() {
		zhixin_rl_new_team_back = (RelativeLayout) findViewById(R.id.zhixin_rl_new_team_back);
		zhixin_new_team_group_default1 = (ImageView) findViewById(R.id.zhixin_new_team_group_default1);
		zhixin_new_team_group_default2 = (ImageView) findViewById(R.id.zhixin_new_team_group_default2);
		zhixin_new_team_group_default3 = (ImageView) findViewById(R.id.zhixin_new_team_group_default3);
		zhixin_new_team_group_default4 = (ImageView) findViewById(R.id.zhixin_new_team_group_default4);
	}

	/**
	 * Each default icon returns result code 101 with its name, from user_default1 to
	 * user_default4, under the key com.torsarex.aixin.new.team.head.icon. Back finishes without
	 * setting any result.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Built only in the icon branches; the back branch leaves both null and calls no
		// setResult.
		Intent intent = null;
		Bundle bundle = null;
		switch (id) {
		case R.id.zhixin_rl_new_team_back:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		case R.id.zhixin_new_team_group_default1:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString(ZHIXIN_NEW_TEAM_HEAD_ICON, "user_default1");
			intent.putExtras(bundle);
			// RESPONSE_CODE and ZHIXIN_NEW_TEAM_HEAD_ICON come from BaseActivity, so the caller
			// must check that code and read the name under that key.
			setResult(RESPONSE_CODE, intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		case R.id.zhixin_new_team_group_default2:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString(ZHIXIN_NEW_TEAM_HEAD_ICON, "user_default2");
			intent.putExtras(bundle);
			setResult(RESPONSE_CODE, intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		case R.id.zhixin_new_team_group_default3:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString(ZHIXIN_NEW_TEAM_HEAD_ICON, "user_default3");
			intent.putExtras(bundle);
			setResult(RESPONSE_CODE, intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		case R.id.zhixin_new_team_group_default4:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString(ZHIXIN_NEW_TEAM_HEAD_ICON, "user_default4");
			intent.putExtras(bundle);
			setResult(RESPONSE_CODE, intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		default:
			break;
		}
	}

	/**
	 * This class sends no requests, so there is no message to handle.
	 */
	@Override
	public void handleMsg(Message msg) {

	}

}
