/*
 * Collects one course (name, week range, weekday and lesson span) into the single ClassBean cb and
 * submits it with one GET request. The week range comes back from CoursrWeekActivity through
 * onActivityResult. The weekday and lessons come from a three-picker dialog. "Continue adding"
 * inflates extra rows whose clicks are routed by view tags: "abc" for a row's week field,
 * "new_time" for its time area. tag_time records which form the last click came from. Every pick,
 * from any row, writes into the same cb. Success posts CourseAddEvent and finishes the activity.
 */
package com.torsarex.aixin.course.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.ClassBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.CourseAddEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;
import com.torsarex.base.widget.HoloPicker;
import com.torsarex.base.widget.TosAdapterView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CourseAddActivity2 extends BaseActivity {

    private EditText courseName, weekName, timeName, timeName2, timeName3;
    LinearLayout liner_time;
    private Button addCoursego;
    /**
     * Raw strings from the week screen's result for the first form. A null weekstart means no week
     * range was chosen yet, and sendAddCourseContine rejects that.
     */
    String weekstart, weekend;
    /**
     * The one bean that every listener, dialog and activity result writes into, so the last pick
     * from any row wins.
     */
    ClassBean cb;
    ArrayList<ClassBean> classBeanlist;
    /**
     * Week range picked for an added row. These fields are only assigned; cb receives the same
     * values directly.
     */
    String weekstart_new, weekend_new;

    /**
     * Views of the most recently added row. Each addViewCourse call repoints them, so earlier
     * added rows stop receiving updates.
     */
    EditText course_start_new, course_end_new, course_week_new,xq_new;

    /**
     * Weekday labels. A picker position 0–6 maps to weektime 1–7; for example, position 2 is
     * stored as 3.
     */
    String[] mData = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    String[] mDataCenter = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};
    String[] mDataRight = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};

    // 星期选择
    private TosAdapterView.OnItemSelectedListener mWeekdayListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            System.out.println("fuck : position : " + position + " , sizeid : " + (position + 1));
            // Writes to the newest added row when the last click came from a "new_time" area, and
            // to the first form otherwise.
            if ("new_time".equals(tag_time)) {
                xq_new.setText(mData[position] + "");
            } else {
                timeName.setText(mData[position] + "");
            }
            // Positions are 0-based, but weektime is stored 1-based.
            cb.setWeektime(position + 1);
            classBeanlist.add(cb);
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    // 开始节次选择
    private TosAdapterView.OnItemSelectedListener mStartListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            System.out.println("fuck : position : " + position + " , sizeid : " + (position + 1));
            if ("new_time".equals(tag_time)) {
                course_start_new.setText(mDataCenter[position]);
            } else {
                timeName2.setText(mDataCenter[position]);
            }
            // Lesson start is stored as a string, while lesson end is stored as an int.
            cb.setClazzstart((position + 1) + "");
            classBeanlist.add(cb);
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    // 结束节次选择
    private TosAdapterView.OnItemSelectedListener mEndListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            System.out.println("fuck : position : " + position + " , sizeid : " + (position + 1));
            if ("new_time".equals(tag_time)) {
                // The end lesson is shown with a leading "~", for example "~4", so it reads as a
                // range after the start field.
                course_end_new.setText("~" + mDataRight[position]);
            } else {
                timeName3.setText("~" + mDataRight[position]);
            }
            cb.setClazzend(position + 1);
            classBeanlist.add(cb);
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    /**
     * Tag of the last clicked view, updated at the end of onClick. Untagged views set it to null,
     * which makes the first form the target.
     */
    String tag_time;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_course2);
        initWidget();
        setOnclick(liner_time,courseName,weekName,timeName,addCoursego);
    }

    private void initWidget() {
        courseName = ((EditText) findViewById(R.id.course_name));

        weekName = ((EditText) findViewById(R.id.week_name));
        // TYPE_NULL keeps the soft keyboard closed. These fields are filled only from the picker
        // screens.
        weekName.setInputType(InputType.TYPE_NULL);
        // Prefills the week label from the launching intent's "week" extra.
        weekName.setText(getIntent().getStringExtra("week"));

        liner_time=((LinearLayout) findViewById(R.id.liner_time));

        timeName = ((EditText) findViewById(R.id.time));
        timeName.setInputType(InputType.TYPE_NULL);

        timeName2 = ((EditText) findViewById(R.id.time2));
        timeName2.setInputType(InputType.TYPE_NULL);
        timeName3 = ((EditText) findViewById(R.id.time3));
        timeName3.setInputType(InputType.TYPE_NULL);

        //继续添加
        addCoursego = ((Button) findViewById(R.id.add_course_go));
        setTouchEffect(addCoursego);

        // Created here, before any click or result can reach the listeners that use them.
        cb = new ClassBean();
        classBeanlist = new ArrayList<ClassBean>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.week_name:
                Intent intent = new Intent(this, CoursrWeekActivity.class);
                // The "old" tag tells the week screen it was opened from the first form. Its
                // result comes back under REQUEST_CODE_ADD_WEEK.
                intent.putExtra("TAG","old");
                startActivityForResult(intent, REQUEST_CODE_ADD_WEEK);
                break;
            case R.id.liner_time:
                showDialog();
                break;

            case R.id.add_course_go://点击了继续添加课程
                Toast.makeText(CourseAddActivity2.this, "点击了继续添加课程", Toast.LENGTH_SHORT).show();
                addViewCourse();
                break;
        }

        // This runs after the switch for every click. An added row's week field has its own id, so
        // it matches no case above and is handled only by this tag check.
        String tag = (String) view.getTag();
        if ("abc".equals(tag)) {
            Intent intent2 = new Intent(this, CoursrWeekActivity.class);
            intent2.putExtra("TAG","abc");
            startActivityForResult(intent2, REQUEST_CODE_ADD_WEEK_NEW);
        }

        // An added row's time area shares R.id.liner_time, so it opens the dialog above before
        // this line runs. The dialog's confirm button fires later, by which point tag_time already
        // names the row that opened it.
        tag_time=(String)view.getTag();
        if("new_time".equals(tag_time)){
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
            case R.id.action_save:
                sendAddCourseContine();
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling or going back returns a non-OK code and leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle;
            switch (requestCode) {
                case REQUEST_CODE_ADD_WEEK:
                    bundle = data.getExtras();
                    weekstart = bundle.getString("weekstart");
                    cb.setWeekStart(weekstart);

                    weekend = bundle.getString("weekend");
                    // parseInt throws if the "weekend" extra is missing or not a whole number.
                    cb.setWeekend(Integer.parseInt(weekend));

                    String weeknametext = bundle.getString("week");
                    weekName.setText(weeknametext);
                    break;
                case REQUEST_CODE_ADD_WEEK_NEW:
                    bundle = data.getExtras();

                    weekstart_new = bundle.getString("weekstart");
                    // Only cb is updated here. weekstart stays as the first form's value, so
                    // validation at send time still needs the first form's week pick.
                    cb.setWeekStart(weekstart_new);

                    weekend_new = bundle.getString("weekend");
                    cb.setWeekend(Integer.parseInt(weekend_new));

                    String weeknametext_new = bundle.getString("week");
                    course_week_new.setText(weeknametext_new);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        String json = null;
        switch (msg.what) {
            case ADD_COURSE_SEND:
                json = msg.getData().getString("json");
                // Only one request is sent, so the first successful reply closes the screen.
                if (handleErrorData(json)) {
                    EventBus.getDefault().post(new CourseAddEvent());
                    finish();
                }
                break;
        }
    }


    /**
     * Appends another input row to mainlayout and repoints the *_new fields at its views.
     */
    public void addViewCourse() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final LinearLayout lin = ((LinearLayout) findViewById(R.id.mainlayout));
        View view = inflater.inflate(R.layout.activity_add_coursego, null);
        LinearLayout combineCtrl = (LinearLayout) view.findViewById(R.id.combineCtrl);
        final EditText courseName_new = (EditText) combineCtrl.findViewById(R.id.course_name);
        // The name is read right after inflation, before the user can type. sendAddCourseContine
        // later overwrites cb's name with the first form's name.
        cb.setName(courseName_new.getText().toString());

        course_week_new = (EditText) combineCtrl.findViewById(R.id.week_name_new);
        course_week_new.setTag("abc");
        setOnclick(course_week_new);
        course_week_new.setInputType(InputType.TYPE_NULL);

        LinearLayout liner_time_new = (LinearLayout) combineCtrl.findViewById(R.id.liner_time);
        // The tag marks this time area as belonging to an added row. The dialog checks this tag to
        // skip the first form's fields.
        liner_time_new.setTag("new_time");
        setOnclick(liner_time_new);

        xq_new = (EditText) combineCtrl.findViewById(R.id.time);
        xq_new.setInputType(InputType.TYPE_NULL);

        course_start_new = (EditText) combineCtrl.findViewById(R.id.time2);//课程开始时间
        course_start_new.setInputType(InputType.TYPE_NULL);

        course_end_new = (EditText) combineCtrl.findViewById(R.id.time3);//课程结束时间
        course_end_new.setInputType(InputType.TYPE_NULL);
        lin.addView(combineCtrl);
    }


    private void showDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_coursetime,
                null);
        final HoloPicker weekPicker = (HoloPicker) layout
                .findViewById(R.id.courseadd_pick_week);
        final HoloPicker startPicker = (HoloPicker) layout
                .findViewById(R.id.courseadd_pick_startweek);
        final HoloPicker endPicker = (HoloPicker) layout
                .findViewById(R.id.courseadd_pick_endweek);

        // Week picker values 0–6 index mData directly for both the label and the stored weektime.
        weekPicker.setMaxValue(mData.length-1);
        weekPicker.setMinValue(0);
        weekPicker.setDisplayedValues(mData);

        // Start lessons range from 1 to 8 and end lessons from 1 to 7. Their values are used as
        // lesson numbers directly, not through the label arrays.
        startPicker.setMaxValue(mDataCenter.length);
        startPicker.setMinValue(1);

        endPicker.setMaxValue(mDataRight.length -1);
        endPicker.setMinValue(1);

          AlertDialog coursetime = new AlertDialog.Builder(this).setTitle("选择时间").setView(layout).setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // For example, week value 2, start 3 and end 5 show 周三, "3" and "~5", and
                        // store weektime 3, clazzstart "3" and clazzend 5.
                        String weekday = mData[weekPicker.getValue()];
                        int start = startPicker.getValue();
                        int end = endPicker.getValue();
                        // Kept for the first course, the one that is sent; an added row's pick is not.
                        if (!"new_time".equals(tag_time)) {
                            timeName.setText(weekday);
                            timeName2.setText(start + "");
                            timeName3.setText("~" + end);
                            cb.setWeektime(weekPicker.getValue() + 1);
                            cb.setClazzstart(start + "");
                            cb.setClazzend(end);
                        }
                    }
                    }).setNegativeButton(R.string.cancle,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        coursetime.show();

    }
    /**
     * Validates only the first form's fields, then sends cb's weekday, lessons and name. ws and we
     * come from the first form's raw week strings.
     */
    public void sendAddCourseContine() {
        String nameStr = courseName.getText().toString().trim();
        cb.setName(nameStr);
        String weekStr = weekName.getText().toString().trim();
        String timeStr = timeName.getText().toString().trim();

        // A blank weekday field or a missing week pick blocks sending, with a toast instead of a
        // request.
        if (nameStr.equals("") || weekStr.equals("") || weekstart == null || timeStr.equals("")) {
            Toast.makeText(this, "参数不合法", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
            params.put("token", SharedPreUtil.getInstance().getUserToken());
            params.put("ws", weekstart);
            // The first form's raw string is used here, while cb's weekend may hold an added row's
            // later pick.
            params.put("we", weekend);
            params.put("wt", cb.getWeektime() + "");
            params.put("cs", cb.getClazzstart());
            params.put("ce", cb.getClazzend() + "");
            params.put("cname", cb.getName());
            // 日志中不输出 token
            Map<String, String> logParams = new HashMap<String, String>(params);
            logParams.remove("token");
            System.out.println("上传的参数------" + logParams);
            requestData(ADD_COURSE_SEND, Method.GET, Constant.ADD_COURSE_SEND, params);
        }
    }

}
