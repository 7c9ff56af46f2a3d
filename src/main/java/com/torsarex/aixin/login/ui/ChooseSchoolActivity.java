/*
 * Two-step picker that uses one ListView. It first lists the schools of the province passed as
 * provinceId; tapping a school fetches and lists that school's departments. Picking a department
 * fills a RegisterBean and opens YearActivity when no token is stored, or ReSetSchoolActivity
 * otherwise. Whether mDepartments is null tells which step is active. The activity stays open
 * during the later steps and finishes on a registration or school-change success event.
 */
package com.torsarex.aixin.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.aixin.mine.ui.ReSetSchoolActivity;
import com.torsarex.base.bean.DepartmentBean;
import com.torsarex.base.bean.RegisterBean;
import com.torsarex.base.bean.SchoolBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.ReSetSchoolEvent;
import com.torsarex.base.event.RegisterSuccessEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学校，再选择院系
 */
public class ChooseSchoolActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private List<SchoolBean> mSchools;
	private List<DepartmentBean> mDepartments;
	private SchoolBean mSchool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_school);
		mListView = (ListView) findViewById(R.id.choose_school);
		mListView.setOnItemClickListener(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("provinceID",
				String.valueOf(getIntent().getIntExtra("provinceId", 0)));
		requestData(PROVINCEID_TAG, Method.GET, Constant.PROVINCEID_URL, params);
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		// The names are rebuilt for each reply, so the shown list always matches the list just
		// parsed.
		List<String> names = new ArrayList<String>();
		switch (msg.what) {
		case PROVINCEID_TAG:
			if (handleErrorData(json)) {
				mSchools = JsonUtil.parseSchoolListJson(this, json, "list");
				// 按首字母排序
				Collections.sort(mSchools, new Comparator<SchoolBean>() {
					@Override
					public int compare(SchoolBean lhs, SchoolBean rhs) {
						return lhs.getFirstPY().compareTo(rhs.getFirstPY());
					}
				});
				for (SchoolBean school : mSchools) {
					names.add(school.getName());
				}
				showList(names);
			}
			break;
		case COLLEGE_TAG:
			if (handleErrorData(json)) {
				// Departments keep server order; names follow the same order, so positions index
				// into mDepartments.
				mDepartments = JsonUtil.getDepartmentBean(json);
				for (DepartmentBean department : mDepartments) {
					names.add(department.getName());
				}
				showList(names);
			}
			break;
		default:
			break;
		}
	}

	private void showList(List<String> names) {
		// Each call sets a new adapter, replacing whatever the list showed before.
		mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.sort_item,
				R.id.title, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mDepartments == null) {
			// mSchool is remembered here because the department step later needs the school's sid
			// and name.
			mSchool = mSchools.get(position);
			Map<String, String> params = new HashMap<String, String>();
			params.put("sid", String.valueOf(mSchool.getSid()));
			requestData(COLLEGE_TAG, Method.GET, Constant.COLLEGE_URL, params);
			return;
		}
		DepartmentBean department = mDepartments.get(position);
		RegisterBean registerBean = new RegisterBean();
		registerBean.setSid(String.valueOf(mSchool.getSid()));
		registerBean.setSchoolName(mSchool.getName());
		registerBean.setDid(String.valueOf(department.getDid()));
		registerBean.setSchoolCollege(department.getName());
		// 已登录时为修改学校
		Intent intent = new Intent(this, TextUtils
				.isEmpty(SharedPreUtil.getInstance().getUserToken()) ? YearActivity.class
				: ReSetSchoolActivity.class);
		Bundle bundle = new Bundle();
		// The next screen reads the bean under the key "regist".
		bundle.putSerializable("regist", registerBean);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		// Both success events end the flow, so this picker closes along with the later screens.
		if (event instanceof RegisterSuccessEvent
				|| event instanceof ReSetSchoolEvent) {
			finish();
		}
		super.onEventMainThread(event);
	}
}
