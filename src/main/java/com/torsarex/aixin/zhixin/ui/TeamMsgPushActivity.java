/*
 * Composes a text message for chosen team members and pushes it to the server. The user picks
 * recipients in MemberChooseActivity, whose result fills the recipient name, id and phone fields.
 * Sending checks the text and the recipients, then issues a request tagged TEAM_MSG_PUSH. On a
 * successful reply handleMsg closes the screen, posts a TeamMsgEvent on the default EventBus and
 * shows a success toast; otherwise it shows a failure toast.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.TeamMsgEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;
import com.torsarex.base.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class TeamMsgPushActivity extends BaseActivity {

    ImageView btn_chooseMore;
    TextView btn_sendMsg, tv_menmberName;
    EditText edit_msgComment;
    /**
     * Read from the launching intent's "team_Id" extra and passed on to both the member picker and
     * the push request.
     */
    String team_Id;
    String memberNames;// 接收者Name
    /**
     * The three recipient fields are set together from the picker result and stay null until a
     * pick succeeds.
     */
    String memberIds;// 接收者Id
    String memberPhones;// 接收者手机号
    public static final String PHONE_EXTRA = "phones";
    /**
     * Request code that lets onActivityResult recognise the member picker's result.
     */
    static final int MEMBERCHOOSER_RESULT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teammsg);
        team_Id = getIntent().getStringExtra("team_Id");
        initView();
        setOnclick(btn_chooseMore, btn_sendMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chooseMore:
                Intent intent = new Intent(TeamMsgPushActivity.this, MemberChooseActivity.class);
                intent.putExtra("team_Id", team_Id);
                startActivityForResult(intent, MEMBERCHOOSER_RESULT);
                break;
            case R.id.btn_sendMsg:// 点击发送
                // Sending needs both non-empty text and a chosen recipient name; each gap shows
                // its own toast and sends nothing.
                if (TextUtils.isEmpty(edit_msgComment.getText().toString())) {
                    ToastUtil.showToast("请输入内容");
                    break;
                }
                if (TextUtils.isEmpty(memberNames)) {
                    ToastUtil.showToast("请选择联系人");
                    break;
                }
                Map<String, String> param = new HashMap<String, String>();
                param.put("axgid", team_Id);
                param.put("userid", SharedPreUtil.getInstance().getUser().getUid() + "");
                param.put("title", edit_msgComment.getText().toString().trim());
                param.put("token", SharedPreUtil.getInstance().getUser().getToken());
                // ids and phones are sent exactly as the picker returned them.
                param.put("ids", memberIds);
                param.put("phones", memberPhones);
                requestData(TEAM_MSG_PUSH, Method.GET, Constant.TEAM_MSG_PUSH, param);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择联系人后回传
        if (requestCode == MEMBERCHOOSER_RESULT && resultCode == RESULT_OK && data != null) {
            // Only an OK result with data replaces the recipients, so backing out of the picker
            // keeps the earlier choice.
            memberNames = data.getStringExtra("MemberName");
            memberIds = data.getStringExtra("MemberId");
            memberPhones = data.getStringExtra(PHONE_EXTRA);
            tv_menmberName.setText(memberNames);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == TEAM_MSG_PUSH) {
            String json = msg.getData().getString("json");
            if (handleErrorData(json)) {
                // finish() only schedules the close, so posting the event and showing the toast
                // afterwards still run.
                finish();
                EventBus.getDefault().post(new TeamMsgEvent());
                Toast.makeText(this, "消息发送成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "消息发送失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void initView() {
        tv_menmberName = (TextView) findViewById(R.id.tv_menmberName);
        btn_chooseMore = (ImageView) findViewById(R.id.btn_chooseMore);
        edit_msgComment = (EditText) findViewById(R.id.edit_msgComment);
        btn_sendMsg = (TextView) findViewById(R.id.btn_sendMsg);
    }

    @Override
    public void setOnclick(View... v) {
        super.setOnclick(v);
    }

    @Override
    public void requestData(int tag, int method, String url, Map<String, String> params) {
        super.requestData(tag, method, url, params);
    }

    @Override
    public void onError(String error) {
        super.onError(error);
    }

    @Override
    public void onComplete(int tag, String json) {
        super.onComplete(tag, json);
    }
}
