/*
 * Pairs a user id with that user's cached UserInfo, which updateUserInfo replaces.
 */
package com.quaviro.yinyuestage.entity;

/**
 * 缓存的用户数据
 */
public class UserData {
	public long uid;
	public UserInfo userInfo;

	public UserData(long uid) {
		this.uid = uid;
	}

	public void updateUserInfo(UserInfo info) {
		userInfo = info;
	}
}
