/*
 * Holds one row of a player ranking read from JSON: user details, rank, score and a flag.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 选手排行的一项 (activity/rank/stagers)
 */
public class ResultsItemEntity {
	private long uid;
	private String nickName;
	private String smallAvatar;
	private int sex;
	/**
	 * age and score are kept as text just as read, while sex and rank are ints; nothing here
	 * converts between the two forms.
	 */
	private String age;
	private String city;
	private String constellation;
	private String brief;
	/**
	 * rank reads 0 when missing, so an entry without a rank cannot be told apart from one whose
	 * rank really is 0.
	 */
	private int rank;
	private String score;
	private boolean stager;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Missing number keys read as 0 and a missing stager reads as false; text keys read as
		// null when missing or JSON null, through JsonOpt.getString.
		uid = json.optLong("uid");
		nickName = JsonOpt.getString(json, "nickName");
		smallAvatar = JsonOpt.getString(json, "smallAvatar");
		sex = json.optInt("sex");
		age = JsonOpt.getString(json, "age");
		city = JsonOpt.getString(json, "city");
		constellation = JsonOpt.getString(json, "constellation");
		brief = JsonOpt.getString(json, "brief");
		rank = json.optInt("rank");
		score = JsonOpt.getString(json, "score");
		stager = json.optBoolean("stager");
	}

	public long getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public int getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getCity() {
		return city;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getBrief() {
		return brief;
	}

	public int getRank() {
		return rank;
	}

	public String getScore() {
		return score;
	}

	public boolean isStager() {
		return stager;
	}
}
