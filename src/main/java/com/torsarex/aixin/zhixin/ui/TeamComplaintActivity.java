/*
 * Lets the user file a complaint against a group: tapping one of five radio buttons stores a fixed
 * Chinese reason label in complaintType and highlights that button, and the send menu item posts
 * that label with the user's id, token and the group's axgid. The group comes from the "team"
 * extra in onCreate, and complaintType is the only state shared between the selection listener and
 * the send handler. handleMsg reacts to the COMPLANIT_TAG reply: when handleErrorData accepts the
 * JSON it shows a confirmation toast and closes the screen.
 */
package com.torsarex.aixin.zhixin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 群投诉
 */
public class TeamComplaintActivity extends BaseActivity {

	private RadioGroup complaint;
	private RadioButton complaint_Advertisement;
	private RadioButton complaint_pornographic;
	private RadioButton complaint_Sensitive;
	private RadioButton complaint_swindle;
	private RadioButton complaint_Tort;
	/**
	 * Stays empty until a radio button is checked, and the send action refuses to post while it is
	 * empty.
	 */
	private String complaintType = "";
	/**
	 * Filled from the "team" extra in onCreate; only its axgid is read, to name the group being
	 * reported.
	 */
	public  TeamBean teamBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_set_complaint);
		Bundle bundle = getIntent().getExtras();
		// The activity must be started with a Serializable TeamBean under the key "team", because
		// the send action dereferences teamBean.
		teamBean = (TeamBean) bundle.getSerializable("team");
		initViews();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_send, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_send) {
			// Until a reason is chosen, only a toast is shown and no request is built.
			if (complaintType == null || complaintType.equals("")) {
				Toast.makeText(this, "请先选择投诉类型", Toast.LENGTH_SHORT).show();
			} else {
				// The user id and token are read from SharedPreUtil at send time, not cached in
				// the activity.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
				params.put("token", SharedPreUtil.getInstance().getUserToken());
				params.put("reason", complaintType);
				params.put("data", "android");
				params.put("axgid", teamBean.getAxgid());
				// The tag passed here is the same constant that handleMsg switches on to recognise
				// the reply.
				requestData(COMPLANIT_TAG, Method.GET, Constant.COMPLAINT,
						params);
			}
		}
		// Every selected item, including send, is also passed on to the superclass handler.
		return super.onOptionsItemSelected(item);
	}
	private void initViews(){
		complaint = (RadioGroup) findViewById(R.id.complaint);
		complaint_Advertisement=(RadioButton) findViewById(R.id.complaint_Advertisement);
		complaint_pornographic=(RadioButton) findViewById(R.id.complaint_pornographic);
		complaint_swindle=(RadioButton) findViewById(R.id.complaint_swindle);
		complaint_Sensitive=(RadioButton) findViewById(R.id.complaint_Sensitive);
		complaint_Tort=(RadioButton) findViewById(R.id.complaint_Tort);
		
		complaint.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case stores its label, paints the checked button gray and the other four
				// white, so exactly one button is gray after any recognised change. Example:
				// checking complaint_swindle sets its label and whitens the button that was gray
				// before.
				switch (checkedId) {
				case  R.id.complaint_Advertisement:
					complaintType ="垃圾广告";
					complaint_Advertisement.setBackgroundColor(Color.GRAY);
					complaint_pornographic.setBackgroundColor(Color.WHITE);
					complaint_Sensitive.setBackgroundColor(Color.WHITE);
					complaint_swindle.setBackgroundColor(Color.WHITE);
					complaint_Tort.setBackgroundColor(Color.WHITE);
					break; 
				 case  R.id.complaint_pornographic:
					    complaintType ="色情";
					    complaint_Advertisement.setBackgroundColor(Color.WHITE);
						complaint_pornographic.setBackgroundColor(Color.GRAY);
						complaint_Sensitive.setBackgroundColor(Color.WHITE);
						complaint_swindle.setBackgroundColor(Color.WHITE);
						complaint_Tort.setBackgroundColor(Color.WHITE);
					break;
				case R.id.complaint_swindle:
					complaintType ="诈骗";
					complaint_Advertisement.setBackgroundColor(Color.WHITE);
					complaint_pornographic.setBackgroundColor(Color.WHITE);
					complaint_Sensitive.setBackgroundColor(Color.WHITE);
					complaint_swindle.setBackgroundColor(Color.GRAY);
					complaint_Tort.setBackgroundColor(Color.WHITE);
					break;
				case R.id.complaint_Sensitive:
					complaintType ="敏感信息";
					complaint_Advertisement.setBackgroundColor(Color.WHITE);
					complaint_pornographic.setBackgroundColor(Color.WHITE);
					complaint_Sensitive.setBackgroundColor(Color.GRAY);
					complaint_swindle.setBackgroundColor(Color.WHITE);
					complaint_Tort.setBackgroundColor(Color.WHITE);
					break;
				case R.id.complaint_Tort:
					complaintType ="侵权";
					complaint_Advertisement.setBackgroundColor(Color.WHITE);
					complaint_pornographic.setBackgroundColor(Color.WHITE);
					complaint_Sensitive.setBackgroundColor(Color.WHITE);
					complaint_swindle.setBackgroundColor(Color.WHITE);
					complaint_Tort.setBackgroundColor(Color.GRAY);
					break;
				// An unrecognised id, such as -1 after a RadioGroup clear, leaves both the label
				// and the colours unchanged.
				default:
					break;
				}
			}
		});
		
	}
	

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case COMPLANIT_TAG: // 投诉
			// If handleErrorData rejects the reply, the screen stays open with the choice intact,
			// so the user can send again.
			if (handleErrorData(json)) {
				Toast.makeText(this, "投诉已经提交", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}
	
	/**
	 * Sending goes through the options menu, so no view clicks are handled here.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
}
