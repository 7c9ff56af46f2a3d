/*
 * Turns integer result codes into Chinese messages for display, with a generic failure message for
 * any code not listed.
 */
package com.torsarex.base.utils;

public class ErrorCodeUtils {
	/*--------------------全局错误-----------------------*/
	public static String getErrorMsg(int code){
		String errorMsg="";
		switch (code) {
		case 200:
			errorMsg="操作成功";
			break;
		case -1001:
			errorMsg="请求超时";
			break;
		case 1001:
			errorMsg="系统获取传入参数时异常";
			break;
		case 1003:
			errorMsg="系统获取数据是发生异常";
			break;
		case 1006:
			errorMsg="系统修改数据时发生异常";
			break;
		case 1009:
			errorMsg="用户已注册";
			break;
		case 1011:
			errorMsg="用户名或密码错误";
			break;
		case 1012:
			errorMsg="未找到用户";
			break;
		case 1014:
			errorMsg="用户名或密码错误";
			break;
		case 1015:
			errorMsg="您的账户已被冻结";
			break;
		case 1022:
			errorMsg="用户未登录或token已失效";
			break;
		case 1233:
			errorMsg="参数不合法";
			break;
		case 2200:
			errorMsg="注册失败";
			break;
		// 2507 and 2106 fall through to one message, just as 1011 and 1014 share one text.
		case 2507:
		case 2106:
			errorMsg="已申请加入";
			break;
		case 2401:
			errorMsg="评论次数达到上限";
			break;
		case 2601:
			errorMsg="该群组无其他成员";
			break;
		// Any unlisted code, 0 included, gets the generic request-failed text, so the empty
		// initial value is never returned.
		default:
			errorMsg="数据请求失败";
			break;
		}
		return errorMsg;
	}
}
