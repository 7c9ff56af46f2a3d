/*
 * Settings screen with three rows. Feedback opens FeedBackActivity, school opens
 * ProvinceChooseActivity, and logout sends the user id and token to the logout URL. When
 * handleErrorData accepts the logout reply, the stored token and password are cleared,
 * LoginActivity is started and a FinishEvent is posted.
 */
package com.torsarex.aixin.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.aixin.login.ui.LoginActivity;
import com.torsarex.aixin.zhixin.ui.ProvinceChooseActivity;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.FinishEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置：意见反馈、修改学校、退出登录
 */
public class SettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		View feedback = findViewById(R.id.setting_feedback);
		View school = findViewById(R.id.setting_school);
		View logout = findViewById(R.id.setting_logout);
		// setOnclick routes taps on these rows to onClick below.
		setOnclick(feedback, school, logout);
		setTouchEffect(feedback, school, logout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.setting_school:
			startActivity(new Intent(this, ProvinceChooseActivity.class));
			break;
		case R.id.setting_logout:
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
			params.put("token", SharedPreUtil.getInstance().getUserToken());
			requestData(LOGOUT_TAG, Method.GET, Constant.LOGOUT_URL, params);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case LOGOUT_TAG:
			// A rejected reply leaves the stored login untouched.
			if (handleErrorData(json)) {
				// 清除密码和token，下次启动显示登录界面
				UserBean user = SharedPreUtil.getInstance().getUser();
				// Only the token is nulled; the user record is written back, so its other fields
				// remain stored.
				user.setToken(null);
				SharedPreUtil.getInstance().setUser(user);
				SharedPreUtil.getInstance().setPwd(this, "");
				startActivity(new Intent(this, LoginActivity.class));
				// Posted after LoginActivity starts, so subscribers can close their screens while
				// the login screen is already on its way.
				EventBus.getDefault().post(new FinishEvent());
			}
			break;
		default:
			break;
		}
	}
}
