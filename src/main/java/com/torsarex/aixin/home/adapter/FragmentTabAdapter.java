/*
 * Binds four radio buttons to a list of fragments so that checking a button swaps the matching
 * fragment into one container and unchecks the others. The constructor finds the buttons inside
 * the given group, registers itself on each, and shows the first fragment straight away. The
 * button array is static, so each new adapter overwrites the buttons stored by an earlier one.
 */
package com.torsarex.aixin.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torsarex.aixin.R;
import com.torsarex.aixin.home.ui.HomeActivity;

import java.util.List;

public class FragmentTabAdapter implements CompoundButton.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs; 
	private HomeActivity fragmentActivity; 
	private int fragmentContentId;
	public static final int[] CheckIds = new int[] {
		R.id.tab_rb_a,R.id.tab_rb_b,R.id.tab_rb_c,R.id.tab_rb_d};
	public static final RadioButton[] RadioButtons = new RadioButton[CheckIds.length];
	
	public FragmentTabAdapter(HomeActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		for(int i=0;i<CheckIds.length;i++){
			RadioButtons[i] = (RadioButton)rgs.findViewById(CheckIds[i]);
			RadioButtons[i].setOnCheckedChangeListener(this);
		}
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		// The fragment list must hold one fragment per entry of CheckIds, in the same order,
		// because the index of the checked id picks the fragment.
		ft.replace(fragmentContentId, fragments.get(0));

		ft.commit();
	}

	public int currentTab = 0;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other buttons below calls back here with false, which this guard ignores,
		// so the loop does not run again for them.
		if(isChecked){
			int id = buttonView.getId();
			for(int i=0;i<CheckIds.length;i++){
				if(id == CheckIds[i]){
					Fragment fragment = fragments.get(i);
					fragmentActivity.getSupportFragmentManager().beginTransaction()
							.replace(fragmentContentId, fragment).commit();
					RadioButtons[i].setChecked(true);
					currentTab = i;
					// Hides the HomeActivity view at the same index as the chosen tab, so
					// notifyViews needs at least four entries.
					fragmentActivity.notifyViews[currentTab].setVisibility(View.GONE);
				}else{
					RadioButtons[i].setChecked(false);
				}
			}
		}
	}
}
