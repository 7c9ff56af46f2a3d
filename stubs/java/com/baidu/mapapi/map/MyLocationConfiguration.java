/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration (not available here): the location
 * display modes the app names.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}
}
