/*
 * Shows a team's members as a searchable list indexed by initial letter. onCreateView reads the
 * memberStatus argument, builds the views and listeners, then requests the member list. The
 * response callback turns each member into a SortModel, sorts the models and creates the adapter.
 * The search box filters SourceDateList into a new sorted list for the adapter, and the side bar
 * jumps to the first row under a touched letter. Tapping a row opens a chat screen for that
 * member; the add button opens the friend request screen for the team.
 */
package com.almefen.demo.contacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.aixin.login.sortlistview.CharacterParser;
import com.torsarex.aixin.login.sortlistview.ContactSortAdapter;
import com.torsarex.aixin.login.sortlistview.PinyinComparator;
import com.torsarex.aixin.login.sortlistview.SideBar;
import com.torsarex.aixin.login.sortlistview.SortModel;
import com.torsarex.aixin.zhixin.ui.ApplyFriendActivity;
import com.torsarex.base.bean.MemberChooseBean;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.interfaces.ReqInterface;
import com.torsarex.base.ui.BaseFragment;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;
import com.almefen.demo.group.GroupChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class ContactsFragment extends BaseFragment {
	private View mView;
	private ContactListActivity mActivity;
	private ListView contactlist;
	private ContactSortAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Full unfiltered member list; requestMessage's callback replaces it, and filterData reads it
	 * on every keystroke.
	 */
	public List<SortModel> SourceDateList = new ArrayList<SortModel>();
	private PinyinComparator pinyinComparator;
	private EditText tv_contactsearch;
	private ArrayList<MemberChooseBean> beans;

	/**
	 * Copied from the "memberStatus" argument, so the fragment must be created with an arguments
	 * Bundle or getArguments() returns null here.
	 */
	int mMemberStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMemberStatus = getArguments().getInt("memberStatus");
		mView = inflater.inflate(R.layout.connects_fragment, container,
				false);
		mActivity = (ContactListActivity) getActivity();
		pinyinComparator = new PinyinComparator();
		characterParser = new CharacterParser();
		// initView must run first because the next two calls use contactlist, tv_contactsearch and
		// sideBar; requestMessage runs last and is asynchronous, so adapter stays null until a
		// non-empty response arrives.
		initView();
		addViewsListeners();
		initLister();
		requestMessage();
		return mView;
	}

	private SideBar sideBar;

	private void initView() {
		contactlist = (ListView) mView.findViewById(R.id.connectslist);
		tv_contactsearch = (EditText) mView.findViewById(R.id.tv_contactsearch);
		Button addMemberBtn = (Button) mView.findViewById(R.id.team_add_member);
		// 0: normal member, 1/2: members allowed to add others
		switch (mMemberStatus) {
			case 0:
				addMemberBtn.setVisibility(View.GONE);
				break;
			case 1:
			case 2:
				setOnclick(addMemberBtn);
				setTouchEffect(addMemberBtn);
				break;
		}
		sideBar = (SideBar) mView.findViewById(R.id.sidrbar);
	}

	private TextView dialog;

	private void initLister() {
		tv_contactsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// When beans is null or empty, no adapter was built, so the letter jump is
				// skipped.
				if ((beans == null || beans.size() == 0) == false) {
					int position = adapter.getPositionForSection(s.charAt(0));
					// -1 means no row has that letter; the list is left where it is.
					if (position != -1) {
						contactlist.setSelection(position);
					}
				}
			}
		});
		dialog = (TextView) mView.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty query reuses SourceDateList itself, so the sort below runs on the source
			// list in place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				// When the first character is not lowercase, the pinyin prefix test uses the
				// lowercased query, while the name substring test still uses the query as typed;
				// for "Li", a row matches if its name contains "Li" or its pinyin starts with
				// "li".
				if (Character.isLowerCase(filterStr.charAt(0)) == false) {
					String c = filterStr.toLowerCase();
					String name = sortModel.getName();
					if (name.indexOf(filterStr) != -1
							|| characterParser.getSelling(name).startsWith(c)) {
						filterDateList.add(sortModel);
					}
				} else {
					String name = sortModel.getName();
					if (name.indexOf(filterStr) != -1
							|| characterParser.getSelling(name)
							.startsWith(filterStr)) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		// filterDateList is never null here; the adapter check means typing before the member list
		// has loaded changes nothing.
		if (adapter != null && filterDateList != null) {
			adapter.updateListView(filterDateList);
		}
	}

	public void requestMessage() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("axgid", mActivity.team_Id);
		params.put("userid", SharedPreUtil.getInstance().getUser().getUid()
				+ "");
		params.put("token", SharedPreUtil.getInstance().getUserToken());

		// Sends a GET with request code 3, carrying the team id, the stored user id and the token.
		getData(Method.GET, 3, Constant.SEARCH_TEAMMEMBER, params, mActivity,
				new ReqInterface() {

					@Override
					public void onError(String error) {
					}

					@Override
					public void onComplete(int requestCode, String response) {
						// If handleErrorData reports a failure, the current list and adapter are
						// kept unchanged.
						if (handleErrorData(response) == false) {
							return;
						}
						// beans is stored even when empty; the side bar guard relies on it, and an
						// empty result leaves any earlier adapter in place.
						beans = JsonUtil.getTeamMember(mActivity, response);
						if (beans != null && beans.size() > 0) {
							// Three index-aligned arrays, so that entry j of each describes the
							// same member when filledData rebuilds the models.
							String[] userNicknameArr = new String[beans.size()];
							String[] userVoipAccountArr = new String[beans
									.size()];
							String[] userUidArr = new String[beans
									.size()];
							for (int j = 0; j < beans.size(); j++) {
								userNicknameArr[j] = beans.get(j)
										.getUser_Nickname();
								userVoipAccountArr[j] = beans.get(j)
										.getVoipAccount();
								userUidArr[j] = beans.get(j)
										.getUser_Id();
							}
							SourceDateList = filledData(userNicknameArr,
									userVoipAccountArr,userUidArr);
							Collections.sort(SourceDateList, pinyinComparator);
							adapter = new ContactSortAdapter(mActivity,
									SourceDateList);
							contactlist.setAdapter(adapter);

						}
					}
				});
	}

	/**
	 * 为ListView填充数据
	 *
	 * @param userNicknameArr
	 * @param userVoipAccountArr
	 * @param userUidArr
	 * @return
	 */
	private List<SortModel> filledData(String[] userNicknameArr,
									   String[] userVoipAccountArr,String [] userUidArr) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < userNicknameArr.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(userNicknameArr[i]);
			sortModel.setVoipAccount(userVoipAccountArr[i]);
			sortModel.setUid(userUidArr[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(userNicknameArr[i]);
			// Uppercases the first pinyin character: a name whose pinyin starts "wang" gets "W",
			// while one starting with a digit or symbol falls to "#" below.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.team_add_member:
				Intent intent = new Intent(getActivity(),ApplyFriendActivity.class);
				// The team id comes from the host activity's teamBean, unlike requestMessage,
				// which reads the activity's team_Id.
				TeamBean teamBean =   ((ContactListActivity) getActivity()).teamBean;
				intent.putExtra("team_Id",teamBean.getAxgid());
				startActivity(intent);
				break;
		}
	}

	@Override
	public void handleMsg(Message msg) {

	}

	private void addViewsListeners() {
		contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes the list the adapter currently shows, which may be filtered, so
				// the item is the row that was tapped.
				SortModel contactBean = (SortModel) adapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(mActivity, GroupChatActivity.class);
				// The member's voip account is passed as the chat id; the nickname fills both the
				// "groupName" and "key_name" extras.
				intent.putExtra("groupId", contactBean.getVoipAccount());
				intent.putExtra("groupName", contactBean.getName());
				intent.putExtra("key_uid",contactBean.getUid());
				intent.putExtra("key_name",contactBean.getName());
				startActivity(intent);
			}
		});

	}

}
