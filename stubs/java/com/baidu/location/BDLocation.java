/*
 * Stand-in for the Baidu location SDK's BDLocation (not available here): one fix as LocationClient
 * hands it out.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String province;

	BDLocation(double latitude, double longitude, String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	/** accuracy in metres; the fix is exact */
	public float getRadius() {
		return 0;
	}
}
