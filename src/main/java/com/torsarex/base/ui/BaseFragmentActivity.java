/*
 * Lighter base for activities. Requests go through AiXinRunner with the activity as the callback,
 * and each reply is posted to handler as a Message whose what is the request tag and whose "json"
 * data is the body, then passed to the subclass's handleMsg. Unlike BaseActivity, it has no
 * EventBus subscription, dialogs, orientation lock or finish animation, and errors are only
 * logged.
 */
package com.torsarex.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;

import com.torsarex.base.interfaces.ReqInterface;
import com.torsarex.base.network.AiXinRunner;

import java.util.Map;

public abstract class BaseFragmentActivity extends ActionBarActivity implements ReqInterface,View.OnClickListener{

	//-----------.登陆模块的块登陆请求标签---------start-----------
	public static final int LOGIN_TAG = 0xdd;	// 登录
	public static final int REGISTER_TAG = 0xde;	// 注册
	public static final int SCHOOL_TAG = 0xdf;		// 城市学校列表
	public static final int TEAM_TAG = 0xdf;		// 圈子首页
	
	
	@Override
	public void onError(String error) {		// 请求错误 该错误一般为网络服务器错误
		// Only logs; a timeout or lost connection shows a toast in AiXinRunner and never arrives
		// here.
		Log.d("aixin","错误"+error);
	}
	
	///为一些view设置点击事件
	public void setOnclick(View...views){
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	//请求数据 参数为相应的请求参数 tag 和 map和url以及请求方式
	public void requestData(int tag,int method,String url,Map<String, String> map){
		AiXinRunner.getData(tag,BaseFragmentActivity.this, method, url, map,this);
	}
	
	//处理数据的主要方法  清楚地获取tag  和json
	@Override
	public void onComplete(int tag, String json) {
		// Same Message layout as BaseActivity, so handleMsg reads msg.what and getString("json")
		// the same way.
		Message msg = handler.obtainMessage();	//进行消息的传递
		msg.what = tag;
		Bundle bundle = new Bundle();
		bundle.putString("json", json);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//接收返回的 json
	public Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};
	
	
	//抽象的方法，由衍生类进行实现。从而达到控制返回结果的效果。
	public abstract void handleMsg(Message msg);
	
}
