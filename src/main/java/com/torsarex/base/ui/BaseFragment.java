/*
 * Base for fragments that make network requests, listen on EventBus and show progress dialogs.
 * Replies reach onComplete, which posts a Message (what = tag, "json" = body) to handler for the
 * subclass's handleMsg. Network errors arrive as an empty message with what TAG_CONNECTFAILED. The
 * fragment is registered with EventBus from onCreate to onDestroy, and any dialog it showed is
 * dismissed in onDetach. flag, mview and listener are static, so every instance shares one value
 * of each.
 */
package com.torsarex.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsarex.base.dialog.AppDialogFragment;
import com.torsarex.base.dialog.DialogData;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.interfaces.ReqInterface;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.utils.ToastUtil;
import com.zxing.utis.ViewUtilMethod;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * @Description: 基础 Fragment类 （提供 请求的相关操作）
 * 
 */

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment implements ReqInterface,View.OnClickListener {

	/**
	 * Static: setFlag on any instance changes it for all of them.
	 */
	public static boolean flag=true;
	public static View mview;
	public static ReqInterface listener;
	
	public static final int RESET_TAG = 0x0a;
	/**
	 * Value 0: onError sends this as an empty message, so handleMsg finds no "json" data with it.
	 */
	public static final int TAG_CONNECTFAILED = 0x000;	// 	
	public static final int MINE_TAG = 0x65;
	public static final int COURSE_TAG = 0x12d;		// 课程的请求
	public static final int TEAM_TAG = 0xdf;		// 圈子首页
	public static final int TEAM_UNREAD_TAG = 0xe0;
	public static final int DELETE_INVITATION_TAG = 0x66;
	
	public void setFlag(boolean flag){
		BaseFragment.flag = flag;
	}
	//设置对象的
	public void setview(View view){
		mview = view;
	}
	
	//设计管道的通信设置
	public void setlistener(ReqInterface lis){
		listener = lis;
	}
	/**
	 * 生命周期需要进行起始控制的地方**/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventBus 2 needs a public onEvent method to register; onEventMainThread below provides
		// one even when a subclass does not override it.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// A view set through setview must not keep this fragment's activity reachable.
		if (mview != null && mview.getContext() == getActivity()) {
			mview = null;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	
	///为一些view设置点击事件
	public void setOnclick(View...views){
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}
	
	//设置触摸效果事件
	public void setTouchEffect(View... views) {
		for (View view : views) {
			view.setOnTouchListener(ViewUtilMethod.VIEW_TOUCH_DARK);
		}
		
	}
	
	
	// -------------------------数据请求----start----------------------------------
	//请求数据 参数为相应的请求参数 tag 和 map和url以及请求方式
	public static void getData(int method,int tag,String url,Map<String, String> map,Context context,ReqInterface listener2){
		// Because this method is static, the callback is listener2, not this fragment; pass the
		// fragment itself to have its onComplete and onError run. The argument order differs from
		// AiXinRunner.getData, with method before tag.
		AiXinRunner.getData(tag,context, method, url, map,listener2);
	}
	//获取 返回的结果，接口信息参见 回调接口实现
	@Override
	public void onComplete(int tag, String json) {
		System.out.println("tag : " + tag +" \n"+" json : " +json);
		// handleMsg therefore runs as a later main-thread message, with the reply stored under
		// "json".
		Message msg = handler.obtainMessage();
		msg.what = tag;
		Bundle bundle = new Bundle();
		bundle.putString("json", json);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onError(String error) {		// 请求错误 该错误一般为网络服务器错误
		// The error text is dropped, and handleMsg sees only what == TAG_CONNECTFAILED (0). A
		// timeout or lost connection never arrives here, because AiXinRunner only shows a toast
		// for those.
		handler.sendEmptyMessage(TAG_CONNECTFAILED);
	}
//	-------------------------数据请求----end-----------------------------------
	
	//接收数据请求的返回消息 交给handleMsg处理
	public Handler handler = new Handler() {
				// Created while the fragment is built on the main thread, so it uses the main
				// looper.
				@Override
				public void handleMessage(Message msg) {
					handleMsg(msg);
				}
			};
			
		/**
		 * Receives both replies and TAG_CONNECTFAILED messages, so check msg.what before reading
		 * "json".
		 */
		public abstract void handleMsg(Message msg);
	
		
		//响应------------事件--------------
		public void onEventMainThread(BaseEvent event) {
			
		}
		
		/**处理 JSON 数据错误**/	
		protected boolean handleErrorData(String json){
			// fastjson form of the status check: code 200 returns true, and any other code shows
			// status.msg and returns false. A missing status object leaves statusObj null, and the
			// catch turns the resulting NullPointerException into the parse-error toast. A missing
			// code reads as 0 through getIntValue, so it shows the msg.
			try {
				JSONObject jsonObj = JSON.parseObject(json);
				JSONObject statusObj = jsonObj.getJSONObject("status");
				int code = statusObj.getIntValue("code");
				if(code == 200){
					return true;
				}else{
					String msg = statusObj.getString("msg");
					ToastUtil.showToast(msg);
				}
			} catch (Exception e) {
				ToastUtil.showToast("数据解析错误");
				e.printStackTrace();
				return false;
			}
			
			return false;
		}
		
		
		// DialogFragment 操作
		
		AppDialogFragment mDialogFragment;
		public DialogFragment showDialogFragment(int type,DialogData data){
			mDialogFragment = AppDialogFragment.getInstance(type);
			mDialogFragment.setDialogData(data);
			// getFragmentManager returns null once the fragment is detached, and
			// AppDialogFragment.show then skips showing.
			mDialogFragment.show(getFragmentManager(),data.getTag());
			return mDialogFragment;
		}
		
		public void cancleDialogFragment(){
			if(mDialogFragment!=null){
				mDialogFragment.dismiss();
			}
		}
		
		@Override
		public void onDetach() {
			// Closes any dialog this fragment showed when it leaves its activity.
			cancleDialogFragment();
			super.onDetach();
		}
}
