/*
 * Displays a team's identity card: a round avatar, the team id and name, and a QR code that
 * encodes the same id. The team arrives as a Serializable extra, and setData fills the views found
 * by initViews, so initViews must run first. The avatar comes from one of three sources: a remote
 * image loaded through the shared Volley queue, a bundled drawable looked up by name, or a default
 * drawable when no picture is set.
 */
package com.torsarex.aixin.zhixin.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.zxing.WriterException;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.network.AiXinRunner;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.BitmapUtils;
import com.zxing.genqrcode.QrcodeGenerator;

public class TeamQRCodeActivity extends BaseActivity {

    private TeamBean teamBean;
    private ImageView mTeamIcon;
    private TextView mTeamId;
    private TextView mTeamName;
    private ImageView mTeamQRCode;
    private TextView mTeamQRCodeSKill;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_qrcode);
        // A missing "team" entry leaves teamBean null, which setData reports with a toast instead
        // of filling the views.
        teamBean = (TeamBean) getIntent().getExtras().getSerializable("team");
        initViews();
        setData();
    }

    private void setData() {
        if (teamBean != null) {
            String team_pic = teamBean.getAxpic();

            if (null != team_pic && team_pic.length() > 0) {
                Log.d("aixin", team_pic);
                // The "http" prefix test also matches https URLs; anything else is treated as the
                // name of a bundled drawable.
                if (team_pic.startsWith("http")) {
                    //使用Volley网络请求方式获取图片
                    RequestQueue mRequestQueue = AiXinRunner.getRequestQueue();
                    Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            //转成圆形图片
                            Bitmap roundImg = BitmapUtils.toRoundBitmap(response);
                            mTeamIcon.setImageBitmap(roundImg);
                        }
                    };
                    Bitmap.Config config = Bitmap.Config.ARGB_8888;
                    Response.ErrorListener errorListener = new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    };
                    // Volley decodes the image as ARGB_8888 within 300 by 200 pixels. The empty
                    // error listener leaves the icon as the layout shows it when loading fails.
                    ImageRequest imgRequest = new ImageRequest(team_pic, listener, 300,
                            200, config, errorListener);
                    mRequestQueue.add(imgRequest);
                } else {
                    //动态获取本地图片
                    if (team_pic.contains(".")) {
                        // Resource lookup uses names without extensions, so "group_a.png" becomes
                        // "group_a" before calling getIdentifier.
                        team_pic = team_pic.substring(0, team_pic.indexOf("."));
                    }
                    int resId = getResources().getIdentifier(team_pic, "drawable", getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                    // When no drawable matches the name, decoding gives no bitmap and the icon is
                    // left unchanged.
                    if (bitmap != null) {
                        //转成圆形图片
                        Bitmap roundImg = BitmapUtils.toRoundBitmap(bitmap);
                        mTeamIcon.setImageBitmap(roundImg);
                    }
                }
            } else {
                //使用默认图标
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.group_default1);
                //转成圆形图片
                Bitmap roundImg = BitmapUtils.toRoundBitmap(bitmap);
                mTeamIcon.setImageBitmap(roundImg);
            }

            mTeamId.setText(teamBean.getViceid());
            mTeamName.setText(teamBean.getName());
            try {
                //生成二维码
                Bitmap mQRCode = QrcodeGenerator.createQRCode(teamBean.getViceid(), 400);
                mTeamQRCode.setImageBitmap(mQRCode);
            } catch (WriterException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "获取团队信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        mTeamIcon = (ImageView) findViewById(R.id.team_icon);
        mTeamId = (TextView) findViewById(R.id.team_id);
        mTeamName = (TextView) findViewById(R.id.team_name);
        mTeamQRCode = (ImageView) findViewById(R.id.team_qrcode);
        mTeamQRCodeSKill = (TextView) findViewById(R.id.team_qrcode_skill_support);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back control simply closes this screen.
            case R.id.title_back:
                finish();
                break;
        }
    }


    @Override
    public void handleMsg(Message msg) {

    }

}
