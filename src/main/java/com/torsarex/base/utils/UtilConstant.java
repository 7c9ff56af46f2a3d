/*
 * Holds the fixed avatar width and height, both 240, as shared constants.
 */
package com.torsarex.base.utils;

/**
 * 头像大小宽高为240x240
 */
public class UtilConstant {
	public static final int AvatarWidth = 240;
	public static final int AvatarHeight = 240;

}
