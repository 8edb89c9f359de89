/*
 * Sends the home-page requests for player data and holds lists that callers store and read back
 * through the setters and getters. Every request carries the wrapped listener, so replies never
 * pass through this class and none of its lists is filled here.
 */
package com.quaviro.yinyuestage.acthelper;

import android.content.Context;
import android.content.Intent;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.entity.BsasePlayItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：处理所有的数据请求
 */
public class PlayerDataHelper {

	private Context mContext;
	private ITaskListener mListener;
	/**
	 * typeA and typeB are joined by getPlayer into the single value "1,2".
	 */
	private int typeA = 1;
	private int typeB = 2;
	/**
	 * Only stored and returned; nothing in this class reads it.
	 */
	private int opt = 0;
	
	private ArrayList<BsasePlayItem> mPlayData;
	
	private ArrayList<String> cityList;
	
	private ArrayList<BsasePlayItem> aList;
	private ArrayList<BsasePlayItem> bList;
	private ArrayList<BsasePlayItem> pList;
	
	private HashMap<Intent, ArrayList<BsasePlayItem>> mMap;
	
	public int getOpt() {
		return opt;
	}

	public void setOpt(int opt) {
		this.opt = opt;
	}

	public ArrayList<BsasePlayItem> getpList() {
		return pList;
	} 

	public void setpList(ArrayList<BsasePlayItem> pList) {
		this.pList = pList;
	}

	public ArrayList<BsasePlayItem> getaList() {
		return aList;
	}

	public void setaList(ArrayList<BsasePlayItem> aList) {
		this.aList = aList;
	}

	public ArrayList<BsasePlayItem> getbList() {
		return bList;
	}

	public void setbList(ArrayList<BsasePlayItem> bList) {
		this.bList = bList;
	}

	public ArrayList<String> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<String> cityList) {
		this.cityList = cityList;
	}

	public ArrayList<BsasePlayItem> getmPlayData() {
		return mPlayData;
	}

	public void setmPlayData(ArrayList<BsasePlayItem> mPlayData) {
		this.mPlayData = mPlayData;
	}

	public PlayerDataHelper(Context mContext, ITaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}
	
	/**
	 * 首页请求数据
	 */
	public void getPlayerAll(){
		// Sends three independent requests. Their replies may arrive in any order and are told
		// apart by request code.
		LogUtil.e("网络请求开始了");
		getPlayer();
		getProvinceCity();
		// The fixed default province goes out with REQUEST_REC_PROVINCE, while the one-argument
		// overload uses REQUEST_REC_PROVINCE_SEL, so replies for a user-chosen province can be
		// told apart.
		getProvince("北京", HttpUtils.REQUEST_REC_PROVINCE);
	}
	
	/**
	 * 请求某个省份数据
	 * @param addr 省份
	 */
	public void getProvince(String addr){
		// Appending "" turns a null addr into the text "null" instead of passing null.
		TaskHelper.getProvince(mContext, mListener, HttpUtils.REQUEST_REC_PROVINCE_SEL,addr + "");
	}
	
	/**
	 * 请求某个省份的数据
	 * @param addr 省份
	 * @param type 请求类型
	 */
	public void getProvince(String addr, int type){
		LogUtil.e(" 默认北京的城市数据网络请求开始了");
		TaskHelper.getProvince(mContext, mListener, type, addr + "");
	}
	
	/**
	 * 请求城市列表
	 */
	public void getProvinceCity(){
		LogUtil.e(" 城市的数据列表网络请求开始了");
		TaskHelper.getProvinceCity(mContext, mListener);
	}
	
	/**
	 * 请求A B 类型的数据
	 */
	public void getPlayer(){
		LogUtil.e("A B 类型的数据网络请求开始了");
		// Both types go in one request as a comma-separated list.
		TaskHelper.getPlayer(mContext, mListener, typeA + "," + typeB);
	}
	
	
	public void clear(){
		// Only mPlayData is emptied; the city, a, b and p lists keep their contents.
		if(mPlayData != null){
			mPlayData.clear();
		}
	}
	
	
}
