/*
 * Resets a forgotten password by phone. The send-code label requests an SMS code and starts a
 * 60-second countdown, and the button sends the phone, the new password and the code. Requests go
 * through requestData with a tag, and the replies reach handleMsg, which switches on the same
 * tags. A LoginSuccessEvent finishes this screen.
 */
package com.torsarex.aixin.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.LoginSuccessEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.ErrorCodeUtils;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPswActivity extends BaseActivity {
	private Button mBtnReset;
	private EditText mEtSecurityCode, mEtPhoneNum, mEtPassWord, mEtPassWordSure;
	private TimeCount time;// 倒计时
	private TextView mSendCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initView();// 初始化View
	}

	private void initView() {
		// Runs 60 s and ticks once a second; unlike the sign-up screen, it is started at tap time
		// rather than on the reply.
		time = new TimeCount(60000, 1000);
		// The layout uses the sign-up view ids, so the reset button is found under
		// over_register_btn.
		mBtnReset = (Button) findViewById(R.id.over_register_btn);
		mEtPhoneNum = (EditText) findViewById(R.id.over_phone_num_et);
		mEtPassWord = (EditText) findViewById(R.id.over_password_et);
		mEtPassWordSure = (EditText) findViewById(R.id.over_sure_password_et);
		mEtSecurityCode = (EditText) findViewById(R.id.over_security_code_et);
		mSendCode = (TextView) findViewById(R.id.over_send_security_code);// 获取验证码
		setOnclick(mSendCode, mBtnReset);
		setTouchEffect(mSendCode, mBtnReset);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.over_send_security_code:
			String phone = mEtPhoneNum.getText().toString().trim();
			if (phone != null && phone.length()>0) {
                // The countdown starts before the request is sent, so the label locks even if the
                // request then fails.
                time.start();
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                Log.d("asker", "请求的手机号" + phone);
                requestData(RESET_PSW_CODE_TAG,Method.GET, Constant.RESET_PASSWORD_CODE_URL,params);
			} else{
				ToastUtil.showToast(getString(R.string.username_text_hint));
			}
			break;
		case R.id.over_register_btn:
			sendResetInfo();
			break;
		case R.id.title_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * All inputs are trimmed before checking; the checks stop at the first failure and show one
	 * toast, and only a form that passes every check sends the request.
	 */
	public void sendResetInfo() {
		String psw = mEtPassWord.getText().toString().trim();
		String secpsw = mEtPassWordSure.getText().toString().trim();
		String securityCode = mEtSecurityCode.getText().toString().trim();
		String phone = mEtPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast("请输入电话号码");
		} else if (TextUtils.isEmpty(psw)) {
			ToastUtil.showToast("请输入密码");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast("请输入电话号码");
		} else if (TextUtils.isEmpty(securityCode)) {
			ToastUtil.showToast("请输入验证码");
		} else if (psw.length() < 6 || psw.length() > 18) {
			ToastUtil.showToast("密码长度不符合规范");
		} else if (!psw.equals(secpsw)) {
			ToastUtil.showToast("密码两次输入不一致");
		} else {
			Map<String, String> paramsMap = new HashMap<String, String>();
			// The keys here are phone, pwd and code, which differ from the sign-up request's
			// username and password.
			paramsMap.put("phone", phone);
            paramsMap.put("pwd", psw);
            paramsMap.put("code", securityCode);
            requestData(RESET_PSW_TAG,Method.GET, Constant.RESET_PASSWORD_URL,paramsMap);
        }
    }

	@Override
	public void onEventMainThread(BaseEvent event) {
		if (event instanceof LoginSuccessEvent) {
			this.finish();
		}
		super.onEventMainThread(event);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the clickable look and text so that a new code can be requested.
			mSendCode.setBackgroundResource(R.drawable.regist_send_code);
			mSendCode.setText("重新验证");
			mSendCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The label is locked on every tick, so a second code cannot be requested during the
			// 60 s.
			mSendCode.setClickable(false);
			mSendCode.setBackgroundColor(Color.GRAY);
			// Integer division drops the fraction; for example, 12800 ms left shows 12秒.
			mSendCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");
        Log.d("asker","重置密码" + json);
        switch (msg.what){
            case RESET_PSW_CODE_TAG:
                // This reply is not passed through handleErrorData; whatever response code
                // JsonUtil extracts is mapped to a message and shown, whether it reports success
                // or failure.
                int resCode = JsonUtil.getRespCode(json);
                Toast.makeText(getApplicationContext(), ErrorCodeUtils.getErrorMsg(resCode),Toast.LENGTH_SHORT).show();
                break;
            case RESET_PSW_TAG:
                // On success the login screen opens without extra flags, so this screen stays on
                // the stack until a LoginSuccessEvent finishes it.
                if (handleErrorData(json)){
                    ToastUtil.showToast("重置密码成功");
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
