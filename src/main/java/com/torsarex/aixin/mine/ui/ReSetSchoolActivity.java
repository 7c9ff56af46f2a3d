/*
 * Confirmation screen for a changed school. It shows the school and college from the RegisterBean
 * passed in the intent under "regist". When the confirm button is tapped, it sends the bean's sid
 * and did along with the user's id and token. The reply comes back in handleMsg under
 * RESET_SCHOOL_TAG; on success it shows a toast, posts a ReSetSchoolEvent on the default EventBus
 * and closes.
 */
package com.torsarex.aixin.mine.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.RegisterBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.ReSetSchoolEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;
import com.torsarex.base.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ReSetSchoolActivity extends BaseActivity {
	private Button mBtnSureSchoolInfo;
	private TextView mSchoolCollege, mSchoolName;
	RegisterBean registerBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_info_reset);
		// The starting intent must carry extras; the bean itself may be missing, which setData
		// allows for.
		registerBean=(RegisterBean) getIntent().getExtras().getSerializable("regist");
		// initViews must run before setData, because setData writes to the text views that
		// initViews looks up.
		initViews();
		setData();
	}

	private void setData() {
		if (registerBean != null) {
			String college = registerBean.getSchoolCollege();
			// A null college is shown as empty text.
			if (college != null)
				mSchoolCollege.setText(college);
			else
				mSchoolCollege.setText("");
			mSchoolName.setText(registerBean.getSchoolName());
		}
	}

	private void initViews() {
		mBtnSureSchoolInfo = (Button) findViewById(R.id.school_info_sure);
		mSchoolCollege = (TextView) findViewById(R.id.school_college);
		mSchoolName = (TextView) findViewById(R.id.school_name);
		setOnclick(mBtnSureSchoolInfo);
		setTouchEffect(mBtnSureSchoolInfo);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school_info_sure:
			commitData();
			break;

		default:
			break;
		}
	}

	public void commitData() {
		Map<String, String> params=new HashMap<String, String>();
		params.put("userid", ""+SharedPreUtil.getInstance().getUserId());
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		// sid and did come from the bean passed in the intent.
		params.put("sid", registerBean.getSid());
		params.put("did", registerBean.getDid());
		// Sent as a GET under RESET_SCHOOL_TAG, so the reply reaches the matching case in
		// handleMsg.
		requestData(RESET_SCHOOL_TAG, Method.GET, Constant.RESET_SCHOOL_INFO, params);
	}

	@Override
	public void handleMsg(Message msg) {
		Bundle data = msg.getData();
		String json = data.getString("json");
		switch (msg.what) {
		case RESET_SCHOOL_TAG:
			if (handleErrorData(json)) {
				ToastUtil.showToast("修改完成");
				// The event is posted before finish, so subscribers hear of the change while this
				// screen closes.
				EventBus.getDefault().post(new ReSetSchoolEvent());
				finish();
			}
			break;
		default:
			break;
		}
	}

}
