/*
 * Lists the device's phone contacts whose names match the search text, lets the user tick some,
 * and then acts on the ticked ones in one of two modes. mohuquery reads contacts on a new
 * background thread, sorts them by name and posts them as a QueryMsg. handleMsg binds only the
 * list from the latest query. The selection lives in mMemberChooseBeans, which starts from a JSON
 * extra, is changed by the item click listener and is read by getView to set each check box. In
 * invite mode inviteFriend sends the ticked numbers to the server, and its reply also comes back
 * through handleMsg. In the other mode the selection is posted as a MemberAddressEvent and the
 * screen closes.
 */
package com.torsarex.aixin.zhixin.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsarex.aixin.R;
import com.torsarex.aixin.login.sortlistview.CharacterParser;
import com.torsarex.aixin.login.sortlistview.SideBar;
import com.torsarex.base.bean.MemberChooseBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.event.BaseEvent;
import com.torsarex.base.event.MemberAddressEvent;
import com.torsarex.base.event.TeamMsgEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.SharedPreUtil;
import com.torsarex.base.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFriendActivity extends BaseActivity{
    
    /**
     * Intent extra key for the mode. When the extra is missing, onCreate falls back to InviteType.
     */
    public static final String TYPEEXTRA = "type";
    
    /**
     * InviteType sends the ticked numbers to the server. DirectSendType posts them on the
     * EventBus. The mode also picks the menu and, in direct mode, the title.
     */
    public static final int InviteType = 0;
    public static final int DirectSendType = 1;
    
    private ListView apply_frends_list;
    
    private FrendsMyAdapter listadapter;
    private String team_Id;
    
    int mType;
    
    /**
     * Ticked contacts. The list is searched with contains and remove using newly built beans, so
     * matches depend on MemberChooseBean.equals.
     */
    ArrayList<MemberChooseBean> mMemberChooseBeans = new ArrayList<MemberChooseBean>();
    
   
    /**
     * 得到预览的list
     */
    private ArrayList<HashMap<String, Object>> listItem;
    /**
     * 搜索栏
     */
    private EditText applyt_contactsearch;
    
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;  
    private static final int PHONES_NUMBER_INDEX = 1;  
    /** 
     * 联系人显示名称 
     **/  
    private static final String[] PHONES_PROJECTION = new String[] {  
            Phone.DISPLAY_NAME, Phone.DATA1, Phone.PHOTO_ID,  
            Phone.CONTACT_ID };  
    
    /**
     * The what value for a finished contact query. handleMsg checks APPLY_FRENDS_TAG first, so the
     * two values must differ.
     */
    public static final int QueryMsg = 1;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_friends);
        Intent i = this.getIntent();
        team_Id = i.getStringExtra("team_Id");
        mType = i.getIntExtra(TYPEEXTRA, InviteType);
        // A TypeToken is needed because Gson cannot learn the list's element type from List.class
        // at runtime.
        Type appListType = new TypeToken<List<MemberChooseBean>>(){}.getType();
        String memberChooser = i.getStringExtra(MemberChooseBean.class.getName());
        // If the extra is absent or empty, the selection stays an empty list.
        if (!TextUtils.isEmpty(memberChooser)) {
            mMemberChooseBeans = new Gson().fromJson(memberChooser, appListType);
        }
        // initViews must run first: the query result is bound to apply_frends_list, and the search
        // watcher must be in place.
        initViews();
        getALLcall();  
    }

    /**
     * 先取得所有的联系人然后展示
     */
    public void getALLcall() {
        // An empty key gives the pattern "%%", which matches every contact with a non-null display
        // name.
        mohuquery(this, "");

    }
    /**
    *模糊查询数据
    */
    public void mohuquery(final Context context,final String key) {
        // A new list is created for each query and filled on a background thread. handleMsg binds
        // it once QueryMsg arrives, if no later query has replaced it; the screen reads the
        // adapter's list, never this one while it fills.
        final ArrayList<HashMap<String, Object>> items = listItem = new ArrayList<HashMap<String, Object>>();
        new Thread(){
            public void run() {
                try {
                    ContentResolver cr = context.getContentResolver();
                    String[] projection = new String[] {
                            ContactsContract.Contacts.DISPLAY_NAME,Phone.NUMBER,ContactsContract.Contacts._ID };
                    
                    // The key goes in as a bound argument, not as SQL text. A % or _ typed by the
                    // user still acts as a LIKE wildcard.
                    String selection = ContactsContract.Contacts.DISPLAY_NAME+" like ?";
                    
                    // Example: the key "li" becomes "%li%" and matches any name containing "li".
                    String[] selectionArgs = new String[] { "%" + key + "%" };
                    
                    String sortOrder = null;
                    String number = null;
                    int contactor_id ;
                    String name = null;
                    HashMap<String, Object> map;
                    // The Phone content URI returns one row per phone number, so a contact with
                    // two numbers gives two rows. Columns 0 and 1 follow the projection order:
                    // name, then number.
                    Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
                         if(phoneCursor != null){
                          while(phoneCursor.moveToNext()){
                           //得到手机号码
                           number = phoneCursor.getString(1);
                           // Rows without a number are skipped and never shown.
                           if(TextUtils.isEmpty(number))
                            continue;
                           //去掉空格
                           number = number.replace(" ", "");
                           //去掉+86
                           if(number.startsWith("+86")){
                            // Only spaces are removed. Example: "+86 138 1234 5678" becomes
                            // "+8613812345678" and then "13812345678". Dashes and other separators
                            // are kept.
                            number = number.substring(3, number.length());
                           }
                           // On this URI, _ID is the id of the phone-number row, so each number
                           // gets its own id. It later serves as the user id of a selected bean.
                           contactor_id = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.Contacts._ID));
                           //得到联系人名称
                           name = phoneCursor.getString(0);
                           // Each row is a map with the keys "id", "name" and "phonenumber". The
                           // adapter, the click listener and the comparator all read these keys.
                           map = new HashMap<String, Object>();
                           map.put("id", contactor_id);
                           map.put("name", name);
                           map.put("phonenumber", number);
                           items.add(map);
                          }
                          //关闭游标
                          phoneCursor.close();
                         }
                         // Sorting runs on the worker thread, and each call builds its own
                         // comparator, so concurrent queries never share a Collator.
                         Collections.sort(items, new ContactNameComparator());
                         // The list itself travels as msg.obj. handleMsg compares it to listItem
                         // by reference.
                         mHandler.obtainMessage(QueryMsg, items).sendToTarget();
                        } catch (Exception e) {
                            // Any failure, such as a SecurityException when contacts permission is
                            // missing, is only printed. No message is sent, so the list on screen
                            // stays as it was.
                            e.printStackTrace();
                        }
                };
            }.start();
            
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Direct mode shows a confirm item and invite mode shows an invite item. Both lead to
        // inviteFriend.
        if (mType == DirectSendType) {            
            getMenuInflater().inflate(R.menu.menu_confirm, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_invite, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_invite
                || item.getItemId() == R.id.action_confirm) {
            inviteFriend();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initViews(){
        apply_frends_list = (ListView) findViewById(R.id.apply_frends_list);
        applyt_contactsearch = (EditText) findViewById(R.id.applyt_contactsearch);
        applyt_contactsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                    // Each edit starts a new query thread. Older threads keep running, but their
                    // results are dropped in handleMsg.
                    mohuquery(ApplyFriendActivity.this, applyt_contactsearch.getText().toString());
                    
            }
        });
        apply_frends_list.setOnItemClickListener(new listViewOnItemClickListener());
        sideBar = (SideBar)findViewById(R.id.sidrbar_apply);  
        dialog = (TextView)findViewById(R.id.dialog);  
        sideBar.setTextView(dialog);  
         
         //设置右侧触摸监听  
         sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {  
          
          @Override  
          public void onTouchingLetterChanged(String s) {  
              //该字母首次出现的位置  
              int position = listadapter == null ? -1 : listadapter.getPositionForSection(s.charAt(0));  
              // -1 also comes back when no name starts with the touched letter. In that case the
              // list stays where it is.
              if(position != -1){  
                  apply_frends_list.setSelection(position);    
                      
              }  
              
          }  
         });
         
         // Only direct mode sets a title here. Invite mode keeps the title it already has.
         if (mType == DirectSendType) {
             getSupportActionBar().setTitle("通讯录好友");
         }
    }
    
    SideBar sideBar;
    TextView dialog;
    
    /**
     * Sends a GET with the stored user id and token, the comma-separated phone numbers and the
     * team id from the intent. The reply comes back to handleMsg under APPLY_FRENDS_TAG.
     */
    public void requestMessage(String phone_numbers) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(SharedPreUtil.getInstance().getUserId()));
        params.put("token", SharedPreUtil.getInstance().getUserToken());
        params.put("phone", phone_numbers);
        params.put("axgid", team_Id);
        requestData(APPLY_FRENDS_TAG, Method.GET, Constant.APPLY_FRIENDS_URL, params);
    }
    
    void inviteFriend(){
        // With nothing ticked, the user only sees a toast, and neither mode does anything.
        if(mMemberChooseBeans.size()==0){
            ToastUtil.showToast("请选择联系人");
        }else{
            if (mType == InviteType) {
                StringBuffer stringBuffer = new StringBuffer();
                for (MemberChooseBean mb : mMemberChooseBeans) {
                    // Each bean's voip account is used as its phone number. Beans added by tapping
                    // hold the contact's cleaned number there.
                    String phone = mb.getVoipAccount();
                    stringBuffer.append(phone+",");
                }
                String phone = stringBuffer.toString();
                // Removes the trailing comma. Example: two picks give "13812345678,13912345678,"
                // and then "13812345678,13912345678". The size check above makes sure the string
                // is not empty.
                phone = phone.substring(0, phone.length()-1);

                requestMessage(phone);
            } else if (mType == DirectSendType) {
                // Direct mode makes no network call. It hands the whole selection to EventBus
                // subscribers and closes.
                MemberAddressEvent event = new MemberAddressEvent(
                        mMemberChooseBeans);
                EventBus.getDefault().post(event);
                finish();
            }
        }
    }
    
    @Override
    public void handleMsg(Message msg) {
        // Query messages carry their data in obj, not in the bundle, so json is null for them. It
        // is only used in the first branch.
        String json = msg.getData().getString("json");
        if(msg.what==APPLY_FRENDS_TAG){
            try {
                // Parsing continues only when handleErrorData(json) returns true.
                if(handleErrorData(json)){
                    JSONObject mjson=new JSONObject(json);
                    // The status field is itself a JSON string and is parsed a second time. Any
                    // code other than "200" shows nothing and leaves the screen open.
                    JSONObject statusjson=new JSONObject(mjson.getString("status"));
                    String code = statusjson.getString("code");
                    if(code.equals("200")){
                        Toast.makeText(getApplicationContext(), "邀请已发送，请等待对方接受", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only printed, and the screen stays open.
                e.printStackTrace();
            }
        }else if(msg.what==QueryMsg && msg.obj==listItem){
            // Every accepted result gets a new adapter that wraps that same list. The click
            // listener later reads rows through this adapter.
            listadapter = new FrendsMyAdapter(getApplicationContext(), listItem);
            apply_frends_list.setAdapter(listadapter);
        }
    }


    /**
     * Turns the contact maps into rows with name, number and check box. The check state comes from
     * mMemberChooseBeans, not from the row.
     */
    class FrendsMyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<HashMap<String, Object>> mData;

        private CharacterParser characterParser;

        public FrendsMyAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
            characterParser = CharacterParser.getInstance();
            this.mInflater = LayoutInflater.from(context);
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            HashMap<String, Object> map = mData.get(position);

            // Rows are inflated once and then reused through the ViewHolder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_apply_frends, null);
                holder.name = (TextView) convertView.findViewById(R.id.frends_name);
                holder.selected = (CheckBox) convertView.findViewById(R.id.choose_name);
                holder.phone = (TextView) convertView.findViewById(R.id.friends_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText((String) map.get("name"));
            int id=(Integer)map.get("id");
            // The probe bean carries only the user id taken from the row's "id". Whether it counts
            // as selected depends on MemberChooseBean.equals.
            MemberChooseBean mb = new MemberChooseBean(1);
            mb.setUser_Id(String.valueOf(id));
            String telPhone=(String) map.get("phonenumber");
            holder.phone.setText(telPhone);
            // The check box is set both ways on every bind, because a reused row still holds the
            // previous row's state.
            if (mMemberChooseBeans.contains(mb)) {
                holder.selected.setChecked(true);
            } else {
                holder.selected.setChecked(false);
            }
            return convertView;
        }

       
      /**
          * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
       */  
       public int getPositionForSection(int section) {  
              // Scans the rows in order and converts each name to pinyin with CharacterParser. It
              // returns the first row whose uppercased initial equals the section's char code.
              // Example: section 'Z' matches a name whose pinyin starts with "z". If nothing
              // matches, it returns -1.
              for (int i = 0; i < getCount(); i++) {  
               String sortStr = mData.get(i).get("name").toString();
               String pinyin = characterParser.getSelling(sortStr);  
               char firstChar = pinyin.toUpperCase().charAt(0);  
               if (firstChar == section) {  
                    return i;  
            }  
          }  
      
        return -1;  
       }  
        

        public final class ViewHolder {
            public TextView name;
            public CheckBox selected;
            public TextView phone;
        }

    }
    
    
    /**
     * 添加的触发事件
     *
     */
     class listViewOnItemClickListener implements AdapterView.OnItemClickListener {
         /**
          * The tapped row is looked up by position in the adapter's own list, which is the list
          * shown on screen.
          */
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
             // 在本例中position=itemId
             FrendsMyAdapter.ViewHolder vHollder = (FrendsMyAdapter.ViewHolder) view.getTag();
             HashMap<String, Object> listData=listadapter.mData.get(position);
             int id=(Integer)listData.get("id");
             String phone = (String) listData.get("phonenumber");
             String name = (String) listData.get("name");
             // The bean is built with both number and id. A tap toggles membership: if a matching
             // bean exists it is removed, otherwise one is added. The nickname and select flag are
             // set only when a bean is added.
             MemberChooseBean mb = new MemberChooseBean(1);
             mb.setVoipAccount(phone);
             mb.setUser_Id(String.valueOf(id));
             if (mMemberChooseBeans.contains(mb)) {
                 mMemberChooseBeans.remove(mb);
             } else {
                 mb.setSelect(true);
                 mb.setUser_Nickname(name);
                 mMemberChooseBeans.add(mb);
             }
             // The check box is toggled directly instead of refreshing the adapter. The view's tag
             // is the holder set in getView.
             vHollder.selected.toggle();
         }
     }
     
     
     /**
      * Compares the "name" values with a Collator for Locale.CHINA, so the order follows Chinese
      * collation rules rather than raw char codes.
      */
     public class ContactNameComparator implements Comparator<HashMap<String, Object>> {
         Collator cmp = Collator.getInstance(Locale.CHINA);
         public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
             return cmp.compare(o1.get("name").toString(), o2.get("name").toString());
             
         }
     } 
     
     /**
      * Any TeamMsgEvent closes the screen. All other events go only to the base class.
      */
     @Override
    public void onEventMainThread(BaseEvent event) {
    	super.onEventMainThread(event);
    	if(event instanceof TeamMsgEvent){
    		finish();
    	}
    }
}
