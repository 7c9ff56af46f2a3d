/*
 * Shows a 7-by-8 grid of how many team members are free in each day and slot. The user can drag
 * the grid inside its container and tap a cell to list those members' names. After the view is
 * built, onActivityCreated sets the drag bounds and calls initData, which fills weekMap with empty
 * lists and starts getData on a new thread. handleMsg then parses the JSON reply, appends each
 * user's nickname into weekMap and adds one column of count cells to each day layout. onTouch uses
 * weekMap and weekViewMap to move the container on drag and, on a tap, hit-test the layout's cells
 * to open CourseDialog; day keys are 0 to 6 in weekMap but 1 to 7 in weekViewMap and getWeekList.
 */
package com.almefen.demo.contacts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.NoClassBean;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.ui.BaseFragment;
import com.torsarex.base.utils.DisplayUtils;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fragment needs a serializable TeamBean under the "team" argument; onCreate casts it and
 * initData reads its axgid.
 */
public class NoCourseTimeTableFragment extends BaseFragment implements View.OnTouchListener {

	/**
	 * Screen size in pixels, read once in onActivityCreated and used only to derive moveX and
	 * moveY.
	 */
	private int screenWidth, screenHeight;
	private View rootView;
	private FrameLayout course_container;
	private AbsoluteLayout course_al_cross;
	private FrameLayout course_monday, course_tuesday, course_wednesday,
			course_thursday, course_friday, course_saturday, course_sunday;
	private LinearLayout course_scroll_container;
	private List<FrameLayout> courseLayouts;
	/**
	 * Raw screen position of the previous touch event, so each ACTION_MOVE shifts the view by the
	 * change since the last event rather than since ACTION_DOWN.
	 */
	private int lastX, lastY;
	private TeamBean teamBean;
	/**
	 * Fixed pixel size of the draggable table, 580 by 820 dp converted in onActivityCreated;
	 * onTouch lays the view out at exactly this size.
	 */
	private int layoutHeight, layoutWidth;
	/**
	 * Most negative left and top offsets allowed while dragging; if the screen is larger than the
	 * table on an axis, the clamp in onTouch pins that axis at 0.
	 */
	private int moveX, moveY;
	/**
	 * Free-user names per cell: outer key is day index 0 to 6, inner key is slot 1 to 8, each
	 * value the nicknames appended by handleMsg. It is null until initData runs.
	 */
	Map<Integer, Map<Integer, List<String>>> weekMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments() must be non-null and hold a TeamBean under "team", or this line throws.
		teamBean = (TeamBean) bundle.getSerializable("team");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be assigned before initViews, because initWeekViewMap finds the cells
		// through the field rather than the parameter.
		rootView = inflater.inflate(R.layout.fragment_course_no_class, container, false);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View view) {
		course_container = (FrameLayout) view.findViewById(R.id.course_container);
		course_monday = (FrameLayout) view.findViewById(R.id.course_monday);
		course_tuesday = (FrameLayout) view.findViewById(R.id.course_tuesday);
		course_wednesday = (FrameLayout) view.findViewById(R.id.course_wednesday);
		course_thursday = (FrameLayout) view.findViewById(R.id.course_thursday);
		course_friday = (FrameLayout) view.findViewById(R.id.course_friday);
		course_saturday = (FrameLayout) view.findViewById(R.id.course_saturday);
		course_sunday = (FrameLayout) view.findViewById(R.id.course_sunday);
		course_al_cross = (AbsoluteLayout)view.findViewById(R.id.course_al_cross);
				
		// List order decides which day layout receives each column in handleMsg: index i takes the
		// column built from weekMap day i.
		courseLayouts = new ArrayList<FrameLayout>();
		courseLayouts.add(course_monday);
		courseLayouts.add(course_tuesday);
		courseLayouts.add(course_wednesday);
		courseLayouts.add(course_thursday);
		courseLayouts.add(course_friday);
		courseLayouts.add(course_saturday);
		courseLayouts.add(course_sunday);
		
		// addCrossLayout needs course_al_cross found above, and getPx needs the fragment attached
		// to an activity.
		addCrossLayout();
		initWeekViewMap();

	}
	
	/**
	 * Layout-declared cell TextViews keyed by day 1 to 7, then slot 1 to 8. onTouch reads their
	 * on-screen positions to find the tapped cell; these are not the count cells handleMsg
	 * creates.
	 */
	private Map<Integer, Map<Integer, TextView>> weekViewMap;
	
	/**
	 * Every day and slot is filled, so onTouch can call get on both levels without a null check,
	 * provided each id exists in the layout.
	 */
	private void initWeekViewMap(){
		weekViewMap = new HashMap<Integer, Map<Integer, TextView>>();
		Map<Integer, TextView> map_view_1 = new HashMap<Integer, TextView>();
		map_view_1.put(1, (TextView)rootView.findViewById(R.id.no_course_1_1));
		map_view_1.put(2, (TextView)rootView.findViewById(R.id.no_course_1_2));
		map_view_1.put(3, (TextView)rootView.findViewById(R.id.no_course_1_3));
		map_view_1.put(4, (TextView)rootView.findViewById(R.id.no_course_1_4));
		map_view_1.put(5, (TextView)rootView.findViewById(R.id.no_course_1_5));
		map_view_1.put(6, (TextView)rootView.findViewById(R.id.no_course_1_6));
		map_view_1.put(7, (TextView)rootView.findViewById(R.id.no_course_1_7));
		map_view_1.put(8, (TextView)rootView.findViewById(R.id.no_course_1_8));
		weekViewMap.put(1, map_view_1);
		
		Map<Integer, TextView> map_view_2 = new HashMap<Integer, TextView>();
		map_view_2.put(1, (TextView)rootView.findViewById(R.id.no_course_2_1));
		map_view_2.put(2, (TextView)rootView.findViewById(R.id.no_course_2_2));
		map_view_2.put(3, (TextView)rootView.findViewById(R.id.no_course_2_3));
		map_view_2.put(4, (TextView)rootView.findViewById(R.id.no_course_2_4));
		map_view_2.put(5, (TextView)rootView.findViewById(R.id.no_course_2_5));
		map_view_2.put(6, (TextView)rootView.findViewById(R.id.no_course_2_6));
		map_view_2.put(7, (TextView)rootView.findViewById(R.id.no_course_2_7));
		map_view_2.put(8, (TextView)rootView.findViewById(R.id.no_course_2_8));
		weekViewMap.put(2, map_view_2);
		
		Map<Integer, TextView> map_view_3 = new HashMap<Integer, TextView>();
		map_view_3.put(1, (TextView)rootView.findViewById(R.id.no_course_3_1));
		map_view_3.put(2, (TextView)rootView.findViewById(R.id.no_course_3_2));
		map_view_3.put(3, (TextView)rootView.findViewById(R.id.no_course_3_3));
		map_view_3.put(4, (TextView)rootView.findViewById(R.id.no_course_3_4));
		map_view_3.put(5, (TextView)rootView.findViewById(R.id.no_course_3_5));
		map_view_3.put(6, (TextView)rootView.findViewById(R.id.no_course_3_6));
		map_view_3.put(7, (TextView)rootView.findViewById(R.id.no_course_3_7));
		map_view_3.put(8, (TextView)rootView.findViewById(R.id.no_course_3_8));
		weekViewMap.put(3, map_view_3);
		
		Map<Integer, TextView> map_view_4 = new HashMap<Integer, TextView>();
		map_view_4.put(1, (TextView)rootView.findViewById(R.id.no_course_4_1));
		map_view_4.put(2, (TextView)rootView.findViewById(R.id.no_course_4_2));
		map_view_4.put(3, (TextView)rootView.findViewById(R.id.no_course_4_3));
		map_view_4.put(4, (TextView)rootView.findViewById(R.id.no_course_4_4));
		map_view_4.put(5, (TextView)rootView.findViewById(R.id.no_course_4_5));
		map_view_4.put(6, (TextView)rootView.findViewById(R.id.no_course_4_6));
		map_view_4.put(7, (TextView)rootView.findViewById(R.id.no_course_4_7));
		map_view_4.put(8, (TextView)rootView.findViewById(R.id.no_course_4_8));
		weekViewMap.put(4, map_view_4);
		
		Map<Integer, TextView> map_view_5 = new HashMap<Integer, TextView>();
		map_view_5.put(1, (TextView)rootView.findViewById(R.id.no_course_5_1));
		map_view_5.put(2, (TextView)rootView.findViewById(R.id.no_course_5_2));
		map_view_5.put(3, (TextView)rootView.findViewById(R.id.no_course_5_3));
		map_view_5.put(4, (TextView)rootView.findViewById(R.id.no_course_5_4));
		map_view_5.put(5, (TextView)rootView.findViewById(R.id.no_course_5_5));
		map_view_5.put(6, (TextView)rootView.findViewById(R.id.no_course_5_6));
		map_view_5.put(7, (TextView)rootView.findViewById(R.id.no_course_5_7));
		map_view_5.put(8, (TextView)rootView.findViewById(R.id.no_course_5_8));
		weekViewMap.put(5, map_view_5);
		
		Map<Integer, TextView> map_view_6 = new HashMap<Integer, TextView>();
		map_view_6.put(1, (TextView)rootView.findViewById(R.id.no_course_6_1));
		map_view_6.put(2, (TextView)rootView.findViewById(R.id.no_course_6_2));
		map_view_6.put(3, (TextView)rootView.findViewById(R.id.no_course_6_3));
		map_view_6.put(4, (TextView)rootView.findViewById(R.id.no_course_6_4));
		map_view_6.put(5, (TextView)rootView.findViewById(R.id.no_course_6_5));
		map_view_6.put(6, (TextView)rootView.findViewById(R.id.no_course_6_6));
		map_view_6.put(7, (TextView)rootView.findViewById(R.id.no_course_6_7));
		map_view_6.put(8, (TextView)rootView.findViewById(R.id.no_course_6_8));
		weekViewMap.put(6, map_view_6);
		
		Map<Integer, TextView> map_view_7 = new HashMap<Integer, TextView>();
		map_view_7.put(1, (TextView)rootView.findViewById(R.id.no_course_7_1));
		map_view_7.put(2, (TextView)rootView.findViewById(R.id.no_course_7_2));
		map_view_7.put(3, (TextView)rootView.findViewById(R.id.no_course_7_3));
		map_view_7.put(4, (TextView)rootView.findViewById(R.id.no_course_7_4));
		map_view_7.put(5, (TextView)rootView.findViewById(R.id.no_course_7_5));
		map_view_7.put(6, (TextView)rootView.findViewById(R.id.no_course_7_6));
		map_view_7.put(7, (TextView)rootView.findViewById(R.id.no_course_7_7));
		map_view_7.put(8, (TextView)rootView.findViewById(R.id.no_course_7_8));
		weekViewMap.put(7, map_view_7);
		
	}
	
	private void initData(){
		
		weekMap = new HashMap<Integer, Map<Integer,List<String>>>();
		// Creating all 56 empty lists up front lets handleMsg append without checking for missing
		// keys, as long as each slot it receives lies in 1 to 8.
		for(int week = 0; week < 7; week++){//week
			Map<Integer, List<String>> dayMap = new HashMap<Integer, List<String>>();
			for(int slot = 1; slot <= 8; slot++){//slot
				List<String> list = new ArrayList<String>();
				dayMap.put(slot, list);
			}
			weekMap.put(week, dayMap);
		}
		
		Map<String ,String > params = new HashMap<String, String>();
		params.put("userid", SharedPreUtil.getInstance().getUserId() + "");
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		params.put("week", "1");
		params.put("axgid", teamBean.getAxgid());
		// The loop above must stay before this request, because handleMsg expects weekMap already
		// built; getData receives this fragment as its last argument.
		new Thread() {
			@Override
			public void run() {
				getData(
						Method.GET,
						COURSE_TAG,
						Constant.GET_NO_TIME_COURSE_URL,
						params,
						getActivity().getApplicationContext(),
						NoCourseTimeTableFragment.this);
			}
		}.start();
		
	}
	
	/**
	 * Places a 10 dp cross for each of the 56 positions, stepping 80 dp across and 100 dp down to
	 * match the cell size; day index 2, slot index 3 sits at (95 + 160, 115 + 300) = (255, 415)
	 * dp.
	 */
	private void addCrossLayout(){
		int pxIv = getPx(10);
		for(int week = 0; week < 7; week++){
			for(int z = 0; z < 8; z++){
				ImageView iv = new ImageView(getActivity());
				
				int x_layout = getPx(95 + week * 80);
				int y_layout = getPx(115 + z * 100);
				
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(pxIv, pxIv, x_layout, y_layout);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv.setImageResource(R.drawable.course_cross);
				course_al_cross.addView(iv);
			}
		}
	}
	
	/**
	 * Converts dp to pixels through DisplayUtils using getActivity(), so it only works while the
	 * fragment is attached.
	 */
	private int getPx(int dip){
		return DisplayUtils.dip2px(getActivity(), dip);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		layoutWidth = DisplayUtils.dip2px(getActivity(), 580.0F);
		layoutHeight = DisplayUtils.dip2px(getActivity(), 820.0F);
		
		course_container.setOnTouchListener(this);
		// Example: on a 1080 by 1920 px screen where 580 dp is 1740 px and 820 dp is 2460 px,
		// moveX = 1080 - 1740 = -660 and moveY = 1440 - 2460 = -1020, using three quarters of the
		// screen height.
		moveX = screenWidth -  layoutWidth;
		moveY = (int)(screenHeight * 7.5 / 10) - layoutHeight;
		
		// initData runs after the touch listener is attached; a tap before the reply arrives finds
		// only empty lists and opens no dialog.
		initData();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void handleMsg(Message msg) {
		// parseNoClassTime yields one NoClassBean per user; a null result skips both the merge and
		// the drawing.
		String json = msg.getData().getString("json");
		Map<UserBean, NoClassBean> map_bean =  JsonUtil.parseNoClassTime(json);
		if(map_bean != null){
			Set<UserBean> users = map_bean.keySet();
			for(UserBean userBean: users){
				NoClassBean noClassBean = map_bean.get(userBean);
				for(int week = 0; week < 7; week++){
					// getWeekList is 1-based by day, so day index 0 asks for day 1; each returned
					// Integer is used as the slot key in weekMap.
					List<Integer> list = noClassBean.getWeekList(week + 1);
					if(list != null && list.size() > 0){
						for(Integer slot: list){
							String name = "";
							// A null or empty nickname is stored as the literal text "null"; the
							// equals check comes first, so a null nickname still reaches the null
							// test without throwing.
							if ("".equals(userBean.getNickname()) || userBean.getNickname() == null || userBean.getNickname().length() == 0) {
								name = "null";
							}else {
								name = userBean.getNickname();
							}
							// Lists are never cleared here, so another call of handleMsg adds its
							// names, and a new set of columns, on top of the earlier ones.
							weekMap.get(week).get(slot).add(name);
						}
					}
				}
			}
			
			//表格显示代码
			for(int i = 0; i < 7; i++){//星期
				Map<Integer, List<String>> day_map = weekMap.get(i);
				
				LinearLayout ll_week = new LinearLayout(getActivity());
				LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(getPx(80), getPx(800));
				ll_week.setOrientation(LinearLayout.VERTICAL);
				for(int z = 1; z <= 8; z++){
					TextView tv = new TextView(getActivity());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getPx(80) ,
							getPx(100));
					tv.setLayoutParams(lp);
					
					List<String> names = day_map.get(z);
					int nameNum = 0;
					if(names != null){
						nameNum = names.size();
					}
					// Empty cells get no background or text; filled cells alternate color by day,
					// the lighter one for even day indexes 0, 2, 4 and 6.
					if(nameNum > 0){
						if(i % 2 == 0){
							tv.setBackgroundColor(Color.rgb(255 ,171 ,107));
						}else{
							tv.setBackgroundColor(Color.rgb(247 ,147 ,72));
						}
						
						tv.setGravity(Gravity.CENTER);
						// The cell shows only the count, for example "3" for three free users; the
						// names stay in weekMap for the dialog.
						tv.setText(day_map.get(z).size() + "");
					}
					
					ll_week.addView(tv);
					
				}
				// courseLayouts index i and weekMap day i are the same day, so column order
				// follows the list built in initViews.
				courseLayouts.get(i).addView(ll_week);
			}
		}
	}

	
	/**
	 * Raw position of ACTION_DOWN, not updated on move, so ACTION_UP can measure the total travel
	 * for tap detection.
	 */
	float lastClickX, lastClickY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Reused by getLocationOnScreen for each cell while hit-testing a tap.
		int location[] = new int[2];
		
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			
			lastClickX = event.getRawX(); 
			lastClickY = event.getRawY();
			
			break;

		case MotionEvent.ACTION_MOVE:
			// Change since the previous event, added to the view's current position so the table
			// follows the finger.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			
			int top = v.getTop() + dy;
			int left = v.getLeft() + dx;

			//限制上下左右移动的距离
			// Clamps top to the range moveY to 0, so no edge of the table can be dragged inside
			// the visible area.
			top = top > moveY ? top : moveY;
			top = top > 0 ? 0 : top;
			
			// Same clamp for left: with moveX = -660, left = -700 becomes -660 and left = 20
			// becomes 0.
			left = left > moveX ? left : moveX;
			left = left > 0 ? 0 : left;
			// layout() moves the view directly, without touching its layout params, at the fixed
			// table size.
			v.layout(left, top, left + layoutWidth, top + layoutHeight);

			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
			
		case MotionEvent.ACTION_UP:
			
			//滑动距离不小于3时，不做任何事
			if(Math.abs(event.getRawX() - lastClickX) >= 3 || Math.abs(event.getRawY() - lastClickY) >= 3){
				return true;
			}
			// A tap is a release within 3 px of the down point on both axes; moving 2 px right and
			// 1 px down counts as a tap, while 3 px on either axis returns above.
			float clickX = event.getRawX();
			float clickY = event.getRawY();
			
			// Checks every cell against its on-screen origin plus the fixed 80 by 100 dp size,
			// with strict bounds, so a point exactly on an edge matches no cell; z is 1-based,
			// hence weekMap.get(z - 1).
			for(int z = 1; z <= 7; z++){
				Map<Integer, TextView> map_view_week = weekViewMap.get(z);
				for(int i = 1; i <= 8; i++){
					TextView tv = map_view_week.get(i);
					tv.getLocationOnScreen(location);
					int tvX = location[0];
					int tvY = location[1];
					int recX = tvX + getPx(80);
					int recY = tvY + getPx(100);
					
					if(clickX > tvX && clickX < recX && clickY > tvY && clickY < recY){
						List<String> list = weekMap.get(z - 1).get(i);
						// Cells with no names are skipped so no empty dialog opens; the loops go
						// on rather than stopping at the first match.
						if(list == null || list.size() <= 0){
							continue;
						}
						new CourseDialog(getActivity(), R.style.CourseDialog, weekMap.get(z - 1).get(i)).show();
					}
				}
			}
			
			break;
		}
		return true;
	}
	
	/**
	 * Dialog showing one cell's names as a single line of text inside the dialog_course scroll
	 * container.
	 */
	class CourseDialog extends Dialog{
		
		List<String> beans;
		Context context;
		LinearLayout course_scroll_container;

		/**
		 * beans is kept by reference, the same list held in weekMap for that cell.
		 */
		public CourseDialog(Context context, int theme, List<String> beans) {
			super(context, theme);
			this.beans = beans;
			this.context = context;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_course);
			
			course_scroll_container = (LinearLayout)findViewById(R.id.course_scroll_container);
			addLayout(beans);
		}
		
		private void addLayout(List<String> beans){
			// Joins the names with a space after each, so ["a", "b"] becomes "a b " and an empty
			// list gives an empty string.
			String names = "";
			for(String name: beans){
				names += name + " "; 
			}
			
			TextView tv = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Padding is 50 raw pixels on each side, while setTextSize(20) is measured in sp.
			tv.setPadding(50, 50, 50, 50);
			tv.setLayoutParams(params);
			tv.setTextSize(20);
			tv.setBackgroundColor(context.getResources().getColor(R.color.color_orange_dark));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(context.getResources().getColor(R.color.color_white));
			tv.setText(names);
			
			course_scroll_container.addView(tv);
		}
	}
}
