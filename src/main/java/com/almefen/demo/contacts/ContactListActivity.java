/*
 * Shows a ContactsFragment or a NoCourseTimeTableFragment in one container, switched by two radio
 * buttons, and hosts the login, registration and background-task callbacks used around it.
 * onCreate reads the team and member status from the intent, then installs the contacts fragment;
 * the options menu opens team settings for the same team. Login and registration results either
 * copy account data into static CCPConfig fields or post Messages to a single Handler, which also
 * owns the progress dialog. Background work is queued through addTask and returns in
 * handleTaskBackGround, chosen by task.getKey(). Any QuitGroupEvent finishes the screen.
 */
package com.almefen.demo.contacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.hisun.phone.core.voice.model.setup.SubAccount;
import com.hisun.phone.core.voice.util.Log4Util;
import com.torsarex.aixin.R;
import com.torsarex.aixin.zhixin.ui.TeamSettingActivity;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.QuitGroupEvent;
import com.torsarex.base.ui.BaseActivity;
import com.almefen.demo.CCPApplication;
import com.almefen.demo.sqlite.CCPSqliteManager;
import com.almefen.demo.tools.CCPConfig;
import com.almefen.demo.tools.CCPUtil;
import com.almefen.demo.tools.net.ITask;
import com.almefen.demo.tools.net.LoginRestHelper;
import com.almefen.demo.tools.net.ThreadPoolManager;
import com.almefen.demo.ui.CCPHelper;
import com.almefen.demo.ui.model.Application;
import com.almefen.demo.ui.model.DemoAccounts;

import java.sql.SQLException;
import java.util.ArrayList;

public class ContactListActivity extends BaseActivity implements View.OnClickListener , LoginRestHelper.OnRestManagerHelpListener,CCPHelper.RegistCallBack,
        ThreadPoolManager.OnTaskDoingLinstener{

    /**
     * Created anew on each timetable click, so it holds only the latest instance.
     */
    private NoCourseTimeTableFragment courseTimeTableFragment;
    /**
     * Built once in initFragment and reused by the contacts tab, so its state survives switching
     * tabs.
     */
    private ContactsFragment connectsfragment;

    private RadioButton contact;
    private RadioButton time;


    /**
     * 选择联系人界面
     */
    public static final int CHOOSE_CONTACT = 20008;

    /**
     * Only one dialog reference is kept: the handler creates it on show and nulls it on close, so
     * a close with no dialog does nothing.
     */
    private ProgressDialog pVideoDialog = null;

    /**
     * Built in a field initializer with no Looper argument, so it binds to the thread that creates
     * the activity; every progress call posts here so dialog work runs on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 4122: show progress dialog, 4123: close progress dialog
            if(msg.what == Constant.WHAT_SHOW_PROGRESS){
                // The default text is set first and replaced only when msg.obj holds non-empty
                // text, e.g. showConnectionProgress(null) keeps the default.
                pVideoDialog = new ProgressDialog(ContactListActivity.this);
                pVideoDialog.setMessage(ContactListActivity.this.getString(R.string.str_dialog_message_default));
                pVideoDialog.setCanceledOnTouchOutside(false);
                String content = (String) msg.obj;
                if(!TextUtils.isEmpty(content)){
                    pVideoDialog.setMessage(content);
                }
                pVideoDialog.show();
                Log4Util.d("CCP_Demo", "dialog  show");
            }else if(msg.what == Constant.WHAT_CLOSE_PROGRESS){
                if(null != pVideoDialog){
                    pVideoDialog.dismiss();
                    pVideoDialog = null;
                }
                Log4Util.d("CCP_Demo", "dialog  dismiss");
            }else{
                switch (msg.what) {
                    case R.layout.ads_tops_view:
                        if (msg.obj != null && msg.obj instanceof View) {

                        }
                        break;
                    default:
                        // Messages from getHandleMessage keep what at 0, so unless a constant
                        // above equals 0 they land here, carrying a Bundle in obj and a code in
                        // arg1.
                        handleNotifyMessage(msg);
                        break;
                }
            }
        }
    };

    /**
     * Read from the intent in onCreate and passed on to the timetable fragment and the settings
     * screen.
     */
    public TeamBean teamBean;
    public String team_Id;
    int mMemberStatus ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactlist_page);
        // Needs extras holding a "team_object" entry; team_Id is taken from it next.
        teamBean = (TeamBean) getIntent().getExtras().getSerializable("team_object");
        team_Id = teamBean.getAxgid();
        // Defaults to 0 when the extra is absent; forwarded to the contacts fragment as its
        // argument.
        mMemberStatus = getIntent().getIntExtra("memberStatus",0);
        initViews();
        initFragment();
    }

    /** 设置联系人列表界面 **/
    public void initFragment(){
        Bundle bundle = new Bundle();
        bundle.putInt("memberStatus", mMemberStatus);
        // Builds the fragment by class name with the bundle set as its arguments.
        connectsfragment = (ContactsFragment) Fragment.instantiate(this,
                ContactsFragment.class.getName(),bundle);
        FragmentManager fmm = getSupportFragmentManager();
        FragmentTransaction ft = fmm.beginTransaction();
        // replace drops whatever fragment is in the container, which is empty on first creation.
        ft.replace(R.id.connectlist_layout_content, connectsfragment).commit();
    }

    @Override
    public void handleMsg(Message msg) {
        // Calls handleMessage directly, so the message is processed at once on the caller's thread
        // instead of being queued.
        this.handler.handleMessage(msg);
    }

    private void initViews() {
        contact=(RadioButton)findViewById(R.id.contacts);
        time=(RadioButton)findViewById(R.id.timebiao);
        contact.setOnClickListener(this);
        time.setOnClickListener(this);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // Super runs first so base event handling is kept; the QuitGroupEvent check ignores which
        // group the event names.
        super.onEventMainThread(event);
        if (event instanceof QuitGroupEvent) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contractlist, menu);
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_contractlist_more:
                Intent settingintent = new Intent(this, TeamSettingActivity.class);
                settingintent.putExtra("team_object", teamBean);
                startActivity(settingintent);
                break;
            default:
                break;
        }

        // The settings launch does not consume the event; super's result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // A new transaction per click; a click from any other view leaves it uncommitted.
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.contacts:
                ft.replace(R.id.connectlist_layout_content, connectsfragment).commit();
                break;
            case R.id.timebiao:
                Bundle bundle = new Bundle();
                bundle.putSerializable("team", teamBean);
                // A fresh fragment with the team under "team", so earlier timetable state is
                // dropped.
                courseTimeTableFragment = new NoCourseTimeTableFragment();
                courseTimeTableFragment.setArguments(bundle);
                ft.replace(R.id.connectlist_layout_content, courseTimeTableFragment).commit();
                break;
        }

    }

    @Override
    public void onClientLoginRequest(DemoAccounts demoAccounts) {
        // The storage result is ignored; the message is posted even when nothing was stored.
        storageAccountInformation(demoAccounts);
        Message msg = getHandleMessage();
        Bundle b = new Bundle();
        b.putSerializable("demoAccounts", demoAccounts);
        msg.obj = b;
        // arg1 tags the result kind for handleNotifyMessage: 1 for login, 5 for test number, -1
        // for failure.
        msg.arg1 = 1;
        sendHandleMessage(msg);
    }

    @Override
    public void onTestNumber(String test_number) {
        Message msg = getHandleMessage();
        Bundle b = new Bundle();
        b.putString("number", test_number);
        msg.obj = b;
        msg.arg1 = 5;
        sendHandleMessage(msg);
    }

    @Override
    public void onRequestFailed(int requestType,int errorCode, String errorMessage) {
        // The close message is queued before the failure message on the same handler, so the
        // dialog is gone when the failure is handled.
        closeConnectionProgress();
        Message msg = getHandleMessage();
        Bundle b = new Bundle();
        b.putInt("requestType", requestType);
        b.putInt("errorCode", errorCode);
        b.putString("errorMessage", errorMessage);
        msg.obj = b;
        msg.arg1 = -1;
        sendHandleMessage(msg);
    }

    /**
     * Writes shared static CCPConfig fields, so the latest successful call overwrites any earlier
     * account.
     */
    public boolean storageAccountInformation(DemoAccounts demoAccounts){
        // Returns false for null accounts, an empty application list or a first application without
        // sub-accounts. Only the first application is used.
        if(null == demoAccounts){return false;}

        ArrayList<Application> applications = demoAccounts.getApplications();
        if(applications.isEmpty()){
            return false;
        }
        StringBuffer subAccountSidBuilder     = new StringBuffer();
        StringBuffer subAccountSidTokenBuilder    = new StringBuffer();
        StringBuffer voipSidBuilder         = new StringBuffer();
        StringBuffer voipSidTokenBuilder        = new StringBuffer();
        Application application = applications.get(0);
        ArrayList<SubAccount> subAccounts = application.getSubAccounts();

        // Each value gets a trailing comma, e.g. sub-accounts with accountSid a1 and a2 give
        // "a1,a2," and then "a1,a2" below; the four lists stay aligned by position.
        for (SubAccount subAccount : subAccounts) {
            subAccountSidBuilder.append(subAccount.accountSid).append(",");
            subAccountSidTokenBuilder.append(subAccount.authToken).append(",");
            voipSidBuilder.append(subAccount.sipCode).append(",");
            voipSidTokenBuilder.append(subAccount.sipPwd).append(",");
        }
        if(0 == subAccountSidBuilder.length() || 0 == subAccountSidTokenBuilder.length()
                ||0 == voipSidBuilder.length() || 0 == voipSidTokenBuilder.length()){
            return false;
        }
        // Removing the last character drops the trailing comma.
        CCPConfig.Sub_Account_LIST 		= subAccountSidBuilder.substring(0, subAccountSidBuilder.length()-1);
        CCPConfig.Sub_Token_LIST 		= subAccountSidTokenBuilder.substring(0, subAccountSidTokenBuilder.length()-1);
        CCPConfig.VoIP_ID_LIST 			= voipSidBuilder.substring(0, voipSidBuilder.length()-1);
        CCPConfig.VoIP_PWD_LIST			= voipSidTokenBuilder.substring(0, voipSidTokenBuilder.length()-1);
        // App_ID and friendlyName come from the same first application as the lists.
        CCPConfig.App_ID 				= applications.get(0).getAppId();

        CCPConfig.Main_Account 			= demoAccounts.getMainAccount();
        CCPConfig.Main_Token 			= demoAccounts.getMainToken();
        CCPConfig.friendlyName 			= applications.get(0).getFriendlyName();
        CCPConfig.mobile 				= demoAccounts.getMobile();
        CCPConfig.nickname 				= demoAccounts.getNickname();
        CCPConfig.test_number 			= demoAccounts.getTestNumber();
        return true;
    }

    @Override
    public void onRegistResult(final int reason, final String msg) {

        // Moved to the UI thread because it dismisses the dialog, starts a service and may show a
        // toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs for every reason, so the dialog closes on success and on error.
                    closeConnectionProgress();

                    if (reason == CCPHelper.WHAT_ON_CONNECT) {
                        Intent rintent = new Intent(ContactListActivity.this, T9Service.class);
                        // On connect, T9Service is started before the startAction hook.
                        startService(rintent);
                        startAction();

                    } else if ((reason == CCPHelper.WHAT_INIT_ERROR)
                            || (reason == 8202)) {
                        // The init-error constant and the literal 8202 share this toast.
                        showInitErrToast(msg);
                    } else {
                        Log4Util.d("CCP_Demo", "Sorry , can't handle a message " + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Outside the try, so null is passed to setRegistCallback after every outcome,
                // including a caught exception.
                CCPHelper.getInstance().setRegistCallback(null);
            }
        });

    }

    void showInitErrToast(String msg) {
        String errorStr = null;
        if(TextUtils.isEmpty(msg)) {
            errorStr = getString(R.string.str_dialog_init_error_message);
        }else {
            // e.g. msg "x" gives the default error text followed by "(x)".
            errorStr = getString(R.string.str_dialog_init_error_message) + "(" + msg + ")";
        }
        Toast.makeText(getApplicationContext(), errorStr, Toast.LENGTH_LONG).show();

    }

    /**
     * 需要子类重写
     */
    protected void startAction(){

    }


    /**
     * Exposes the handler that owns the progress dialog so other code can post to it.
     */
    public Handler getHandler(){
        return this.handler;
    }

    protected void onReceiveBroadcast(Intent notice){

    }

    protected void handleNotifyMessage(Message msg){

    }

    protected void handleTaskBackGround(ITask task){
        // Key 4 clears stored IM messages, voice files and notice messages; key 2 calls
        // registerCCP with this activity; key 1 sends a login request with the task's userName and
        // userPass; other keys do nothing.
        if(task.getKey() == 4){
            try {
                //IM
                CCPSqliteManager.getInstance().deleteAllIMMessage();
                CCPUtil.delAllFile(CCPApplication.getInstance().getVoiceStore().getAbsolutePath());
                //通知数据
                CCPSqliteManager.getInstance().deleteAllNoticeMessage();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Also after a failed delete: the lists reload what is left and the dialog closes.
                this.sendBroadcast(new Intent("com.almefen.demo.INTENT_IM_RECIVE"));
                closeConnectionProgress();
            }
        }else if(task.getKey() == 2){
            CCPHelper.getInstance().registerCCP(this);
        }else if(task.getKey() == 1){
            String userName = (String) task.getTaskParameters("userName");
            String userPass = (String) task.getTaskParameters("userPass");
            LoginRestHelper.getInstance().doClientLoginRequest(userName, userPass);

        }
    }

    @Override
    public void doTaskBackGround(ITask task) {
        // Delegates to the overridable handleTaskBackGround.
        handleTaskBackGround(task);
    }

    public void addTask(ITask task){
        // Sets this activity as the listener before queueing, so the task is handled here.
        ThreadPoolManager.getInstance().setOnTaskDoingLinstener(this);
        ThreadPoolManager.getInstance().addTask(task);
    }


    public void showConnectionProgress(String content) {
        // Goes through the handler so the dialog is built on the handler's thread, not the
        // caller's.
        Message m = Message.obtain();
        m.obj = content;
        m.what = Constant.WHAT_SHOW_PROGRESS;
        handler.sendMessage(m);
    }

    public void closeConnectionProgress(){
        // Queued behind any earlier show message, so a show followed by a close from one thread
        // leaves no dialog open.
        handler.sendEmptyMessage(Constant.WHAT_CLOSE_PROGRESS);
    }

    public final Message getHandleMessage() {
        // obtainMessage targets this handler and leaves what at 0.
        return getHandler().obtainMessage();
    }

    public final void sendHandleMessage(Message msg) {
        // Callers fill obj and arg1 before sending, as the login callbacks do.
        getHandler().sendMessage(msg);
    }    

}
