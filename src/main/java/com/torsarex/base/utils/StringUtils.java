/*
 * URL-encodes a value as UTF-8 form data, so a space becomes "+". null gives an empty string, and
 * on the encoding exception the value is returned unchanged.
 */
package com.torsarex.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

	/**
	 * GET 参数值按 UTF-8 编码，null 返回空串
	 */
	public static String parserUTF8(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

}
