package cn.lanvevia.stu.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位（单例）：通过系统 LocationManager 取得位置，填入 MLocation 并通知所有 MyLocListener。
 * 城市和地址在有 Geocoder 时由其反查，否则地址为""、城市为 null。
 */
public class LocationUtil implements LocationListener {

	/** 定位结果 */
	public static class MLocation {
		public double latitude;
		public double longitude;
		public String addr = "";
		public String city;
	}

	private static LocationUtil instance;

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<MyLocListener> listeners = new ArrayList<MyLocListener>();
	private MLocation mLocation;

	private LocationUtil(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = mLocationManager.getAllProviders();
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (providers.contains(provider)) {
				try {
					mLocationManager.requestLocationUpdates(provider, 60 * 1000, 100, this, Looper.getMainLooper());
				} catch (SecurityException e) {
					// 没有定位权限：只能等 getLocation() 读取最近的位置
				}
			}
		}
		readLastKnown();
	}

	public static synchronized LocationUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		// 应用进程只有一个 Application；换了 Application（如每个测试一个）时重新创建
		if (instance == null || instance.mContext != app) {
			instance = new LocationUtil(app);
		}
		return instance;
	}

	/** 当前位置，还没有定位结果时为 null */
	public MLocation getLocation() {
		if (mLocation == null) {
			readLastKnown();
		}
		return mLocation;
	}

	public void addMyLocListener(MyLocListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		// 已有定位结果时也告诉新加入的监听者（放到主线程队列里，等其界面初始化完）
		final MLocation loc = mLocation;
		final MyLocListener l = listener;
		if (loc != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listeners.contains(l)) {
						l.onSendMyLoc(loc);
					}
				}
			});
		}
	}

	public void removeMyLocListener(MyLocListener listener) {
		listeners.remove(listener);
	}

	private void readLastKnown() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER }) {
			try {
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null) {
					update(last);
					return;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// 没有权限或没有该定位方式
			}
		}
	}

	private void update(Location location) {
		final MLocation loc = new MLocation();
		loc.latitude = location.getLatitude();
		loc.longitude = location.getLongitude();
		mLocation = loc;
		if (!Geocoder.isPresent()) {
			notifyListeners(loc);
			return;
		}
		// 反查地址会访问网络，放到线程池中
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(loc.latitude,
							loc.longitude, 1);
					if (list != null && !list.isEmpty()) {
						Address a = list.get(0);
						loc.city = a.getLocality();
						loc.addr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
					}
				} catch (IOException e) {
					// 反查失败：只有经纬度
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyListeners(loc);
					}
				});
			}
		});
	}

	private void notifyListeners(MLocation loc) {
		for (MyLocListener l : new ArrayList<MyLocListener>(listeners)) {
			l.onSendMyLoc(loc);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		update(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
