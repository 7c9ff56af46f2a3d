/*
 * Shows which recipients of a team message have and have not responded, on two swipeable tabbed
 * pages, and lets the user resend to those who have not. onCreate decodes the message from the
 * intent, builds one fragment per tab and fires a GET request tagged RECEIVE_STATE_TAG. handleMsg
 * turns that reply into two lists, pushes them into the fragments and only then reveals the resend
 * button on the first page. That button calls back into replyAgain, which reads the unreplied list
 * that parseJson filled, so the status reply must arrive before a resend can be built.
 */
package com.torsarex.aixin.zhixin.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.adapter.TeamMsgReplyAdapter;
import com.torsarex.aixin.zhixin.bean.TeamReplyBean;
import com.torsarex.base.bean.TeamMsgBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.ui.BaseFragment;
import com.torsarex.base.utils.SharedPreUtil;
import com.torsarex.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamMsgReplyActivity extends BaseActivity implements
        ActionBar.TabListener {

    ViewPager mViewPager;
    TabsAdapter mTabsAdapter;
    ActionBar mActionBar;
    /**
     * Slot 0 holds the not-yet-replied page and slot 1 the replied page, matching the order of
     * mTitleList and the lists handed out in changeContent.
     */
    TeamMsgReplyFragment[] mFragmentList = new TeamMsgReplyFragment[2];
    String[] mTitleList = new String[]{"未回复", "已回复"};
    ArrayList<TeamReplyBean> mTeamReplyList;
    ArrayList<TeamReplyBean> mTeamUnReplyList;
    TeamMsgBean mTeamMsgBean;
    String mTeamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgreply);

        String teamMsgJson = getIntent().getStringExtra("teamMsg");
        // The message arrives as a Gson-serialized TeamMsgBean; its msg_id keys the status request
        // and its msg_title is reused when resending.
        mTeamMsgBean = new Gson().fromJson(teamMsgJson, TeamMsgBean.class);
        mTeamId = getIntent().getStringExtra("teamId");
        mActionBar = getSupportActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // TabsAdapter's constructor registers itself on mViewPager, so the pager must be looked up
        // before this line.
        mTabsAdapter = new TabsAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabsAdapter);

        for (int i = 0; i < mTitleList.length; i++) {
            // Fragment.instantiate builds the fragment reflectively from its class name, which
            // works because TeamMsgReplyFragment is a public static nested class with a default
            // constructor.
            TeamMsgReplyFragment fragment = (TeamMsgReplyFragment) TeamMsgReplyFragment
                    .instantiate(this, TeamMsgReplyFragment.class.getName());
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragment.setArguments(bundle);
            mFragmentList[i] = fragment;
            // Tabs are added in the same order as the fragments, so a tab's position equals its
            // page index in the adapter.
            mActionBar.addTab(mActionBar.newTab().setText(mTitleList[i])
                    .setTabListener(this));
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gltid", mTeamMsgBean.getMsg_id());
        params.put("userid", SharedPreUtil.getInstance().getUserId() + "");
        params.put("token", SharedPreUtil.getInstance().getUser().getToken());
        requestData(RECEIVE_STATE_TAG, Method.GET, Constant.RECEIVESTATE,
                params);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleMsg(Message msg) {
        String response;
        switch (msg.what) {
            case RECEIVE_STATE_TAG:
                response = msg.getData().getString("json");
                // The reply is parsed only when handleErrorData returns true; otherwise the lists
                // stay unset and the resend button stays hidden.
                if (handleErrorData(response)) {
                    parseJson(response);
                    mFragmentList[0].showReplyButton();
                }
                break;
            case RECEIVE_SEND_AGAIN_TAG:
                response = msg.getData().getString("json");
                if (handleErrorData(response)) {
                    ToastUtil.showToast("重新发送成功");
                }
                break;
        }

    }

    /**
     * Expects result.reg and result.unreg, each with unreceive and receive arrays; unreceive
     * entries go to the unreplied list and receive entries to the replied list. Registered entries
     * carry a nested user object whose nickname becomes the name and whose username becomes the
     * phone number. Unregistered entries carry only phone, and blank ones are dropped. For
     * example, reg.unreceive with 2 users plus unreg.unreceive with one empty phone yields an
     * unreplied list of 2.
     */
    void parseJson(String response) {
        // Fresh lists on every parse, so a repeated status reply replaces earlier contents instead
        // of appending.
        mTeamReplyList = new ArrayList<TeamReplyBean>();
        mTeamUnReplyList = new ArrayList<TeamReplyBean>();
        JSONObject userJson = JSON.parseObject(response);
        JSONObject result = userJson.getJSONObject("result");
        JSONObject regJson = result.getJSONObject("reg");
        JSONObject unRegJson = result.getJSONObject("unreg");
        JSONArray regUnReceJson = regJson.getJSONArray("unreceive");
        JSONArray regReceJson = regJson.getJSONArray("receive");
        JSONArray unregUnReceJson = unRegJson.getJSONArray("unreceive");
        JSONArray unregReceJson = unRegJson.getJSONArray("receive");
        for (int i = 0; i < regUnReceJson.size(); i++) {
            JSONObject jsonObject = regUnReceJson.getJSONObject(i);
            JSONObject userBeanObject = jsonObject.getJSONObject("user");
            TeamReplyBean bean = new TeamReplyBean();
            bean.setName(userBeanObject.getString("nickname"));
            bean.setPhoneNum(userBeanObject.getString("username"));
            mTeamUnReplyList.add(bean);
        }
        for (int i = 0; i < regReceJson.size(); i++) {
            JSONObject jsonObject = regReceJson.getJSONObject(i);
            JSONObject userBeanObject = jsonObject.getJSONObject("user");
            TeamReplyBean bean = new TeamReplyBean();
            bean.setName(userBeanObject.getString("nickname"));
            bean.setPhoneNum(userBeanObject.getString("username"));

            mTeamReplyList.add(bean);
        }
        for (int i = 0; i < unregUnReceJson.size(); i++) {
            JSONObject jsonObject = unregUnReceJson.getJSONObject(i);
            TeamReplyBean bean = new TeamReplyBean();
            bean.setPhoneNum(jsonObject.getString("phone"));
            if (!TextUtils.isEmpty(bean.getPhoneNum())) {
                mTeamUnReplyList.add(bean);
            }
        }
        for (int i = 0; i < unregReceJson.size(); i++) {
            JSONObject jsonObject = unregReceJson.getJSONObject(i);
            TeamReplyBean bean = new TeamReplyBean();
            bean.setPhoneNum(jsonObject.getString("phone"));
            if (!TextUtils.isEmpty(bean.getPhoneNum())) {
                mTeamReplyList.add(bean);
            }
        }
        changeContent();
    }

    void changeContent() {
        TeamMsgReplyFragment fragment1 = mFragmentList[0];
        fragment1.setContent(mTeamUnReplyList);
        TeamMsgReplyFragment fragment2 = mFragmentList[1];
        fragment2.setContent(mTeamReplyList);
    }

    /**
     * Joins the phone numbers of every unreplied entry with commas, e.g. entries a, b and c
     * produce "a,b,c". An empty list sends an empty phones value. The request is tagged
     * RECEIVE_SEND_AGAIN_TAG, so its result is reported through handleMsg.
     */
    void replyAgain() {
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuffer phonesBuffer = new StringBuffer();
        for (int i = 0; i < mTeamUnReplyList.size(); i++) {
            phonesBuffer.append(mTeamUnReplyList.get(i).getPhoneNum() + ",");
        }
        String phones = phonesBuffer.toString();
        // drop the trailing separator
        if (phones.length() > 0) {
            phones = phones.substring(0, phones.length() - 1);
        }
        params.put("userid", SharedPreUtil.getInstance().getUserId() + "");
        params.put("token", SharedPreUtil.getInstance().getUser().getToken());
        params.put("title", mTeamMsgBean.getMsg_title());
        params.put("axgid", mTeamId);
        params.put("phones", phones);
        requestData(RECEIVE_SEND_AGAIN_TAG, Method.GET, Constant.RECEIVERESEND,
                params);
    }

    /**
     * One page of the pager: a list of reply entries plus a resend button that stays hidden until
     * the activity calls showReplyButton.
     */
    public static class TeamMsgReplyFragment extends BaseFragment {
        ListView mListView;

        TeamMsgReplyAdapter mReplyAdapter;

        int type;
        ArrayList<TeamReplyBean> mReplyBeans;
        Button mReplyAgain;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_msgreply, null);
            mListView = (ListView) rootView.findViewById(R.id.listview);

            mReplyAgain = (Button) rootView.findViewById(R.id.msgreply_again);
            type = getArguments().getInt("type");
            mReplyAdapter = new TeamMsgReplyAdapter();
            mListView.setAdapter(mReplyAdapter);
            return rootView;
        }

        /**
         * Visibility, click routing and touch feedback are attached here rather than in
         * onCreateView, so the button does nothing until the status reply has been parsed.
         */
        public void showReplyButton() {
            mReplyAgain.setVisibility(View.VISIBLE);
            setOnclick(mReplyAgain);
            setTouchEffect(mReplyAgain);
        }

        @Override
        public void handleMsg(Message msg) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.msgreply_again:
                    // Forwards the click only when the host is this activity, since replyAgain
                    // lives there.
                    if (getActivity() instanceof TeamMsgReplyActivity) {
                        TeamMsgReplyActivity activity = (TeamMsgReplyActivity) getActivity();
                        activity.replyAgain();
                    }
                    break;
            }
        }


        /**
         * Keeps the list and hands the same reference to the adapter for display.
         */
        public void setContent(ArrayList<TeamReplyBean> beans) {
            mReplyBeans = beans;
            mReplyAdapter.setContent(mReplyBeans);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Tab to page half of the two-way sync; onPageSelected below does the page to tab half.
        mViewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    public class TabsAdapter extends FragmentPagerAdapter implements
            ViewPager.OnPageChangeListener {

        public TabsAdapter(FragmentManager fm) {
            super(fm);
            // Registering here lets swipes drive the action bar tab selection through
            // onPageSelected.
            mViewPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragments, so pages are the same instances the activity fills
            // via changeContent.
            return mFragmentList[position];
        }

        @Override
        public int getCount() {
            return mFragmentList.length;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mActionBar.setSelectedNavigationItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }
}
