/*
 * Binds a list of TeamBean groups to rows showing the group name, comment count, description and
 * avatar. The avatar comes either from a URL loaded through the shared Volley queue and
 * ImageLoaderUtil cache, or from a bundled drawable named by the picture value. The adapter sets
 * no listeners and keeps the passed list by reference, so changes made by the caller show after
 * notifyDataSetChanged.
 */
package com.torsarex.aixin.zhixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.utils.ImageLoaderUtil;

import java.util.List;

public class MessageCommentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<TeamBean> commentlist;
    private Context context;
    private int width;
    RequestQueue mRequestQueue;
    ImageLoader mImageLoader;

    public MessageCommentAdapter(Context context,
            List<TeamBean> list, int width) {
        this.mInflater = LayoutInflater.from(context);
        this.commentlist = list;
        this.context = context;
        this.width = width;
        mRequestQueue = AiXinRunner.getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, ImageLoaderUtil.imageCache);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is read directly.
        return commentlist.size();
    }

    @Override
    public Object getItem(int position) {
        return commentlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is inflated; recycled rows reuse the holder kept in
        // the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_comentmessage, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.comment_group_avatar);
            holder.name = (TextView) convertView
                    .findViewById(R.id.comment_group_name);
            holder.groupcount = (TextView) convertView
                    .findViewById(R.id.groupcount);
            holder.descripe = (TextView) convertView
                    .findViewById(R.id.group_descripe);
            holder.item_sx_bg = (LinearLayout) convertView.findViewById(R.id.item_sx_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each field is read from the list again at this position rather than from a cached bean.
        holder.name.setText(commentlist.get(position).getName());
        holder.groupcount.setText(commentlist.get(position).getCommentcount());
        holder.descripe.setText(commentlist.get(position).getDiscribe());
        // The placeholder is set first so a recycled row doesn't keep the previous group's avatar,
        // and its earlier request is cancelled so that reply can't land here later.
        if (holder.imgRequest != null) {
            holder.imgRequest.cancelRequest();
        }
        holder.img.setImageResource(R.drawable.group_default1);
        String imageUrl = commentlist.get(position).getAxpic();
        if (!TextUtils.isEmpty(imageUrl)) {
            // Values starting with "http" are fetched with group_default1 as both the loading and
            // the error image; the container is kept for cancellation on the next bind.
            if (imageUrl.startsWith("http")) {
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                        holder.img, R.drawable.group_default1,
                        R.drawable.group_default1);
                holder.imgRequest = mImageLoader.get(imageUrl, imageListener);
            } else if (imageUrl.contains(".")) {
                // local picture names map to drawable resources without extension
                imageUrl = imageUrl.substring(0, imageUrl.indexOf("."));
                // For example "team.png" is looked up as the drawable "team" in this package;
                // values with neither "http" nor a dot keep the placeholder.
                int id = context.getResources().getIdentifier(
                        imageUrl, "drawable", context.getPackageName());
                holder.img.setImageResource(id);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views and its last avatar request between binds.
     */
    class ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView groupcount;
        public TextView descripe;
        LinearLayout item_sx_bg;
        /**
         * Null until the row first loads an http avatar, and cancelled at the start of each later
         * bind.
         */
        ImageLoader.ImageContainer imgRequest;
    }
}
