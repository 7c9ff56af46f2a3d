/*
 * Holds VoIP account settings as global mutable static fields. Nothing in this class assigns them,
 * so each stays null until other code sets it.
 */
package com.almefen.demo.tools;

/**
 * VoIP 账号配置
 */
public class CCPConfig {
	public static String Sub_Account;
	public static String Sub_Token;
	public static String VoIP_ID;
	public static String VoIP_PWD;

	public static String Sub_Account_LIST;
	public static String Sub_Token_LIST;
	public static String VoIP_ID_LIST;
	public static String VoIP_PWD_LIST;
	public static String App_ID;
	public static String Main_Account;
	public static String Main_Token;
	public static String friendlyName;
	public static String mobile;
	public static String nickname;
	public static String test_number;
}
