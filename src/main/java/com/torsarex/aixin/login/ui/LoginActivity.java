/*
 * Shows the login screen after a short splash animation, then logs a user in against the app's
 * server and registers the stored VoIP sub-account with the CCP SDK. onCreate schedules a delayed
 * message; handleMsg runs anim() when it sees that message. When the logo animation ends, a stored
 * password and token lead straight to autoLogin; otherwise the splash overlay fades out and
 * uncovers the form. The login button sends a request tagged LOGIN_TAG, and handleMsg parses and
 * stores its JSON reply before opening HomeActivity. SDK registration runs as ITask key 2 on the
 * shared thread pool and reports back through onRegistResult.
 */
package com.torsarex.aixin.login.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.hisun.phone.core.voice.model.setup.SubAccount;
import com.hisun.phone.core.voice.util.Log4Util;
import com.torsarex.aixin.R;
import com.torsarex.aixin.home.ui.HomeActivity;
import com.torsarex.aixin.zhixin.ui.GuideActivity;
import com.torsarex.aixin.zhixin.ui.ProvinceChooseActivity;
import com.torsarex.base.bean.StatusBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.LoginSuccessEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;
import com.almefen.demo.CCPApplication;
import com.almefen.demo.contacts.T9Service;
import com.almefen.demo.sqlite.CCPSqliteManager;
import com.almefen.demo.tools.CCPConfig;
import com.almefen.demo.tools.CCPUtil;
import com.almefen.demo.tools.net.ITask;
import com.almefen.demo.tools.net.LoginRestHelper;
import com.almefen.demo.tools.net.ThreadPoolManager;
import com.almefen.demo.ui.CCPHelper;
import com.almefen.demo.ui.model.Application;
import com.almefen.demo.ui.model.DemoAccounts;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户登入界面
 */
public class LoginActivity extends BaseActivity implements LoginRestHelper.OnRestManagerHelpListener,CCPHelper.RegistCallBack,ThreadPoolManager.OnTaskDoingLinstener {
	private EditText edit_username;
	private EditText edit_userpwd;
	private TextView mForgetPwdTv;
	private TextView mLoginBtn;
	private TextView mRegisterBtn;
	/**
	 * Holds the one dialog currently shown. It is reset to null on close, so a second close
	 * message does nothing.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Fires once, one second after onCreate, and must be cancelled in onDestroy.
	 */
	private Timer timer;
	/**
	 * Created in a field initializer while the activity is being built on the main thread, so it
	 * runs on the main looper. That is why showConnectionProgress and closeConnectionProgress can
	 * be called from worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (Constant.WHAT_SHOW_PROGRESS == msg.what) {// 登录等待进度条notifyMsg
				// A show message always builds a fresh dialog.
				progressDialog = new ProgressDialog(LoginActivity.this);
				progressDialog.setMessage(LoginActivity.this
						.getString(R.string.str_dialog_message_default));
				progressDialog.setCanceledOnTouchOutside(false);
				// The default text is set first and is replaced only when the sender passed a
				// non-empty string in obj, as showConnectionProgress does.
				String dialogMessage = (String) msg.obj;
				if(!TextUtils.isEmpty(dialogMessage)) {
					progressDialog.setMessage(dialogMessage);
				}
				progressDialog.show();
				Log4Util.d("CCP_Demo", "dialog  show");
			} else if (Constant.WHAT_CLOSE_PROGRESS == msg.what) {// 关闭登陆等待进度条notifyMsg
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				Log4Util.d("CCP_Demo", "dialog  dismiss");
			} else {
				switch (msg.what) {
				// This case does nothing with the view it receives.
				case R.layout.ads_tops_view:
					if (msg.obj != null && msg.obj instanceof View) {
					}
					break;
				default:
					// Every other code, including the arg1-tagged messages built in the SDK
					// callbacks below, goes to the empty handleNotifyMessage hook.
					handleNotifyMessage(msg);
					break;
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_login);
		initViews();
		// The TimerTask runs on the Timer's own thread, so it only posts a message and does not
		// touch any views.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The value 529 is the code that handleMsg matches to start anim().
				mHandler.sendEmptyMessage(529);
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		// Drops the one-second task if the activity is destroyed before it fires, so anim() is not
		// started afterwards.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Reads the user most recently saved by setUser. With no stored user it does nothing and
	 * queues no task.
	 */
	public void doSDKRegist() {
		UserBean user = SharedPreUtil.getInstance().getUser();
		if (user != null) {
			CCPConfig.Sub_Account = user.getSubAccountSid();
			CCPConfig.Sub_Token = user.getSubToken();
			CCPConfig.VoIP_ID = user.getVoipAccount();
			CCPConfig.VoIP_PWD = user.getVoipPwd();
			// Key 2 is mapped in handleTaskBackGround to CCPHelper.registerCCP, so the credentials
			// must be copied into CCPConfig before the task is queued.
			addTask(new ITask(2));
		}
	}

	private void initViews() {
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_userpwd = (EditText) findViewById(R.id.edit_userpwd);
		mForgetPwdTv = (TextView) findViewById(R.id.forget_tv);
		mLoginBtn = (TextView) findViewById(R.id.login_btn);
		mRegisterBtn = (TextView) findViewById(R.id.regisetr_btn);
		username_item=(LinearLayout)findViewById(R.id.username_item);
		pwd_item=(LinearLayout)findViewById(R.id.pwd_item);
		setTouchEffect(mLoginBtn, mRegisterBtn);
		// A stored user prefills both fields with the saved name and password.
		if (SharedPreUtil.getInstance().getUser() != null) {
			edit_username.setText(SharedPreUtil.getInstance().getUser()
					.getUsername());
			edit_userpwd.setText(SharedPreUtil.getInstance().getPwd(this));
		}else{
			username_item.setVisibility(View.VISIBLE);
			pwd_item.setVisibility(View.VISIBLE);
			mLoginBtn.setVisibility(View.VISIBLE);
			mRegisterBtn.setVisibility(View.VISIBLE);
			mForgetPwdTv.setVisibility(View.VISIBLE);
		}
		
		setOnclick(mForgetPwdTv, mLoginBtn, mRegisterBtn);

		setOnclick(mLoginBtn);
	}
	/**
	 * Moves the logo up and the line down at the same time. Only the end of the logo animation
	 * drives what happens next.
	 */
	private void anim() {
		final RelativeLayout rlAnim = (RelativeLayout) findViewById(R.id.login_anim);
		Animation toTop = AnimationUtils.loadAnimation(this,
				R.anim.translate_2top);
		Animation toDown = AnimationUtils.loadAnimation(this,
				R.anim.translate_2down);
		final Animation alpha = AnimationUtils
				.loadAnimation(this, R.anim.alpha);
		toTop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Skips the form when both a non-empty saved password and a user token exist.
				if(!SharedPreUtil.getInstance().getPwd(LoginActivity.this).equals("")&&!TextUtils.isEmpty(SharedPreUtil.getInstance().getUserToken())){
					autoLogin();
				}else{
					// The guide screen is opened on top, and the overlay still fades out
					// underneath it.
					if(SharedPreUtil.getInstance().isGuide()){
						Intent intent = new Intent(LoginActivity.this,GuideActivity.class);
						startActivity(intent);
					}
					rlAnim.startAnimation(alpha);
				}	
			}
		});
		// Hides the overlay once the fade ends, so it no longer covers the form.
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				rlAnim.setVisibility(View.GONE);
			}
		});
		ImageView ivLogo = (ImageView) findViewById(R.id.login_logo);
		ivLogo.startAnimation(toTop);
		ImageView ivLine = (ImageView) findViewById(R.id.login_line);
		ivLine.startAnimation(toDown);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// The fields are sent exactly as typed; empty strings are not checked here.
			String username = edit_username.getText().toString();
			String pwd = edit_userpwd.getText().toString();
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("password", pwd);
			// The reply comes back to handleMsg under LOGIN_TAG, with the body in the message data
			// under "json".
			requestData(LOGIN_TAG, Method.GET, Constant.LOGIN_URL,
			        params);
			break;
		case R.id.regisetr_btn:
			startActivity(new Intent(this, ProvinceChooseActivity.class));
			break;
		case R.id.forget_tv:
			startActivity(new Intent(getApplicationContext(),//进入重置密码页面
					ResetPswActivity.class));
			break;
		default:
			break;
		}

	}
	@Override
	public void handleMsg(android.os.Message msg){
		String json = msg.getData().getString("json");
		// Calls the local handler directly, so every message that reaches handleMsg also goes
		// through the progress logic or to handleNotifyMessage before the switch below.
		handler.handleMessage(msg);
		switch (msg.what) {
		case LOGIN_TAG:
			// The receive settings are stored before the user is parsed, so they are saved even
			// when the login fails.
			try {
				SharedPreUtil.getInstance().setIsReciveSchoolMSG(this,
						JsonUtil.isReceiveSchool(this,json));
				SharedPreUtil.getInstance().setIsReciveTeamMSG(this,
						JsonUtil.isReceiveTeam(this,json));// 存储该用户的消息接收设置
				UserBean bean = JsonUtil.parseLoginJson(this,json);
				if (bean != null) {
					// The user must be saved before doSDKRegist runs, because doSDKRegist reads
					// the stored user back.
					SharedPreUtil.getInstance().setUser(bean);
					SharedPreUtil.getInstance().setPwd(this,
							edit_userpwd.getText().toString());
					// Registration is queued on the pool, and the screen moves on without waiting
					// for its result.
					doSDKRegist();
					startActivity(new Intent(this, HomeActivity.class));
					EventBus.getDefault().post(new LoginSuccessEvent());
					finish();
				}else{
					//如果返回的bean为空
					StatusBean status=JsonUtil.parseRespResult(this, json);
					// When neither a user nor a status can be parsed, no message is shown.
					if(status!=null){
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.login_error)
										+ status.toString(),
								Toast.LENGTH_SHORT).show();
					}
					
				}
			} catch (Exception e) {
				// Any parse or storage failure is shown as a short toast that includes the
				// exception text.
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.login_error)
								+ e.toString(), Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case 529:
			anim();
			break;
		default:
			break;
		}
	}


	/**
	 * Takes the same path as a successful login but sends no request and posts no
	 * LoginSuccessEvent.
	 */
	public void autoLogin(){		
		doSDKRegist();
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
	
	@Override
	public void onClientLoginRequest(DemoAccounts demoAccounts) {
		// Whether storing succeeds or not, the message is still sent.
		storageAccountInformation(demoAccounts);
		Message msg = getHandleMessage();
		Bundle b = new Bundle();
		b.putSerializable("demoAccounts", demoAccounts);
		msg.obj = b;
		// The message keeps the default what from obtainMessage, so arg1 marks its kind: 1 for
		// accounts, 5 for a test number, -1 for a failure.
		msg.arg1 = 1;
		sendHandleMessage(msg);
	}

	@Override
	public void onTestNumber(String testNumber) {
		Message msg = getHandleMessage();
		Bundle b = new Bundle();
		b.putString("number", testNumber);
		msg.obj = b;
		msg.arg1 = 5;
		sendHandleMessage(msg);
	}

	@Override
	public void onRequestFailed(int requestType, int errorCode, String errorMessage) {
		// Closes any open progress dialog before the failure is reported.
		closeConnectionProgress();
		Message msg = getHandleMessage();
		Bundle b = new Bundle();
		b.putInt("requestType", requestType);
		b.putInt("errorCode", errorCode);
		b.putString("errorMessage", errorMessage);
		msg.obj = b;
		msg.arg1 = -1;
		sendHandleMessage(msg);
	}
	
	/**
	 * 保存用户信息
	 * @param demoAccounts
	 * @return 是否保存成功
	 */
	public boolean storageAccountInformation(DemoAccounts demoAccounts) {
		// Returns false and leaves CCPConfig unchanged for null accounts or an empty application
		// list.
		if (demoAccounts == null) {
			return false;
		}
		final ArrayList<Application> applications = demoAccounts.getApplications();
		if (applications.isEmpty()) {
			return false;
		}
		StringBuffer subAccounts = new StringBuffer();
		StringBuffer subAccountTokens = new StringBuffer();
		StringBuffer voipSids = new StringBuffer();
		StringBuffer voipSidTokens = new StringBuffer();
		// Only the first application's sub-accounts are used.
		for (SubAccount subAccount : applications.get(0).getSubAccounts()) {
			subAccounts.append(subAccount.accountSid).append(",");
			subAccountTokens.append(subAccount.authToken).append(",");
			voipSids.append(subAccount.sipCode).append(",");
			voipSidTokens.append(subAccount.sipPwd).append(",");
		}
		// With no sub-accounts all four buffers stay empty, so the method returns false without
		// writing anything.
		if (subAccounts.length() > 0 && subAccountTokens.length() > 0 && voipSids.length() > 0 && voipSidTokens.length() > 0) {
			// Strips the trailing comma. For example, sids A and B give "A,B," in the loop, which
			// becomes "A,B".
			CCPConfig.Sub_Account_LIST = subAccounts.substring(0, subAccounts.length() - 1);
			CCPConfig.Sub_Token_LIST = subAccountTokens.substring(0, subAccountTokens.length() - 1);
			CCPConfig.VoIP_ID_LIST = voipSids.substring(0, voipSids.length() - 1);
			CCPConfig.VoIP_PWD_LIST = voipSidTokens.substring(0, voipSidTokens.length() - 1);
			CCPConfig.App_ID = applications.get(0).getAppId();
			CCPConfig.Main_Account = demoAccounts.getMainAccount();
			CCPConfig.Main_Token = demoAccounts.getMainToken();
			CCPConfig.friendlyName = applications.get(0).getFriendlyName();
			CCPConfig.mobile = demoAccounts.getMobile();
			CCPConfig.nickname = demoAccounts.getNickname();
			CCPConfig.test_number = demoAccounts.getTestNumber();
			return true;
		}
		return false;
	}
	/**
	 * 自定义初始化逻辑
	 */
	protected void startAction() {

	}
	 /**
     * SDK注册结果回调
     * 
     * @param reason
     *            结果码
     * @param msg
     *            原因描述
     */
	@Override
	public void onRegistResult(final int reason, final String msg) {
		// The SDK result may arrive off the UI thread, so the dialog and the service start are
		// moved onto it.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					closeConnectionProgress();
					// Code 8202 is handled the same way as WHAT_INIT_ERROR. Any other code is only
					// logged.
					if (reason == CCPHelper.WHAT_ON_CONNECT) {
						Intent startService = new Intent(LoginActivity.this, T9Service.class);
						startService(startService);
						startAction();
					} else if (reason == CCPHelper.WHAT_INIT_ERROR
							|| reason == 8202) {
						showInitErrToast(msg);
					}
					else {
						Log4Util.e("CCP_Demo", "Sorry , can't handle a message " + msg);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after every result, including after an exception, so null is passed to
				// setRegistCallback each time.
				CCPHelper.getInstance().setRegistCallback(null);
			}
		});
	}

	/**
	 * 记录初始化错误
	 * 
	 * @param message
	 *            错误消息
	 */
	void showInitErrToast(String message) {
		// Despite the method name, the text is only logged. A non-empty message is appended in
		// parentheses after the standard error string.
		String alert = null;
		if (TextUtils.isEmpty(message)) {
			alert = getString(R.string.str_dialog_init_error_message);
		} else {
			alert = getString(R.string.str_dialog_init_error_message) + "(" + message + ")";
		}
		Log4Util.e("CCP_Demo", alert);
		
	}

	/**
	 * Runs on a pool thread through doTaskBackGround. Keys other than 4, 2 and 1 are ignored.
	 */
	protected void handleTaskBackGround(ITask task) {
		int key = task.getKey();
		if (key == 4) {// 清除数据库信息
			try {
				// If this throws SQLException, the file and notice deletions that follow are
				// skipped, but the finally block still runs.
				CCPSqliteManager.getInstance().deleteAllIMMessage();
				CCPUtil.delAllFile(CCPApplication.getInstance().getVoiceStore().getAbsolutePath());
				CCPSqliteManager.getInstance().deleteAllNoticeMessage();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// Also after a failed delete: the lists reload what is left and the dialog closes.
				sendBroadcast(new Intent("com.almefen.demo.INTENT_IM_RECIVE"));
				closeConnectionProgress();
			}
		} else if (task.getKey() == 2) {//注册voip
			// This activity is passed to registerCCP, and the result comes back through
			// onRegistResult.
			CCPHelper.getInstance().registerCCP(this);
		} else if (task.getKey() == 1) {//登录
			// Key 1 expects "userName" and "userPass" to be set as task parameters.
			String userName = (String) task.getTaskParameters("userName");
			String userPass = (String) task.getTaskParameters("userPass");
			LoginRestHelper.getInstance().doClientLoginRequest(userName, userPass);
		}
	}
	/**
	 * 多任务处理
	 * 
	 * @param task
	 *            taskObj
	 */
	@Override
	public void doTaskBackGround(ITask task) {
		handleTaskBackGround(task);
	}
	public void addTask(ITask task) {
        // Registers this activity as the pool's listener before each task is queued.
        // doTaskBackGround then hands each task to handleTaskBackGround.
        ThreadPoolManager.getInstance().setOnTaskDoingLinstener(this);
        ThreadPoolManager.getInstance().addTask(task);
    }
	public void showConnectionProgress(String message) {
		// The text travels in obj, which the handler's show branch uses as the dialog message.
		Message msg = Message.obtain();
		msg.obj = message;
		msg.what = Constant.WHAT_SHOW_PROGRESS;
		handler.sendMessage(msg);
	}

	/**
	 * 关闭Progress提示
	 */
	public void closeConnectionProgress() {
		// Can be called from any thread. The dismiss itself runs on the main looper.
		handler.sendEmptyMessage(Constant.WHAT_CLOSE_PROGRESS);
	}
	/**
	 * 确认对话框事件
	 * 
	 * @param requestKey
	 *            请求key
	 */
	protected void handleDialogOkEvent(int requestKey) {

	}

	/**
	 * 取消对话框事件
	 * 
	 * @param requestKey
	 *            请求key
	 */
	protected void handleDialogCancelEvent(int requestKey) {

	}
	/**
	 * 分发广播事件
	 * 
	 * @param intent
	 *            already created intent
	 */
	protected void onReceiveBroadcast(Intent intent) {

	}
	protected void handleNotifyMessage(Message message) {

	}
	/**
	 * Takes the message from the local handler, so sendHandleMessage delivers it to that same
	 * handler.
	 */
	public final Message getHandleMessage() {
		Message msg = getHandler().obtainMessage();
		return msg;
	}
	
	public final void sendHandleMessage(Message message) {
		getHandler().sendMessage(message);
	}
	
	public Handler getHandler() {
		return handler;
	}
	/**
	 * Form rows shown in initViews only when no user is stored.
	 */
	LinearLayout username_item,pwd_item;

}
