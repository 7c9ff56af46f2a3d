/*
 * Screen that collects free-text feedback and submits it when the send item in the action bar is
 * tapped. onOptionsItemSelected trims the typed text and calls sendFeed only when something is
 * left. sendFeed sends the user id, token and content through the base class's requestData under
 * FEEDBACK_TAG. The reply comes back in handleMsg, which reads the JSON from the message bundle.
 * On code 200 it shows a success toast and closes; on any other code it shows a message looked up
 * from that code.
 */
package com.torsarex.aixin.mine.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.ErrorCodeUtils;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {

	private EditText mFeedEdit;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);
		initViews();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_send, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_send) {
			// Input made only of whitespace trims to an empty string and is not sent.
			String content=mFeedEdit.getText().toString().trim();
			if(content!=null&&content.length()>0){
				sendFeed(content);
			}
		}
		return super.onOptionsItemSelected(item);
	}





	private void initViews() {
		mFeedEdit = (EditText) findViewById(R.id.feed_edit);
		setOnclick(mFeedEdit);
	}
	

	@Override
	public void onClick(View v) {

	}

	
	
	public void sendFeed(String content){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		params.put("content",content );
		// The request is sent with FEEDBACK_TAG, so its reply reaches the FEEDBACK_TAG case in
		// handleMsg.
		requestData(FEEDBACK_TAG, Method.GET, Constant.FEEDBACK_URL, params);
	}
	@Override
	public void handleMsg(Message msg) {
		Bundle data = msg.getData();
		String json = data.getString("json");
		// The response code is parsed before switching on the tag, so this happens for every
		// message, whatever its tag.
		int code=JsonUtil.getRespCode(json);
		switch (msg.what) {
		case FEEDBACK_TAG:
			Log.d("asker", "反馈的数据"+json);
			if(code==200){
				Toast.makeText(getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
				// The screen closes only on success, so after a failed send the typed text is
				// still there for another try.
				finish();
			}else {
				Toast.makeText(getApplicationContext(),ErrorCodeUtils.getErrorMsg(code), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
}
