/*
 * Profile tab that shows the cached user's nickname, gender and avatar and lists the teams the
 * user belongs to. initViews fills the views from the user stored in SharedPreUtil and requests
 * the team list. Replies come back in handleMsg keyed by MINE_TAG and RESET_TAG. Editing the
 * nickname (on focus change), the gender (in a dialog) or the avatar (a cropped gallery image or a
 * built-in drawable) updates the fields nickName, gender or imgUrl and then calls setData, which
 * submits them all together. A successful RESET_TAG reply copies those fields into the stored
 * user.
 */
package com.torsarex.aixin.mine.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.torsarex.aixin.R;
import com.torsarex.aixin.home.ui.HomeActivity;
import com.torsarex.aixin.zhixin.ui.DefaultAvatarPickActivity;
import com.torsarex.aixin.zhixin.ui.TeamShowActivity;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.dialog.DialogData;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.network.UploadFile;
import com.torsarex.base.ui.BaseFragment;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;
import com.torsarex.base.utils.ToastUtil;
import com.makeramen.RoundedImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final int MOBLIE_IMG_CODE = 222;
	private static final int SYSTEM_IMG_CODE = 222;
	ActionBar mActionBar;
	private View view;
	private UserBean userBean;
	private RoundedImageView mImgUser;
	private TextView mNameUser;
	private RelativeLayout mRelSex;
	private TextView genderTv;
	private ListView mTeamListView;
	HomeActivity mActivity;
	private EditText mUserNameEt;
	private List<TeamBean> teamList;
	/**
	 * Request code that marks results from DefaultAvatarPickActivity in onActivityResult.
	 */
	public static final int DefaultPick = 101;
	/**
	 * Fixed file in the cache directory that the cropper writes to; the same file is reused and
	 * overwritten on every crop, and its path is what gets uploaded.
	 */
	Uri mImageUri;
	private ProgressDialog waitingDialog;

	String nickName = "";
	private ImageView icon_sex;

	/**
	 * Message code the upload thread sends to close the progress dialog; handleMsg checks it
	 * alongside the network tags.
	 */
	protected static final int MESSAGE_DISMISS_DIALOG = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mActivity is assigned in onCreateView, which the fragment lifecycle runs before
		// onActivityCreated, so it is set by this point.
		mActionBar = mActivity.getSupportActionBar();
		setHasOptionsMenu(true);

		// 裁剪时需要的Uri
		mImageUri = Uri
				.fromFile(new File(mActivity.getCacheDir(), "crop"));
	}


	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first removes items added by the host activity, so only menu_mine shows while
		// this tab is active.
		menu.clear();
		// Turns off any custom action-bar view and restores the app name as the title.
		mActionBar.setDisplayShowCustomEnabled(false);
		mActionBar.setTitle(getString(R.string.app_name));
		inflater.inflate(R.menu.menu_mine, menu);
		super.onCreateOptionsMenu(menu, inflater);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_mine) {
			Intent in = new Intent(mActivity,
					SettingActivity.class);
			startActivity(in);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// 复用已创建的视图
		if (view == null) {
			// The view is cached in a field, so inflating, filling the views and the team request
			// happen only on the first call.
			mActivity = (HomeActivity) getActivity();
			view = inflater.inflate(R.layout.fragment_personal, null);
			initViews(view);
		}
		// A cached view may still be attached to its previous container, and Android refuses to
		// add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initViews(View view) {
		// If no user is stored, gender, imgUrl and nickName keep their defaults of 0, null and "".
		userBean = SharedPreUtil.getInstance().getUser();
		// 读取本地缓存的用户信息
		if (userBean != null) {
			gender = userBean.getGender();
			imgUrl = userBean.getPic();
			nickName = userBean.getNickname();
		}

		// mUserNameEt and mNameUser look up the same id, so both fields refer to one view.
		mUserNameEt = (EditText) view.findViewById(R.id.person_name);
		genderTv = (TextView) view.findViewById(R.id.mine_genter_text);
		mImgUser = (RoundedImageView) view.findViewById(R.id.person_img);
		mNameUser = (TextView) view.findViewById(R.id.person_name);
		mRelSex = (RelativeLayout) view.findViewById(R.id.person_sex);
		mTeamListView = (ListView) view.findViewById(R.id.person_list);
		icon_sex = (ImageView) view.findViewById(R.id.icon_sex);
		mTeamListView.setOnItemClickListener(this);
		// 设置昵称
		if (nickName == null) {
			nickName = "";
		}
		mNameUser.setText(nickName);

		// 设置性别
		if (gender == 1) {
			// gender 1 shows male and 0 shows female; any other value leaves the layout's default
			// text and icon.
			genderTv.setText(R.string.gender_man);
			icon_sex.setImageResource(R.drawable.man_image);
		} else if (gender == 0) {
			genderTv.setText(R.string.gender_girl);
			icon_sex.setImageResource(R.drawable.wman_image);
		}

		mUserNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This runs both when focus is gained and when it is lost; each time the text is
				// not empty, the whole profile is submitted again through setData.
				nickName = mUserNameEt.getText().toString();
				if (!nickName.equals("") && nickName != null) {
					setData();
				}
			}
		});

		// 设置头像
		if (!TextUtils.isEmpty(imgUrl)) {
			// Values starting with http are remote images fetched through the shared Volley queue
			// and scaled to fit 300x200; any other value is treated as the name of a drawable.
			if (imgUrl.startsWith("http")) {
				RequestQueue mRequestQueue = AiXinRunner.getRequestQueue();
				ImageRequest imgRequest = new ImageRequest(imgUrl,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								mImgUser.setImageBitmap(response);
							}
						}, 300, 200, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
							// On failure the view keeps whatever image it already had.
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				mRequestQueue.add(imgRequest);
			} else {
				String resName = imgUrl;
				if (imgUrl.contains(".")) {
					// A stored value such as "avatar3.png" is cut at its first dot to "avatar3"
					// before the drawable id is looked up.
					resName = imgUrl.substring(0, imgUrl.indexOf("."));
				}
				int id = this.getResources().getIdentifier(resName, "drawable",
						mActivity.getPackageName());
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
				// If no drawable matches the name, no bitmap is decoded and the current image
				// stays.
				if (bitmap != null)
					mImgUser.setImageBitmap(bitmap);
			}

		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.group_default1);
			mImgUser.setImageBitmap(bitmap);

		}
		// teamList starts empty until the MINE_TAG reply replaces it.
		teamList = new ArrayList<TeamBean>();
		setOnclick(mImgUser,mNameUser,mRelSex);
		getMineData();
	}

	// 获取用户所在的小组
	public void getMineData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid",
				String.valueOf(SharedPreUtil.getInstance().getUserId()));
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		// Sent as a POST under MINE_TAG; the reply is handled in the MINE_TAG case of handleMsg.
		getData(Method.POST, MINE_TAG, Constant.TEAM_URL, params, mActivity, this);
	}

	@Override
	public void handleMsg(Message msg) {
		Bundle data = msg.getData();
		// For MESSAGE_DISMISS_DIALOG the message carries no data, so json is null and goes unused.
		String json = data.getString("json");
		switch (msg.what) {
		case MESSAGE_DISMISS_DIALOG:
			cancleDialogFragment();
			break;
		case RESET_TAG:
			// The submitted fields are copied into the stored user only when handleErrorData
			// reports success.
			if (handleErrorData(json)) {
				UserBean user = SharedPreUtil.getInstance().getUser();
				// An empty imgUrl means this submission did not change the avatar, so the stored
				// picture is kept.
				if (!TextUtils.isEmpty(imgUrl)) {
					user.setPic(imgUrl);
				}
				user.setNickname(nickName);
				user.setGender(gender);
				SharedPreUtil.getInstance().setUser(user);
			}
			// imgUrl is cleared after every reply, success or not, so the next setData leaves out
			// pic unless a new avatar has been chosen.
			imgUrl = null;
			break;
		case MINE_TAG:
			if (handleErrorData(json)) {// 获取小组数据成功
				// The adapter lists names in teamList order, so a row's position is also its index
				// in teamList, which onItemClick relies on.
				teamList = JsonUtil.parseTeamListJson(mActivity, json);
				List<String> strList = new ArrayList<String>();
				if (teamList != null && teamList.size() > 0) {
					for (int i = 0; i < teamList.size(); i++) {
						strList.add(teamList.get(i).getName());
					}
					ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(mActivity,R.layout.item_mine_team, R.id.item_team_name,strList);
					mTeamListView.setAdapter(mAdapter);
				} else {
					// An empty or unparsed list shows a failure toast and leaves the adapter
					// unchanged.
					ToastUtil.showToast("加载数据失败");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 0 means female and 1 means male; the same value is used as the checked item in the gender
	 * dialog, whose items run female, then male.
	 */
	int gender;
	/**
	 * Avatar value to submit: a remote URL after an upload, or a drawable name with ".png" added;
	 * null means no change.
	 */
	String imgUrl;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_img:
			showIconDialog();
			break;
		case R.id.person_sex:
			showSexDialog();
			break;
		}
	}

	/**
	 * Item 0 opens the gallery through Crop and item 1 opens the built-in avatar picker with
	 * DefaultPick; both results come back to onActivityResult.
	 */
	void showIconDialog() {
		new AlertDialog.Builder(mActivity)
				.setTitle("选择头像")
				.setItems(new String[] { "从手机相册选择", "从默认相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									Crop.pickImage(MineFragment.this);
								} else if (which == 1) {
									Intent intent = new Intent(mActivity,
											DefaultAvatarPickActivity.class);
									startActivityForResult(intent,
											DefaultPick);
								}
								dialog.dismiss();
							}
						}).show();
	}

	void showSexDialog() {
		new AlertDialog.Builder(mActivity).setTitle("选择性别")
				.setSingleChoiceItems(new String[] { "女", "男" }, gender, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 sets gender 0 and index 1 sets gender 1, so the index is the
						// stored value; the choice is submitted at once through setData.
						if (which == 0) {
							gender = 0;
							genderTv.setText(R.string.gender_girl);
							icon_sex.setImageResource(R.drawable.wman_image);
						} else if (which == 1) {
							gender = 1;
							genderTv.setText(R.string.gender_man);
							icon_sex.setImageResource(R.drawable.man_image);
						}
						setData();
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in = new Intent(mActivity, TeamShowActivity.class);
		Bundle bundle = new Bundle();
		// The position indexes teamList directly, which works because the adapter was built from
		// teamList in the same order.
		bundle.putSerializable("team_object", teamList.get(position));
		in.putExtras(bundle);
		startActivity(in);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
			// First step of the gallery flow: the picked image is cropped square to at most
			// 240x240 into mImageUri, and the crop result comes back here as Crop.REQUEST_CROP.
			new Crop(result.getData()).output(mImageUri).asSquare().withMaxSize(240, 240).start(this);
		} else if(requestCode == Crop.REQUEST_CROP){
			if(resultCode == Activity.RESULT_OK){
				Uri uri = Crop.getOutput(result);
				mImgUser.setImageURI(uri);
				// Uploads the file at mImageUri's path, which is where the cropper wrote the
				// image.
				uploadAvatar(mImageUri.getPath());
			} else if (resultCode == Crop.RESULT_ERROR) {
				ToastUtil.showToast(Crop.getError(result).getMessage());
			}
		} else if (requestCode == DefaultPick && resultCode == Activity.RESULT_OK) {
			String resName = result.getStringExtra("resName");
			if(!TextUtils.isEmpty(resName)){
				int resId = getResources().getIdentifier(resName, "drawable", mActivity.getPackageName());
				mImgUser.setImageResource(resId);
				// The drawable name gets a ".png" suffix, which initViews strips again at the dot
				// when it reads the stored pic.
				imgUrl = resName + ".png";
				setData();
			}
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	/**
	 * The upload runs off the main thread while a progress dialog shows. The returned URL is
	 * handed to the main thread with handler.post, and a MESSAGE_DISMISS_DIALOG message then
	 * closes the dialog.
	 */
	void uploadAvatar(final String localPath) {
		DialogData dialogData = new DialogData("UploadPicture");
		dialogData.setMsg("上传图片中...");
		showDialogFragment(1, dialogData);
		new Thread() {
			@Override
			public void run() {
				// The remote file name is the current time in milliseconds followed by ".png".
				String name = System.currentTimeMillis() + ".png";
				final String url = UploadFile
						.uploadFile(Constant.FILE_IMG, localPath, name);
				handler.post(new Runnable() {// imgUrl 只在主线程读写
					@Override
					public void run() {
						imgUrl = url;
						setData();
					}
				});
				// This is queued on the same handler after the Runnable, so the dialog closes
				// after setData has started.
				Message msg = new Message();
				msg.what = MESSAGE_DISMISS_DIALOG;
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 提交修改后的个人信息
	public void setData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", SharedPreUtil.getInstance().getUserId() + "");
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		// pic is sent only when an avatar change is waiting; gender and nickname are always sent.
		if (imgUrl != null) {
			params.put("pic", imgUrl);
		}
		params.put("gender", gender + "");
		params.put("nickname", nickName);
		// Sent as a GET under RESET_TAG; handleMsg copies the values into the stored user when it
		// succeeds.
		getData(Method.GET, RESET_TAG, Constant.RESET_USERINFO_URL, params, mActivity, this);
	}

}
