/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), which no registry
 * serves. Holds the options the app sets.
 */
package com.baidu.location;

/**
 * Setters only store their values, which nothing in this class reads back; the location mode
 * starts as Hight_Accuracy.
 */
public class LocationClientOption {
    private boolean mOpenGps;
    private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    private String mCoorType;
    private String mAddrType;
    private int mScanSpan;
    private boolean mIsNeedAddress;

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }
}
