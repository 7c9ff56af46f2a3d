/*
 * Base for screens that make network requests, subscribe to EventBus and show progress dialogs.
 * requestData sends through AiXinRunner with the activity as the callback. onComplete wraps the
 * body in a Message whose what is the request tag and whose data holds the body under "json", and
 * mHandler passes it to the subclass's handleMsg. onCreate registers with EventBus, and onDestroy
 * dismisses the dialog and unregisters, so each instance is subscribed while alive and a
 * FinishEvent closes it. The int constants are the tags and request codes subclasses use to tell
 * replies and results apart.
 */
package com.torsarex.base.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torsarex.aixin.R;
import com.torsarex.base.dialog.AppDialogFragment;
import com.torsarex.base.dialog.DialogData;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.FinishEvent;
import com.torsarex.base.interfaces.ReqInterface;
import com.torsarex.base.network.AiXinRunner;
import com.zxing.utis.ViewUtilMethod;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: subclasses supply handleMsg and, since onClick is not implemented here, the click
 * handler that setOnclick wires up.
 */
public abstract class BaseActivity extends ActionBarActivity implements ReqInterface,View.OnClickListener{


	//开始跳转使用的 request事件
	public static int RESET_SCHOOL_INTENT = 110;
	
	
	//start---------------------------新建圈子之后 圈子头像更新响应
	
	public static final String ZHIXIN_NEW_TEAM_HEAD_ICON = "com.torsarex.aixin.new.team.head.icon";
	
	
	//start-----------------使用handler 进行消息的刷新操作--------------------------------
	public static final int FEEDBACK_TAG = 0x001;
	/**
	 * Tags come back unchanged as Message.what, so handleMsg tells replies apart only by these
	 * values.
	 */
	public static final int GET_PHONE_CODE_TAG = 0x001;	// 发送注册验证码
	public static final int SEND_REGISTER_TAG = 0x002;	// 注册发送
	public static final int RESET_PSW_CODE_TAG = 0x003;	// 重置密码发送手机验证码
	public static final int RESET_PSW_TAG = 0x004;	// 重置密码
	public static final int LOGOUT_TAG = 0x005;		//注销
	public static final int SEARCH_TEAM_TAG = 0x006;		//查询圈子信息标签
	public static final int TEAM_SET_CLEAR_MSG = 0x007;		// 设置消息标签
	
	//圈子设置使用的事件标签
	public static final int TEAM_SET_ISRECEIVE_MSG = 108;	// 是否接收群消 消息接收
	
	// Request_code
	public static final int REQUEST_CODE = 0x064;		//请求标签
	public static final int RESPONSE_CODE = 0x065;	//结果标签
	public static final int REQUEST_CODE1 = 0x06e;		//请求标签
	public static final int RESPONSE_CODE1 = 0x06f;	//结果标签
	public static final int SuccessRequestCode = 0x0c8;	//成功标示
	public static final int Quit_The_Team = 0x2775;		//退群
	public static final int The_Dissolution_Of_Team = 0x2776;		//解散群
	public static final int Quit_The_Teama = 0x2777;		//成员退群
	public static final int RESET_SCHOOL_TAG = 111;
	public static final int COURSE_WEEK_TAG = 130;
	
	
	//----------------------end-----------------------------
	
	
	
	//----------------- Activity request事件调用 start-------------	
	
	//----------个人模块使用的请求标签
	public static final int COLLEGE_TAG = 0x3E8;		// 大学的请求
	public static final int COMPLANIT_TAG = 0x3E9;		// 大学的申请意见
	public static final int TEAMINFOSETTING_TAG = 0x3EA;		// 圈子设置---消息接收设置
	

	public static final int ADD_COURSE_SEND = 101;		// 课程新增成功以后的响应
	
	public static final int REQUEST_CODE_ADD_WEEK = 0x384;
	public static final int REQUEST_CODE_ADD_WEEK_NEW = 0x385;
	
	
	//----------群消息
	
	public static final String TEAM_INFO_FRESH_TAG = "teamFresh";
	
	public static final int TEAM_MSG_TAG = 0x385;					// 群消息标签
	public static final int TEAM_MSG_PL_TAG = 0x386;				// 群消息评论标签
	public static final int TEAM_ADD_MSG_PL_TAG = 0x387;				// 群消息新建评论标签
	public static final int MEMBER_STATE = 0x388;						//成员状态标示
	public static final int TEAM_INFO = 0x389;						// 圈子信息欲加载
	public static final int TEAM_MEMBER = 0x38a;						// 圈子人头加载
	public static final int TEAM_MSG_PUSH = 0x38b;
	public static final int TEAM_QUICKLY_ADD = 0x38c;						// 快速添加成员
	public static final int TEAM_QUICKLY_ADD_REFRESH = 0x38d;
	public static final int QUICKLY_ADD_JOIN = 0x38e;						// 快速加入
	//-------消息标签
	public static final int APPLY_FRENDS_TAG = 0x79;						// 添加好友请求标签
	
	
	//-----------.登陆模块的块登陆请求标签---------start-----------
	public static final int LOGIN_TAG = 0xdd;	// 登录
	public static final int REGISTER_TAG = 0xde;	// 注册
	public static final int TEAM_TAG = 0xdf;		// 圈子首页
	
	
	public static final int PROVINCELIST_TAG = 0xe1;		// 省份列表
	public static final int SCHOOL_TAG = 0xe0;		// 城市学校列表
	public static final int PROVINCEID_TAG = 0xe2;
	public static final int NEW_TEAM_TAG = 0xFA;		// 新建圈子
	public static final int TEAM_CANCLE_MANAGER = 0x84;		// 取消管理员
	public static final int TEAM_SET_MANAGER = 0x83;		// 管理员设置
	public static final int RECEIVE_STATE_TAG = 0x72;
	public static final int RECEIVE_SEND_AGAIN_TAG = 0x73;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks every subclass to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffffff")));
		
		// Must be matched by the unregister in onDestroy. EventBus 2 needs at least one public
		// onEvent method to register, and onEventMainThread below supplies it.
		EventBus.getDefault().register(this);
		// Hides the icon and shows the up arrow; its clicks arrive as android.R.id.home in
		// onOptionsItemSelected.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush tracking is paired: onResume here and onPause below.
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the last dialog shown through showDialogFragment before the activity stops
		// listening for events.
		cancleDialogFragment();
		EventBus.getDefault().unregister(this);
	}
	
	//请求数据 参数为相应的请求参数 tag 和 map和url以及请求方式
	public void requestData(int tag,int method,String url,Map<String, String> map){
		// The activity itself is the ReqInterface, so replies come back through onComplete and
		// onError below.
		AiXinRunner.getData(tag,BaseActivity.this, method, url, map, this);
	}
	
	///为一些view设置点击事件
	public void setOnclick(View...views){
		for (View view : views) {
			// Every view sends its clicks to this activity, so one onClick handles all of them.
			view.setOnClickListener(this);
		}
	}
	
	//设置触摸效果事件
	public void setTouchEffect(View... views) {
		for (View view : views) {
			// All the views share one touch listener from ViewUtilMethod.
			view.setOnTouchListener(ViewUtilMethod.VIEW_TOUCH_DARK);
		}
		
	}
	
	//返回的错误信息 记录日志
	@Override
	public void onError(String error) {
		// Errors are only logged; subclasses override this to react. A timeout or lost connection
		// never gets here, because AiXinRunner only shows a toast for those.
		Log.d("aixin","错误"+error);
	}

	//返回的完成信息 交给handler处理
	@Override
	public void onComplete(int tag, String json) {
		// Goes through mHandler rather than calling handleMsg directly, so handleMsg runs as a
		// later message on the handler's looper. obtainMessage takes a pooled Message that already
		// targets mHandler.
		Message msg = mHandler.obtainMessage();	//进行消息的传递
		msg.what = tag;
		Bundle bundle = new Bundle();
		bundle.putString("json", json);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		
		
	}
	
	/**
	 * Receives each reply: msg.what is the request tag, and msg.getData().getString("json") is the
	 * raw body.
	 */
	public abstract void handleMsg(Message msg);
	
	/**
	 * Created while the activity is built on the main thread, so it is bound to the main looper.
	 */
	public Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};
	
	
	// --------分发事件------------
		public void onEventMainThread(BaseEvent event) {
			// Every registered screen receives a posted FinishEvent, so one post closes all
			// BaseActivity screens still alive. Other events are ignored here, but subclasses can
			// override this method.
			if(event instanceof FinishEvent){
				finish();
			}
		}
	
	// --------转场动画------------
		@Override
		public void finish() {
			super.finish();
			// Runs after super.finish, so every close, including the home button and FinishEvent,
			// plays the slide-right animation.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}

		
		/**处理 JSON 数据错误**/	
		protected boolean handleErrorData(String json){
			// Expects a body shaped like {"status":{"code":200,"msg":...}} and returns true only
			// for code 200. For example, code 500 with msg "x" shows the toast "x" and returns
			// false. A malformed body, or one missing status, code or msg, throws JSONException
			// and shows the parse-error toast.
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONObject statusObj = jsonObj.getJSONObject("status");
				int code = statusObj.getInt("code");
				if(code == 200){
					return true;
				}else{
					String msg = statusObj.getString("msg");
					Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(BaseActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return false;
			}
			
			return false;
		}
		
		
		
		/**
		 * 处理事件
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {  
		     switch (item.getItemId()) {  
		     // The up arrow enabled in onCreate arrives with this id.
		     case android.R.id.home:
		    	finish();	//退出当前页面  
		         return true;  
		         default:  
		             return super.onOptionsItemSelected(item);  
		     }  
		}      
		
		
		
		/**
		 * Holds only the most recent dialog; showing another replaces the reference without
		 * dismissing the earlier one.
		 */
		AppDialogFragment mDialogFragment;
		public DialogFragment showDialogFragment(int type,DialogData data){
			// getInstance must come first, because setDialogData writes into the arguments Bundle
			// that getInstance creates.
			mDialogFragment = AppDialogFragment.getInstance(type);
			mDialogFragment.setDialogData(data);
			// data.getTag() becomes the fragment's tag in the FragmentManager.
			mDialogFragment.show(getSupportFragmentManager(),data.getTag());
			return mDialogFragment;
		}
		
		public void cancleDialogFragment(){
			if(mDialogFragment!=null){
				// AppDialogFragment.dismiss returns without effect when the fragment has no
				// FragmentManager and catches exceptions, so a call after the dialog has gone does
				// nothing.
				mDialogFragment.dismiss();
			}
		}
	
}
