/*
 * A search-and-join screen for a team: the user types a four-digit number on a keypad, and the
 * activity sends it with the device location. A successful search switches to a member grid and
 * starts polling. The join button then enters the team, opens TeamShowActivity and closes this
 * screen. Baidu location fills lat and lon from the first fix only. Requests go through
 * BaseActivity.requestData with a tag, and handleMsg branches on msg.what against those same tags.
 * Shared fields link the steps: num and isGet gate the keypad, cacheKey ties the search result to
 * later refresh and join calls, and a Timer drives member polling.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.adapter.MemberShowAdapter;
import com.torsarex.base.bean.BaseJsonType;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.GroupEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class QuicklyAddTeamActivity extends BaseActivity{

	/**
	 * Digit keys 0 to 9; each appends its own digit to num in onClick.
	 */
	TextView num_0,num_1,num_2,num_3,num_4,num_5,num_6,num_7,num_8,num_9;
	Button zhixin_btn_quick_join;//加入云工作站
	ImageView dot_01,dot_02,dot_03,dot_04;
	TextView numResult,mNotifyTextView;
	/**
	 * Taken from the first location fix. Until one arrives they keep their default 0.0, and that
	 * value is what gets sent.
	 */
	double lat,lon;//纬度，经度
	LinearLayout layout_input;
	RelativeLayout layout_result;
	GridView grid_memberShow;
	MemberShowAdapter mAdapter;
	
	/**
	 * Grows one character per digit press, from empty up to four. This class only appends to it
	 * and never clears it.
	 */
	String num = "";//搜索的四位数字
	/**
	 * Becomes true once the fourth digit is typed, which makes onClick skip all further keypad
	 * handling.
	 */
	boolean isGet = false;//搜索结束.解除限制
	
	//定位
	// 定位图层显示方式
	private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    boolean isFirstLoc = true;// 是否首次定位
	
	/**
	 * Empty until a search succeeds; handleMsg then sets it from the response, and it is sent as
	 * "key" by refreshMember and the join request.
	 */
	private String cacheKey = "";//云工作站返回数据包含的key值 
	/**
	 * Backs the grid adapter; each refresh response replaces this reference and passes the new
	 * list to the adapter.
	 */
	List<UserBean> mMemberList = new ArrayList<UserBean>();//工作站成员列表
	
	//成员刷新
	Timer mTimer = new Timer();    
	/**
	 * Tick counter cycling 1, 2, 3 on the UI thread; its value minus one indexes NotifyText.
	 */
	int time = 0;
	/**
	 * Runs every second once scheduled. Ticks show ".", ".." and "..." in turn, and the third tick
	 * also calls refreshMember and resets time to 0, so members are refetched every three seconds.
	 */
	TimerTask task = new TimerTask() {  
        @Override
        public void run() {  
        	// The timer fires on a background thread, so the text update and request are posted to
        	// the UI thread.
        	runOnUiThread(new Runnable() {       // UI thread  
                @Override  
                public void run() { 
                	time++;
        			mNotifyTextView.setText(NotifyText[time-1]);
        			if (time==3) {
						refreshMember();//刷新成员 
						time=0;
					}
                }  
            });   
        }  
    };  
    
    //提示
    public static final String[] NotifyText = {"正在搜索朋友.","正在搜索朋友..","正在搜索朋友..."};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quicklyadd);
		initView();
		// 定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// bd09ll asks for Baidu latitude/longitude coordinates, and a scan span of 1000 ms
		// requests a fix every second; only the first fix is kept by the listener.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	public void initView(){
		num_0 = (TextView)findViewById(R.id.num_0);
		num_1 = (TextView)findViewById(R.id.num_1);
		num_2 = (TextView)findViewById(R.id.num_2);
		num_3 = (TextView)findViewById(R.id.num_3);
		num_4 = (TextView)findViewById(R.id.num_4);
		num_5 = (TextView)findViewById(R.id.num_5);
		num_6 = (TextView)findViewById(R.id.num_6);
		num_7 = (TextView)findViewById(R.id.num_7);
		num_8 = (TextView)findViewById(R.id.num_8);
		num_9 = (TextView)findViewById(R.id.num_9);
		dot_01 = (ImageView)findViewById(R.id.dot_1);
		dot_02 = (ImageView)findViewById(R.id.dot_2);
		dot_03 = (ImageView)findViewById(R.id.dot_3);
		dot_04 = (ImageView)findViewById(R.id.dot_4);
		numResult = (TextView)findViewById(R.id.numResult);
		layout_input = (LinearLayout)findViewById(R.id.layout_input);
		layout_result = (RelativeLayout)findViewById(R.id.layout_result);
		grid_memberShow = (GridView)findViewById(R.id.grid_memberShow);
		zhixin_btn_quick_join = (Button)findViewById(R.id.zhixin_btn_quick_join);
		mNotifyTextView = (TextView)findViewById(R.id.quickadd_notify);
		
		// Must follow the findViewById calls so that the registered views are non-null.
		setOnclick(num_0,num_1,num_2,num_3,num_4,num_5,num_6,num_7,num_8,num_9,zhixin_btn_quick_join);
		
		// The adapter receives the same list instance; later refreshes pass a replacement through
		// setContent.
		mAdapter = new MemberShowAdapter(this, mMemberList);
		grid_memberShow.setAdapter(mAdapter);
	}
 	
	/**
	 * These four overrides only delegate to BaseActivity unchanged.
	 */
	@Override
	public void requestData(int tag, int method, String url,
			Map<String, String> params) {
		super.requestData(tag, method, url, params);
	}

	@Override
	public void setOnclick(View... views) {
		super.setOnclick(views);
	}

	@Override
	public void onError(String error) {
		super.onError(error);
	}

	@Override
	public void onComplete(int tag, String json) {
		super.onComplete(tag, json);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Sends the cached search key with the user's id and token; the response arrives in
		// handleMsg under QUICKLY_ADD_JOIN.
		case R.id.zhixin_btn_quick_join:
			Map<String, String> params = new HashMap<String, String>();
			params.put("key", cacheKey);
			params.put("userid", SharedPreUtil.getInstance().getUser().getUid() + "");
			params.put("token", SharedPreUtil.getInstance().getUser().getToken());
			this.requestData(QUICKLY_ADD_JOIN, Method.GET, Constant.QUICKLY_ADD_JION, params);
			break;
		default:
			break;
		}

		// Every click, including the join button, reaches this block while isGet is false. A
		// non-digit id leaves num unchanged but still refreshes the dots and the result text.
		if (!isGet) {
			switch (view.getId()) {
			case R.id.num_1:
				if(num.length()<4){
					num+="1";
					// The fourth digit locks the keypad and starts the search right away. For
					// example, pressing 1, 2, 3, 4 gives num "1234", and the search is sent on the
					// fourth press.
					if (num.length() == 4) {
						isGet = true;
						initData();
					}
				}
				break;
			case R.id.num_2:
				if(num.length()<4){
					num+="2";
					if (num.length() == 4) {
						isGet = true;
						initData();
					}
				}
				break;
			case R.id.num_3:
				if(num.length()<4){
					num+="3";
					if (num.length() == 4) {
						isGet = true;
						initData();
					}
				}
				break;
			case R.id.num_4:
				if(num.length()<4){
					num+="4";
					if (num.length() == 4) {
						isGet = true;
						initData();
					}
				}
				break;
			case R.id.num_5:
				if(num.length()<4){
					num+="5";
					if (num.length() == 4) {
						isGet = true;
						initData();
					}
				}
				break;
			case R.id.num_6:
				if(num.length()<4){
					num+="6";
					if (num.length() == 4) {
						isGet = true;
						initData();
					}
				}
				break;
			case R.id.num_7:
				if(num.length()<4){
					num+="7";
					if (num.length() == 4) {
						isGet = true;
						initData();
					}
				}
				break;
			case R.id.num_8:
				if(num.length()<4){
					num+="8";
					if (num.length() == 4) {
						isGet = true;
						initData();
					}
				}
				break;
			case R.id.num_9:
				if(num.length()<4){
					num+="9";
					if (num.length() == 4) {
						isGet = true;
						initData();
					}
				}
				break;
			case R.id.num_0:
				if(num.length()<4){
					num+="0";
					if (num.length() == 4) {
						isGet = true;
						initData();
					}
				}
				break;
			default:
				break;
			}
			// Only the dot matching the new length is lit. For example, length 3 lights dot_03,
			// while dots 1 and 2 stay lit from earlier presses.
			switch (num.length()) {
				case 1:dot_01.setImageResource(R.drawable.dot_sel);break;
				case 2:dot_02.setImageResource(R.drawable.dot_sel);break;
				case 3:dot_03.setImageResource(R.drawable.dot_sel);break;
				case 4:dot_04.setImageResource(R.drawable.dot_sel);break;
				default:break;
			}
			numResult.setText(num+"\n经度："+lon+"   纬度:"+lat);
		}
		
	}
	
	/**
	 * Sends the typed number together with the stored coordinates; doubles become strings by
	 * concatenation, so 116.4 is sent as "116.4".
	 */
	public void initData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("lon", lon + "");//lon
		params.put("userid", SharedPreUtil.getInstance().getUser().getUid() + "");
		params.put("token", SharedPreUtil.getInstance().getUser().getToken());
		params.put("lat", lat + "");//lat
		params.put("num", num);//num
		this.requestData(TEAM_QUICKLY_ADD, Method.GET, Constant.TEAM_QUICKLY_ADD, params);
	}
	
	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		if (msg.what==TEAM_QUICKLY_ADD) {
			// handleErrorData decides success from the raw JSON; only on success does the screen
			// switch from keypad to member grid.
			boolean isOK = handleErrorData(msg.getData().getString("json"));
			if (isOK) {
				layout_input.setVisibility(View.GONE);
				layout_result.setVisibility(View.VISIBLE);
				// The key must be stored before refreshMember, which sends it.
				cacheKey = JsonUtil.getCacheKey(json);
				//马上刷新
				refreshMember();
				//每秒更新提示，每3秒刷新成员
				mTimer.schedule(task, 0 , 1000); 
			}else{
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}else if (msg.what==TEAM_QUICKLY_ADD_REFRESH) {//刷新成员返回的信息
			if (handleErrorData(json)) {
				// The list type is captured through a TypeToken subclass so Gson keeps the generic
				// UserBean element type.
				Type type = new TypeToken<BaseJsonType<List<UserBean>>>() {}.getType();
				BaseJsonType<List<UserBean>> baseJsonType = new Gson().fromJson(json, type);
				mMemberList = baseJsonType.getList();
				mAdapter.setContent(mMemberList);
			}
		}else if(msg.what == QUICKLY_ADD_JOIN ){//加入云工作站返回
			boolean isOK = handleErrorData(msg.getData().getString("json"));
			if (isOK) {
				// Opens the team screen with the parsed team, posts a GroupEvent so other EventBus
				// subscribers learn of it, then closes this screen.
				TeamBean teamBean = JsonUtil.getQuickTeamBean(json);
				Intent iTeam = new Intent(QuicklyAddTeamActivity.this,TeamShowActivity.class);
				iTeam.putExtra("team_object", teamBean);
				startActivity(iTeam);
				EventBus.getDefault().post(new GroupEvent(teamBean));
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		}
	}
	
	/**
	 * Shared by the immediate refresh after a search and the timer's third tick; the answer is
	 * handled in handleMsg under TEAM_QUICKLY_ADD_REFRESH.
	 */
	public void refreshMember(){
		//刷新云工作站人员信息
		Map<String,String> params2 = new HashMap<>();
		params2.put("key", cacheKey);
		params2.put("userid", SharedPreUtil.getInstance().getUser().getUid() + "");
		params2.put("token", SharedPreUtil.getInstance().getUser().getToken());
		requestData(TEAM_QUICKLY_ADD_REFRESH, Method.GET, Constant.TEAM_QUICKLY_ADD_REFRESH,params2);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, leaving lat and lon as they were.
			if (location == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// isFirstLoc becomes false after the first fix, so later fixes from the one-second
			// scan never change lat or lon.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				lat = location.getLatitude();
				lon = location.getLongitude();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onResume() {
		// Location updates run only while the activity is in the foreground: they restart here and
		// stop in onPause.
		mLocClient.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mLocClient.stop();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// Cancelling stops the polling task; the null check guards against a second onDestroy call
		// after mTimer was cleared.
		if (mTimer!=null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}
	
}
