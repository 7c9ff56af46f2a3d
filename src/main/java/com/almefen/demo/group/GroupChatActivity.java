/*
 * Shows the private letters between the logged-in user and the user passed as key_uid. On create
 * it fetches the user's whole letter lists. handleMsg merges the sent and received lists, keeps
 * only letters with that one user, orders them by send time and scrolls to the newest. Sending
 * posts the trimmed text; on success the box is cleared and the full list is fetched again. Both
 * requests go through requestData and come back through handleMsg, told apart by msg.what.
 */
package com.almefen.demo.group;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与一个用户的私信
 */
public class GroupChatActivity extends BaseActivity {

	private static final int LETTER_LIST_TAG = 1;
	private static final int LETTER_SEND_TAG = 2;

	private ListView chat_list;
	private EditText chat_edit;
	private List<String> letters = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String uid;
	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		// uid is the other party's id and is compared against each letter in addLetters; name
		// labels the letters that party sent.
		uid = getIntent().getStringExtra("key_uid");
		name = getIntent().getStringExtra("key_name");
		getSupportActionBar().setTitle(getIntent().getStringExtra("groupName"));
		chat_list = (ListView) findViewById(R.id.chat_list);
		chat_edit = (EditText) findViewById(R.id.chat_edit);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, letters);
		chat_list.setAdapter(adapter);
		View send = findViewById(R.id.chat_send);
		setOnclick(send);
		setTouchEffect(send);
		requestLetters();
	}

	/**
	 * Builds a fresh map on each call, because onClick adds receiveid and content to its copy.
	 */
	private Map<String, String> userParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", SharedPreUtil.getInstance().getUserId() + "");
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		return params;
	}

	private void requestLetters() {
		requestData(LETTER_LIST_TAG, Method.GET, Constant.BASE_URL + Constant.REQUEST_USER_LETTER, userParams());
	}

	@Override
	public void onClick(View v) {
		// Whitespace-only input trims to empty and is ignored, so no request is sent.
		String content = chat_edit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		Map<String, String> params = userParams();
		params.put("receiveid", uid);
		params.put("content", content);
		requestData(LETTER_SEND_TAG, Method.GET, Constant.PREVATE_LETTER, params);
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		// Both reply kinds stop here when handleErrorData rejects the JSON, so a failed send keeps
		// the typed text.
		if (!handleErrorData(json)) {
			return;
		}
		// The send reply is not parsed; the list is refetched so the new letter appears with the
		// time the server gave it.
		if (msg.what == LETTER_SEND_TAG) {
			chat_edit.setText("");
			requestLetters();
			return;
		}
		try {
			JSONObject result = new JSONObject(json).getJSONObject("result");
			// Clearing before the refill makes each list reply replace the shown rows rather than
			// append duplicates.
			letters.clear();
			addLetters(result.getJSONArray("sendList"), "receiveUser", "我");
			addLetters(result.getJSONArray("receiveList"), "sendUser", name);
			// 每行以发送时间 ct 开头, 只按 ct 排序; 排序是稳定的, 同一秒内保持服务器的顺序
			Collections.sort(letters, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					// The key is the text before the first double space, which addLetters puts
					// right after ct; for a row "ct  我\ntext" the key is ct.
					return a.substring(0, a.indexOf("  ")).compareTo(b.substring(0, b.indexOf("  ")));
				}
			});
			adapter.notifyDataSetChanged();
			// With no letters this passes -1.
			chat_list.setSelection(letters.size() - 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 只取与对方之间的私信, userKey 是对方在这一列表中的字段 */
	private void addLetters(JSONArray list, String userKey, String from) throws JSONException {
		// The label is "我" for the sendList and the other party's name for the receiveList, so
		// each row reads "ct  sender" followed by the content on the next line.
		for (int i = 0; i < list.length(); i++) {
			JSONObject letter = list.getJSONObject(i);
			if (uid.equals(letter.getJSONObject(userKey).getString("uid"))) {
				letters.add(letter.getString("ct") + "  " + from + "\n" + letter.getString("content"));
			}
		}
	}
}
