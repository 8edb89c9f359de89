/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), which no registry serves.
 * Only the members the app reads. The stand-in LocationClient never gets a fix, so no instance is
 * handed to the app by it.
 */
package com.baidu.location;

public class BDLocation {
    private double mLatitude;
    private double mLongitude;
    private float mRadius;
    private String mAddrStr;
    private String mProvince;
    private String mCity;
    private String mDistrict;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
