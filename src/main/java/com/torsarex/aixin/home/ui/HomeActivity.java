/*
 * Main screen that creates the four tab fragments and hands them, with the RadioGroup and the
 * content container id, to FragmentTabAdapter, which switches between them.
 */
package com.torsarex.aixin.home.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.torsarex.aixin.R;
import com.torsarex.aixin.course.ui.CourseFragment;
import com.torsarex.aixin.home.adapter.FragmentTabAdapter;
import com.torsarex.aixin.message.ui.MessageFragment;
import com.torsarex.aixin.mine.ui.MineFragment;
import com.torsarex.aixin.zhixin.ui.TeamListFragment;
import com.torsarex.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：圈子、消息、课表、我的 四个标签页
 */
public class HomeActivity extends BaseActivity {
	// 各标签的提示标记，顺序与 FragmentTabAdapter.CheckIds 一致
	public View[] notifyViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// This is the root screen, so the up arrow is hidden.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		notifyViews = new View[] { findViewById(R.id.tab_notify_a),
				findViewById(R.id.tab_notify_b), findViewById(R.id.tab_notify_c),
				findViewById(R.id.tab_notify_d) };
		// List order fixes each tab's position: teams 0, messages 1, courses 2, mine 3;
		// notifyViews uses the same indexes.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new TeamListFragment());
		fragments.add(new MessageFragment());
		fragments.add(new CourseFragment());
		fragments.add(new MineFragment());
		// The adapter is not stored; only the work done by its constructor is used.
		new FragmentTabAdapter(this, fragments, R.id.home_content,
				(RadioGroup) findViewById(R.id.home_tabs));
	}

	/**
	 * This activity makes no requests of its own, so it has nothing to handle here.
	 */
	@Override
	public void handleMsg(Message msg) {

	}

	/**
	 * No views are registered for clicks in this activity.
	 */
	@Override
	public void onClick(View v) {

	}
}
