/*
 * Renders the list of group join applications and invitations, one Member_ApplyBean per row, with
 * the applicant's nickname, group name, group avatar and either accept/refuse buttons or a status
 * line. Which of the two panels shows depends on the bean's status and on whether its uid is the
 * logged-in user, read from SharedPreUtil. Accept and refuse taps are handed to the caller's
 * ListItemClickHelp together with the row view, the list view, the position and the numeric maid.
 * A long press on the invite area offers deletion: it queues a delete request through AiXinRunner,
 * removes the record from Member_ApplyDao and from the list, and refreshes the rows. The list is
 * kept by reference, so that removal also changes the caller's list.
 */
package com.torsarex.aixin.zhixin.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.torsarex.aixin.R;
import com.torsarex.aixin.message.ui.ListItemClickHelp;
import com.torsarex.base.bean.Member_ApplyBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.dao.Member_ApplyDao;
import com.torsarex.base.interfaces.ReqInterface;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.utils.ImageLoaderUtil;
import com.torsarex.base.utils.SharedPreUtil;
import com.makeramen.RoundedImageView;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MessageApplyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Member_ApplyBean> applylist;
    private ListItemClickHelp buttonclick;
    private Context context;
    /**
     * Width applied to each row's message_view when the row is first inflated; recycled rows keep
     * the width set at that point.
     */
    private int width;
    private Member_ApplyDao applydao;
    RequestQueue mRequestQueue;
    ImageLoader mImageLoader;


    public MessageApplyAdapter(Context context,
                               List<Member_ApplyBean> list, ListItemClickHelp onClick, int width) {
        this.mInflater = LayoutInflater.from(context);
        this.applylist = list;
        this.buttonclick = onClick;
        this.context = context;
        this.width = width;
        applydao = new Member_ApplyDao(context);
        // Adapters share the app's one Volley queue (AiXinRunner), while bitmaps go
        // through the shared ImageLoaderUtil.imageCache.
        mRequestQueue = AiXinRunner.getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, ImageLoaderUtil.imageCache);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return applylist == null ? 0 : applylist.size();
    }

    @Override
    public Object getItem(int position) {
        return applylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so every row after a deleted one gets a new id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // position and parent are final because the listeners set below capture them; every bind
        // replaces those listeners, so they always refer to the bean now shown in this row.
        final Member_ApplyBean memberapply = (Member_ApplyBean) getItem(position);
        ViewHolder holder;
        // View lookups run only when a row is inflated; the holder stored as the view's tag
        // carries them to later binds of the recycled row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_apply_message, null);
            holder.accept_or_refuse = (RelativeLayout) convertView.findViewById(R.id.accept_or_refuse);
            holder.accept_success = (LinearLayout) convertView.findViewById(R.id.accept_success);
            holder.group_invite = (TextView) convertView.findViewById(R.id.group_invite);
            holder.message_view = convertView.findViewById(R.id.message_view);
            // The width is written into message_view's existing LayoutParams object, so a width of
            // 720 makes that view 720 pixels wide.
            ViewGroup.LayoutParams params = holder.message_view.getLayoutParams();
            params.width = width;
            holder.group_avatar = (RoundedImageView) convertView.findViewById(R.id.group_avatar);
            holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            holder.accept_btn = (ImageButton) convertView.findViewById(R.id.accept_group);
            holder.refuse_btn = (ImageButton) convertView.findViewById(R.id.refuse_group);
            holder.states = (TextView) convertView.findViewById(R.id.sendandrecever);
            holder.zhixin_hsv_team_list = (HorizontalScrollView) convertView.findViewById(R.id.zhixin_hsv_team_list);
            holder.zhixin_btn_team_delete = (Button) convertView.findViewById(R.id.zhixin_btn_team_delete);
            holder.inviteLayout = (LinearLayout) convertView.findViewById(R.id.invite_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type 1 means the named user applied to join ("申请加入") and type 2 that they were invited
        // ("邀请加入"); any other type leaves the text from the row's previous bind.
        if (memberapply.getType() == 1) {
            holder.group_invite.setText(memberapply.getNickName() + "申请加入");
        } else if (memberapply.getType() == 2) {
            holder.group_invite.setText(memberapply.getNickName() + "邀请加入");
        }
        String imageUrl = memberapply.getGrouppic();
        // The placeholder is set first so a recycled row never shows the previous request's avatar
        // while the new one loads or when no picture is given, and the row's earlier load is
        // cancelled so its reply can't land here later.
        if (holder.avatarRequest != null) {
            holder.avatarRequest.cancelRequest();
        }
        holder.group_avatar.setImageResource(R.drawable.group_default1);
        if (!TextUtils.isEmpty(imageUrl)) {
            // Values starting with "http" are fetched by Volley with group_default1 as both the
            // loading and the error image, and the returned container is kept so the next bind can
            // cancel it.
            if (imageUrl.startsWith("http")) {
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                        holder.group_avatar, R.drawable.group_default1,
                        R.drawable.group_default1);
                holder.avatarRequest = mImageLoader.get(imageUrl, imageListener);
            } else if (imageUrl.contains(".")) {
                // local picture names map to drawable resources without extension
                imageUrl = imageUrl.substring(0, imageUrl.indexOf("."));
                // For example "group3.png" becomes "group3" and is looked up as a drawable of this
                // package; a name with several dots is cut at the first dot, and a value with
                // neither "http" nor a dot keeps the placeholder.
                int id = context.getResources().getIdentifier(
                        imageUrl, "drawable", context.getPackageName());
                holder.group_avatar.setImageResource(id);
            }

        }

        // Captured so the button callbacks can pass the row view to the caller.
        final View itemView = convertView;
        // Status 0 is pending for both types: if the bean's uid matches the logged-in user's id as
        // a string, the current user sent it and only the "waiting for the other side" line shows;
        // otherwise the accept/refuse buttons show.
        if (memberapply.getStatus() == 0) {
            if (memberapply.getType() == 1) {
                if (memberapply.getUid().equals(String.valueOf(SharedPreUtil.getInstance().getUserId()))) {
                    holder.accept_success.setVisibility(View.VISIBLE);
                    holder.accept_or_refuse.setVisibility(View.GONE);
                    holder.states.setText("等待对方确认");
                } else {
                    holder.accept_success.setVisibility(View.GONE);
                    holder.accept_or_refuse.setVisibility(View.VISIBLE);
                }
            } else if (memberapply.getType() == 2) {
                if (memberapply.getUid().equals(String.valueOf(SharedPreUtil.getInstance().getUserId()))) {
                    holder.accept_success.setVisibility(View.VISIBLE);
                    holder.accept_or_refuse.setVisibility(View.GONE);
                    holder.states.setText("等待对方确认");
                } else {
                    holder.accept_success.setVisibility(View.GONE);
                    holder.accept_or_refuse.setVisibility(View.VISIBLE);
                }
            }
        } else if (memberapply.getStatus() == 1) {
            holder.accept_success.setVisibility(View.VISIBLE);
            holder.accept_or_refuse.setVisibility(View.GONE);
            holder.states.setText("已接受");
        } else if (memberapply.getStatus() == 2) {
            holder.accept_success.setVisibility(View.VISIBLE);
            holder.accept_or_refuse.setVisibility(View.GONE);
            holder.states.setText("已拒绝");
        }

        // maid is held as a String and converted with Integer.valueOf before it reaches the
        // callback; what accepting or refusing does is up to the ListItemClickHelp.
        holder.accept_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonclick.AcceptonClick(itemView, parent, position,
                        Integer.valueOf(memberapply.getMaid()));
            }
        });
        holder.refuse_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonclick.Refuse(itemView, parent, position,
                        Integer.valueOf(memberapply.getMaid()));
            }
        });
        holder.group_name.setText(memberapply.getGroupname());

        // The long press opens a one-item menu ("删除", delete), and returning true consumes the
        // press so no click follows it.
        holder.inviteLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String[] items = new String[]{"删除"};
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bean is read from the list again at the captured position when the
                        // menu item is chosen.
                        Member_ApplyBean apply = applylist.get(position);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("maid", apply.getMaid());
                        map.put("token", SharedPreUtil.getInstance().getUserToken());
                        // The request is queued with id 102 and both callbacks are empty, so the
                        // local removal below runs whatever the server replies.
                        AiXinRunner.getData(102,
                                context, Method.GET, Constant.REQUEST_DELETE_INVATION, map, new ReqInterface() {

                                    @Override
                                    public void onError(String info) {
                                    }

                                    @Override
                                    public void onComplete(int statuscode, String json) {
                                    }
                                });
                        // The record is deleted from the local Member_ApplyDao table by maid, then
                        // from the shared list, and notifyDataSetChanged rebinds the remaining
                        // rows at their shifted positions.
                        applydao.delete("maid=?", new String[] { apply.getMaid() });
                        applylist.remove(position);
                        notifyDataSetChanged();
                    }
                }).show();
                return true;
            }
        });
        return convertView;
    }

    /**
     * Per-row cache of the looked-up views plus the row's pending avatar request.
     */
    class ViewHolder {
        public TextView group_invite;
        public TextView group_name;
        public LinearLayout inviteLayout;
        public RoundedImageView group_avatar;
        public ImageButton accept_btn;
        public ImageButton refuse_btn;
        public RelativeLayout accept_or_refuse;
        public LinearLayout accept_success;
        public TextView states;
        public View message_view;
        public HorizontalScrollView zhixin_hsv_team_list;
        public Button zhixin_btn_team_delete;
        /**
         * Null until the row first loads an http avatar; it is cancelled before each rebind.
         */
        public ImageLoader.ImageContainer avatarRequest;
    }
}
