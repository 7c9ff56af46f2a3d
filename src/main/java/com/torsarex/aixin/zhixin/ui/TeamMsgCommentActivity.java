/*
 * Shows one team message with its comment thread and lets the user post a new comment. onCreate
 * reads the message bean and team id from the launching intent, builds a header view with the
 * message details above the comment list, then fetches the comments. Network replies come back
 * through handleMsg, keyed by request tag. A comment-list reply updates the adapter, and a
 * successful post triggers a fresh comment-list fetch and clears the input box. Pull-to-refresh
 * sends the same fetch as the initial load.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.adapter.TeamCommentAdapter;
import com.torsarex.base.bean.LetterMessage;
import com.torsarex.base.bean.TeamMsgBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.ui.view.MoMoRefreshListView;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamMsgCommentActivity extends BaseActivity implements MoMoRefreshListView.OnRefreshListener,
        MoMoRefreshListView.OnCancelListener {

    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_GROUP_ID = "groupId";
    MoMoRefreshListView lv_comment;

    /**
     * Comments currently handed to the adapter; a newly parsed list replaces it as a whole rather
     * than being merged into it.
     */
    List<LetterMessage> beans = new ArrayList<LetterMessage>();
    /**
     * Holds the latest parsed reply so its size can be compared with the displayed list before the
     * two are swapped.
     */
    List<LetterMessage> tempbeans = new ArrayList<LetterMessage>();

    TeamCommentAdapter mTeamAdapter;

    TeamMsgBean teamMsgBean;

    TextView comment_msg, comment_date, comment_nickname, comment_count,
            comment_allread, comment_readed;

    LinearLayout msgReplyLayout;

    TextView btn_send;
    EditText edit_comment;
    RoundedImageView comment_icon;
    String teamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teammsgcomment);
        Bundle bundle = getIntent().getExtras();
        // The extras must hold a serialized TeamMsgBean under this key, because initData reads its
        // fields straight away and every request uses its message id.
        teamMsgBean = (TeamMsgBean) bundle.getSerializable("TeamMsgBean");
        teamId = bundle.getString("teamId");
        // initView must run before setOnclick and initData, since both use the views it looks up,
        // including btn_send and the header's reply layout.
        initView();
        setOnclick(btn_send, msgReplyLayout);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send://发送评论
                // An empty field sends nothing; the text that is posted is the trimmed value.
                String content = edit_comment.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    break;
                }
                Map<String, String> param = new HashMap<String, String>();
                // gltid carries the message id; the server's reply reaches handleMsg under
                // TEAM_ADD_MSG_PL_TAG.
                param.put("gltid", teamMsgBean.getMsg_id());
                param.put("userid", SharedPreUtil.getInstance().getUser().getUid() + "");
                param.put("token", SharedPreUtil.getInstance().getUser().getToken());
                param.put("content", edit_comment.getText().toString().trim());
                requestData(TEAM_ADD_MSG_PL_TAG, Method.GET, Constant.TEAM_MSG_ADD_COMMENT_URL, param);
                break;
            case R.id.item_reply_layout:
                // Tapping the header's reply area opens the reply screen, passing the message as
                // Gson JSON rather than as the serialized bean, along with the team id.
                Intent intent = new Intent(TeamMsgCommentActivity.this, TeamMsgReplyActivity.class);
                intent.putExtra("teamMsg", new Gson().toJson(teamMsgBean));
                intent.putExtra("teamId", teamId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // For a comment-list reply the adapter is updated only when the parsed count differs from
        // the shown count: with 5 shown and 6 parsed the lists are swapped, while 5 shown and 5
        // parsed leaves the adapter untouched.
        if (msg.what == TEAM_MSG_PL_TAG) {
            String json = msg.getData().getString("json");
            if (handleErrorData(json)) {
                tempbeans = JsonUtil.getTeamMsgComment(this, json);
                if (tempbeans.size() != beans.size()) {
                    beans = tempbeans;
                    mTeamAdapter.setContent(beans);
                }
                // Stops the pull-to-refresh indicator once a valid list reply has been handled.
                lv_comment.onRefreshComplete();
            }
        }
        if (msg.what == TEAM_ADD_MSG_PL_TAG) {
            String json = msg.getData().getString("json");
            // A successful post re-fetches the whole comment list with the same message id and
            // user credentials, then empties the input so the next comment starts blank.
            if (handleErrorData(json)) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("gltid", teamMsgBean.getMsg_id());
                param.put("userid", SharedPreUtil.getInstance().getUser().getUid() + "");
                param.put("token", SharedPreUtil.getInstance().getUser().getToken());
                requestData(TEAM_MSG_PL_TAG, Method.GET, Constant.TEAM_MSG_COMMENT_URL, param);
                edit_comment.setText("");// 发送成功
            }
        }
    }

    public void initView() {
        lv_comment = (MoMoRefreshListView) findViewById(R.id.lv_comment);
        btn_send = (TextView) findViewById(R.id.btn_send);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        // The message details live in an inflated item layout added as the list header, so they
        // scroll with the comments; its child views are kept in fields for initData to fill.
        View v = LayoutInflater.from(this).inflate(R.layout.item_group_msg, null);
        comment_count = (TextView) v.findViewById(R.id.item_count);
        comment_date = (TextView) v.findViewById(R.id.item_date);
        comment_msg = (TextView) v.findViewById(R.id.item_msg);
        comment_nickname = (TextView) v.findViewById(R.id.item_nickname);
        comment_icon = (RoundedImageView) v.findViewById(R.id.item_icon);
        comment_allread = (TextView) v.findViewById(R.id.item_msg_allread);
        comment_readed = (TextView) v.findViewById(R.id.item_msg_readed);
        msgReplyLayout = (LinearLayout) v.findViewById(R.id.item_reply_layout);
        lv_comment.addHeaderView(v);
        // The adapter starts with the empty beans list; handleMsg later gives it the replacement
        // list through setContent.
        mTeamAdapter = new TeamCommentAdapter(this, beans);
        lv_comment.setAdapter(mTeamAdapter);
        lv_comment.setOnRefreshListener(this);
        lv_comment.setOnCancelListener(this);
    }

    public void initData() {
        getSupportActionBar().setTitle(teamMsgBean.getMsg_title());
        // The count label is the bean's apply count followed by a fixed suffix, so a count of 3
        // shows "3条评论".
        comment_count.setText(teamMsgBean.getMsg_applycount() + "条评论");
        comment_date.setText(teamMsgBean.getMsg_date());
        comment_msg.setText(teamMsgBean.getMsg_title());
        comment_nickname.setText(teamMsgBean.getUser_nickname());
        comment_allread.setText(String.valueOf(teamMsgBean.getPushCount()));
        // The readed view gets the receive count with a trailing slash, e.g. "4/", while allread
        // gets the push count, e.g. "10".
        comment_readed.setText(teamMsgBean.getReceiveCount() + "/");
        initImageView();
        Map<String, String> param = new HashMap<String, String>();
        param.put("gltid", teamMsgBean.getMsg_id());
        // Unlike onClick and handleMsg, this fetch reads the user id and token through
        // SharedPreUtil's direct getters rather than through the user object.
        param.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
        param.put("token", SharedPreUtil.getInstance().getUserToken());
        requestData(TEAM_MSG_PL_TAG, Method.GET, Constant.TEAM_MSG_COMMENT_URL, param);
    }

    @Override
    public void setOnclick(View... v) {
        super.setOnclick(v);
    }

    @Override
    public void requestData(int tag, int method, String url, Map<String, String> params) {
        super.requestData(tag, method, url, params);
    }

    @Override
    public void onError(String error) {
        super.onError(error);
    }

    @Override
    public void onComplete(int tag, String json) {
        super.onComplete(tag, json);
    }

    /**
     * Picks the avatar source. An http URL is loaded asynchronously through the shared Volley
     * queue, any other non-empty value is treated as a drawable resource name, and null or empty
     * falls back to the default group image; the background frame is set in every case.
     */
    public void initImageView() {
        String imgUrl = teamMsgBean.getUser_icon();
        if (imgUrl != null && imgUrl.length() > 0) {
            if (imgUrl.startsWith("http")) {
                RequestQueue mRequestQueue = AiXinRunner.getRequestQueue();
                // Volley decodes the image at no more than 300 by 200 pixels in ARGB_8888; load
                // failures are ignored, so the view keeps whatever image it already had.
                ImageRequest imgRequest = new ImageRequest(imgUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                comment_icon.setImageBitmap(bitmap);
                            }
                        }, 300, 200, Bitmap.Config.ARGB_8888,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                            }
                        });
                mRequestQueue.add(imgRequest);
            } else {
                try {
                    // Cuts the value at the first dot to get the resource name, so "avatar.png"
                    // becomes "avatar". With no dot, indexOf returns -1 and substring throws,
                    // which sends control to the catch block below.
                    int icon = getResources().getIdentifier(imgUrl.substring(0, imgUrl.indexOf(".")), "drawable", getPackageName());
                    Bitmap img = BitmapFactory.decodeResource(getResources(), icon);
                    // The null check skips names that do not decode into a bitmap, leaving the
                    // view unchanged.
                    if (img != null) {
                        comment_icon.setImageBitmap(img);
                    }
                } catch (Exception e) {
                    // 无扩展名时按原名查找资源
                    int icon = getResources().getIdentifier(imgUrl, "drawable", getPackageName());
                    Bitmap img = BitmapFactory.decodeResource(getResources(), icon);
                    if (img != null) {
                        comment_icon.setImageBitmap(img);
                    }
                }
            }
        } else {
            Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.group_default1);
            comment_icon.setImageBitmap(img);
        }
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.team_icon_bg);
        comment_icon.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
    }

    @Override
    public void onCancel() {
        // Cancelling a pull only stops the refresh indicator; it does not withdraw any request
        // already sent.
        lv_comment.onRefreshComplete();
    }

    @Override
    public void onRefresh() {
        // Repeats initData's comment fetch; handleMsg applies the reply and ends the spinner
        // there.
        Map<String, String> param = new HashMap<String, String>();
        param.put("gltid", teamMsgBean.getMsg_id());
        param.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
        param.put("token", SharedPreUtil.getInstance().getUserToken());
        requestData(TEAM_MSG_PL_TAG, Method.GET, Constant.TEAM_MSG_COMMENT_URL, param);
    }

}
