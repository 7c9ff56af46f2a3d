/*
 * Lets the user fill in a new team's name, description, avatar and size, then sends them as a GET
 * request; a successful reply posts a group event and opens the success screen. The avatar comes
 * from one of two paths: the image picker, then the cropper, then an upload on a worker thread
 * that stores the returned URL; or a bundled drawable picked in another activity, stored as its
 * resource name plus ".png". All values collect in one TeamCreateBean that is seeded with the
 * saved user id and token. Handler message codes bring the network reply and the end of the upload
 * back to the UI thread.
 */
package com.torsarex.aixin.zhixin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.bean.TeamCreateBean;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.dialog.DialogData;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.GroupEvent;
import com.torsarex.base.network.UploadFile;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;
import com.torsarex.base.utils.ToastUtil;
import com.makeramen.RoundedImageView;
import com.soundcloud.android.crop.Crop;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 新建团队
 *
 */
public class NewTeamActivity extends BaseActivity {
	private RoundedImageView zhixin_ib_new_team_head;
	private EditText zhixin_et_new_team_name;
	private Button zhixin_btn_new_team_select_scale;
	private EditText zhixin_new_team_et_recommoned;
	private CheckBox zhixin_cb_new_team_agree;
	private Button zhixin_bt_new_team_rules;
	private Button zhixin_btn_new_team;

	public final static int MESSAGE_DISMISS_DIALOG = 1001;
	/**
	 * Single accumulator: the dialogs and activity results write into it, and the create button
	 * reads it back when it builds the request.
	 */
	private TeamCreateBean teamCreateBean;
	/**
	 * Display sizes only; the index chosen in the dialog is stored as sizeid index+1, so a sizeid
	 * of 0 means nothing was chosen yet.
	 */
	int[] mTeamSizes = new int[] { 30, 50, 100, 150 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_team);
		initViews();
		setOnclick(zhixin_ib_new_team_head, zhixin_btn_new_team_select_scale,
				zhixin_cb_new_team_agree, zhixin_bt_new_team_rules,
				zhixin_btn_new_team);
		setTouchEffect(zhixin_btn_new_team);
		initData();
		// Fixed cache file named "crop" that the cropper writes and uploadAvatar reads, so each
		// new crop overwrites the previous one.
		mImageUri = Uri.fromFile(new File(getCacheDir(), "crop"));
	}

	private void initViews() {
		zhixin_ib_new_team_head = (RoundedImageView) findViewById(R.id.zhixin_ib_new_team_head);
		zhixin_et_new_team_name = (EditText) findViewById(R.id.zhixin_et_new_team_name);
		zhixin_btn_new_team_select_scale = (Button) findViewById(R.id.zhixin_btn_new_team_select_scale);
		zhixin_new_team_et_recommoned = (EditText) findViewById(R.id.zhixin_new_team_et_recommoned);
		zhixin_cb_new_team_agree = (CheckBox) findViewById(R.id.zhixin_cb_new_team_agree);
		zhixin_bt_new_team_rules = (Button) findViewById(R.id.zhixin_bt_new_team_rules);
		zhixin_btn_new_team = (Button) findViewById(R.id.zhixin_btn_new_team);
	}

	private void initData() {
		teamCreateBean = new TeamCreateBean();
		// The numeric id is turned into a string by concatenation because the request parameters
		// are strings.
		teamCreateBean.setUserid(SharedPreUtil.getInstance().getUserId() + "");
		teamCreateBean.setToken(SharedPreUtil.getInstance().getUserToken());
	}

	// select icon
	public final static int DefaultPick = 101;
	Uri mImageUri;

	void showIconDialog() {
		new AlertDialog.Builder(this).setTitle("选择头像")
				.setItems(new String[] { "从手机相册选择", "从默认相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 上传头像
								if (which == 0) {
									// The picker returns to onActivityResult with
									// Crop.REQUEST_PICK, which starts the cropping step.
									Crop.pickImage(NewTeamActivity.this);
									// 默认头像
								} else if (which == 1) {
									Intent intent = new Intent(NewTeamActivity.this,
											DefaultAvatarPickActivity.class);
									startActivityForResult(intent, DefaultPick);
								}
								dialog.dismiss();
							}

						}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhixin_ib_new_team_head:
			showIconDialog();
			break;
		case R.id.zhixin_btn_new_team_select_scale:
			showTeamScalaDialog();
			break;
		case R.id.zhixin_btn_new_team:
			// Checks run in order (name, description, avatar, size, agreement) and the first
			// failure only shows a toast; name and description are stored in the bean even when a
			// later check fails.
			String teamName = zhixin_et_new_team_name.getText().toString();
			teamCreateBean.setName(teamName);
			if (TextUtils.isEmpty(teamName)) {
				Toast.makeText(getApplicationContext(), "团队名称不能为空", Toast.LENGTH_SHORT).show();
			} else {
				String teamDescribe = zhixin_new_team_et_recommoned.getText()
						.toString();
				teamCreateBean.setDiscribe(teamDescribe);
				if (TextUtils.isEmpty(teamDescribe)) {
					Toast.makeText(getApplicationContext(), "团队描述不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// An avatar counts as missing when pic is null, empty, or the literal text
					// "null" in any letter case.
					if (teamCreateBean.getPic() != null
							&& teamCreateBean.getPic().length() > 0
							&& !"null".equalsIgnoreCase(teamCreateBean.getPic())) {
						if (teamCreateBean.getSizeid() == 0) {
							Toast.makeText(getApplicationContext(), "请选择团队规模",
									Toast.LENGTH_SHORT).show();
						} else {
							boolean isAgreeRules = zhixin_cb_new_team_agree
									.isChecked();
							if (isAgreeRules) {
								Map<String, String> params = new HashMap<String, String>();
								params.put("userid", teamCreateBean.getUserid());
								params.put("token", teamCreateBean.getToken());
								params.put("name", teamCreateBean.getName());
								params.put("sizeid",
										teamCreateBean.getSizeid() + "");
								params.put("pic", teamCreateBean.getPic());
								params.put("discribe",
										teamCreateBean.getDiscribe());
								// The reply comes back through handleMsg under NEW_TEAM_TAG.
								requestData(NEW_TEAM_TAG, Method.GET,
										Constant.NEW_TEAM_URL,
										params);
							} else {
								Toast.makeText(getApplicationContext(),
										"不同意使用条款", Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "团队头像不能为空", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			break;

		// 获取手机相册图片
		case R.id.zhixin_new_team_select_mobile:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_CODE1);
			break;

		// 获取系统图片
		case R.id.zhixin_new_team_select_system:
			Intent intent2 = new Intent(getApplicationContext(),
					SelectSystemHeadIconActivity.class);
			startActivityForResult(intent2, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		}
	}

	void showTeamScalaDialog() {
		// Labels are built from mTeamSizes, so choosing "100" (index 2) later stores sizeid 3.
		String[] teamScala = new String[mTeamSizes.length];
		for (int i = 0; i < mTeamSizes.length; i++) {
			teamScala[i] = String.valueOf(mTeamSizes[i]);
		}
		new AlertDialog.Builder(this)
				.setTitle("请选择团队规模")
				.setSingleChoiceItems(teamScala, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								zhixin_btn_new_team_select_scale.setText(mTeamSizes[which]+"");
								teamCreateBean.setSizeid(which + 1);// 团队规模
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// A picked image goes straight to the cropper as a square capped at 240x240, written to
		// mImageUri; the cropper answers with Crop.REQUEST_CROP.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			new Crop(result.getData()).output(mImageUri).asSquare()
					.withMaxSize(240, 240).start(this);
		} else if (requestCode == Crop.REQUEST_CROP) {
			if (resultCode == RESULT_OK) {
				Uri ouput = Crop.getOutput(result);
				zhixin_ib_new_team_head.setImageURI(ouput);
				// The preview shows at once, but pic keeps its previous value until the upload
				// thread finishes and calls setPic.
				uploadAvatar(mImageUri.getPath());
			} else if (resultCode == Crop.RESULT_ERROR) {
				ToastUtil.showToast(Crop.getError(result).getMessage());
			}
		} else if (requestCode == DefaultPick && resultCode == RESULT_OK) {
			// The drawable name is resolved to a resource id for the preview, and pic becomes that
			// name plus ".png", e.g. "x" gives "x.png".
			String resName = result.getStringExtra("resName");
			if (!TextUtils.isEmpty(resName)) {
				int resid = getResources().getIdentifier(resName, "drawable",
						getPackageName());
				zhixin_ib_new_team_head.setImageResource(resid);
				String imgUrl = resName + ".png";
				teamCreateBean.setPic(imgUrl);
			}
		}
		// super runs after every branch, including request codes this method does not handle.
		super.onActivityResult(requestCode, resultCode, result);
	}

	void uploadAvatar(final String pictureUrl) {
		DialogData dialogData = new DialogData("UploadPicture");
		dialogData.setMsg("上传图片中...");
		showDialogFragment(1, dialogData);
		// The upload blocks, so it runs off the UI thread; the remote file name is the current
		// time in milliseconds plus ".png".
		new Thread() {
			public void run() {
				String name = System.currentTimeMillis()+".png";
				String imgUrl = UploadFile.uploadFile(
						Constant.FILE_IMG, pictureUrl, name);
				teamCreateBean.setPic(imgUrl);
				// 上传结束后关闭对话框
				Message msg = new Message();
				msg.what = MESSAGE_DISMISS_DIALOG;
				// Dismissal goes through mHandler so the dialog is closed on the handler thread,
				// and it is sent whatever uploadFile returned.
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case NEW_TEAM_TAG:
			String json = msg.getData().getString("json");
			// Parsing only goes ahead when handleErrorData returns true; a null parse result
			// leaves the screen open.
			if (handleErrorData(json)) {
				TeamBean bean = JsonUtil.parseTeamBeanJson(json);
				if (bean != null) {
					Intent intent = new Intent(getApplicationContext(),
							TeamCreateSuccessActivty.class);
					GroupEvent groupEvent = new GroupEvent(bean);
					// The event is posted before the success screen starts and this activity
					// finishes; the same bean is also passed as the "team" extra.
					EventBus.getDefault().post(groupEvent);
					intent.putExtra("team", bean);
					startActivity(intent);
					finish();
				}
			}
			break;
		case MESSAGE_DISMISS_DIALOG:
			cancleDialogFragment();
			break;
		}
	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		super.onEventMainThread(event);
	}
}
