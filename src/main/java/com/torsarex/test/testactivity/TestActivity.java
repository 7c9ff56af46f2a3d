/*
 * Runs a manual test screen for the app's data access classes. onCreate inflates the layout, then
 * initWidget looks up fourteen buttons and builds one DAO per table with this activity as Context,
 * and setListener points every button at this activity's onClick. onClick maps the clicked view's
 * id to one table and builds a ContentValues of hardcoded strings. It passes that map to the DAO's
 * insert, fetches a bean from the DAO's cache getter and shows one of its fields in a Toast. The
 * layout must be set before the lookups and the lookups must run before the listeners, since each
 * step uses what the step before produced.
 */
package com.torsarex.test.testactivity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torsarex.aixin.R;
import com.torsarex.base.bean.Ax_scorceBean;
import com.torsarex.base.bean.ClassBean;
import com.torsarex.base.bean.DataversionBean;
import com.torsarex.base.bean.DepartmentBean;
import com.torsarex.base.bean.FeedbackBean;
import com.torsarex.base.bean.Group_letterBean;
import com.torsarex.base.bean.Group_letter_titleBean;
import com.torsarex.base.bean.Group_sizeBean;
import com.torsarex.base.bean.Member_ApplyBean;
import com.torsarex.base.bean.MembersBean;
import com.torsarex.base.bean.SchoolBean;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.bean.User_letterBean;
import com.torsarex.base.dao.Ax_GroupDao;
import com.torsarex.base.dao.Ax_ScoreDao;
import com.torsarex.base.dao.CourseDao;
import com.torsarex.base.dao.DataversionDao;
import com.torsarex.base.dao.DepartmentDao;
import com.torsarex.base.dao.FeedBackDao;
import com.torsarex.base.dao.Group_SizeDao;
import com.torsarex.base.dao.Group_letterDao;
import com.torsarex.base.dao.Group_letter_titleDao;
import com.torsarex.base.dao.LoginDao;
import com.torsarex.base.dao.MemberDao;
import com.torsarex.base.dao.Member_ApplyDao;
import com.torsarex.base.dao.SchoolDao;
import com.torsarex.base.dao.User_letterDao;

/**
 * Developer screen with one button per DAO. Each click inserts one fixed row through that DAO and
 * toasts one field read back from that DAO's cache getter.
 */
public class TestActivity extends Activity implements View.OnClickListener{
	/**
	 * One field per button in the test_activity layout; each is assigned in initWidget and
	 * registered in setListener, but onClick tells them apart by view id, not by these references.
	 */
	private Button user_btn;
	private Button ax_group_btn;
	private Button school_btn;
	private Button department_btn;
	private Button group_letter_title_btn;
	private Button members_btn;
	private Button group_letter_btn;
	private Button user_letter_btn;
	private Button class_btn;
	private Button feedback_btn;
	private Button ax_scorce_btn;
	private Button member_apply_btn;
	private Button dataversion_btn;
	private Button group_size;
	/**
	 * One DAO per table, built once in initWidget and reused on every click, so repeated clicks of
	 * a button always go through the same instance.
	 */
	private LoginDao loginDao;
	private Ax_GroupDao ax_GroupDao;
	private SchoolDao schoolDao;
	private DepartmentDao departmentDao;
	private MemberDao memberDao;
	private Group_letterDao group_letterDao;
	private Group_letter_titleDao group_letter_titleDao;
	private User_letterDao user_letterDao;
	private CourseDao courseDao;
	private FeedBackDao feedBackDao;
	private Ax_ScoreDao ax_ScoreDao;
	private Member_ApplyDao member_ApplyDao;
	private DataversionDao dataversionDao;
	private Group_SizeDao group_SizeDao;
	/**
	 * Holds this activity, so the DAO constructors and every Toast share one Context reference.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflation has to come first: findViewById searches the content view, and before it is
		// set the lookups return null and setListener would fail on the first button.
		setContentView(R.layout.test_activity);
		initWidget();
		setListener();
	}
	private void initWidget() {
		user_btn = (Button) findViewById(R.id.user_btn);
		ax_group_btn = (Button) findViewById(R.id.ax_group_btn);
		school_btn = (Button) findViewById(R.id.school_btn);
		department_btn = (Button) findViewById(R.id.department_btn);
		group_letter_title_btn = (Button) findViewById(R.id.Group_letter_title_btn);
		members_btn = (Button) findViewById(R.id.members_btn);
		group_letter_btn = (Button) findViewById(R.id.Group_letter_btn);
		user_letter_btn = (Button) findViewById(R.id.User_letter_btn);
		class_btn = (Button) findViewById(R.id.class_btn);
		feedback_btn = (Button) findViewById(R.id.feedback_btn);
		ax_scorce_btn = (Button) findViewById(R.id.ax_scorce_btn);
		member_apply_btn = (Button) findViewById(R.id.member_apply_btn);
		dataversion_btn = (Button) findViewById(R.id.dataversion_btn);
		group_size = (Button) findViewById(R.id.group_size);
		// Assigned before any DAO is built, because each constructor below receives this field;
		// moving this line after them would hand them null.
		context = this;
		loginDao = new LoginDao(context);
		ax_GroupDao = new Ax_GroupDao(context);
		schoolDao = new SchoolDao(context);
		departmentDao = new DepartmentDao(context);
		memberDao = new MemberDao(context);
		group_letterDao = new Group_letterDao(context);
		group_letter_titleDao = new Group_letter_titleDao(context);
		user_letterDao = new User_letterDao(context);
		courseDao = new CourseDao(context);
		feedBackDao = new FeedBackDao(context);
		ax_ScoreDao = new Ax_ScoreDao(context);
		member_ApplyDao = new Member_ApplyDao(context);
		dataversionDao = new DataversionDao(context);
		group_SizeDao = new Group_SizeDao(context);
	}
	private void setListener() {
		// All fourteen buttons share this activity as listener, so every click ends up in the
		// switch in onClick.
		user_btn.setOnClickListener(this);
		ax_group_btn.setOnClickListener(this);
		school_btn.setOnClickListener(this);
		department_btn.setOnClickListener(this);
		group_letter_title_btn.setOnClickListener(this);
		members_btn.setOnClickListener(this);
		group_letter_btn.setOnClickListener(this);
		user_letter_btn.setOnClickListener(this);
		class_btn.setOnClickListener(this);
		feedback_btn.setOnClickListener(this);
		ax_scorce_btn.setOnClickListener(this);
		member_apply_btn.setOnClickListener(this);
		dataversion_btn.setOnClickListener(this);
		group_size.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Dispatch is by layout id. Each case builds its own ContentValues, calls insert once and
		// then reads back, so no case depends on another having run first.
		switch (v.getId()) {
		case R.id.user_btn:
			// Every value is put as a String, including numeric-looking ones such as the status
			// "1" and updatetimes "2014"; the keys go to the DAO exactly as spelled here.
			ContentValues values_login = new ContentValues();
			values_login.put("uid", "1222");
			values_login.put("sid", "45");
			values_login.put("nickname", "hehe");
			values_login.put("status", "1");
			values_login.put("voipAccount", "12");
			values_login.put("friendlyName", "45");
			values_login.put("did", "12");
			values_login.put("pic", "45");
			values_login.put("lt", "12");
			values_login.put("type", "1");
			values_login.put("subToken", "12");
			values_login.put("ct", "45");
			values_login.put("username", "12");
			values_login.put("schoolyear", "45");
			values_login.put("token", "45");
			values_login.put("birthay", "12");
			values_login.put("subAccountSid", "45");
			values_login.put("gender", "1");
			values_login.put("updatetimes", "2014");
			values_login.put("voipPwd", "45");
			values_login.put("et", "12");
			values_login.put("othertype", "1");
			// insert gets the whole map in one call; what it writes, and what the cache getter
			// below then returns, is decided inside LoginDao.
			loginDao.insert(values_login);
			
			// The read-back calls a static getter on the DAO class, not the loginDao instance that did
			// the insert.
			UserBean userbean = LoginDao.getUserCache();
			// Appending "" turns the uid into a String, so the text overload of makeText is used.
			// The same conversion appears wherever the displayed field is not passed as text
			// directly.
			Toast.makeText(context, userbean.getUid()+"", 1000).show();
			break;
		case R.id.ax_group_btn:
			ContentValues values_ax_group = new ContentValues();
			values_ax_group.put("axgid", "12");
			values_ax_group.put("viceid", "45");
			values_ax_group.put("name", "hehe");
			values_ax_group.put("sizeid", "1");
			values_ax_group.put("type", "1");
			values_ax_group.put("axpic", "45");
			values_ax_group.put("isdelete", "1");
			values_ax_group.put("status", "1");
			values_ax_group.put("sid", "12");
			values_ax_group.put("did", "1");
			values_ax_group.put("uid", "12");
			values_ax_group.put("discribe", "45");
			values_ax_group.put("ischeck", "1");
			values_ax_group.put("ct", "45");
			values_ax_group.put("et", "45");
			values_ax_group.put("lt", "12");
			ax_GroupDao.insert(values_ax_group);
			// Only the ct field of the cached team bean reaches the screen; the map above gave ct
			// the value "45".
			TeamBean teamBean = Ax_GroupDao.getAxGroupBeanCache();
			Toast.makeText(context, teamBean.getCt(), Toast.LENGTH_LONG).show();
			break;
		case R.id.school_btn:
			ContentValues values1 = new ContentValues();
			values1.put("sid", "1");
			values1.put("name", "清华大学");
			values1.put("ct", "hehe");
			values1.put("isdelete", "1");
			// The school row has just four keys, and ct receives the text "hehe", which is what
			// the toast below then reads back through getCt.
			schoolDao.insert(values1);
			
			SchoolBean schoolBean = SchoolDao.getSchoolCache();
			Toast.makeText(context, schoolBean.getCt(), Toast.LENGTH_LONG).show();
			break;
		case R.id.department_btn:
			ContentValues values2 = new ContentValues();
			values2.put("did", "11");
			values2.put("name", "清华大学");
			values2.put("sid", "1");
			values2.put("ct", "2010");
			values2.put("isdelete", "1");
			departmentDao.insert(values2);
			
			DepartmentBean departmentBean = DepartmentDao.getDepartmentCache();
			Toast.makeText(context, departmentBean.getName(), Toast.LENGTH_LONG).show();
			break;
		case R.id.Group_letter_title_btn:
			ContentValues valuesg = new ContentValues();
			// The id-like keys here receive free text while replycount and isdelete get "0".
			// Nothing is parsed or checked before the map reaches the DAO.
			valuesg.put("gltid", "清华大学");
			valuesg.put("axid", "hehe");
			valuesg.put("uid", "hee");
			valuesg.put("letterTitle", "heryey");
			valuesg.put("replycount", "0");
			valuesg.put("ct", "1");
			valuesg.put("dt", "1");
			valuesg.put("lt", "heryey");
			valuesg.put("isdelete", "0");
			valuesg.put("pushuid", "1");
			valuesg.put("receiveuid", "1");
			group_letter_titleDao.insert(valuesg);
			
			Group_letter_titleBean group_letter_titleBean = Group_letter_titleDao.getGroup_letter_titleCache();
			Toast.makeText(context, group_letter_titleBean.getDt(), Toast.LENGTH_LONG).show();
			break;
		case R.id.members_btn:
			ContentValues valuesa = new ContentValues();
			valuesa.put("mid","1");
			valuesa.put("axid", "清华大学");
			valuesa.put("uid", "hehe");
			valuesa.put("status", "1");
			valuesa.put("ct", "2010");
			valuesa.put("isdelete", "0");
			valuesa.put("isreceive", "1");
			// The read-back shows getAxgid of the cached members bean, while the map inserted
			// above uses the key axid.
			memberDao.insert(valuesa);
			
			MembersBean membersBean = MemberDao.getMembersCache();
			Toast.makeText(context, membersBean.getAxgid(), Toast.LENGTH_LONG).show();
			break;
		case R.id.Group_letter_btn:
			ContentValues values4 = new ContentValues();
			values4.put("glid","1");
			values4.put("gltid", "清华大学");
			values4.put("uid", "hehe");
			values4.put("ct", "hee");
			values4.put("dt", "heryey");
			values4.put("isdelete", "0");
			values4.put("count", "1");
			values4.put("readid", "1");
			group_letterDao.insert(values4);
			
			Group_letterBean group_letterBean = Group_letterDao.getGroup_letterCache();
			// The cached bean's dt is shown. The map above set dt to "heryey", so a successful
			// round trip would display that text.
			Toast.makeText(context, group_letterBean.getDt(), 1000).show();
			break;
		case R.id.class_btn:
			ContentValues valuesc = new ContentValues();
			valuesc.put("cid", "11");
			valuesc.put("name", "hehe");
			valuesc.put("weekStart", "1");
			valuesc.put("weekend", "2");
			valuesc.put("weektime", "3");
			valuesc.put("clazzstart", "4");
			valuesc.put("clazzend", "5");
			valuesc.put("uid", "1");
			valuesc.put("ct", "2010");
			valuesc.put("isdelete", "0");
			courseDao.insert(valuesc);
			
			ClassBean classBean = CourseDao.getClassCache();
			// For the course row the toast converts getClazzend with "" before display; the value
			// put for clazzend was "5".
			Toast.makeText(context, classBean.getClazzend()+"", Toast.LENGTH_LONG).show();
			break;
		case R.id.ax_scorce_btn:
			ContentValues values_ax_scorce = new ContentValues();
			values_ax_scorce.put("axid", "1");
			values_ax_scorce.put("uid", "2");
			values_ax_scorce.put("scorce", "20");
			values_ax_scorce.put("content", "2011");
			values_ax_scorce.put("ct", "2011");
			ax_ScoreDao.insert(values_ax_scorce);
			
			Ax_scorceBean ax_scorceBean = Ax_ScoreDao.getAxScoreCache();
			// The score map carries no axsid key, so the displayed axsid is whatever the cached
			// bean holds after this insert.
			Toast.makeText(context, ax_scorceBean.getAxsid(), Toast.LENGTH_LONG).show();
			break;
		case R.id.member_apply_btn:
			ContentValues valuesm = new ContentValues();
			valuesm.put("maid", "111");
			valuesm.put("uid", "hehe");
			valuesm.put("axgid", "111e");
			valuesm.put("inviterid", "we");
			valuesm.put("phone", "15500000000");
			valuesm.put("content", "fdfdc");
			valuesm.put("ct", "2010");
			valuesm.put("status", "1");
			valuesm.put("dt", "2010");
			valuesm.put("type", "0");
			member_ApplyDao.insert(valuesm);
			
			// Unlike the other cases, the cache getter is called on the instance and its result is
			// indexed with get(0). The toast shows the maid of that first element, and the map
			// above used "111".
			Member_ApplyBean member_ApplyBean = member_ApplyDao.getMember_ApplyCache().get(0);
			Toast.makeText(context, member_ApplyBean.getMaid(), Toast.LENGTH_LONG).show();
			break;
		case R.id.User_letter_btn:
			ContentValues valuesu = new ContentValues();
			valuesu.put("ulid", "1");
			valuesu.put("sendid", "hehe");
			valuesu.put("receiverid", "hee");
			valuesu.put("content", "heryey");
			valuesu.put("ct", "2010");
			valuesu.put("sendstatus", "0");
			valuesu.put("receiverstatus", "1");
			user_letterDao.insert(valuesu);
			
			User_letterBean user_letterBean = User_letterDao.getUser_letterCache();
			// Here the read-back field is content, which the map above set to "heryey".
			Toast.makeText(context, user_letterBean.getContent(), Toast.LENGTH_LONG).show();
			break;
		case R.id.feedback_btn:
			ContentValues valuesf = new ContentValues();
			valuesf.put("fid", "1");
			valuesf.put("uid", "hehe");
			valuesf.put("qq", "12345");
			valuesf.put("phone", "15500000000");
			valuesf.put("email", "hehe@qq.com");
			valuesf.put("ct", "2010");
			feedBackDao.insert(valuesf);
			
			FeedbackBean feedbackBean = FeedBackDao.getFeedBackCache();
			Toast.makeText(context, feedbackBean.getQq(), Toast.LENGTH_LONG).show();
			break;
		case R.id.dataversion_btn:
			ContentValues values11 = new ContentValues();
			values11.put("dvid", "1");
			values11.put("type", "0");
			values11.put("version", "1");
			// The dataversion map has only three keys, dvid, type and version, the fewest of any
			// case.
			dataversionDao.insert(values11);
			
			DataversionBean dataversionBean = DataversionDao.getDataversionCache();
			// getType is turned into text with "" before display; the type put above was "0".
			Toast.makeText(context, dataversionBean.getType()+"", 1000).show();
			break;
		case R.id.group_size:
			ContentValues values = new ContentValues();
			values.put("sizeid", "1");
			values.put("scale", "0");
			values.put("ct", "2011");
			values.put("et", "2011");
			// Group sizes use four keys; scale, put as "0", is the field read back below and
			// converted to text for the toast.
			group_SizeDao.insert(values);
			
			Group_sizeBean group_sizeBean = Group_SizeDao.getGroup_sizeCache();
			Toast.makeText(context, group_sizeBean.getScale()+"", 1000).show();
			break;
		// Every registered button has a case above, since setListener covers exactly these
		// fourteen ids, so only an unregistered view id could reach this branch, and it does
		// nothing.
		default:
			break;
		}
	}
}
