/*
 * Shows a fixed set of built-in avatar images in a grid and returns the one the user taps to the
 * caller. The caller gets the drawable's resource entry name in the "resName" extra, with
 * RESULT_OK, and the screen then closes. The grid cell at each position shows the array entry at
 * that same index.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.torsarex.aixin.R;
import com.torsarex.base.ui.BaseActivity;

public class DefaultAvatarPickActivity extends BaseActivity {

    /**
     * Array order is the grid order. Both the adapter and the click handler index this array by
     * position, so each entry added here adds one cell.
     */
    public final static int[] DrawableAvatar = new int[] {
        R.drawable.avatar_newspaper,
        R.drawable.avatar_radio,
        R.drawable.avatar_sport,
        R.drawable.avatar_ie
    };
    
    GridView mGridView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_avatar);
        mGridView =  (GridView) findViewById(R.id.gridview);
        mGridView.setAdapter(new ImageAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Intent intent = new Intent();
                String name = DefaultAvatarPickActivity.this.getResources()
                        .getResourceEntryName(DrawableAvatar[position]);
                intent.putExtra("resName", name);
                DefaultAvatarPickActivity.this.setResult(RESULT_OK, intent);
                DefaultAvatarPickActivity.this.finish();
            }
        });
    }
    
    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }
    
    public class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return DrawableAvatar.length;
        }

        @Override
        public Object getItem(int position) {
            return DrawableAvatar[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Cells are inflated once, and the holder in the tag is reused on later binds.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.griditem_defalut_avatar, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The image is set on every bind, because a reused cell still shows its old image.
            viewHolder.avatarImageView.setImageResource(DrawableAvatar[position]);
            return convertView;
        }
        
        class ViewHolder {
            ImageView avatarImageView;
            
            public ViewHolder(View itemView) {
                avatarImageView = (ImageView) itemView.findViewById(R.id.griditem_avatar);
            }
        }
    }
}
