/*
 * Shows selectable group members in a list, each row with a name, a checkbox and a phone line.
 * getView fills a recycled row from the MemberChooseBean at that position, and the row's look
 * depends on the bean's type. IdType rows show the name only, while AddressType rows add a "--通讯录"
 * suffix to the name and show the bean's VoIP account. The checkbox only mirrors isSelect, and
 * this adapter never writes the selection back to the bean.
 */
package com.torsarex.aixin.zhixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torsarex.aixin.R;
import com.torsarex.base.bean.MemberChooseBean;

import java.util.ArrayList;

/**
 * 群组成员的选择适配器 .
 */
public class MemberChooseAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private ArrayList<MemberChooseBean> list;
    
    /**
     * The values of MemberChooseBean.getType that getView handles; any other value leaves the
     * phone line as the reused view had it.
     */
    public static final int IdType = 0;
    public static final int AddressType = 1;
    
    public static class MemberChooseViewHolder {
        public TextView name;

        public CheckBox selected;
        
        public TextView phone;
    }

    /**
     * Replaces the list and redraws; a null list shows no rows.
     */
    public void setContent(ArrayList<MemberChooseBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    
    /**
     * The inflater is bound to the given context once and used for every row; the constructor does
     * not redraw.
     */
    public MemberChooseAdapter(ArrayList<MemberChooseBean> list,Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberChooseViewHolder holder = null;
        MemberChooseBean membersBean = list.get(position);
        // Views are looked up only when a row is first inflated, then kept on the row's tag for
        // reuse.
        if (convertView == null) {
            holder = new MemberChooseViewHolder();
            convertView = inflater.inflate(R.layout.item_apply_frends, null);
            holder.name = (TextView) convertView.findViewById(R.id.frends_name);
            holder.selected = (CheckBox) convertView.findViewById(R.id.choose_name);
            holder.phone = (TextView) convertView.findViewById(R.id.friends_phone);
            convertView.setTag(holder);
        } else {
            holder = (MemberChooseViewHolder) convertView.getTag();
        }
        
        String name = list.get(position).getUser_Nickname();
        int type = list.get(position).getType();
        if(type == AddressType){
            name = name + "--通讯录";
        }
        holder.name.setText(name);
        holder.selected.setChecked(membersBean.isSelect());
        // Phone visibility is set for both known types because a recycled row may carry the other
        // type's state.
        if(type == IdType){
            holder.phone.setVisibility(View.GONE);
        }else if(type == AddressType){
            holder.phone.setText(membersBean.getVoipAccount());
            holder.phone.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
