/*
 * Activity that only runs the base class onCreate, sets no layout of its own, and leaves its click
 * and message handlers empty.
 */
package com.torsarex.aixin.course.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.torsarex.base.ui.BaseActivity;

public class ShangKeZhouShu extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onClick(View v) {
		
		
	}
	
	@Override
	public void handleMsg(Message msg) {
		
		
	}}
