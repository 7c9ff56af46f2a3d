/*
 * Final sign-up step: collects phone, nickname, the password twice and the SMS code, then sends
 * them together with the school fields from the RegisterBean passed under the "regist" extra. Both
 * network calls go through requestData with a tag, and handleMsg switches on those same tags when
 * the reply arrives. The send-code label doubles as a 60-second countdown driven by TimeCount. A
 * RegisterSuccessEvent finishes this screen, and the year and school screens finish on the same
 * event.
 */
package com.torsarex.aixin.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.RegisterBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.RegisterSuccessEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;
import com.torsarex.base.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class OverRegisterActivity extends BaseActivity {
	private Button mBtnRegister;
	private EditText mEtName, mEtSecurityCode, mEtPhoneNum, mEtPassWord, mEtPassWordSure;
	private TextView mTvToLogin;
	/**
	 * Built by the earlier screens; checkRegister reads sid, did and schoolyear from it, so it
	 * must be non-null before the register button is used.
	 */
	private RegisterBean registerBean;
	private TimeCount time;//倒计时
	private TextView mSendCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_register);
		// getExtras() is dereferenced directly, so starting this activity without extras throws;
		// SchoolInfoActivity puts the bean under this key.
		registerBean = (RegisterBean) getIntent().getExtras().getSerializable("regist");
		initView();// 初始化View
	}

	private void initView() {
		mTvToLogin = (TextView) findViewById(R.id.over_to_login);
		mBtnRegister = (Button) findViewById(R.id.over_register_btn);
		mEtPhoneNum = (EditText) findViewById(R.id.over_phone_num_et);
		mEtPassWord = (EditText) findViewById(R.id.over_password_et);
		mEtPassWordSure = (EditText) findViewById(R.id.over_sure_password_et);
		mEtName = (EditText) findViewById(R.id.over_name_et);
		mEtSecurityCode = (EditText) findViewById(R.id.over_security_code_et);
		// Runs 60 s in total and ticks once a second; it is created here but only started after a
		// code request is accepted.
		time = new TimeCount(60000, 1000);
        mSendCode = (TextView) findViewById(R.id.over_send_security_code);// 获取验证码
		setOnclick(mSendCode,mBtnRegister,mTvToLogin);
		setTouchEffect(mBtnRegister,mSendCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.over_register_btn:
			checkRegister();
			break;
		case R.id.over_to_login:
			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(i);
			// Posting the event finishes this screen and the year and school screens that listen
			// for it, so the sign-up chain is closed behind the login screen.
			EventBus.getDefault().post(new RegisterSuccessEvent());
            break;
        case R.id.over_send_security_code:
            String phoneNum = mEtPhoneNum.getText().toString().trim();
            // An empty number after trimming shows the hint and sends no request.
            if (phoneNum != null && phoneNum.length()>0){
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone",phoneNum);
                requestData(GET_PHONE_CODE_TAG,Method.GET, Constant.GET_PHONE_CODE_URL,params);
            }else {
                Toast.makeText(getApplicationContext(),R.string.username_text_hint,Toast.LENGTH_SHORT).show();
            }
			break;
		default:
			break;
		}
	}

	/**
	 * 检查注册信息
	 */
	void checkRegister() {
		// Checks run in a fixed order and stop at the first failure, so only one toast shows; for
		// example, an empty name and an empty password together report only the name.
		String phone = mEtPhoneNum.getText().toString();
		String psw = mEtPassWord.getText().toString();
		String secpsw = mEtPassWordSure.getText().toString();
		String code = mEtSecurityCode.getText().toString();
		String name = mEtName.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast("请输入电话号码");
		} else if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast("请输入名字");
		} else if (TextUtils.isEmpty(psw)) {
			ToastUtil.showToast("请输入密码");
		} else if(psw.length() < 6 || psw.length() > 18){
			ToastUtil.showToast("密码长度不符合范围");
        }else if (!psw.equals(secpsw)) {
            ToastUtil.showToast("两次密码输入不一致");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入短信验证码");
        } else {
			Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("username",phone);
            paramsMap.put("password",psw);
            paramsMap.put("nickname",name);
            // sid, did and schoolyear come from the bean filled in on the earlier screens.
            paramsMap.put("sid",registerBean.getSid());
            paramsMap.put("did",registerBean.getDid());
            paramsMap.put("schoolyear",registerBean.getSchoolyear());
            paramsMap.put("code",code);
            requestData(SEND_REGISTER_TAG,Method.GET, Constant.SEND_REGISTER_URL,paramsMap);
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof RegisterSuccessEvent){
            OverRegisterActivity.this.finish();
        }
        super.onEventMainThread(event);
    }

    @Override
    public void handleMsg(Message msg) {
        // The reply body is read from the "json" key of the message data, and msg.what carries the
        // tag that was given to requestData.
        String json = msg.getData().getString("json");
        switch (msg.what){
            case GET_PHONE_CODE_TAG:
                if (handleErrorData(json)){
                    // The countdown starts only when handleErrorData accepts the reply, so a
                    // rejected request leaves the label clickable.
                    time.start();
                    ToastUtil.showToast("请注意查收验证码");
                }
                break;
            case SEND_REGISTER_TAG:
                if (handleErrorData(json)){
                    UserBean userBean = new UserBean();
                    // Phone and password are read from the fields again when the reply arrives, so
                    // they must still hold what was sent; they are then stored as the saved user
                    // and password.
                    userBean.setUsername(mEtPhoneNum.getText().toString().trim());
                    SharedPreUtil.getInstance().setUser(userBean);
                    SharedPreUtil.getInstance().setPwd(OverRegisterActivity.this, mEtPassWord.getText().toString().trim());
                    ToastUtil.showToast(getString(R.string.register_success));
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    // CLEAR_TOP brings an existing LoginActivity forward and removes the
                    // activities above it in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Inner class, so its callbacks can reach mSendCode directly.
     */
    class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the clickable look and text so that a new code can be requested.
			mSendCode.setText("重新验证");
			mSendCode.setBackgroundResource(R.drawable.regist_send_code);
			mSendCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The label is locked on every tick, so repeated taps cannot request another code
			// during the count.
			mSendCode.setClickable(false);
			mSendCode.setBackgroundColor(Color.GRAY);
			// Integer division drops the fraction; for example, 45300 ms left shows 45秒.
			mSendCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
