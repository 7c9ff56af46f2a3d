/*
 * Lets the user set which teaching week is the current one. A list pick updates mweek and the
 * label. Saving writes the week to the "zhou" preferences that CourseFragment reads and requests
 * that week's courses. On an accepted reply it posts a CourseWeekEvent so the fragment switches to
 * that week, then closes.
 */
package com.torsarex.aixin.course.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.aixin.home.adapter.PopupChooseWeekAdapter;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.CourseWeekEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CourseWeekActivity extends BaseActivity {

    PopupChooseWeekAdapter chooseWeekAdapter;
    TextView choose_nowweek;
    /**
     * Chosen week, 1-based; starts at the stored current week, so saving without a pick keeps it.
     */
    int mweek;
    SharedPreferences sp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_choose_week);
        sp = getSharedPreferences("zhou", Context.MODE_PRIVATE);
        initViews();

    }

    void initViews() {
        choose_nowweek = (TextView) findViewById(R.id.choose_nowweek);
        choose_nowweek.setText(sp.getString("namem", "第1周(本周)"));
        mweek=sp.getInt("idm", 1);
        ListView week = (ListView) findViewById(R.id.week);
        chooseWeekAdapter = new PopupChooseWeekAdapter(this);
        week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseWeekAdapter.setbackgroudcolor(position);
                // List position is 0-based and weeks start at 1, so position 0 is week 1.
                mweek = position + 1;
                // The label shown here has no (本周) mark; the saved label at save time does.
                choose_nowweek.setText("第" + mweek + "周");
                chooseWeekAdapter.notifyDataSetChanged();

            }
        });
        week.setAdapter(chooseWeekAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 保存
        boolean b = false;
        if (item.getItemId() == R.id.action_save) {
            // Preferences are written at once, before and apart from the request's reply.
            SharedPreferences.Editor edit =sp.edit();
            edit.putInt("idm", mweek);
            edit.putString("namem", "第"+mweek+"周(本周)");
            edit.commit();

            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", SharedPreUtil.getInstance().getUserId()+"");
            params.put("token", SharedPreUtil.getInstance().getUserToken());
            params.put("week", String.valueOf(mweek));
            // COURSE_WEEK_TAG is the code handleMsg switches on.
            requestData(COURSE_WEEK_TAG, Method.GET, Constant.GET_COURSE_URL, params);
            b = true;

        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;

    }

    @Override
    public void handleMsg(android.os.Message msg) {
        switch (msg.what) {
            case COURSE_WEEK_TAG:
                 String json = msg.getData().getString("json");
                // Only an accepted reply confirms, notifies CourseFragment through EventBus and
                // closes the page; otherwise the page stays open.
                if(handleErrorData(json)){
                    Toast .makeText(getApplicationContext(),"修改成功",Toast.LENGTH_SHORT).show();
                    CourseWeekEvent  courseWeekEvent = new  CourseWeekEvent();
                    courseWeekEvent.setWeek(mweek);
                    EventBus.getDefault().post(courseWeekEvent);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {

    }
}
