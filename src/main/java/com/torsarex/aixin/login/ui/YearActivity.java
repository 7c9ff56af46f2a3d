/*
 * Sign-up step that lists the current year and the three years before it. It stores the tapped
 * year in the RegisterBean received under "regist" and forwards that bean to SchoolInfoActivity.
 * Like the other sign-up screens, it finishes on RegisterSuccessEvent.
 */
package com.torsarex.aixin.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torsarex.aixin.R;
import com.torsarex.base.bean.RegisterBean;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.RegisterSuccessEvent;
import com.torsarex.base.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YearActivity extends BaseActivity {
	private ListView mListView;
	private RegisterBean registerBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_year);
		// initView has to run before the adapter is set below, because it looks up mListView.
		initView();
		registerBean = (RegisterBean) getIntent().getExtras().getSerializable(
				"regist");
		// Only the year is formatted, taken from the device's current clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String date = sdf.format(new Date()); // 当前年份
		int year = Integer.valueOf(date);
		// The rows are oldest first: for a current year Y they read Y-3, Y-2, Y-1, Y, and the
		// tapped index maps straight into this array, so index 0 picks Y-3.
		final String[] dateArray = new String[] { (year - 3) + "",
				(year - 2) + "", (year - 1) + "", year + "" };
		mListView.setAdapter(new ArrayAdapter<String>(YearActivity.this,
				R.layout.sort_item, R.id.title, dateArray));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index,
					long id) {
				// The bean is changed in place before it is serialized into the next screen's
				// extras; tapping again overwrites the stored year.
				registerBean.setSchoolyear(dateArray[index]);
				Intent toSchoolInfoIntent = new Intent(getApplicationContext(),
						SchoolInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("regist", registerBean);
				toSchoolInfoIntent.putExtras(bundle);
				startActivity(toSchoolInfoIntent);

			}
		});
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.choose_year);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void handleMsg(Message msg) {

	}

    @Override
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof RegisterSuccessEvent){
            this.finish();
        }
        super.onEventMainThread(event);
    }
}
