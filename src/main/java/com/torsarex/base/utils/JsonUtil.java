/*
 * Turns server response strings into beans, lists and flags, using org.json to walk the envelope
 * and fastjson to map objects onto bean classes by field name. Responses carry a "status" object
 * holding "code" and a payload under "result". Most parsers first call parseRespCode and return
 * null unless the code is 200; getRespCode, parseRespResult, isReceiveMSG, getMemberStatus,
 * parseTeamBeanJson, parseUserLetterBeanJson and getCacheKey skip that check. An org.json
 * JSONException is caught and printed inside each method, so callers get whatever was built before
 * the failure or a default value rather than an exception.
 */
package com.torsarex.base.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torsarex.base.bean.CourseBean;
import com.torsarex.base.bean.DepartmentBean;
import com.torsarex.base.bean.LetterMessage;
import com.torsarex.base.bean.MemberChooseBean;
import com.torsarex.base.bean.NoClassBean;
import com.torsarex.base.bean.SchoolBean;
import com.torsarex.base.bean.StatusBean;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.TeamMsgBean;
import com.torsarex.base.bean.TeamSearchBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.bean.User_letterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据解析
 */
public class JsonUtil {


	/**
	 * Returns true only for status code 200. Code 1022 prints a token-expired message and returns
	 * false, and any other code, a missing status or an unparseable string also ends in false.
	 */
	public static boolean parseRespCode(String info){
		try {
			JSONObject json = new JSONObject(info);
			JSONObject status = json.getJSONObject("status");
			Log.d("aixin",status.getInt("code")+"code值");

			if (status.getInt("code") == 200) {
				return true;
			}
			if (status.getInt("code") == 1022) {
				System.out.println("TOKEN失效");
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the raw status code so callers can branch on values other than 200; -1 means the
	 * string or its status/code field could not be read.
	 */
	public static int getRespCode(String info){
		try {
			JSONObject json = new JSONObject(info);
			JSONObject status = json.getJSONObject("status");

			return status.getInt("code");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 解析登录信息
	 * @param info
	 * @return
	 */
	public static UserBean parseLoginJson(Context context, String info) {
		// Returns null when the code isn't 200 or "result" is missing; otherwise the whole result
		// object is mapped onto UserBean.
		UserBean result = null;
		// 判断是否登录成功
		if(!JsonUtil.parseRespCode(info)){
			return result;
		}
		try {
			JSONObject json = new JSONObject(info);

			JSONObject member = json.getJSONObject("result");
			result = JSON.parseObject(member.toString(), UserBean.class);


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}
	
	/**
	 * 判断是否开放新建班级权限
	 * @param info
	 * @return true 开放
	 */
	public static boolean isReceiveTeam(Context context,String info){
		// A non-200 response gives false. departmentStatus 0 gives true and 1 gives false, while
		// any other value (say 2) breaks out of the switch and reaches the final return true.
		if(!JsonUtil.parseRespCode(info)){
			return false;
		}
		try {
			JSONObject json = new JSONObject(info);
			JSONObject member = json.getJSONObject("result");
			switch (member.getInt("departmentStatus")) {
			case 0:
				return true;
			case 1:
				return false;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Same rule as isReceiveTeam but on schoolStatus: 1 means false, non-200 means false, and 0 or
	 * any other value means true.
	 */
	public static boolean isReceiveSchool(Context context,String info){
		if(!JsonUtil.parseRespCode(info)){
			return false;
		}
		try {
			JSONObject json = new JSONObject(info);
			JSONObject member = json.getJSONObject("result");
			switch (member.getInt("schoolStatus")) {
			case 0:
				return true;
			case 1:
				return false;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	
	/**
	 * Maps the status object onto StatusBean whatever its code, so callers can read the server's
	 * code and message; null when the string can't be parsed or has no status.
	 */
	public static StatusBean parseRespResult(Context context,String info){
		StatusBean bean = null ;
		try {
			JSONObject json = new JSONObject(info);
			JSONObject status = json.getJSONObject("status");
			bean = JSON.parseObject(status.toString(), StatusBean.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * 是否接收短信
	 * @param info
	 * @return
	 */
	public static boolean isReceiveMSG(Context context,String info){
		// Reads result.member.isreceive with no status-code check; only the value 1 gives true,
		// and 0, other values and parse failures give false.
		try {
			JSONObject json = new JSONObject(info);
			JSONObject result = json.getJSONObject("result");
			JSONObject member = result.getJSONObject("member");
			switch (member.getInt("isreceive")) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 获取成员身份状态
	 * @param info
	 * @return
	 */
	public static int getMemberStatus(String info){
		// Reads result.member.status; a parse failure also yields 0, so a returned 0 does not
		// prove the field was present.
		int status = 0;
		try {
			JSONObject json = new JSONObject(info);
			JSONObject result = json.getJSONObject("result");
			JSONObject member = result.getJSONObject("member");
			status = member.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	/**
	 * 解析查找的班级详情
	 * @param info
	 * @return
	 */
	public static TeamSearchBean getTeamBean(String info){
		// A group without "viceid" yields null. If any of the other six fields is missing,
		// getString throws, the catch logs it and teamInfo stays null; the last two constructor
		// arguments are always null.
		if(!JsonUtil.parseRespCode(info)){
			return null;
		}
		TeamSearchBean teamInfo = null ;
		try {
			JSONObject json = new JSONObject(info);
			JSONObject result = json.getJSONObject("result");
			JSONObject group = result.getJSONObject("group");

			if(!group.has("viceid")){
				return null;
			}

			String name = group.getString("name");
			String viceid = group.getString("viceid");
			String axgid = group.getString("axgid");
			String discribe = group.getString("discribe");
			String size = group.getString("size");
			String axpic = group.getString("axpic");
			teamInfo = new TeamSearchBean(name, viceid, axgid, discribe, size, axpic, null, null);
		} catch (JSONException e) {
			Log.d("asker","解析数据异常"+e.toString());
		}
		return teamInfo;
	}

	/**
	 * 解析班级list
	 * @param info
	 * @return
	 */
	public static List<TeamBean> parseTeamListJson(Context context, String info){
		if(!JsonUtil.parseRespCode(info)){
			return null;
		}
		// The empty list is returned only when result or list is missing; otherwise fastjson's
		// parseArray result replaces it.
		List<TeamBean> itemList = new ArrayList<TeamBean>();
		try {
			JSONObject json = new JSONObject(info);
			JSONObject result = json.getJSONObject("result");
			JSONArray list = result.getJSONArray("list");
			itemList = JSON.parseArray(list.toString(), TeamBean.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemList;
	}

	/**
	 * 获取班级的详情数据
	 * @param info
	 * @return
	 */
	public static TeamBean parseTeamBeanJson(String info) {
		// Starts from an empty TeamBean, so a missing "result" yields an empty bean, not null; no
		// status-code check is made.
		TeamBean teamInfo = new TeamBean();
		try {
			JSONObject json = new JSONObject(info);
			JSONObject result = json.getJSONObject("result");
			teamInfo = JSON.parseObject(result.toString(), TeamBean.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return teamInfo;
	}

	/**
	 * 解析留言消息
	 * @param info
	 * @return
	 */
	public static User_letterBean parseUserLetterBeanJson(String info) {
		// Maps the whole string rather than its "result" field, and catches every Exception so a
		// failed parse returns the empty bean made above.
		User_letterBean letter = new User_letterBean();
		try {
			letter = JSON.parseObject(info, User_letterBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return letter;
	}

	/**
	 * 解析学校列表
	 * @param info
	 * @return
	 */
	public static ArrayList<SchoolBean> parseSchoolListJson(Context context, String info,String fromTag){
		if(!JsonUtil.parseRespCode(info)){
			return null;
		}

		// The array name comes from fromTag, letting one method read different school lists under
		// "result".
		ArrayList<SchoolBean> itemList=new ArrayList<SchoolBean>();
		try {
			JSONObject json = new JSONObject(info);
			JSONObject result = json.getJSONObject("result");
			JSONArray list = result.getJSONArray(fromTag);

			// Each school needs name, firstPY, rt and sid; rt is stored through setCt. A missing
			// field throws and ends the loop, so with three entries where the second lacks
			// firstPY, a list holding only the first school is returned.
			for(int i=0;i<list.length();i++){
				SchoolBean sch=new SchoolBean();
				sch.setName(list.getJSONObject(i).getString("name"));
				sch.setFirstPY(list.getJSONObject(i).getString("firstPY"));
				sch.setCt(list.getJSONObject(i).getString("rt"));
				sch.setSid(list.getJSONObject(i).getInt("sid"));

				itemList.add(sch);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemList;



	}
	public static List<TeamMsgBean> getTeamMsg(Context context, String info){
		if(!JsonUtil.parseRespCode(info)){
			return null;
		}
		// Each list entry holds the letter's own fields plus a nested "user" object for the
		// sender. As with the school list, a bad entry stops the loop and the messages built so
		// far are returned.
		List<TeamMsgBean> list = new ArrayList<TeamMsgBean>();
		try {
			JSONObject json = new JSONObject(info);
			JSONObject results = json.getJSONObject("result");
			JSONArray msglist = results.getJSONArray("list");

			for (int i = 0; i < msglist.length(); i++) {

				JSONObject obj = msglist.getJSONObject(i);
				JSONObject user = obj.getJSONObject("user");

				TeamMsgBean msgBean = new TeamMsgBean();
				// applyCount is kept as a string while receiveCount and pushCount are read as
				// ints, so a non-numeric count throws and stops the loop.
				msgBean.setMsg_applycount(obj.getString("applyCount"));
				msgBean.setMsg_date(obj.getString("ct"));
				msgBean.setMsg_id(obj.getString("gltid"));
				msgBean.setMsg_title(obj.getString("lettertitle"));

				msgBean.setUser_id(user.getString("uid"));
				msgBean.setUser_nickname(user.getString("nickname"));
				msgBean.setUser_icon(user.getString("pic"));
				msgBean.setReceiveCount(obj.getInt("receiveCount"));
				msgBean.setPushCount(obj.getInt("pushCount"));
				list.add(msgBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<UserBean> getTeamMsgUserBean(Context context, String info){
		if(!JsonUtil.parseRespCode(info)){
			return null;
		}
		// Same list shape as getTeamMsg, but only each entry's "user" object is kept, mapped by
		// fastjson, in array order.
		List<UserBean> list = new ArrayList<UserBean>();
		try {
			JSONObject json = new JSONObject(info);
			JSONObject results = json.getJSONObject("result");
			JSONArray msglist = results.getJSONArray("list");

			for (int i = 0; i < msglist.length(); i++) {

				JSONObject obj = msglist.getJSONObject(i);
				JSONObject user = obj.getJSONObject("user");
				UserBean userBean = JSON.parseObject(user.toString(), UserBean.class);
				list.add(userBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<LetterMessage> getTeamMsgComment(Context context, String info){
		if(!JsonUtil.parseRespCode(info)){
			return null;
		}
		// Comment text comes from the entry itself; sender id, icon and nickname come from its
		// nested user object.
		List<LetterMessage> list = new ArrayList<LetterMessage>();
		try {
			JSONObject json = new JSONObject(info);
			JSONObject results = json.getJSONObject("result");
			JSONArray msglist = results.getJSONArray("list");

			for (int i = 0; i < msglist.length(); i++) {

				JSONObject obj = msglist.getJSONObject(i);
				JSONObject user = obj.getJSONObject("user");
				LetterMessage messageBean = new LetterMessage();
				messageBean.setContent(obj.getString("content"));
				messageBean.setSendid(user.getString("uid"));
				messageBean.setLeft_icon(user.getString("pic"));
				messageBean.setReciver_nickname(user.getString("nickname"));
				list.add(messageBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 获取课程数组
	 * @param info
	 * @return
	 */
	public static List<CourseBean> parseCourseBeans(Context context, String info){
		if(!JsonUtil.parseRespCode(info)){
			return null;
		}

		// Like parseTeamListJson: empty list if result/list is missing, else fastjson's mapped
		// CourseBean list.
		List<CourseBean> itemList = new ArrayList<CourseBean>();
		try {
			JSONObject json = new JSONObject(info);
			JSONObject result = json.getJSONObject("result");
			JSONArray list = result.getJSONArray("list");
			itemList = JSON.parseArray(list.toString(), CourseBean.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemList;
	}
	public static String getTeamManiger(Context context, String json){
		if(!JsonUtil.parseRespCode(json)){
			return null;
		}

		// Null means the code wasn't 200; an empty string means result.group.adminuser.uid could
		// not be read.
		String uid = "";
		try {
			JSONObject data = new JSONObject(json);
			JSONObject result = data.getJSONObject("result");
			JSONObject group = result.getJSONObject("group");
			JSONObject user = group.getJSONObject("adminuser");
			uid = user.getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uid;
	}
	public static ArrayList<MemberChooseBean> getTeamMember(Context context, String json){
		if(!JsonUtil.parseRespCode(json)){
			return null;
		}

		// Builds the pickable member list from result.list, where each entry's user holds uid,
		// nickname and voipAccount.
		ArrayList<MemberChooseBean> list = new ArrayList<MemberChooseBean>();
		try {
			JSONObject data = new JSONObject(json);
			JSONObject result = data.getJSONObject("result");
			JSONArray userList = result.getJSONArray("list");
			for (int i = 0; i < userList.length(); i++) {
				JSONObject obj = userList.getJSONObject(i);
				JSONObject user = obj.getJSONObject("user");
				// 排除当前登录用户自己
				if(!user.getString("uid").equals(SharedPreUtil.getInstance().getUser().getUid()+"")){
					MemberChooseBean memberChooseBean = new MemberChooseBean();
					memberChooseBean.setUser_Id(user.getString("uid"));
					memberChooseBean.setUser_Nickname(user.getString("nickname"));
					memberChooseBean.setVoipAccount(user.getString("voipAccount"));
					list.add(memberChooseBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String getCacheKey(String info){
		// No status-code check; an empty string comes back when result.cacheKey is missing or the
		// string can't be parsed.
		String cacheKey="";
		try {
			JSONObject json = new JSONObject(info);
			JSONObject result = json.getJSONObject("result");
			cacheKey = result.getString("cacheKey");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cacheKey;
	}


	public static List<String> getMemberIcon(String json){
		if(!JsonUtil.parseRespCode(json)){
			return null;
		}

		// Collects each list entry's "pic" in order; a missing pic stops the loop with the icons
		// gathered so far.
		List<String> list = new ArrayList<String>();
		try {
			JSONObject data = new JSONObject(json);
			JSONObject result = data.getJSONObject("result");
			JSONArray imgLst = result.getJSONArray("list");
			for (int i = 0; i < imgLst.length(); i++) {
				JSONObject obj = imgLst.getJSONObject(i);
				list.add(obj.getString("pic"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	public static TeamBean getQuickTeamBean(String json) {
		if(!JsonUtil.parseRespCode(json)){
			return null;
		}

		// Fields are set one by one in the order below, so a missing field leaves the earlier ones
		// set and the later ones at their defaults; after a 200 code the bean is never null. Only
		// type is read as an int.
		TeamBean teamInfo = new TeamBean();
		try {
			JSONObject data = new JSONObject(json);
			JSONObject result = data.getJSONObject("result");
			JSONObject group = result.getJSONObject("group");
			teamInfo.setAdminuid(group.getString("adminuid"));
			teamInfo.setAxgid(group.getString("axgid"));
			teamInfo.setAxpic(group.getString("axpic"));
			teamInfo.setCt(group.getString("ct"));
			teamInfo.setDid(group.getString("did"));
			teamInfo.setDiscribe(group.getString("discribe"));
			teamInfo.setEt(group.getString("et"));
			teamInfo.setIscheck(group.getString("ischeck"));
			teamInfo.setIsdelete(group.getString("isdelete"));
			teamInfo.setLt(group.getString("lt"));
			teamInfo.setName(group.getString("name"));
			teamInfo.setSid(group.getString("sid"));
			teamInfo.setSize(group.getString("size"));
			teamInfo.setStatus(group.getString("status"));
			teamInfo.setType(group.getInt("type"));
			teamInfo.setViceid(group.getString("viceid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return teamInfo;
	}

	/**
	 * 解析未课时间
	 * @param info
	 * @return
	 */
	public static Map<UserBean, NoClassBean> parseNoClassTime(String info){
		if(!JsonUtil.parseRespCode(info)){
			return null;
		}

		// Keys of the result object are ignored; each value holds a "user" and its "noClazzTime".
		// The HashMap is keyed by UserBean, so two entries whose UserBeans are equal under
		// UserBean's equals/hashCode keep only the later one.
		Map<UserBean, NoClassBean> result =new HashMap<UserBean, NoClassBean>();
		try {
			JSONObject json = new JSONObject(info);
			JSONObject results = json.getJSONObject("result");
			Iterator<String> it = results.keys();
			while (it.hasNext()) {
				String key = it.next();
				// A JSONException here or later ends the whole while loop, so the map keeps only
				// the users finished before the bad entry.
				JSONObject entry = results.getJSONObject(key);
				JSONObject noClazzTime = entry.getJSONObject("noClazzTime");
				JSONObject user = entry.getJSONObject("user");
				UserBean userBean = JSON.parseObject(user.toString(), UserBean.class);
				NoClassBean noClassBean=new NoClassBean();

				// 星期一到星期日，每天的值是逗号分隔的节次
				for(int i=1;i<=7;i++){
					List<Integer> timeList=new ArrayList<Integer>();
					String dayStr=String.valueOf(i);
					String timeStr=noClazzTime.getString(dayStr);
					String[] timeTemp=timeStr.split(",");

					for(String e:timeTemp){
						if(e!=null&&!"".equals(e)){
							timeList.add(Integer.valueOf(e));
						}
					}
					// The loop index picks the setter, so day "1" fills week1 through day "7"
					// filling week7.
					switch (i) {
					case 1:
						noClassBean.setWeek1(timeList);
						break;
					case 2:
						noClassBean.setWeek2(timeList);
						break;
					case 3:
						noClassBean.setWeek3(timeList);
						break;
					case 4:
						noClassBean.setWeek4(timeList);
						break;
					case 5:
						noClassBean.setWeek5(timeList);
						break;
					case 6:
						noClassBean.setWeek6(timeList);
						break;
					case 7:
						noClassBean.setWeek7(timeList);
					default:
						break;
					}

				}
				System.out.println("JsonUtil 解析  userBean : "+userBean.toString());
				System.out.println("JsonUtil 解析  noClassBean : "+noClassBean.toString());

				// put is called only after all seven days parse, so a user whose days fail never
				// enters the map.
				result.put(userBean, noClassBean);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取院部数组
	 * @param info
	 * @return
	 */
	public static ArrayList<DepartmentBean> getDepartmentBean(String info) {
		if(!JsonUtil.parseRespCode(info)){
			return null;
		}
		// Each department needs rt, did, isRegister, name and sid; rt is stored through setCt and
		// isRegister through setIsdelete. A missing field stops the loop and the departments built
		// so far are returned.
		ArrayList<DepartmentBean> list = new ArrayList<>();
		try {
			JSONObject obj = new JSONObject(info);
			JSONObject result = obj.getJSONObject("result");
			JSONArray departmentArray = result.getJSONArray("list");
			for (int i = 0; i < departmentArray.length(); i++) {
				DepartmentBean departmentBean = new DepartmentBean();
				JSONObject departmentObj = departmentArray.getJSONObject(i);
				departmentBean.setCt(departmentObj.getString("rt"));
				departmentBean.setDid(departmentObj.getInt("did"));
				departmentBean.setIsdelete(departmentObj.getInt("isRegister"));
				departmentBean.setName(departmentObj.getString("name"));
				departmentBean.setSid(departmentObj.getInt("sid"));
				list.add(departmentBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
