package com.torsarex.base.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Shows a dialog chosen by the "type" argument. DialogData must be set with setDialogData before
 * the dialog is created, because getProgressDialog reads its message from the arguments.
 */
public class AppDialogFragment extends DialogFragment implements View.OnClickListener{

	public DialogData mDialogData;
	
	/**
	 * 进度条
	 */
	public static final int ProgressType = 1;
	
	@Override
	public void dismiss() {
		// When the fragment is not attached, getFragmentManager returns null and dismiss does
		// nothing. Exceptions from the superclass are printed and swallowed.
		if(getFragmentManager()!=null){
			try {
				super.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// A null manager skips showing. Exceptions from the commit are printed, not rethrown.
		if(manager!=null){
			try {
				super.show(manager, tag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setDialogData(DialogData data){
		mDialogData = data;
		// The message goes into the arguments too, so a fragment recreated from saved state has it.
		getArguments().putString("msg", data.getMsg());
	}
	
	public static AppDialogFragment getInstance(int type){
		AppDialogFragment dialog = new AppDialogFragment();
		// The type goes into the arguments so it survives when the fragment is recreated.
		Bundle bundle = new Bundle();
		bundle.putInt("type",type);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	@NonNull
	@Override 
	public Dialog onCreateDialog(Bundle savedInstanceState) { 
		int type = getArguments().getInt("type");
		Dialog dialog = null;
		switch (type) {
		// ProgressType is the only case this switch builds.
		case ProgressType:
			dialog = getProgressDialog();
			break;
		}
		return dialog; 
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	private Dialog getProgressDialog(){
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getArguments().getString("msg"));
		return  progressDialog;
	}
}
