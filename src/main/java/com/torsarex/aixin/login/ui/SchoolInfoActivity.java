/*
 * Shows the school name, college and year held in the RegisterBean received under "regist". On
 * confirm it passes that same bean on to OverRegisterActivity. It does no network work, so
 * handleMsg is empty, and it finishes itself when a RegisterSuccessEvent arrives.
 */
package com.torsarex.aixin.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsarex.aixin.R;
import com.torsarex.base.bean.RegisterBean;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.RegisterSuccessEvent;
import com.torsarex.base.ui.BaseActivity;

public class SchoolInfoActivity extends BaseActivity {

	private Button mBtnSureSchoolInfo;
	private TextView mSchoolCollege, mSchoolName, mSchoolYear;
	RegisterBean registerBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_info);
		registerBean = (RegisterBean) getIntent().getExtras().getSerializable(
				"regist");
		initViews();
		setData();

	}

	private void setData() {
		// A missing bean leaves all three labels as the layout defines them.
		if (registerBean != null) {
			String sc = registerBean.getSchoolCollege();
			// A null college is shown as an empty string, while the name and year are set as they
			// come.
			if (sc != null) {
				mSchoolCollege.setText(sc);
			} else {
				mSchoolCollege.setText("");
			}
			mSchoolName.setText(registerBean.getSchoolName());
			mSchoolYear.setText(registerBean.getSchoolyear());
		}

	}

	private void initViews() {
		mBtnSureSchoolInfo = (Button) findViewById(R.id.school_info_sure);
		mSchoolCollege = (TextView) findViewById(R.id.school_college);
		mSchoolName = (TextView) findViewById(R.id.school_name);
		mSchoolYear = (TextView) findViewById(R.id.school_year);
		setOnclick(mBtnSureSchoolInfo);
		setTouchEffect(mBtnSureSchoolInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school_info_sure:
			Intent intent = new Intent(getApplicationContext(),
					OverRegisterActivity.class);
			Bundle bundle = new Bundle();
			// The bean is forwarded unchanged, so the year picked earlier reaches the register
			// request.
			bundle.putSerializable("regist", registerBean);
			intent.putExtras(bundle);
			// This screen is not finished here; it stays below the next screen until a
			// RegisterSuccessEvent arrives.
			startActivity(intent);
			break;

		}

	}

	@Override
	public void handleMsg(Message msg) {

	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		if (event instanceof RegisterSuccessEvent){
			this.finish();
		}
		super.onEventMainThread(event);
	}
}
