/*
 * Shows three tabs of messages (group invitations, private letters and unread comments on team
 * posts), filled from two server requests and a local invitation cache. requestMessage fetches the
 * full letter list and an unread summary. The summary's invitations are written to Member_ApplyDao
 * on a background thread, and handleMsg then reloads the invitation list from that cache. Letters
 * and comments go straight into in-memory lists that their adapters share. Each tab has a badge
 * TextView that shows only when the tab has unread items and is not the open tab; selecting a tab
 * hides its badge. The refresh menu item, onResume, a PrivatePushEvent, accepting or refusing an
 * invitation, and opening a comment row all trigger further requests or reloads.
 */
package com.torsarex.aixin.message.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.torsarex.aixin.R;
import com.torsarex.aixin.home.ui.HomeActivity;
import com.torsarex.aixin.zhixin.adapter.MessageApplyAdapter;
import com.torsarex.aixin.zhixin.adapter.MessageCommentAdapter;
import com.torsarex.aixin.zhixin.adapter.UserLetterAdapter;
import com.torsarex.aixin.zhixin.ui.TeamMsgCommentActivity;
import com.torsarex.base.bean.Member_ApplyBean;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.TeamMsgBean;
import com.torsarex.base.bean.User_Letter_Bean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.dao.Member_ApplyDao;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.GroupPushEvent;
import com.torsarex.base.event.PrivatePushEvent;
import com.torsarex.base.interfaces.ReqInterface;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.ui.BaseFragment;
import com.torsarex.base.utils.SharedPreUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives tab clicks through onClick, event-bus posts through onEventMainThread and
 * MSG_UPDATE_DATA through handleMsg, and sends its requests with getData from the base class.
 */
public class MessageFragment extends BaseFragment {

    /**
     * What-code posted after the background cache write in requestMessage; handleMsg matches on it
     * to reload the invitation list and stop the refresh spinner.
     */
    private static final int MSG_UPDATE_DATA = 1;
    public static final int TEAM_MSG_TAG = 901;// 团队消息的tag
    /**
     * Root view inflated once and kept when the view is re-created, so the lists, adapters and
     * listeners survive a return to this fragment.
     */
    private View mView;
    ActionBar mActionBar;
    TextView messageApply;
    TextView messageuserletter;
    TextView messagecomment;

    private HomeActivity mActivity;
    private MessageApplyAdapter applyadapter;
    // 组邀请
    private List<Member_ApplyBean> applylist;
    private ListView message_invite_list;

    private Member_ApplyDao applydao;
    private LayoutInflater inflater;
    /**
     * Screen width in pixels, read once in onCreateView and passed to all three adapters.
     */
    int width;
    private UserLetterAdapter userLetterAdapter;
    private MessageCommentAdapter commentAdapter;
    /**
     * Backing list of userLetterAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    private List<User_Letter_Bean> userLetterlist = new ArrayList<User_Letter_Bean>();
    /**
     * Backing list of commentAdapter. It holds only groups whose unread comment count is not "0",
     * so its positions do not line up with CommentAndGroup.
     */
    private List<TeamBean> commentlist = new ArrayList<TeamBean>();
    /**
     * Raw unReadGTL array from the last summary response, including zero-count groups; the comment
     * row click handler searches it by axgid to build the post it opens.
     */
    JSONArray CommentAndGroup;
    /**
     * True while the refresh menu item shows the progress bar; it blocks a second manual refresh
     * and tells cancleRefresh whether there is anything to undo.
     */
    boolean isRefresh = false;
    /**
     * Refresh item captured at click time so cancleRefresh can restore it; cancleRefresh only
     * touches it while isRefresh is true, and that flag is set only together with this field.
     */
    MenuItem menuItem;
    private RadioButton message_invite, message_userletter, message_comment;
    private ListView message_comment_list;
    private ListView user_letter_listview;
    /**
     * 0 is invitations, 1 is private letters, 2 is comments; requestMessage reads it to keep the
     * open tab's badge hidden.
     */
    int mCurrentIndex = 0;// 当前选中的标签页索引

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle bundle) {
        // The first call builds the view, adapters and data; later calls reuse the cached view.
        if (mView == null) {
            this.inflater = inflater;
            // Without this, onCreateOptionsMenu is not called and the refresh item never appears.
            setHasOptionsMenu(true);
            mActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            width = dm.widthPixels;
            mView = inflater.inflate(R.layout.fragment_message, parent, false);
            // mActivity and applydao must be set before initView and initData, which build
            // adapters with the activity and read the cache; initData also needs
            // message_invite_list, so initView must run first.
            mActivity = (HomeActivity) getActivity();
            applydao = new Member_ApplyDao(mActivity);
            initView();
            initData();
            requestMessage();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned; adding it again while attached would throw.
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mView);
            }
        }

        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the host activity or other fragments so only the refresh item is
        // shown, and resets the action bar to a plain app-name title with no custom view.
        menu.clear();
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setTitle(getString(R.string.app_name));
        inflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ignored while a refresh is running. Otherwise the icon is replaced by an expanded
        // progress bar until cancleRefresh runs from the summary request's error, JSON failure or
        // MSG_UPDATE_DATA path.
        if (item.getItemId() == R.id.action_refresh && !isRefresh) {
            menuItem = item;
            MenuItemCompat.setActionView(menuItem, R.layout.progressbar);
            MenuItemCompat.expandActionView(menuItem);
            isRefresh = true;
            requestMessage();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment becomes visible, so badges and lists match the server
        // after coming back from another screen such as the comment activity.
        requestMessage();
    }

    protected void initView() {
        message_invite_list = (ListView) mView
                .findViewById(R.id.message_invite_list);
        user_letter_listview = (ListView) mView
                .findViewById(R.id.message_user_letter_list);
        // Only the invitation list starts visible, which matches mCurrentIndex 0.
        user_letter_listview.setVisibility(View.GONE);
        message_comment_list = (ListView) mView
                .findViewById(R.id.message_comment_list);
        message_comment_list.setVisibility(View.GONE);
        messageApply = (TextView) mView.findViewById(R.id.groupcount);
        messageuserletter = (TextView) mView.findViewById(R.id.messageuserletter);
        messagecomment = (TextView) mView.findViewById(R.id.messagecomment);
        message_invite = (RadioButton) mView.findViewById(R.id.message_invite);
        message_userletter = (RadioButton) mView.findViewById(R.id.message_userletter);
        message_comment = (RadioButton) mView.findViewById(R.id.message_comment);
        // The fragment itself handles these clicks in onClick.
        message_invite.setOnClickListener(this);
        message_userletter.setOnClickListener(this);
        message_comment.setOnClickListener(this);
        // Adapters wrap the shared lists, so requestMessage only has to change the lists and call
        // notifyDataSetChanged.
        userLetterAdapter = new UserLetterAdapter(mActivity, userLetterlist,
                width);
        user_letter_listview.setAdapter(userLetterAdapter);
        commentAdapter = new MessageCommentAdapter(mActivity, commentlist, width);
        message_comment_list.setAdapter(commentAdapter);
        message_comment_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Opens the team post behind a comment row, removes the row at once, then
                        // tells the server the post was read.
                        TeamMsgBean msgBean = null;
                        String teamId = null;
                        try {
                            int index = 0; // 点击行所在团队的条目（评论数为0的条目不显示）
                            // commentlist skips zero-count groups, so position cannot index
                            // CommentAndGroup directly and the entry is found by axgid. For
                            // example, with entries A (count "0") and B (count "3"), commentlist
                            // holds only B, so position 0 resolves to index 1. If nothing matches,
                            // the array lookup throws JSONException and the click ends below.
                            while (!CommentAndGroup.getJSONObject(index).getJSONObject("group")
                                    .getString("axgid").equals(commentlist.get(position).getAxgid())) {
                                index++;
                            }
                            teamId = CommentAndGroup
                                    .getJSONObject(index).getJSONObject("group").getString("axgid");
                            JSONObject glt = CommentAndGroup
                                    .getJSONObject(index).getJSONObject("glt");
                            JSONObject gltUser = glt.getJSONObject("user");
                            // Builds the post from the group's glt entry. The apply count is fixed
                            // at "0" and the id is the numeric gltid turned into text, which is
                            // also sent as the read marker below.
                            msgBean = new TeamMsgBean();
                            msgBean.setMsg_applycount("0");
                            msgBean.setMsg_date(glt.getString("ct"));
                            msgBean.setMsg_id(glt.getInt("gltid") + "");
                            msgBean.setMsg_title(glt
                                    .getString("lettertitle"));
                            msgBean.setUser_id(gltUser.getString("uid"));
                            msgBean.setUser_nickname(gltUser
                                    .getString("nickname"));
                            msgBean.setUser_icon(gltUser.getString("pic"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any missing field stops the click before the activity starts or the
                            // row is removed.
                            return;
                        }
                        Intent iTeam = new Intent(mActivity,
                                TeamMsgCommentActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("TeamMsgBean", msgBean);
                        b.putString("teamId", teamId);
                        iTeam.putExtras(b);
                        startActivity(iTeam);
                        // The row is dropped locally without waiting for the server; the next
                        // requestMessage rebuilds commentlist from the summary anyway.
                        commentlist.remove(position);
                        commentAdapter.notifyDataSetChanged();

                        // Marks the post as read on the server using its gltid and the stored user
                        // id and token.
                        Map<String, String> params1 = new HashMap<String, String>();
                        params1.put("gltid", msgBean.getMsg_id());
                        params1.put("userid",
                                SharedPreUtil.getInstance().getUserId() + "");
                        params1.put("token", SharedPreUtil.getInstance()
                                .getUserToken());
                        getData(Method.GET, 4,
                                Constant.READ_URL, params1, mActivity, new ReqInterface() {

                                    @Override
                                    public void onError(String error) {

                                    }

                                    @Override
                                    public void onComplete(int id, String result) {

                                        try {
                                            JSONObject json = new JSONObject(result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });

    }

    /**
     * Reads the cached invitations and builds a fresh adapter around them, replacing both
     * applylist and the list view's adapter. The accept and refuse callbacks record the row
     * position before sending their request. It runs at creation and again after each accept or
     * refuse.
     */
    public void initData() {
        applylist = applydao.getMember_ApplyCache();
        applyadapter = new MessageApplyAdapter(mActivity, applylist,
                new ListItemClickHelp() {// 响应接口
                    @Override
                    public void AcceptonClick(View v, View parentView,
                            int position, int maid) {

                        // Recorded so the completion handler can check that the position still
                        // fits in applylist.
                        currentActionItemPosition = position;
                        acceptInvitation(position, String.valueOf(maid));

                    }

                    @Override
                    public void Refuse(View v, View parentView, int position,
                            int maid) {
                        currentActionItemPosition = position;
                        refuseInvitation(position, String.valueOf(maid));

                    }

                }, width);
        message_invite_list.setAdapter(applyadapter);
    }

    /**
     * Refills the existing applylist in place from the cache, so the current adapter sees the new
     * rows without being replaced. It is reached through handleMsg after the background thread has
     * written the latest invitations.
     */
    public void updateData() {
        applylist.clear();
        List<Member_ApplyBean> tableList = applydao.getMember_ApplyCache();
        for (Member_ApplyBean bean : tableList) {
            applylist.add(bean);
        }
        applyadapter.notifyDataSetChanged();
        commentAdapter.notifyDataSetChanged();
        setFlag(true);

    }

    /**
     * Turns one letter object into a bean seen from the current user's side. Type 0 means
     * received, so the peer is sendUser; any other type means sent, so the peer is receiveUser.
     * Missing JSON fields throw to the caller.
     */
    User_Letter_Bean getUserLetterBean(JSONObject object, int type)
            throws JSONException {
        JSONObject peer;
        if (type == 0) {// 收到
            peer = object.getJSONObject("sendUser");
        } else {
            peer = object.getJSONObject("receiveUser");
        }
        User_Letter_Bean user_letter_bean = new User_Letter_Bean();
        String str = object.getString("receivestatus");
        user_letter_bean.setUserid(SharedPreUtil.getInstance().getUserId()
                + "");
        user_letter_bean.setUid(peer.getInt("uid") + "");
        user_letter_bean.setNickname(peer.getString("nickname"));
        user_letter_bean.setPic(peer.getString("pic"));
        user_letter_bean.setVoipAccount(peer.getString("voipAccount"));
        user_letter_bean.setContent(object.getString("content"));
        // An empty receivestatus is stored as "0", which requestMessage counts as unread.
        if (!str.equals("")) {
            user_letter_bean.setReceiverstatus(str);
        } else {
            user_letter_bean.setReceiverstatus("0");
        }
        // ct is parsed with pattern yyyy-MM-dd HH:mm:ss in the default locale. If parsing fails,
        // the timestamp is not set and the bean is still returned.
        SimpleDateFormat longformat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            long timestamp = longformat.parse(
                    object.getString("ct")).getTime();
            user_letter_bean.setTimeStamp(timestamp);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return user_letter_bean;
    }

    /**
     * Sends two GET requests with the same userid and token: the full letter list, then the unread
     * summary. They fill different lists, and only the summary path stops the refresh spinner.
     */
    public void requestMessage() {
        final String url = Constant.BASE_URL + Constant.REQUEST_ALL_MESSAGER;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(SharedPreUtil.getInstance()
                .getUserId()));
        params.put("token", SharedPreUtil.getInstance().getUserToken());

        final String url_user_letter = Constant.BASE_URL + Constant.REQUEST_USER_LETTER;
        getData(Method.GET, 2, url_user_letter, params, mActivity,
                new ReqInterface() {

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onComplete(int id, String result) {

                        // When handleErrorData returns false, the letter list is left as it was.
                        if (!handleErrorData(result)) {
                            return;
                        }

                        JSONObject json;
                        try {
                            json = new JSONObject(result);

                            JSONArray userSendLetterJsonArr = json
                                    .getJSONObject("result").getJSONArray(
                                            "sendList");
                            // Cleared only after result and sendList were read, so a body missing
                            // either keeps the previous list.
                            userLetterlist.clear();
                            for (int i = 0; i < userSendLetterJsonArr.length(); i++) {
                                JSONObject object = userSendLetterJsonArr
                                        .getJSONObject(i);
                                // Sent letters use type 1 so the peer is the receiver; received
                                // letters below use type 0.
                                userLetterlist.add(getUserLetterBean(object, 1));
                            }

                            JSONArray userReceiverLetterJsonArr = json
                                    .getJSONObject("result").getJSONArray(
                                            "receiveList");
                            for (int i = 0; i < userReceiverLetterJsonArr
                                    .length(); i++) {
                                JSONObject object = userReceiverLetterJsonArr
                                        .getJSONObject(i);
                                userLetterlist.add(getUserLetterBean(object, 0));
                            }

                            // Sent and received letters are merged into one list and ordered by
                            // timestamp before the adapter is told to redraw.
                            Collections.sort(userLetterlist,
                                    new Comparator<User_Letter_Bean>() {

                                        @Override
                                        public int compare(
                                                User_Letter_Bean lhs,
                                                User_Letter_Bean rhs) {
                                            // 按时间升序，避免差值溢出 int
                                            long l = lhs.getTimeStamp();
                                            long r = rhs.getTimeStamp();
                                            return l < r ? -1 : (l == r ? 0 : 1);
                                        }
                                    });
                            userLetterAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

        getData(Method.GET, 3, url, params, mActivity,
                new ReqInterface() {

                    @Override
                    public void onError(String error) {
                        // A network failure of the summary still has to restore the refresh item.
                        cancleRefresh();
                    }

                    @Override
                    public void onComplete(int id, String result) {
                        try {
                            if (!handleErrorData(result)) {
                                return;
                            }
                            // Rebuilt from scratch on each accepted summary body.
                            commentlist.clear();
                            JSONObject json = new JSONObject(result);
                            // result is read as text and parsed again, and so are unApply,
                            // unReadGTL and unReadUL, so each value may arrive either as nested
                            // JSON or as a JSON string.
                            String resultText = json.getString("result");
                            JSONObject resultJson = new JSONObject(resultText);
                            String unApply = resultJson.getString("unApply");
                            String commentUnApply = resultJson.getString("unReadGTL");
                            String userLetterUnApply = resultJson
                                    .getString("unReadUL");
                            JSONArray InviteAndGroup = new JSONArray(unApply);
                            int count = 0;
                            // Built separately and handed only to the database thread; the visible
                            // applylist is refreshed later from the cache in updateData.
                            final ArrayList<Member_ApplyBean> applyList = new ArrayList<Member_ApplyBean>();
                            for (int i = 0; i < InviteAndGroup.length(); i++) {
                                Member_ApplyBean applybean = new Member_ApplyBean();
                                JSONObject group = new JSONObject( // 组邀请
                                        InviteAndGroup.getJSONObject(i)
                                                .getString("group"));
                                applybean.setMaid(InviteAndGroup.getJSONObject(
                                        i).getString("maid"));
                                String userText = InviteAndGroup.getJSONObject(i)
                                        .getString("user");
                                JSONObject user = new JSONObject(userText);
                                JSONObject inviter = InviteAndGroup
                                        .getJSONObject(i).getJSONObject(
                                                "inviter");// 邀请人的Json
                                JSONObject invitee = InviteAndGroup
                                        .getJSONObject(i).getJSONObject("user");// 被邀请人的Json

                                applybean.setAxgid(group.getString("axgid"));
                                applybean.setCt(group.getString("ct"));
                                applybean.setDt(group.getString("et"));
                                applybean.setGroupname(group.getString("name"));
                                int type = Integer.valueOf(InviteAndGroup
                                        .getJSONObject(i).getString("type"));
                                applybean.setStatus(Integer.valueOf(InviteAndGroup
                                        .getJSONObject(i).getString("status")));
                                applybean.setType(type);
                                applybean.setGrouppic(group.getString("axpic"));
                                // uid comes from the user object when it is non-empty; otherwise
                                // from the inviter for type 2; otherwise the fixed string below.
                                if (!user.toString().equals("{}")) {
                                    applybean.setUid(user.getInt("uid")
                                            + "");
                                } else if (type == 2) {
                                    applybean.setUid(inviter.getString("uid"));

                                } else {
                                    applybean.setUid("1000000000");
                                }

                                // Type 1 shows the invitee's nickname and type 2 the inviter's;
                                // other types leave the nickname unset. invitee and user both read
                                // the same "user" key.
                                if (type == 1) {
                                    applybean.setNickName(invitee
                                            .getString("nickname"));// 被邀请人的昵称
                                } else if (type == 2) {
                                    applybean.setNickName(inviter
                                            .getString("nickname"));// 邀请人的昵称
                                }
                                applyList.add(applybean);
                                // Only status 0 counts toward the invitation badge; accept and
                                // refuse store 1 and 2 in the cache.
                                if (applybean.getStatus() == 0) {
                                    count++;
                                }
                            }
                            // The badge shows only when something is pending and its tab is not
                            // open. For example, two pending invitations while mCurrentIndex is 1
                            // show messageApply; on tab 0 it stays hidden.
                            if (count > 0) {
                                if (mCurrentIndex != 0) {
                                    messageApply.setVisibility(View.VISIBLE);
                                } else {
                                    messageApply.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                messageApply.setVisibility(View.INVISIBLE);
                            }

                            // 私信详情
                            count = 0;
                            // Unread letters only drive the badge; the full list in the letters
                            // tab comes from the other request.
                            JSONArray userLetterJsonArr = new JSONArray(
                                    userLetterUnApply);
                            for (int i = 0; i < userLetterJsonArr.length(); i++) {
                                JSONObject object = userLetterJsonArr
                                        .getJSONObject(i);
                                JSONObject ul = object.getJSONObject("ul");
                                User_Letter_Bean u = getUserLetterBean(ul,
                                        0);
                                // receiverstatus is "0" when the server sent it empty, so such
                                // letters count as unread.
                                int mark = Integer.valueOf(u
                                        .getReceiverstatus());
                                if (mark == 0) {
                                    count++;
                                }
                            }
                            if (count > 0) {
                                if (mCurrentIndex != 1) {
                                    messageuserletter.setVisibility(View.VISIBLE);
                                } else {
                                    messageuserletter.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                messageuserletter.setVisibility(View.INVISIBLE);
                            }

                            // 评论详情
                            count = 0;
                            // Kept in the field for the row click handler, including zero-count
                            // groups that are not listed.
                            CommentAndGroup = new JSONArray(
                                    commentUnApply);
                            for (int i = 0; i < CommentAndGroup.length(); i++) {
                                String groupText = CommentAndGroup
                                        .getJSONObject(i).getString(
                                                "group");
                                JSONObject group = new JSONObject(
                                        groupText);
                                // The count is compared as text, so only exactly "0" hides a
                                // group.
                                if (!CommentAndGroup
                                        .getJSONObject(i).getString(
                                                "count").equals("0")) {// 当评论数为0时不显示条目
                                    TeamBean commentobject = new TeamBean();
                                    commentobject
                                            .setUserid(SharedPreUtil
                                                    .getInstance()
                                                    .getUserId()
                                                    + "");
                                    commentobject.setName(group.getString("name"));
                                    commentobject.setAxpic(group
                                            .getString("axpic"));
                                    commentobject.setStatus(group
                                            .getString("status"));
                                    commentobject
                                            .setAxgid(group.getString("axgid"));
                                    commentobject.setViceid(group
                                            .getString("viceid"));
                                    commentobject
                                            .setCommentcount(CommentAndGroup
                                                    .getJSONObject(i)
                                                    .getString("count"));
                                    commentobject.setDiscribe(group
                                            .getString("discribe"));
                                    commentlist.add(commentobject);
                                    // The badge counts listed groups whose own status is 0, not
                                    // the number of comments.
                                    int mark = Integer
                                            .valueOf(commentobject
                                                    .getStatus());
                                    if (mark == 0) {
                                        count++;
                                    }
                                }
                            }
                            commentAdapter.notifyDataSetChanged();
                            if (count > 0) {
                                if (mCurrentIndex != 2) {
                                    messagecomment
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    messagecomment
                                            .setVisibility(View.INVISIBLE);
                                }
                            } else {
                                messagecomment.setVisibility(View.INVISIBLE);
                            }

                            // The cache write runs off the main thread. MSG_UPDATE_DATA then leads
                            // handleMsg to reload applylist from the cache and stop the spinner,
                            // so both wait for this write.
                            new Thread() { // 开启线程

                                @Override
                                public void run() {
                                    applydao.updateMemberApply(applyList);
                                    handler.sendEmptyMessage(MSG_UPDATE_DATA);
                                }
                            }.start();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed summary skips the cache write and its MSG_UPDATE_DATA,
                            // so the spinner is restored here instead.
                            cancleRefresh();
                        }

                    }
                });
    }

    /**
     * Position of the invitation row whose accept or refuse request is in flight, or -1 when none.
     * The adapter callbacks set it, and accept and refuse reset it when they finish.
     */
    private int currentActionItemPosition = -1;

    /**
     * Asks the server to accept invitation maid. On success, the cached row's status becomes "1",
     * the list is rebuilt from the cache with initData, a toast is shown, and the event goes to
     * the default EventBus for other subscribers.
     */
    public void acceptInvitation(final int position, String maid) { // 接收成功后发送 GroupPushEvent
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(SharedPreUtil.getInstance()
                .getUserId()));
        params.put("token", SharedPreUtil.getInstance().getUserToken());
        params.put("maid", maid);
        String url = Constant.BASE_URL + Constant.RECEVER_APPLY;
        getData(Method.GET, 3, url, params, mActivity,
                new ReqInterface() {

                    @Override
                    public void onError(String error) {
                        currentActionItemPosition = -1;
                    }

                    @Override
                    public void onComplete(int id, String result) {
                        try {
                            if (!handleErrorData(result)) {
                                return;
                            }
                            // Returns early if the list is missing or has shrunk so the recorded
                            // position no longer fits; for example, size 2 with position 2.
                            if (applylist == null
                                    || applylist.size() <= currentActionItemPosition) {
                                return;
                            }
                            ContentValues values = new ContentValues();
                            values.put("status", "1");
                            // The database row is matched by maid, not by position, while the maid
                            // value is taken from the row at position.
                            applydao.update(values, "maid=?",
                                    new String[] { applylist.get(position)
                                            .getMaid() });
                            initData();
                            currentActionItemPosition = -1;
                            Toast.makeText(mActivity, "接收成功", Toast.LENGTH_SHORT)
                                    .show();
                            EventBus.getDefault().post(new GroupPushEvent());
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentActionItemPosition = -1;
                        }
                    }
                });

    }

    /**
     * Same flow as acceptInvitation but against REFUSE_APPLY; it stores status "2" and posts no
     * event.
     */
    public void refuseInvitation(final int position, String maid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(SharedPreUtil.getInstance()
                .getUserId()));
        params.put("token", SharedPreUtil.getInstance().getUserToken());
        params.put("maid", maid);
        String url = Constant.BASE_URL + Constant.REFUSE_APPLY;
        getData(Method.GET, 3, url, params, mActivity,
                new ReqInterface() {

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onComplete(int id, String result) {
                        try {
                            if (!handleErrorData(result)) {
                                return;
                            }
                            if (applylist == null
                                    || applylist.size() <= currentActionItemPosition) {
                                return;
                            }
                            ContentValues values = new ContentValues();
                            values.put("status", "2");
                            applydao.update(values, "maid=?",
                                    new String[] { applylist.get(position)
                                            .getMaid() });
                            initData();
                            currentActionItemPosition = -1;
                            Toast.makeText(mActivity, "已拒绝", Toast.LENGTH_SHORT)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Undoes onOptionsItemSelected by collapsing and removing the progress view so the normal
     * refresh icon returns. It does nothing when no refresh was started, so every completion path
     * can call it.
     */
    void cancleRefresh() {
        if (isRefresh) {
            isRefresh = false;
            MenuItemCompat.collapseActionView(menuItem);
            MenuItemCompat.setActionView(menuItem, null);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // MSG_UPDATE_DATA means the cache write in requestMessage has finished, so the invitation
        // list is reloaded and the refresh item restored together.
        switch (msg.what) {
        case MSG_UPDATE_DATA:
            updateData();
            cancleRefresh();
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View arg0) {
        // Switches tabs by setting mCurrentIndex, hiding that tab's badge and showing only its
        // list. The others are set to GONE so they take no layout space.
        switch (arg0.getId()) {
        case R.id.message_invite:
            mCurrentIndex = 0;
            messageApply.setVisibility(View.INVISIBLE);
            message_invite_list.setVisibility(View.VISIBLE);
            user_letter_listview.setVisibility(View.GONE);
            message_comment_list.setVisibility(View.GONE);
            break;
        case R.id.message_userletter:
            mCurrentIndex = 1;
            messageuserletter.setVisibility(View.INVISIBLE);
            message_invite_list.setVisibility(View.GONE);
            user_letter_listview.setVisibility(View.VISIBLE);
            message_comment_list.setVisibility(View.GONE);
            break;
        case R.id.message_comment:
            mCurrentIndex = 2;
            messagecomment.setVisibility(View.INVISIBLE);
            message_invite_list.setVisibility(View.GONE);
            user_letter_listview.setVisibility(View.GONE);
            message_comment_list.setVisibility(View.VISIBLE);
            break;
        default:
            break;

        }

    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        if (event instanceof PrivatePushEvent) {
            requestMessage();
        }
    }

}
