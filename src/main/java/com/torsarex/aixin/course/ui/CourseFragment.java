/*
 * Shows a weekly timetable: seven day columns over an eight-period grid, filled from course JSON
 * fetched for the selected week, inside a container the user drags within fixed bounds. Loading
 * starts in requestData. handleMsg then clears old course views and day lists, parses the reply,
 * and setbean lays out each course and files it by weekday, so courseBeans and courseLayouts share
 * a Monday-first index. A week is chosen from the popup list or arrives as a CourseWeekEvent, and
 * both end in onPopuItemClick. The stored current week lives in the "zhou" preferences under "idm"
 * and "namem", which CourseWeekActivity writes. A tap without a drag on a column opens
 * CourseDialog listing that day's courses.
 */
package com.torsarex.aixin.course.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.aixin.home.adapter.PopupWindowAdapter;
import com.torsarex.aixin.home.ui.HomeActivity;
import com.torsarex.base.bean.CourseBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.CourseAddEvent;
import com.torsarex.base.event.CourseWeekEvent;
import com.torsarex.base.ui.BaseFragment;
import com.torsarex.base.utils.DisplayUtils;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseFragment extends BaseFragment implements
		View.OnTouchListener, View.OnClickListener, PopupWindowAdapter.PopuItemClickListener {
	public static final int WeekSize = 24;
	HomeActivity mActivity;
	ActionBar mActionBar;
	View rootView;
	// 周列次布局
	private FrameLayout course_container, course_monday, course_tuesday,
			course_wednesday, course_thursday, course_friday,
			course_saturday, course_sunday;
	private ImageButton course_add;
	private LinearLayout course_scroll_container;
	private AbsoluteLayout course_al_cross;
	private List<CourseBean> mondayBeans, tuesdayBeans, wendsdayBeans, thursdayBeans,
			fridayBeans, saturdayBeans, sundayBeans;
	/**
	 * One list per weekday, Monday at index 0, matching courseLayouts so onTouch can open the
	 * dialog for the column it hit.
	 */
	private List<List<CourseBean>> courseBeans ;
	private List<FrameLayout> courseLayouts ;
	/**
	 * Most negative left and top offsets the dragged container may reach, set in
	 * onActivityCreated; 0 is the opposite limit.
	 */
	private int moveX, moveY;
	private int screenHeight;
	private int screenWidth;
	private int layoutHeight;
	private int layoutWidth;
	/**
	 * Raw coordinates of the previous touch event, used to turn each move into a delta.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Raw finger position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
	 */
	float lastClickX, lastClickY;

	// 已添加的课程文本
	private List<TextView> listtextview = new ArrayList<TextView>(); 
	// 顶部周次选择
	public TextView  show_popupwindow;
	String mTitle;
	FrameLayout message_choose_week;
	LinearLayout message_choose_wee;
	PopupWindow popupWindow;
	PopupWindowAdapter mPopAdapter;
	SharedPreferences sp;
	/**
	 * Week whose courses requestData fetches; starts at the stored current week and changes on
	 * each week selection.
	 */
	int  weekIndex;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is built once and reused when the view is created again, so the loaded
		// timetable is kept. sp must be set before initViews, which reads the stored week from it,
		// and init must create the day lists before a reply reaches handleMsg.
		if (rootView == null) {
			mActivity = (HomeActivity) getActivity();
			rootView = inflater.inflate(R.layout.fragment_course, null);
			mActionBar = mActivity.getSupportActionBar();
			setHasOptionsMenu(true);
			setlistener(this);
			message_choose_wee= (LinearLayout) rootView.findViewById(R.id.message_choose_wee);
			message_choose_week = (FrameLayout) rootView.findViewById(R.id.message_choose_week);
			sp =mActivity.getSharedPreferences("zhou", Context.MODE_PRIVATE);
			initViews(rootView);
			init();
			requestData();
		} else {
			// A reused view may still be attached to its previous parent; it is detached so the
			// caller can add it again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		popupWindow.dismiss();
	}
	@Override
	public void onStop() {
		super.onStop();
		popupWindow.dismiss();
	}
	public void setTitle(String title) {
		mTitle = title;
		show_popupwindow.setText(mTitle);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A new title view is built each time the menu is created, so the click listeners and the
		// adapter's reference are set on it again here.
		menu.clear();
		View customView = mActivity.getLayoutInflater().inflate(
				R.layout.actionbar_course, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		show_popupwindow = (TextView) customView.findViewById(R.id.show_popupwindow); 
		show_popupwindow.setOnClickListener(this);
		customView.findViewById(R.id.course_add).setOnClickListener(this);//添加课程
		// Posted so the adapter receives the new title view on a later main-thread pass, after
		// this method returns.
		handler.post(new Runnable() {
			public void run() {
				if (mPopAdapter != null) {
					mPopAdapter.setShow_popupwindow(show_popupwindow);
				}
			}
		});
		// With no title set yet, the saved current-week label is used, falling back to the
		// week-one label.
		if (TextUtils.isEmpty(mTitle)) {
			setTitle(sp.getString("namem", "第1周(本周)"));
		} else {
			show_popupwindow.setText(mTitle);
		}
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setCustomView(customView, params);
		super.onCreateOptionsMenu(menu, inflater);
	}

	void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", SharedPreUtil.getInstance().getUserId() + "");
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		// weekIndex is read into the map now, so a later change of week does not alter a request
		// already built.
		params.put("week", String.valueOf(weekIndex));
		new Thread() {
			public void run() {
				// COURSE_TAG is the code handleMsg switches on; the request carries the week in
				// weekIndex.
				getData(Method.GET, COURSE_TAG,
						Constant.GET_COURSE_URL, params, mActivity.getApplicationContext(),
						CourseFragment.this);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	/**
	 * postEvent时，在这里处理
	 * CourseWeekEvent 从课程周次选择页面返回
	 * CourseAddEvent 添加课程返回
	 */
	@Override
	public void onEventMainThread(BaseEvent event) {
		super.onEventMainThread(event);
		if (event instanceof CourseWeekEvent) {//显示弹出周次
			CourseWeekEvent courseWeekEvent = (CourseWeekEvent) event;
			// The week saved in CourseWeekActivity takes the same path as a popup pick: reload and
			// retitle.
			onPopuItemClick(courseWeekEvent.getWeek());
			mPopAdapter.notifyDataSetChanged();
		}else if(event instanceof CourseAddEvent){//添加课程返回
			// A newly added course is shown by reloading the current week from the server.
			requestData();
		}
	}
	private void initViews(View v) {
		course_container = (FrameLayout) v.findViewById(R.id.course_container);
		course_monday = (FrameLayout) v.findViewById(R.id.course_monday);
		course_tuesday = (FrameLayout) v.findViewById(R.id.course_tuesday);
		course_wednesday = (FrameLayout) v
				.findViewById(R.id.course_wednesday);
		course_thursday = (FrameLayout) v.findViewById(R.id.course_thursday);
		course_friday = (FrameLayout) v.findViewById(R.id.course_friday);
		course_saturday = (FrameLayout) v.findViewById(R.id.course_saturday);
		course_sunday = (FrameLayout) v.findViewById(R.id.course_sunday);
		//分割线
		course_al_cross = (AbsoluteLayout) v.findViewById(R.id.course_al_cross);

		// Column order is Monday to Sunday; addLayout puts a course with weektime w in index w-1.
		courseLayouts = new ArrayList<FrameLayout>();
		courseLayouts.add(course_monday);
		courseLayouts.add(course_tuesday);
		courseLayouts.add(course_wednesday);
		courseLayouts.add(course_thursday);
		courseLayouts.add(course_friday);
		courseLayouts.add(course_saturday);
		courseLayouts.add(course_sunday);
		addCrossLayout();

		weekIndex=sp.getInt("idm", 1);//第一次加载，当前周
		 View popupView = LayoutInflater.from(mActivity).inflate(R.layout.message_popupwindow, null);
		   ListView zhoushu = (ListView) popupView.findViewById(R.id.zhoushu);
		   Button  xiugai = (Button) popupView.findViewById(R.id.xiugai);
		   	xiugai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mActivity,CourseWeekActivity.class);
					startActivity(intent);
					popupWindow.dismiss();
				}
			});
		   // The popup is 130 by 200 dp, converted to pixels with getPx; its list picks a week,
		   // and the button in it opens CourseWeekActivity to change the current week.
		   popupWindow =new PopupWindow(popupView,getPx(130), getPx(200));
		mPopAdapter = new PopupWindowAdapter(mActivity, popupWindow, this);
		mPopAdapter.setPopuItemClickListener(this);
		zhoushu.setAdapter(mPopAdapter); 
	}

	/**
	 * Each list is created empty and added to courseBeans in weekday order; handleMsg clears them
	 * in place, so these same list objects stay referenced for the fragment's life.
	 */
	private void init() {
		tuesdayBeans = new ArrayList<CourseBean>();
		mondayBeans = new ArrayList<CourseBean>();
		thursdayBeans = new ArrayList<CourseBean>();
		wendsdayBeans = new ArrayList<CourseBean>();
		fridayBeans = new ArrayList<CourseBean>();
		saturdayBeans = new ArrayList<CourseBean>();
		sundayBeans = new ArrayList<CourseBean>();
		
		courseBeans = new ArrayList<List<CourseBean>>();
		courseBeans.add(mondayBeans);
		courseBeans.add(tuesdayBeans); 
		courseBeans.add(wendsdayBeans); 
		courseBeans.add(thursdayBeans); 
		courseBeans.add(fridayBeans); 
		courseBeans.add(saturdayBeans); 
		courseBeans.add(sundayBeans);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// The container is 580 by 820 dp. moveX and moveY are how far it can shift left and up,
		// with the visible height taken as three quarters of the screen. For a 1080 by 1920 pixel
		// screen at 3 pixels per dp: moveX = 1080 - 1740 = -660 and moveY = 1440 - 2460 = -1020.
		layoutWidth = DisplayUtils.dip2px(mActivity, 580);
		layoutHeight = DisplayUtils.dip2px(mActivity, 820);
		course_container.setOnTouchListener(this);
		moveX = screenWidth - layoutWidth;
		moveY = (int) (screenHeight * 7.5 / 10) - layoutHeight;
	}

	/**
	 * Draws 56 cross markers, 7 columns by 8 rows, each 10 dp square, at x = 95 + 80*i dp and y =
	 * 115 + 100*y dp; column 0, row 0 sits at (95, 115) dp and column 6, row 7 at (575, 815) dp.
	 */
	private void addCrossLayout() {
		int width = 10;// 边框宽度
		for (int i = 0; i < 7; i++) {
			for (int y = 0; y < 8; y++) {
				ImageView imageView = new ImageView(mActivity);
				int x_layout = getPx(95+i*80);
				int y_layout = getPx(115+y*100);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						getPx(width), getPx(width), x_layout, y_layout);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setImageResource(R.drawable.course_cross);
				course_al_cross.addView(imageView);
			}
		}
	}

	/**
	 * Converts dp to pixels with DisplayUtils.dip2px for the host activity.
	 */
	private int getPx(int dip) {
		return DisplayUtils.dip2px(mActivity, dip);
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case COURSE_TAG: //课程表
			// Old course views are removed before the reply is checked, so an error reply leaves
			// the grid empty.
			for (int i = 0; i < listtextview.size(); i++) {
				 TextView textView = listtextview.get(i);
				 // Removes the whole wrapper, spacers too; a weektime outside 1..7 was never put in a column.
				 View wrapper = (View) textView.getParent();
				 if (wrapper.getParent() != null) {
					 ((ViewGroup) wrapper.getParent()).removeView(wrapper);
				 }
			}
			//清除布局，清除数据
			listtextview.clear(); 
			for (List<CourseBean> list : courseBeans) {
				list.clear(); 
			}
			String json = msg.getData().getString("json");
			// The reply is parsed only when handleErrorData accepts it; a null parse result leaves
			// all columns empty.
			if (handleErrorData(json)) {
				List<CourseBean> beans = JsonUtil.parseCourseBeans(mActivity,
						json);
				if(beans !=null){
					setbean(beans);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each course is laid out and also filed in its day's list; weektime 1 is Monday and 7 is
	 * Sunday. Any other value goes in no list, so a tap cannot open it in a dialog.
	 */
	private void setbean(List<CourseBean> beans) {
		for (CourseBean bean : beans) {
			addLayout(bean);
			int weekTime = bean.getWeektime();
			switch (weekTime) {
			case 1:
				mondayBeans.add(bean);
				break;
			case 2:
				tuesdayBeans.add(bean);
				break;
			case 3:
				wendsdayBeans.add(bean);
				break;
			case 4:
				thursdayBeans.add(bean);
				break;
			case 5:
				fridayBeans.add(bean);
				break;
			case 6:
				saturdayBeans.add(bean);
				break;
			case 7:
				sundayBeans.add(bean);
				break;
			}
		}
	}

	private void addCourseLayout() {
		for (int i = 0; i < courseBeans.size(); i++) {
			List<CourseBean> beans = courseBeans.get(i);
			for (CourseBean bean : beans) {
				addLayout(bean);
			}
		}

	}

	/**
	 * Builds one course as a vertical stack of three weighted views in its day column: empty
	 * periods above, the course, empty periods below. The weights always sum to 8 periods. For
	 * periods 3 to 4, former = 2, current = 2 and behind = 4, so the course fills the third and
	 * fourth eighths of the column.
	 */
	private void addLayout(CourseBean bean) {
		LinearLayout linearLayout = new LinearLayout(mActivity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		TextView textView;

		int classStart = Integer.valueOf(bean.getClazzstart());
		int classEnd = bean.getClazzend();
		int weekTime = bean.getWeektime();
		int former = classStart - 1; // 上面空出节数
		int current = classEnd - classStart + 1;// 需上课节数
		int behind = 8 - classEnd;// 剩下空节
		String weekStr = bean.getWeekstart() + " ~ " + bean.getWeekend()
				+ " 周";
		textView = new TextView(mActivity);
		ViewGroup.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, former);
		textView.setLayoutParams(params1);
		linearLayout.addView(textView);

		textView = new TextView(mActivity);
		ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, current);
		textView.setLayoutParams(params2);
		textView.setText(bean.getName() + " \n" + weekStr);
		textView.setTextColor(mActivity.getResources().getColor(R.color.color_white));
		textView.setGravity(Gravity.CENTER);
		textView.setTag(bean);
		// Even weekdays (Tuesday, Thursday, Saturday) get the dark colour and the others the light
		// one, so neighbouring columns alternate.
		if (weekTime % 2 == 0) {
			textView.setBackgroundColor(mActivity.getResources().getColor(R.color.color_orange_dark));
		} else {
			textView.setBackgroundColor(mActivity.getResources().getColor(R.color.color_orange_light)); 
		}
		
		linearLayout.addView(textView);
		// Kept so the next load of course data can remove these courses, wrappers included, before adding new ones.
		listtextview.add(textView); 
		textView = new TextView(mActivity);
		ViewGroup.LayoutParams params3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, behind);
		textView.setLayoutParams(params3);
		linearLayout.addView(textView);
		
		// 星期从1开始，对应列表下标 weekTime-1
		if(weekTime>=1&&weekTime<=courseLayouts.size()){
			courseLayouts.get(weekTime-1).addView(linearLayout);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.course_add:// 添加课程
			Intent intent =new Intent(mActivity, CourseAddActivity.class);
			mActivity.startActivity(intent);
			break;
			//右上角周次切换
		case R.id.show_popupwindow:
			// The title toggles the week popup, which opens 15 dp below it.
			if(popupWindow.isShowing()){
				popupWindow.dismiss(); 
			}else{
				int y=getPx(15);
				popupWindow.showAsDropDown(show_popupwindow, 0,y); 
			}
			break;
		}
		if (v.getTag() != null) {
			CourseBean tag = (CourseBean) v.getTag();
		}
	}

	/**
	 * Every event is consumed. Moves shift the container by the finger's delta since the last
	 * event. An up with less than 3 pixels of travel on both axes counts as a tap and hit-tests
	 * the day columns.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 触摸控制，拖动控制
		int[] location = new int[2];
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			lastClickX = event.getRawX();
			lastClickY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			int top = v.getTop() + dy;
			int left = v.getLeft() + dx;
			// Top is held between moveY and 0 and left between moveX and 0. The 0 checks run last,
			// so when a bound is positive the offset ends at 0.
			if (top <= moveY) {
				top = moveY;
			}

			if (top >= 0) {// 上滑极限
				top = 0;
			}
			if (left <= moveX) {
				left = moveX;
			}
			if (left >= 0) {
				left = 0;
			}
			// The new frame keeps the container's full 580 by 820 dp size.
			v.layout(left, top, (left + layoutWidth), (top + layoutHeight));
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;

		case MotionEvent.ACTION_UP:// 放到容器中
				if (Math.abs(event.getRawX() - lastClickX) >= 3
						|| Math.abs(event.getRawY() - lastClickY) >= 3) {// 点击误差
					break;
				}

				float clickX = event.getRawX();
				float clickY = event.getRawY();
				for (int i = 0; i < courseLayouts.size(); i++) {
					FrameLayout view = courseLayouts.get(i);
					view.getLocationInWindow(location);
					int vx = location[0];
					int vy = location[1];
					// Each column is hit-tested as an 80 by 800 dp box from its window position,
					// matching the grid's 80 dp column step and 8 rows of 100 dp.
					int right = vx + getPx(80);
					int bottom = vy + getPx(800);

					if (clickX > vx && clickX < right && clickY > vy
							&& clickY < bottom) {
						// A dialog opens only for a day with at least one course; index i is the
						// same weekday in courseBeans.
						if (courseBeans != null && courseBeans.size() == 7
								&& courseBeans.get(i).size() > 0) {
							CourseDialog dialog = new CourseDialog(mActivity,
									R.style.CourseDialog, courseBeans.get(i));
							dialog.show();
						}

					}

				}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Dialog listing one day's courses, each as a block 80 dp wide and 100 dp tall per period.
	 */
	class CourseDialog extends Dialog {
		List<CourseBean> beans;
		Context context;
		LinearLayout course_scroll_container;

		public CourseDialog(Context context, int theme, List<CourseBean> beans) {
			super(context, theme);
			this.beans = beans;
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_course);
			course_scroll_container = (LinearLayout) findViewById(R.id.course_scroll_container);
			addLayout(beans);
		}

		private void addLayout(List<CourseBean> beans) {
			for (CourseBean bean : beans) {
				String text = bean.getName() + "\n" + bean.getWeekstart()
						+ " ~ " + bean.getWeekend() + " 周";
				// len counts periods inclusively: periods 2 to 4 give 3, so the block is 300 dp
				// tall.
				int len = bean.getClazzend()
						- Integer.valueOf(bean.getClazzstart()) + 1;
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						getPx(80), getPx(100 * len));
				// setMargins takes pixels, so these side margins are 15 px, not dp.
				params.setMargins(15, 0, 15, 0);
				textView.setLayoutParams(params);
				textView.setBackgroundColor(context.getResources().getColor(R.color.color_orange_dark));
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(context.getResources().getColor(R.color.color_white));
				textView.setText(text);
				course_scroll_container.addView(textView);
			}
		}
	}

	@Override
	public void onPopuItemClick(int index) {
		weekIndex=index;
			requestData();
			String str = "第"+index+"周";
			// The current-week mark is added only when the chosen week equals the stored one: with
			// 5 stored, picking 5 shows 第5周(本周) and picking 3 shows 第3周.
			if(sp.getInt("idm", 1) ==index){
				setTitle(str+"(本周)"); 
			}else{
				setTitle(str);
			}
		
	}
	
}
