/*
 * Stand-in for the Baidu location SDK's LocationClientOption (not available here): the options the
 * app sets; the stand-in LocationClient always gives one fix with address, so they change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
