/*
 * Stand-in for the Baidu location SDK's LocationClient (a device service, not available here):
 * start() hands one fix to the registered listeners on the main thread, taken from the system
 * properties aixin.latitude, aixin.longitude and aixin.province; stop() cancels a fix not yet
 * delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("aixin.latitude", "30.27")),
					Double.parseDouble(System.getProperty("aixin.longitude", "120.15")),
					System.getProperty("aixin.province", "浙江省"));
			// a listener may unregister itself while being called
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		handler.post(fix);
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}
}
