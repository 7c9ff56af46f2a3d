package com.torsarex.aixin.zhixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.utils.ImageLoaderUtil;
import com.makeramen.RoundedImageView;

import java.util.List;

public class MemberShowAdapter extends BaseAdapter{
	
	List<UserBean> userBeans;
	Context context;
	RequestQueue mRequestQueue;
	ImageLoader mImageLoader;
	
    public MemberShowAdapter(Context context,List<UserBean> userBeans){
    	this.context=context;
    	this.userBeans=userBeans;
    	// Adapters share the app's one Volley queue; loaded images go into the shared
    	// ImageLoaderUtil.imageCache.
    	mRequestQueue = AiXinRunner.getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, ImageLoaderUtil.imageCache);
    }
    public void setContent(List<UserBean> userBeans){
    	this.userBeans=userBeans;
    	notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return userBeans==null?0:userBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return userBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView viewHolder;
		final UserBean userBean=userBeans.get(position);
		if(convertView==null){
			viewHolder=new HolderView();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_menmbershow, null);
			viewHolder.item_memberIcon=(RoundedImageView)convertView.findViewById(R.id.img_memberIcon);
			viewHolder.item_nameView=(TextView)convertView.findViewById(R.id.imge_membername);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(HolderView)convertView.getTag();
		}
		//去加载群成员头像
		String avatarUrl=userBean.getPic();
		// A recycled row drops its earlier load and shows the layout's default until this member's
		// avatar is set, so an empty or unknown URL never leaves the previous member's avatar.
		if(viewHolder.avatarRequest!=null){
			viewHolder.avatarRequest.cancelRequest();
		}
		viewHolder.item_memberIcon.setImageResource(R.drawable.user_default1);
		if(!TextUtils.isEmpty(avatarUrl)){
			// Only values starting with "http" load over the network, with group_default1 shown
			// while loading and on error.
			if(avatarUrl.startsWith("http")){
				//加载网络图片
				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                        viewHolder.item_memberIcon, R.drawable.group_default1,
                        R.drawable.group_default1);
                viewHolder.avatarRequest = mImageLoader.get(avatarUrl, imageListener);
			}else if(avatarUrl.contains(".")){
				// Other values name a drawable resource by the part before the first dot, e.g.
				// "head_2.png" becomes "head_2". A value with no dot keeps the default.
				avatarUrl=avatarUrl.substring(0,avatarUrl.indexOf("."));
				//加载本地图片
				int id=context.getResources().getIdentifier(avatarUrl, "drawable", context.getPackageName());
				viewHolder.item_memberIcon.setImageResource(id);
			}
			
		}
		viewHolder.item_nameView.setText(userBean.getNickname());
		return convertView;
	}
	final static class HolderView{
		RoundedImageView item_memberIcon;
		TextView item_nameView;
		ImageLoader.ImageContainer avatarRequest;
		
	}

}
