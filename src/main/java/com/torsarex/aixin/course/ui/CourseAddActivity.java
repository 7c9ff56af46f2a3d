/*
 * Lets the user build a list of course rows and submit them together. Each footer click appends a
 * blank ClassBean to mClassBeans and hands the whole list to the adapter. Saving sends one GET
 * request per bean. mCount counts the replies still outstanding, so the activity posts
 * CourseAddEvent and closes only when the last reply comes back.
 */
package com.torsarex.aixin.course.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.adapter.CourseAddAdapter;
import com.torsarex.base.bean.ClassBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.CourseAddEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CourseAddActivity extends BaseActivity {

    ListView mList;
    CourseAddAdapter mCourseAddAdapter;
    /**
     * Backing list for the adapter. It is never empty after initView, because initView adds one
     * blank row.
     */
    ArrayList<ClassBean> mClassBeans = new ArrayList<ClassBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_add);
        initView();
    }

    void initView() {
        mList = (ListView) findViewById(R.id.courseadd_list);
        View footView = getLayoutInflater().inflate(R.layout.footer_course_add, null);
        Button add = (Button) footView.findViewById(R.id.courseadd_add);
        add.setOnClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views to appear.
        mList.addFooterView(footView);
        mCourseAddAdapter = new CourseAddAdapter();
        mList.setAdapter(mCourseAddAdapter);
        setTouchEffect(add);
        // Seeds the list with one blank row so the screen opens with something to fill in.
        addCourse();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean isHandled = true;
        switch (item.getItemId()) {
            case R.id.action_save: // 完成
                saveCourse();
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void handleMsg(Message msg) {
        String json = null;
        switch (msg.what) {
            case ADD_COURSE_SEND:
                // The count drops for every reply, failed or not. Only the reply that brings it to
                // zero can post the event and finish. For example, with three rows the counts go
                // 3→2→1→0, and only the third reply is checked against zero.
                mCount--;
                json = msg.getData().getString("json");
                if (handleErrorData(json)) {
                    if (mCount == 0) {
                        EventBus.getDefault().post(new CourseAddEvent());
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.courseadd_add: // 添加课程
                addCourse();
                break;
        }
    }

    /**
     * Each click appends a new empty bean and passes the same list back to the adapter so it
     * redraws all rows.
     */
    void addCourse() {
        ClassBean classBean = new ClassBean();
        mClassBeans.add(classBean);
        mCourseAddAdapter.setContent(mClassBeans);
    }

    /**
     * Number of add-course replies not yet handled. saveCourse sets it and handleMsg decrements
     * it.
     */
    int mCount;

    void saveCourse() {
        // The counter is set before any request goes out, so no reply can arrive and find it
        // stale.
        mCount = mClassBeans.size();
        for (ClassBean classBean : mClassBeans) {
            Map<String, String> params = new HashMap<String, String>();
            // A fresh map per bean keeps the rows' parameters apart. The numeric fields go through
            // String.valueOf, while ws, cs and cname are passed as they are.
            params.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
            params.put("token", SharedPreUtil.getInstance().getUserToken());
            params.put("ws", classBean.getWeekStart());
            params.put("we", String.valueOf(classBean.getWeekend()));
            params.put("wt", String.valueOf(classBean.getWeektime()));
            params.put("cs", classBean.getClazzstart());
            params.put("ce", String.valueOf(classBean.getClazzend()));
            params.put("cname", classBean.getName());
            requestData(ADD_COURSE_SEND, Method.GET, Constant.ADD_COURSE_SEND, params);
        }
    }

}
