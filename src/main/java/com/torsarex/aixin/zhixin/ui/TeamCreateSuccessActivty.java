/*
 * Shows the result of creating a group: its name, size and a QR code built from its viceid, all
 * read from the TeamBean passed under "team". Two buttons lead on, either to inviting friends into
 * the group by its axgid or to opening the group itself, and both close this screen.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.torsarex.aixin.R;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.ui.BaseActivity;
import com.zxing.genqrcode.QrcodeGenerator;

/**
 * 群创建成功
 */
public class TeamCreateSuccessActivty extends BaseActivity {

	private Button zhixin_team_create_success_add;
	private Button zhixin_team_create_success_enter;
	private ImageView zhixin_team_success_iv_qrcode;
	private TextView zhixin_team_create_success_name;
	private TextView zhixin_team_create_success_size;
	private TeamBean teamBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_create_success);
		Bundle bundle = getIntent().getExtras();
		teamBean = (TeamBean) bundle.getSerializable("team");
		initViews();
		// Must run after initViews, since the two buttons are only looked up there.
		setOnclick(zhixin_team_create_success_add,
				zhixin_team_create_success_enter);
		setTouchEffect(zhixin_team_create_success_add,
				zhixin_team_create_success_enter);
	}

	private void initViews() {
		zhixin_team_success_iv_qrcode = (ImageView) findViewById(R.id.zhixin_team_success_iv_qrcode);
		try {
			// The QR content is the group's viceid, with 400 as the size argument; on
			// WriterException the image stays empty and the rest of the setup still runs.
			Bitmap qrCodeBitmap = QrcodeGenerator.createQRCode(teamBean.getViceid(), 400);
			zhixin_team_success_iv_qrcode.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		zhixin_team_create_success_name = (TextView) findViewById(R.id.zhixin_team_create_success_name);
		zhixin_team_create_success_name.setText(teamBean.getName());
		zhixin_team_create_success_size = (TextView) findViewById(R.id.zhixin_team_create_success_size);
		zhixin_team_create_success_size.setText(teamBean.getSize());
		zhixin_team_create_success_add = (Button) findViewById(R.id.zhixin_team_create_success_add);
		zhixin_team_create_success_enter = (Button) findViewById(R.id.zhixin_team_create_success_enter);
	}

	@Override
	public void handleMsg(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hands the group's axgid to ApplyFriendActivity as "team_Id" and closes this screen, so
		// Back does not return to it.
		case R.id.zhixin_team_create_success_add:
			Intent intent = new Intent(TeamCreateSuccessActivty.this,
					ApplyFriendActivity.class);
			intent.putExtra("team_Id", teamBean.getAxgid());
			startActivity(intent);
			finish();
			break;
		// Passes the whole TeamBean plus its viceid separately to TeamShowActivity, then closes
		// this screen.
		case R.id.zhixin_team_create_success_enter:
			Intent newIntent = new Intent(TeamCreateSuccessActivty.this, TeamShowActivity.class);
			newIntent.putExtra("team_object", teamBean);
			newIntent.putExtra("viceid", teamBean.getViceid());
			startActivity(newIntent);
			finish();
			break;
		}
	}
}
