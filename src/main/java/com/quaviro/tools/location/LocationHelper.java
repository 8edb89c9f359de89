/*
 * Wraps a location client as a lazily created shared instance. initLocation(Context) builds the
 * client, registers its callback and creates a geofence client; initLocation(Context, listener)
 * then stores the caller's listener and applies the request options. After that, startLocation and
 * stopLocation drive updates. Fixes reach the caller through MyLocationListener, and the province,
 * city and division getters fall back to FileController's stored values when their own field is
 * empty.
 */
package com.quaviro.tools.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.controller.FileController;

public class LocationHelper
{
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private OnReceiveLocationListener mListener;
	public GeofenceClient mGeofenceClient;
	private String province, city, divisionName, divisionCode;
	private BDLocation bdLocation;
	public static String LOCATION_ACTION = ".activity.location";
	private static LocationHelper mLocationHelper;
	private static LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static LocationHelper getInstance()
	{
		if (mLocationHelper == null)
		{
			mLocationHelper = new LocationHelper();
		}
		return mLocationHelper;
	}

	public void initLocation(Context context)
	{
		mLocationClient = new LocationClient(context);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		mGeofenceClient = new GeofenceClient(context);
	}

	/**
	 * Needs the one-argument initLocation to have run first, because it configures
	 * mLocationClient, which is null until then. Requests GPS, the high-accuracy mode, gcj02
	 * coordinates, full address data and a scan span of 1000.
	 */
	public void initLocation(Context context, OnReceiveLocationListener listener)
	{
		mListener = listener;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		option.setAddrType("all");
		int span = 1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	public void startLocation()
	{
		// Before initLocation has run, the client is null, so this call does nothing; stopLocation
		// behaves the same way.
		if (mLocationClient != null)
		{
			mLocationClient.start();
		}
	}

	public void stopLocation()
	{
		if (mLocationClient != null)
		{
			mLocationClient.stop();
		}
	}

	public class MyLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Null fixes are dropped; non-null ones go to the listener passed to the two-argument
			// initLocation.
			if (location != null)
			{
				mListener.onReceive(location);
			}
		}
	}

	public interface OnReceiveLocationListener
	{
		public void onReceive(final BDLocation location);
	}

	public String getProvince()
	{
		// When the cached value is empty by Utils.isEmpty, this returns the province stored by
		// FileController instead; getCity, getDivisionName and getDivisionCode follow the same
		// pattern.
		return !Utils.isEmpty(province) ? province : FileController.getInstance().getLocationProvince();
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public String getCity()
	{
		return !Utils.isEmpty(city) ? city : FileController.getInstance().getLocationCity();
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public BDLocation getBdLocation()
	{
		return bdLocation;
	}

	public void setBdLocation(BDLocation bdLocation)
	{
		this.bdLocation = bdLocation;
	}

	public String getDivisionName()
	{
		return !Utils.isEmpty(divisionName) ? divisionName : FileController.getInstance().getDivisionName();
	}

	public void setDivisionName(String divisionName)
	{
		this.divisionName = divisionName;
	}

	public String getDivisionCode()
	{
		return !Utils.isEmpty(divisionCode) ? divisionCode : FileController.getInstance().getDivisionCode();
	}

	public void setDivisionCode(String divisionCode)
	{
		this.divisionCode = divisionCode;
	}
}
