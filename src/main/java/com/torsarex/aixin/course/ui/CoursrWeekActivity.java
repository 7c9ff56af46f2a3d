package com.torsarex.aixin.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torsarex.aixin.R;
import com.torsarex.base.bean.ClassBean;
import com.torsarex.base.ui.BaseActivity;

public class CoursrWeekActivity extends BaseActivity {
	private Button yes, no;
	/**
	 * buttonIds and imageIds are parallel: index i in each is week i+1. Both must stay 24 long and
	 * in the same order, because a button's tag indexes imageIds.
	 */
	private int[] buttonIds = new int[] { R.id.one, R.id.two, R.id.three,
			R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine,
			R.id.minus, R.id.shiyi, R.id.shier, R.id.shisan, R.id.shisi,
			R.id.shiwu, R.id.shiliu, R.id.shiqi, R.id.shiba, R.id.shijiu,
			R.id.ershi, R.id.ershiyi, R.id.ershier, R.id.ershisan,
			R.id.ershisi, };
	private int[] imageIds = new int[] { R.id.image_1, R.id.image_2,
			R.id.image_3, R.id.image_4, R.id.image_5, R.id.image_6,
			R.id.image_7, R.id.image_8, R.id.image_9, R.id.image_10,
			R.id.image_11, R.id.image_12, R.id.image_13,R.id.image_14,R.id.image_15, R.id.image_16,
			R.id.image_17, R.id.image_18, R.id.image_19, R.id.image_20,
			R.id.image_21, R.id.image_22, R.id.image_23, R.id.image_24, };
	Boolean startChosen=false;
	int startPos, endPos;
	ClassBean cb ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_shangkezhoushu);
		initWidget();
	}
	private void initWidget() {
		cb= new ClassBean();
		for (int loop = 0; loop < buttonIds.length; loop++) {
			final Button btn = (Button) findViewById(buttonIds[loop]);
			// The tag holds the zero-based week index that the click handler reads back.
			btn.setTag(loop);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// first tap marks the start week, later taps mark the range up to the tapped week
					if (!startChosen) {
						// Until a second tap the range is this one week.
						startPos = endPos = (Integer) btn.getTag();
						ImageView image = (ImageView) findViewById(imageIds[startPos]);
						image.setVisibility(View.VISIBLE);
						startChosen = true;
					} else {
						endPos = (Integer) btn.getTag();
						// The range is inclusive at both ends and works in either direction. Each
						// later tap clears the marks first, so only the range from the start week to
						// the tapped week shows.
						for (int id : imageIds) {
							findViewById(id).setVisibility(View.INVISIBLE);
						}
						if (startPos < endPos) {
							for (int i = startPos; i <= endPos; i++) {
								ImageView image = (ImageView) findViewById(imageIds[i]);
								image.setVisibility(View.VISIBLE);
							}
						} else {
							for (int i = startPos; i >= endPos; i--) {
								ImageView image = (ImageView) findViewById(imageIds[i]);
								image.setVisibility(View.VISIBLE);
							}
						}

					}
				}

			});
		}
		no = (Button) findViewById(R.id.no);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yes = (Button) findViewById(R.id.yes);
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str="";
				// The label always reads low to high. For example, startPos 5 and endPos 2 give
				// "3-6 周".
				if (startPos <= endPos) {
					str = startPos + 1 + "-" + (endPos + 1) + " 周";
				} else {
					str = endPos + 1 + "-" + (startPos + 1) + " 周";
				}
				System.out.println(cb.getWeekStart()+"--cb---"+cb.getWeekend());
				System.out.println((startPos + 1)+"---"+(endPos + 1));
				// These are one-based and read low to high like the label. After a single tap
				// endPos equals startPos, so the range is that one week.
				int weekStart=Math.min(startPos, endPos) + 1;
				int weekEnd=Math.max(startPos, endPos) + 1;
				Bundle bundle = new Bundle();
				bundle.putString("week", str);
				bundle.putString("weekstart", weekStart+"");
				bundle.putString("weekend", weekEnd+"");
				Intent intent=new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		
	}


	@Override
	public void handleMsg(Message msg) {
		
	}
}
