/*
 * Shows the user's private letters as swipeable rows, each with an avatar, nickname, last content
 * and unread marker, plus a delete button revealed by scrolling the row sideways. getView binds
 * each row and snaps a half-swiped row open or shut when the finger lifts. It also resets a
 * rebound row to closed. Tapping a row reports it as read to the server, writes a read copy
 * through LetterDao and opens the chat screen. The delete button removes the letter from the DAO
 * and from the list, which is the same list object the caller passed in.
 */
package com.torsarex.aixin.zhixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.User_Letter_Bean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.dao.LetterDao;
import com.torsarex.base.interfaces.ReqInterface;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.ui.BaseFragment;
import com.torsarex.base.utils.ImageLoaderUtil;
import com.torsarex.base.utils.SharedPreUtil;
import com.almefen.demo.group.GroupChatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLetterAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<User_Letter_Bean> userLetterlist;
    private Context context;
    private int width;
    private LetterDao letterdao;

    /**
     * width is later applied to each row's content area when that row is first inflated.
     */
    public UserLetterAdapter(Context context, List<User_Letter_Bean> list, int width) {
        this.mInflater = LayoutInflater.from(context);
        this.userLetterlist = list;
        this.context = context;
        this.width = width;
        letterdao = new LetterDao(context);
        // Adapters share the app's one request queue, while avatars share ImageLoaderUtil.imageCache.
        mRequestQueue = AiXinRunner.getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, ImageLoaderUtil.imageCache);
    }


    @Override
    public int getCount() {
        return userLetterlist.size();
    }

    @Override
    public Object getItem(int position) {
        return userLetterlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_coment_message, null);
            holder.img = (ImageView) convertView.findViewById(R.id.comment_group_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.comment_group_name);
            holder.zhixin_hsv_team_list = (HorizontalScrollView) convertView.findViewById(R.id.zhixin_hsv_team_list);
            holder.group_descripe = (TextView) convertView.findViewById(R.id.group_descripe);
            holder.groupcount = (TextView) convertView.findViewById(R.id.groupcount);
            holder.item_sx_bg = (LinearLayout) convertView.findViewById(R.id.item_sx_bg);
            holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            // This is set once at inflation, so recycled rows keep the width without setting it
            // again.
            ViewGroup.LayoutParams params = holder.linear.getLayoutParams();
            params.width = width;
            holder.zhixin_btn_team_delete = (Button) convertView.findViewById(R.id.zhixin_btn_team_delete);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final User_Letter_Bean user_letterbean = userLetterlist.get(position);
        final String sendUserName = user_letterbean.getNickname();
        String sendUserPic = user_letterbean.getPic();
        final String sendUserContent = user_letterbean.getContent();
        String receiverstatus = user_letterbean.getReceiverstatus();

        holder.name.setText(sendUserName);
        holder.group_descripe.setText(sendUserContent);

        // Status "0" shows the unread marker, and any other value hides it.
        if (receiverstatus.equals("0")) {
            holder.groupcount.setVisibility(View.VISIBLE);
        } else {
            holder.groupcount.setVisibility(View.GONE);
        }

        // Reset to the default first so a recycled row never shows the previous avatar while
        // loading or when pic is empty; its earlier request is cancelled so it can't land later.
        if (holder.imgRequest != null) {
            holder.imgRequest.cancelRequest();
        }
        holder.img.setImageResource(R.drawable.group_default1);
        if (!TextUtils.isEmpty(sendUserPic)) {
            // Remote avatars load through Volley. The returned container is kept on the holder so
            // the next bind of this row can cancel it.
            if (sendUserPic.startsWith("http")) {
                ImageListener listener = ImageLoader.getImageListener(holder.img, R.drawable.group_default1, R.drawable.group_default1);// 加载缓存
                holder.imgRequest = mImageLoader.get(sendUserPic, listener);
            } else if (sendUserPic.contains(".")) {
                // A local name such as "avatar.png" becomes "avatar" and is looked up as a
                // drawable in this app's package. A name with neither an "http" prefix nor a dot
                // keeps the default image set above.
                sendUserPic = sendUserPic.substring(0, sendUserPic.indexOf("."));
                int resId = context.getResources().getIdentifier(sendUserPic, "drawable", context.getPackageName());
                holder.img.setImageResource(resId);
            }
        }
        // Snaps the row's horizontal scroll to fully closed or fully open when the finger lifts,
        // depending on how far it was dragged.
        convertView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isAction = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        ViewHolder mHolder = (ViewHolder) v.getTag();
                        int scrollX = mHolder.zhixin_hsv_team_list.getScrollX();
                        int actionW = mHolder.zhixin_btn_team_delete.getWidth();
                        // For example, with a 120 px delete button, releasing at scrollX 50 (under
                        // 60) closes the row, while releasing at 70 opens it fully to 120.
                        if (scrollX < actionW / 2) {
                            mHolder.zhixin_hsv_team_list.smoothScrollTo(0, 0);
                        } else {
                            mHolder.zhixin_hsv_team_list.smoothScrollTo(actionW, 0);
                        }
                        isAction = true;
                    }
                    break;

                }
                // Only ACTION_UP is consumed. Down and move events return false so they go on to
                // normal handling.
                return isAction;
            }
        });
        // A recycled row may still be scrolled open from its previous item, so it is snapped shut
        // without animation.
        if (holder.zhixin_hsv_team_list.getScrollX() != 0) {
            holder.zhixin_hsv_team_list.scrollTo(0, 0);

        }


        holder.linear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新阅读状态
                Map<String, String> params = new HashMap<String, String>();
                // The read-state call sends the letter's uid with the signed-in user's id and
                // token, and request id 5 is passed to getData. The error callback does nothing
                // and the reply is only logged, so the chat opens whatever the server answers.
                params.put("uid", user_letterbean.getUid() + "");
                params.put("userid", SharedPreUtil.getInstance().getUserId() + "");
                params.put("token", SharedPreUtil.getInstance().getUserToken());
                BaseFragment.getData(Method.POST, 5, Constant.LETTER_STATE,
                        params, context, new ReqInterface() {

                            @Override
                            public void onError(String info) {

                            }

                            @Override
                            public void onComplete(int requestId, String info) {
                                Log.e("State", info);

                            }
                        });

                // A fresh bean copies the letter's fields, stamps the current user id and sets
                // status "1". updateAll then writes it, so the stored letter is recorded as read.
                User_Letter_Bean user_letter_bean = new User_Letter_Bean();
                user_letter_bean.setUserid(SharedPreUtil.getInstance().getUserId() + "");
                user_letter_bean.setUid(user_letterbean.getUid());
                user_letter_bean.setNickname(user_letterbean.getNickname());
                user_letter_bean.setPic(user_letterbean.getPic());
                user_letter_bean.setVoipAccount(user_letterbean.getVoipAccount());
                user_letter_bean.setContent(user_letterbean.getContent());
                user_letter_bean.setCount(user_letterbean.getCount());
                user_letter_bean.setReceiverstatus("1");
                letterdao.updateAll(user_letter_bean);

                Intent intent = new Intent();
                intent.setClass(context, GroupChatActivity.class);
                // The chat screen gets the VoIP account as groupId and the nickname as groupName,
                // plus the uid and name under key_uid and key_name.
                intent.putExtra("groupId", user_letterbean.getVoipAccount());
                intent.putExtra("groupName", user_letterbean.getNickname());

                intent.putExtra("key_uid", user_letterbean.getUid() + "");
                intent.putExtra("key_name", user_letterbean.getNickname());

                context.startActivity(intent);
            }
        });
        holder.zhixin_btn_team_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes every stored row with this uid, then removes the item at the position
                // captured when this row was bound. notifyDataSetInvalidated makes the list
                // rebuild its rows.
                letterdao.delete("uid=?", new String[]{user_letterbean.getUid()});
                userLetterlist.remove(position);
                UserLetterAdapter.this.notifyDataSetInvalidated();
            }
        });

        return convertView;

    }

    /**
     * Both are set in the constructor; the request queue is used only to build the image loader
     * for avatars.
     */
    RequestQueue mRequestQueue;
    ImageLoader mImageLoader;

    /**
     * Caches the row's child views so findViewById runs only at inflation. imgRequest holds the
     * row's most recent remote avatar load, if one was started.
     */
    class ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView group_descripe;
        public TextView groupcount;
        HorizontalScrollView zhixin_hsv_team_list;
        Button zhixin_btn_team_delete;
        LinearLayout linear;
        LinearLayout item_sx_bg;
        ImageLoader.ImageContainer imgRequest;

    }

}
