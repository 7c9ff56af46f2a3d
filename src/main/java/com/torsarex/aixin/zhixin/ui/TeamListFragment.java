/*
 * Tab listing the user's teams. Each time its view is requested, and on GroupEvent or
 * GroupPushEvent, it posts the user id and token to the team URL. The parsed TeamBean list is
 * sorted by its natural order and handed to TeamListAdapter. The view is inflated once and reused
 * on later onCreateView calls. The options menu resets the action bar title and offers the
 * new-team and quick-add screens.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.adapter.TeamListAdapter;
import com.torsarex.aixin.zhixin.interfaces.TeamChangeListener;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.GroupEvent;
import com.torsarex.base.event.GroupPushEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.ui.BaseFragment;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子列表
 */
public class TeamListFragment extends BaseFragment implements TeamChangeListener {

	private View mView;
	private ActionBar mActionBar;
	private TeamListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first pass builds the view and adapter; later passes reuse them.
		if (mView == null) {
			setHasOptionsMenu(true);
			mActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			mView = inflater.inflate(R.layout.fragment_team_list, container, false);
			// The adapter gets the screen width in pixels and starts with null data.
			mAdapter = new TeamListAdapter(getActivity(), null, dm.widthPixels);
			((ListView) mView.findViewById(R.id.listview)).setAdapter(mAdapter);
		}
		// Refreshes on every onCreateView, even when the cached view is reused.
		onUpdateTeamList();
		// A reused view may still be attached to its old container; it must be detached first, or
		// adding it again throws IllegalStateException.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only menu_team's items; the custom action bar view is switched off
		// so the title shows.
		menu.clear();
		mActionBar.setDisplayShowCustomEnabled(false);
		mActionBar.setTitle(getString(R.string.app_name));
		inflater.inflate(R.menu.menu_team, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_new_team) {
			startActivity(new Intent(getActivity(), NewTeamActivity.class));
		} else if (item.getItemId() == R.id.action_quick_add) {
			startActivity(new Intent(getActivity(), QuicklyAddTeamActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onUpdateTeamList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
		params.put("token", SharedPreUtil.getInstance().getUserToken());
		// The reply is handled in handleMsg under TEAM_TAG.
		getData(Method.POST, TEAM_TAG, Constant.TEAM_URL, params, getActivity(), this);
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg.what == TEAM_TAG && handleErrorData(msg.getData().getString("json"))) {
			List<TeamBean> teamList = JsonUtil.parseTeamListJson(getActivity(), msg.getData().getString("json"));
			// Requires TeamBean to be Comparable; the sort happens before the list reaches the
			// adapter.
			Collections.sort(teamList);
			mAdapter.addData(teamList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		// Both group events trigger a full re-fetch rather than a local update.
		if (event instanceof GroupEvent || event instanceof GroupPushEvent) {
			onUpdateTeamList();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
