/*
 * Checklist of message recipients. Team members fetched for the team_Id extra go at the head of
 * mMembers, and address-book contacts arriving via MemberAddressEvent follow them. Tapping a row
 * flips its select flag. The address button opens ApplyFriendActivity with the current choice as
 * JSON. The confirm item returns the chosen names, user ids and phone numbers as comma-joined
 * extras with RESULT_OK.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.adapter.MemberChooseAdapter;
import com.torsarex.base.bean.MemberChooseBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.MemberAddressEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群消息接收人选择：圈子成员和通讯录联系人
 */
public class MemberChooseActivity extends BaseActivity {

	/**
	 * This same list is given to the adapter, so a row position is an index into it.
	 */
	private ArrayList<MemberChooseBean> mMembers = new ArrayList<MemberChooseBean>();
	private MemberChooseAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_choose);
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new MemberChooseAdapter(mMembers, this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean itself is changed, so its selection survives the contact replacement
				// done in onEventMainThread.
				MemberChooseBean bean = mMembers.get(position);
				bean.setSelect(!bean.isSelect());
				mAdapter.notifyDataSetChanged();
			}
		});
		setOnclick(findViewById(R.id.memberchoose_address));
		Map<String, String> params = new HashMap<String, String>();
		params.put("axgid", getIntent().getStringExtra("team_Id"));
		params.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		requestData(TEAM_MEMBER, Method.GET, Constant.SEARCH_TEAMMEMBER, params);
	}

	/**
	 * Returns a new list in display order on each call.
	 */
	private ArrayList<MemberChooseBean> getChoice() {
		ArrayList<MemberChooseBean> choice = new ArrayList<MemberChooseBean>();
		for (MemberChooseBean bean : mMembers) {
			if (bean.isSelect()) {
				choice.add(bean);
			}
		}
		return choice;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ApplyFriendActivity.class);
		intent.putExtra(ApplyFriendActivity.TYPEEXTRA, ApplyFriendActivity.DirectSendType);
		// The selected beans go as one Gson JSON string keyed by the bean's class name.
		intent.putExtra(MemberChooseBean.class.getName(), new Gson().toJson(getChoice()));
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_confirm) {
			List<String> names = new ArrayList<String>();
			List<String> ids = new ArrayList<String>();
			List<String> phones = new ArrayList<String>();
			// For member A with user id "12" and contact B with VoIP account "v1", the extras are
			// "A,B", "12" and "v1". With nothing chosen, all three extras are empty strings.
			for (MemberChooseBean bean : getChoice()) {
				names.add(bean.getUser_Nickname());
				if (bean.getType() == MemberChooseBean.AddressType) {
					phones.add(bean.getVoipAccount());
				} else {
					ids.add(bean.getUser_Id());
				}
			}
			Intent intent = new Intent();
			intent.putExtra("MemberName", TextUtils.join(",", names));
			intent.putExtra("MemberId", TextUtils.join(",", ids));
			intent.putExtra(TeamMsgPushActivity.PHONE_EXTRA, TextUtils.join(",", phones));
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		if (msg.what == TEAM_MEMBER && handleErrorData(json)) {
			// Inserting at index 0 puts members before any contacts, even when the contacts
			// arrived first.
			mMembers.addAll(0, JsonUtil.getTeamMember(this, json));
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		super.onEventMainThread(event);
		if (event instanceof MemberAddressEvent) {
			// Iterating backwards means each removal does not shift rows that are yet to be
			// checked. This drops all old contact rows, so the event's contacts replace them while
			// member rows keep their flags.
			for (int i = mMembers.size() - 1; i >= 0; i--) {
				if (mMembers.get(i).getType() == MemberChooseBean.AddressType) {
					mMembers.remove(i);
				}
			}
			for (MemberChooseBean bean : ((MemberAddressEvent) event).getMemberChooseBeans()) {
				// Only AddressType beans from the event are kept.
				if (bean.getType() == MemberChooseBean.AddressType) {
					mMembers.add(bean);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
