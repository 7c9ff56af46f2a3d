/*
 * Edits a group's name and description and shows its icon, starting from the TeamBean passed under
 * "team". The icon is loaded from a URL, from a drawable resource named by the picture field, or
 * from a default drawable, and is always made round before display. Saving sends the edited fields
 * with the user's id and token; a reply accepted by handleErrorData triggers a package-restricted
 * broadcast carrying the new name and description, and then the screen closes.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.BitmapUtils;
import com.torsarex.base.utils.SharedPreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改群资料
 * 
 */
public class TeamInfoSetting extends BaseActivity {
	private ImageView team_icon;
	private EditText ed_team_name;
	private EditText ed_team_describe;
	private Button btn_save;
	public  TeamBean teamBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teaminfosetting);
		Bundle bundle = getIntent().getExtras();
		teamBean = (TeamBean) bundle.getSerializable("team");
		initView();
		// initData writes into the views, so it must follow initView.
		initData();
	}

	
	public void initView() {
		btn_save = (Button) findViewById(R.id.btn_save);
		team_icon = (ImageView) findViewById(R.id.team_icon);
		ed_team_name = (EditText) findViewById(R.id.ed_team_name);
		ed_team_describe = (EditText) findViewById(R.id.ed_team_size);
		setOnclick(btn_save);
		setTouchEffect(btn_save);
	}

	public void initData() {
		ed_team_name.setText(teamBean.getName());
		ed_team_describe.setText(teamBean.getDiscribe());
		String team_pic =teamBean.getAxpic();
		// A null or empty picture falls to the default drawable, a value starting with "http" is
		// fetched over the network, and anything else is treated as a drawable name.
		if (team_pic != null && team_pic.length() > 0) {
			Log.d("aixin", team_pic);
			if (team_pic.startsWith("http")) {
				RequestQueue mRequestQueue = AiXinRunner.getRequestQueue();
				// Volley decodes the image to at most 300 by 200 pixels in ARGB_8888; the error
				// listener does nothing, so a failed fetch leaves the icon as the layout set it.
				ImageRequest imgRequest = new ImageRequest(team_pic,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap bitmap) {
								bitmap = BitmapUtils.toRoundBitmap(bitmap);
								team_icon.setImageBitmap(bitmap);
							}
						}, 300, 200, Bitmap.Config.ARGB_8888,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				mRequestQueue.add(imgRequest);
			} else {
				// The name is cut at the first dot, so "group_default1.png" becomes
				// "group_default1" before the lookup.
				if (team_pic.contains(".")) {
					team_pic = team_pic.substring(0,
							team_pic.indexOf("."));
				}
				int groupDefautlId = getResources().getIdentifier(
						team_pic, "drawable", getPackageName());
				Bitmap groupBmp = BitmapFactory.decodeResource(
						getResources(), groupDefautlId);
				// An unknown name yields id 0 and no decoded bitmap, and this check then leaves
				// the icon unchanged.
				if (groupBmp != null) {
					groupBmp = BitmapUtils
							.toRoundBitmap(groupBmp);
					team_icon.setImageBitmap(groupBmp);
				}

			}
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.group_default1);
			bitmap = BitmapUtils.toRoundBitmap(bitmap);
			team_icon.setImageBitmap(bitmap);
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_save:
			// 更改群资料 服务器返回成功则更改本地其他显示内容
			Map<String, String> params = new HashMap<String, String>();
			params.put("axgid", teamBean.getAxgid());
			params.put("userid",SharedPreUtil.getInstance().getUser().getUid()+"");
			params.put("token",SharedPreUtil.getInstance().getUserToken());
			params.put("groupname", ed_team_name.getText().toString());
			params.put("discribe", ed_team_describe.getText().toString());
			requestData(TEAMINFOSETTING_TAG, Method.GET, Constant.SETTINGTEAMINFO, params);
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case TEAMINFOSETTING_TAG: // 修改群信息
			if (handleErrorData(json)) {
				Toast.makeText(this, "已修改", Toast.LENGTH_SHORT).show();
				// Name and description are read from the fields again at reply time, and
				// setPackage keeps the broadcast inside this app.
				Intent iFresh=new Intent();
				iFresh.setAction(TEAM_INFO_FRESH_TAG);
				iFresh.setPackage(getPackageName());
				iFresh.putExtra("team_name", ed_team_name.getText().toString());
				iFresh.putExtra("team_des", ed_team_describe.getText().toString());
				sendBroadcast(iFresh);
				finish();
			}
			break;
		}
	}
}
