/*
 * Serializable profile model that does no JSON work itself; every field is written through its
 * setter. The counts credits, friendsCount, videoCount, starCount and statusCount are boxed, so
 * null means the value was never set. videoFavoriteCount, from, to and mvId are primitives and
 * default to 0. l_avatar, city, reward, from, to, mvTitle and mvCreateAt have setters but no
 * getters here.
 */
package com.quaviro.yinyuestage.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息 (account/stage/show), filled by ResultParser.parseUserModel. Counts that the server
 * did not send stay null.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a uid that was never set is null; getUid then returns null, and unboxing that
	 * result into a long throws NullPointerException.
	 */
	private Long uid;
	private String nickName;
	private String description;
	private boolean stager;
	private String s_avatar;
	private String l_avatar;
	private String city;
	private String reward;
	private String levelType;
	private int from;
	private int to;
	/**
	 * This and the other Integer counts stay null until their int setter runs; the setters take
	 * int, so once a count is set it cannot be reset to null.
	 */
	private Integer credits;
	private Integer friendsCount;
	/**
	 * Kept as text, unlike the other counts, and returned unchanged by getFriend_num.
	 */
	private String fansCount;
	private Integer videoCount;
	private int videoFavoriteCount;
	private Integer starCount;
	private Integer statusCount;
	private boolean friended;
	/** 背景视频的图片 ("bgImgUrl") */
	private String bgMoveImgUrl;
	private String bgMovieUrl;
	private long mvId;
	private String mvTitle;
	private String mvImgUrl;
	private String mvCreateAt;
	private boolean hasDdUrl;
	private boolean hasHcUrl;
	/**
	 * Null until setUserInfoList runs; the setter keeps the caller's list reference, so later
	 * changes to that list show through.
	 */
	private ArrayList<UserInfoItem> userInfoList;

	public Long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getStager() {
		return stager;
	}

	public void setStager(boolean stager) {
		this.stager = stager;
	}

	public String getS_avatar() {
		return s_avatar;
	}

	public void setS_avatar(String s_avatar) {
		this.s_avatar = s_avatar;
	}

	public void setL_avatar(String l_avatar) {
		this.l_avatar = l_avatar;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getLevelType() {
		return levelType;
	}

	public void setLevelType(String levelType) {
		this.levelType = levelType;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public Integer getCredits() {
		return credits;
	}

	/**
	 * Autoboxes the int, so after this call getCredits no longer returns null.
	 */
	public void setCredits(int credits) {
		this.credits = credits;
	}

	public Integer getFriendsCount() {
		return friendsCount;
	}

	public void setFriendsCount(int friendsCount) {
		this.friendsCount = friendsCount;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	/**
	 * 关注的人数 (friendsCount) as text; null when unknown.
	 */
	public String getFollower_num() {
		// Example: friendsCount 12 gives "12". The null check matters because String.valueOf on a
		// null Integer would return the text "null".
		return friendsCount == null ? null : String.valueOf(friendsCount);
	}

	/**
	 * 粉丝数 (fansCount).
	 */
	public String getFriend_num() {
		// Returns the same value as getFansCount.
		return fansCount;
	}

	public Integer getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getVideoFavoriteCount() {
		return videoFavoriteCount;
	}

	public void setVideoFavoriteCount(int videoFavoriteCount) {
		this.videoFavoriteCount = videoFavoriteCount;
	}

	public Integer getStarCount() {
		return starCount;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public Integer getStatusCount() {
		return statusCount;
	}

	public void setStatusCount(int statusCount) {
		this.statusCount = statusCount;
	}

	public boolean getFriended() {
		return friended;
	}

	public void setFriended(boolean friended) {
		this.friended = friended;
	}

	public String getBgMoveImgUrl() {
		return bgMoveImgUrl;
	}

	/**
	 * Writes bgMoveImgUrl; the setter name differs from the field and getter, so search for
	 * setBgImage when tracing where the field is written.
	 */
	public void setBgImage(String bgImage) {
		this.bgMoveImgUrl = bgImage;
	}

	public String getBgMovieUrl() {
		return bgMovieUrl;
	}

	public void setBgMovieUrl(String bgMovieUrl) {
		this.bgMovieUrl = bgMovieUrl;
	}

	public long getMvId() {
		return mvId;
	}

	public void setMvId(long mvId) {
		this.mvId = mvId;
	}

	public void setMvTitle(String mvTitle) {
		this.mvTitle = mvTitle;
	}

	public String getMvImgUrl() {
		return mvImgUrl;
	}

	public void setMvImgUrl(String mvImgUrl) {
		this.mvImgUrl = mvImgUrl;
	}

	public void setMvCreateAt(String mvCreateAt) {
		this.mvCreateAt = mvCreateAt;
	}

	public boolean getHasDdUrl() {
		return hasDdUrl;
	}

	public void setHasDdUrl(boolean hasDdUrl) {
		this.hasDdUrl = hasDdUrl;
	}

	public boolean getHasHcUrl() {
		return hasHcUrl;
	}

	public void setHasHcUrl(boolean hasHcUrl) {
		this.hasHcUrl = hasHcUrl;
	}

	public ArrayList<UserInfoItem> getUserInfoList() {
		return userInfoList;
	}

	public void setUserInfoList(ArrayList<UserInfoItem> userInfoList) {
		this.userInfoList = userInfoList;
	}
}
