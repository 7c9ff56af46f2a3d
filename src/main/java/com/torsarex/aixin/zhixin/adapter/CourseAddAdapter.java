/*
 * Lists course entries (ClassBean) as editable rows, and the user fills each one through an inline
 * name field and two dialogs. getView binds a row and rewires the name watcher and the week and
 * time click handlers to that row's bean. Tapping the week text opens showCourseWeek, which drives
 * an inner grid of weeks through the shared startWeek and endWeek fields. Tapping the time text
 * opens showDialog with three pickers. Both dialogs write to the bean only on confirm and then
 * redraw the list, and both use the inflater saved by getView, so a row must be drawn first.
 */
package com.torsarex.aixin.zhixin.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.aixin.R;
import com.torsarex.base.bean.ClassBean;
import com.torsarex.base.widget.HoloPicker;
import com.torsarex.base.widget.WatchEditText;

import java.util.ArrayList;

public class CourseAddAdapter extends BaseAdapter{

    /**
     * Day labels indexed by weektime minus one, so weektime 1 shows 周一 and 7 shows 周日; the array's
     * length also sets the day picker's maximum.
     */
    public static String[] WeekData = new String[]{"周一","周二","周三","周四","周五","周六","周日"};
    /**
     * Range of class periods offered by the start and end pickers, 1 through 8; MinTime is also
     * the day picker's minimum.
     */
    public static final int MaxTime = 8;
    public static final int MinTime = 1;
    /**
     * Number of week cells in the week grid, labelled 1 to 24.
     */
    public static final int WeekSize = 24;

    ArrayList<ClassBean> classBeanlist;
    /**
     * Week range being edited in the week dialog, shared with GridAdapter; 0 means unset.
     */
    int startWeek;
    int endWeek;
    /**
     * Set on the first inflate in getView and reused by both dialogs and the grid.
     */
    LayoutInflater inflater;
    
    /**
     * Replaces the list reference and redraws; a null list shows no rows.
     */
    public void setContent(ArrayList<ClassBean> classBeanlist){
        this.classBeanlist = classBeanlist;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classBeanlist == null ? 0 : classBeanlist.size();
    }

    @Override
    public Object getItem(int position) {
        return classBeanlist.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
    
    public ArrayList<ClassBean> getClassBeanlist(){
        return this.classBeanlist;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final ClassBean classBean = classBeanlist.get(pos);
        ViewHolder viewHolder;
        if(convertView == null){
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listitem_course_add, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Removed before setText so that the watcher of whichever bean this recycled row showed
        // earlier does not receive this bean's name.
        viewHolder.mNameTextView.clearTextChangedListeners();
        if(!TextUtils.isEmpty(classBean.getName()))
            viewHolder.mNameTextView.setText(classBean.getName());
        else
            viewHolder.mNameTextView.setText(null);
        viewHolder.mNameTextView.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the text when it is non-empty or when exactly one character was removed.
                // Backspacing a one-letter name therefore stores an empty name, while clearing the
                // whole text in one change keeps the old name in the bean.
                if(before == 1 || !TextUtils.isEmpty(s.toString())){
                    classBean.setName(s.toString());
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        // The range reads start, a dash, end and 周, e.g. start "3" and end 10 give "3-10周"; a bean
        // with no start shows an empty field.
        if(!TextUtils.isEmpty(classBean.getWeekStart()))
            viewHolder.mWeekTextView.setText(classBean.getWeekStart()+"-"+classBean.getWeekend()+"周");
        else
            viewHolder.mWeekTextView.setText(null);
        
        
        // A weektime of 0 means no time chosen; otherwise, e.g. weektime 3 with periods "2" and 4,
        // the text becomes "周三 2~4节".
        if(classBean.getWeektime() !=0)
            viewHolder.mTimeTextView.setText(WeekData[classBean.getWeektime()-1]+" "+
                    classBean.getClazzstart()+"~"+classBean.getClazzend()+"节");
        else
            viewHolder.mTimeTextView.setText(null);
        viewHolder.mWeekTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                showCourseWeek(classBean);
            }
        });
        viewHolder.mTimeTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                showDialog(classBean);
            }
        });
        
        return convertView;
    }
    
    /**
     * Opens the week range dialog. The grid and the confirm button read and write the adapter's
     * startWeek and endWeek fields, not the bean, so cancelling leaves the bean unchanged.
     */
    void showCourseWeek(final ClassBean classBean){
        View view = inflater.inflate(R.layout.dialog_courseweek, null);
        
        // The fields are loaded from the bean only when it has a start week; otherwise they keep
        // what the last week dialog left.
        if(!TextUtils.isEmpty(classBean.getWeekStart())){
            startWeek = Integer.valueOf(classBean.getWeekStart());
            endWeek = classBean.getWeekend();
        }
        GridView weekGView = (GridView)view.findViewById(R.id.courseweek_grid);
        weekGView.setAdapter(new GridAdapter());
        AlertDialog dialog = new AlertDialog.Builder(inflater.getContext())
        .setTitle("点击选择上课周数").setView(view)
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The start week is stored as text and the end week as a number.
                classBean.setWeekStart(String.valueOf(startWeek));
                classBean.setWeekend(endWeek);
                notifyDataSetChanged();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
            }
        }).create();
        dialog.show();
    }
    
    /**
     * Opens the day and period dialog; the three pickers are read only when confirm is pressed.
     */
    void showDialog(final ClassBean bean){
        View view = inflater.inflate(R.layout.dialog_coursetime, null);
        final HoloPicker weekPicker = (HoloPicker)view.findViewById(R.id.courseadd_pick_week);
        final HoloPicker startPicker = (HoloPicker)view.findViewById(R.id.courseadd_pick_startweek);
        final HoloPicker endPicker = (HoloPicker)view.findViewById(R.id.courseadd_pick_endweek);
        
        // The day picker runs 1 to 7 and shows the day labels, matching the WeekData index rule
        // used in getView.
        weekPicker.setMaxValue(WeekData.length);
        weekPicker.setMinValue(MinTime);
        weekPicker.setDisplayedValues(WeekData);
        startPicker.setMaxValue(MaxTime);
        startPicker.setMinValue(MinTime);
        endPicker.setMaxValue(MaxTime);
        endPicker.setMinValue(MinTime);
                
        AlertDialog dialog = new AlertDialog.Builder(inflater.getContext())
        .setTitle("选择时间").setView(view)
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bean's start period is stored as text and its end period as a number.
                bean.setWeektime(weekPicker.getValue());
                bean.setClazzstart(String.valueOf(startPicker.getValue()));
                bean.setClazzend(endPicker.getValue());
                notifyDataSetChanged();
            }
        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        dialog.show();
    }
    
    public static class ViewHolder{
        TextView mWeekTextView;
        WatchEditText mNameTextView;
        TextView mTimeTextView;
        
        public ViewHolder(View v){
            mWeekTextView = (TextView)v.findViewById(R.id.courseadd_week);
            mNameTextView = (WatchEditText)v.findViewById(R.id.courseadd_name);
            mTimeTextView = (TextView)v.findViewById(R.id.courseadd_time );
        }
    }
    
    /**
     * Grid of 24 week cells for the week dialog. Each tap updates the outer startWeek and endWeek
     * and redraws only this grid, because notifyDataSetChanged here is GridAdapter's own.
     */
    class GridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return WeekSize;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            
            if(convertView == null){
                convertView = inflater.inflate(R.layout.griditem_courseweek, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.numTextView.setText(String.valueOf(position+1));
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // Taps build a range. From no range, a tap sets the start; with a single week
                    // chosen (end equal to start), a tap sets the end; with a full range, a tap
                    // starts a new one with end 0.
                    int week = position + 1;
                    
                    if(startWeek == 0 || endWeek <= startWeek){
                        if(startWeek == 0 && endWeek == 0){
                            startWeek = week;
                        }else if(startWeek != 0 && endWeek == startWeek){
                            endWeek = week;
                        }
                        
                    }else{
                        startWeek = week;
                        endWeek = 0;
                    }
                    notifyDataSetChanged();
                }
            });
            // Normalizes the pair as cells are drawn: an end of 0 becomes the start, and an end
            // below the start pulls the start down. Trace: tap 5 gives (5,0), drawn as (5,5); tap
            // 9 gives (5,9); tap 3 gives (3,0), drawn as (3,3); tap 2 then gives (3,2), drawn as
            // (2,2).
            if(endWeek < startWeek){
                if(endWeek == 0)
                    endWeek = startWeek;
                else
                    startWeek = endWeek;
            }
            // Cells from startWeek to endWeek inclusive show the selection mark.
            if((position+1) >= startWeek && (position+1) <= endWeek)
                viewHolder.selectImageView.setVisibility(View.VISIBLE);
            else
                viewHolder.selectImageView.setVisibility(View.GONE);
            return convertView;
        }
        public class ViewHolder{
            TextView numTextView;
            ImageView selectImageView;
            
            public ViewHolder(View v){
                numTextView = (TextView)v.findViewById(R.id.courseweek_text);
                selectImageView = (ImageView)v.findViewById(R.id.courseweek_selected);
            }
        }
    }
}
