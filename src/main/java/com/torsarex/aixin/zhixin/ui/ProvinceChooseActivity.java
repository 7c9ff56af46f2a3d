/*
 * Lists provinces fetched from the server and opens the school chooser with the chosen provinceId.
 * A header row shows the province found by Baidu location, and tapping it looks the id up by name.
 * The location client is created in onCreate, started in onResume and stopped in onStop; the first
 * non-null fix stops it and nulls it, so later resumes skip it. The list response and the location
 * fix can arrive in either order, and mProvince carries the name between them. Finishes on
 * registration-success or school-reset events.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsarex.aixin.R;
import com.torsarex.aixin.login.ui.ChooseSchoolActivity;
import com.torsarex.base.bean.BaseJsonType;
import com.torsarex.base.bean.ProvinceListBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.ReSetSchoolEvent;
import com.torsarex.base.event.RegisterSuccessEvent;
import com.torsarex.base.ui.BaseActivity;

import java.lang.reflect.Type;
import java.util.List;

public class ProvinceChooseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	ListView mProvinceList;
	TextView mLocationProviceText;
	/**
	 * Null until the list response is parsed; the adapter reports zero rows until then.
	 */
	List<ProvinceListBean> mProvinceListBeans;
	/**
	 * Province name from the location fix; null until a fix arrives.
	 */
	String mProvince;
	LocationClient mLocationClient = null;
	BDLocationListener mLocationListener = new MyLocationListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provincechoose);
		initView();
		// 定位
		mLocationClient = new LocationClient(this.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// 需要返回地址信息
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mLocationListener);
		requestData(PROVINCELIST_TAG, Method.GET, Constant.PROVINCELIST_URL, null);
	}

	@Override
	protected void onResume() {
		// Null check is needed because MyLocationListener nulls the client after the first fix.
		if (mLocationClient != null) {
			mLocationClient.start();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onStop();
	}

	void initView() {
		mProvinceList = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case PROVINCELIST_TAG:
			String listJson = msg.getData().getString("json");
			if (handleErrorData(listJson)) {
				// The anonymous TypeToken subclass keeps the full generic type so Gson can build
				// the nested list.
				Type proviceListType = new TypeToken<BaseJsonType<List<ProvinceListBean>>>() {
				}.getType();
				BaseJsonType<List<ProvinceListBean>> provinceListJsonType = new Gson()
						.fromJson(listJson, proviceListType);
				mProvinceListBeans = provinceListJsonType.getList();
				addProvinceList();
			}
			break;
		}
	}

	void addProvinceList() {
		View headView = getLayoutInflater().inflate(
				R.layout.head_porvincechoose, null);
		mLocationProviceText = (TextView) headView
				.findViewById(R.id.provincechoose_name);
		// The header is added before setAdapter, as older ListView versions require.
		mProvinceList.addHeaderView(headView);
		// If the fix came first, show its name now; otherwise hide the row until the listener
		// makes it visible.
		if (!TextUtils.isEmpty(mProvince)) {
			mLocationProviceText.setText(mProvince);
		} else {
			mLocationProviceText.setVisibility(View.GONE);
		}
		setOnclick(mLocationProviceText);
		mProvinceList.setAdapter(new ProvinceChooseAdapter());
		mProvinceList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.provincechoose_name:
			// 根据省份名称获取provinceID
			for (ProvinceListBean provinceListBean : mProvinceListBeans) {
				// The match uses exact name equality; with no match, or with mProvince null,
				// nothing happens.
				if (provinceListBean.getPname().equals(mProvince)) {
					int provinceId = provinceListBean.getProvinceID();
					startChooseSchoolActivity(provinceId);
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so list rows are shifted by one: tapping position 3 opens the
		// province at index 2.
		if (position != 0) {
			int provinceId = mProvinceListBeans.get(position - 1)
					.getProvinceID();
			startChooseSchoolActivity(provinceId);
		}
	}

	void startChooseSchoolActivity(int provinceId) {
		Intent intent = new Intent(this, ChooseSchoolActivity.class);
		intent.putExtra("provinceId", provinceId);
		startActivity(intent);
	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		// Either event ends this screen, and the event is still passed to the base class.
		if (event instanceof RegisterSuccessEvent
				|| event instanceof ReSetSchoolEvent) {
			finish();
		}
		super.onEventMainThread(event);
	}

	public class ProvinceChooseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProvinceListBeans == null ? 0 : mProvinceListBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mProvinceListBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProvinceListBean provinceListBean = mProvinceListBeans
					.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.listitem_provincechooser, null);
			}
			// The cast needs the item layout's root view to be a TextView.
			TextView textView = (TextView) convertView;
			textView.setText(provinceListBean.getPname());
			return textView;
		}

	}

	public class MyLocationListener implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// The first fix is enough: stop, unregister and drop the client so onResume and
				// onStop skip it.
				mLocationClient.stop();
				mLocationClient
						.unRegisterLocationListener(mLocationListener);
				mLocationClient = null;
				mProvince = location.getProvince();
				// The header may not exist yet if the list has not loaded; addProvinceList then
				// shows mProvince itself.
				if (mLocationProviceText != null) {
					mLocationProviceText.setVisibility(View.VISIBLE);
					mLocationProviceText.setText(mProvince);
				}
			}
		}
	}
}
