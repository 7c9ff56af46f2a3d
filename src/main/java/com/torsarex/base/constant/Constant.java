/*
 * Holds the app's fixed server endpoints and integer codes in one place. Most URL fields are built
 * when the class loads by appending an action path of the form name!method.action to BASE_URL, so
 * changing BASE_URL moves all of those endpoints at once. A few fields hold only the action path.
 * The int fields are keys that are compared by value: progress message codes and dialog
 * identifiers.
 */
package com.torsarex.base.constant;

public class Constant {
	/**
	 * The trailing slash is the separator for the action paths concatenated onto it below.
	 */
	public static final String BASE_URL = "https://server.example/";// 改成服务器ip地址↑
	/**
	 * A separate upload endpoint on its own port; it is not built from BASE_URL, so changing
	 * BASE_URL leaves it as it is.
	 */
	public static final String FILE_IMG = "https://server.example:23203/imageupload";
	public static final String SEND_REGISTER_URL = BASE_URL + "user!register.action";
	public static final String LOGIN_URL = BASE_URL + "user!login.action";
	public static final String LOGOUT_URL = BASE_URL + "user!logout.action";
	public static final String PROVINCELIST_URL = BASE_URL + "province!getProvince.action";
	public static final String PROVINCEID_URL = BASE_URL + "school!getSchoolListByProvince.action";
	public static final String GET_PHONE_CODE_URL = BASE_URL + "message!sendCaptcha.action";
	public static final String RESET_PASSWORD_CODE_URL = BASE_URL + "message!sendCaptchaOther.action";
	public static final String COLLEGE_URL = BASE_URL + "department!pageList.action";
	public static final String SCHOOL_URL = BASE_URL + "school!getAllSchool.action";
	public static final String RESET_USERINFO_URL = BASE_URL + "user!reset.action";
	public static final String RESET_SCHOOL_INFO = BASE_URL + "user!resetSchool.action";
	/**
	 * Holds only the action path with no BASE_URL prefix, so whoever uses it must supply the host;
	 * REQUEST_ALL_MESSAGER and REQUEST_USER_LETTER are built the same way.
	 */
	public static final String REFUSE_APPLY = "memberApply!applyCancel.action";
	/**
	 * Ends with '?' so a caller can append name=value query pairs directly after it; like
	 * REFUSE_APPLY, it has no BASE_URL prefix.
	 */
	public static final String RECEVER_APPLY = "memberApply!applyOK.action?";
	public static final String RESET_PASSWORD_URL = BASE_URL + "user!resetPWD.action";
	public static final String ADD_COURSE_SEND = BASE_URL + "clazz!addClazz.action";
	public static final String GET_COURSE_URL = BASE_URL + "clazz!myClazzTime.action";
	public static final String GET_NO_TIME_COURSE_URL = BASE_URL + "clazz!noClazzTime.action";
	public static final String PREVATE_LETTER = BASE_URL + "/userLetter!addUserLetter.action";
	public static final String REQUEST_ALL_MESSAGER = "user!notice.action";
	public static final String TEAM_URL = BASE_URL + "group!userGroup.action";
	/**
	 * SEARCH_TEAM_URL below resolves to the same searchById action.
	 */
	public static final String SEARCH_TEAM_BY_ID = BASE_URL + "group!searchById.action";
	public static final String JOIN_TEAM_URL = BASE_URL + "group!joinGroup.action";
	public static final String NEW_TEAM_URL = BASE_URL + "group!addAIXINGroup.action";
	public static final String SEARCH_TEAM_URL = BASE_URL + "group!searchById.action";
	public static final String TEAM_QUICKLY_ADD = BASE_URL + "loca!search.action";
	public static final String QUICKLY_ADD_JION = BASE_URL + "loca!goInto.action";
	public static final String TEAM_QUICKLY_ADD_REFRESH = BASE_URL + "loca!getOut.action";
	public static final String TEAM_MSG_ADD_COMMENT_URL = BASE_URL + "groupLetter!addGroupLetter.action";
	public static final String TEAM_MSG_URL = BASE_URL + "groupLetterTitle!getAllGroupTitle.action";
	public static final String TEAM_MSG_PUSH = BASE_URL + "groupLetterTitle!addGroupLetterTitle.action";
	public static final String ISRECEIVE_MSG = BASE_URL + "member!updateMember.action";
	public static final String MEMBER_STATE = BASE_URL + "member!searchMember.action";
	public static final String SET_MANAGER = BASE_URL + "member!setAdmin.action";
	public static final String CANCLE_MANAGER = BASE_URL + "member!cancelAdmin.action";
	public static final String Quit_The_Team = BASE_URL + "group!EXIT.action";
	public static final String SEARCH_TEAMMEMBER = BASE_URL + "group!groupMember.action";
	/**
	 * DELETE_MSG also points at the clearGroupMessage action.
	 */
	public static final String TEAM_SET_CLEAR_MSG = BASE_URL + "groupLetterTitle!clearGroupMessage.action";
	public static final String TEAM_UNREAD_URL = BASE_URL + "groupLetterTitle!unReadList.action";
	public static final String RECEIVESTATE = BASE_URL + "/groupLetterTitle!getReceiveState.action";
	public static final String RECEIVERESEND = BASE_URL + "/groupLetterTitle!remind.action";
	public static final String APPLY_FRIENDS_URL = BASE_URL + "group!invite.action";
	public static final String The_Dissolution_Of_Team = BASE_URL + "group!assignment.action";
	public static final String SETTINGTEAMINFO = BASE_URL + "/group!updateAIXINGroup.action";
	public static final String TEAM_MSG_COMMENT_URL = BASE_URL + "groupLetter!getTitleLetterList.action";
	public static final String DELETE_MSG = BASE_URL + "/groupLetterTitle!clearGroupMessage.action";
	public static final String COMPLAINT = BASE_URL + "complaint!addComplaint.action";
	public static final String REQUEST_USER_LETTER = "userLetter!getLetterList.action";
	public static final String LETTER_STATE = BASE_URL + "userLetter!read.action";
	public static final String READ_URL = BASE_URL + "groupLetter!read.action";
	public static final String FEEDBACK_URL = BASE_URL + "feedBack!addFeedBack.action";
	public static final String REQUEST_DELETE_INVATION = BASE_URL + "memberApply!deleteMemberApply.action";
	
	/**
	 * Two consecutive, distinct codes, so a receiver can tell a show request from a close request
	 * by value alone.
	 */
	public static final int WHAT_SHOW_PROGRESS = 4122;
	public static final int WHAT_CLOSE_PROGRESS = 4123;
	
	/**
	 * A receiver only sees these keys as ints, so a new key must not reuse the value of any
	 * constant it has to be told apart from.
	 */
	public static final int DIALOG_SHOW_TIPS = 0x01;
	public static final int DIALOG_SHOW_KEY_INVITE = 0x02;
	public static final int DIALOG_SHOW_KEY_CHECKBOX = 0x03;
	public static final int DIALOG_SHOW_KEY_REMOVE_CHATROOM = 0x05;
	public static final int DIALOG_REQUEST_KEY_EXIT_CHATROOM = 0x06;
	public static final int DIALOG_REQUEST_VOIP_NOT_WIFI_WARNNING=0x07;
	public static final int DIALOG_REQUEST_LOAD_FAILED_NETWORK=0x08;
	

	/**
	 * DISSMISS_VIDEO and DISSMISS_CHATROOM share 0x04, and REMOVE_VIDEO shares 0x05 with
	 * REMOVE_CHATROOM. A handler sees each pair as one key, and both names of a pair cannot be
	 * case labels in the same switch.
	 */
	public static final int DIALOG_SHOW_KEY_DISSMISS_VIDEO = 0x04;
	public static final int DIALOG_SHOW_KEY_REMOVE_VIDEO = 0x05;
	public static final int DIALOG_SHOW_KEY_DISSMISS_CHATROOM = 0x04;
	
}
