/*
 * Holds one welfare item read from JSON: id, name, image, description, owner count, required star
 * count, and begin, end and creation times. parseJson overwrites every field from the reply, and
 * the setters let callers change the values afterwards. createdAt can be parsed and set but has no
 * getter here.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 福利 (welfare/list, welfare/show); times in ms
 */
public class WelfareListEntity {
	/**
	 * id, ownerCount and demandStarCount are kept as text, not numbers. Compare or add them only
	 * after converting them, since as text "10" sorts before "9".
	 */
	private String id;
	private String name;
	private String img;
	private long beginTime;
	private long endTime;
	private String depict;
	private String ownerCount;
	private String demandStarCount;
	private long createdAt;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = JsonOpt.getString(json, "id");
		name = JsonOpt.getString(json, "name");
		img = JsonOpt.getString(json, "img");
		// A missing or non-numeric beginTime or endTime reads as 0 through optLong, and so does
		// createdAt.
		beginTime = json.optLong("beginTime");
		endTime = json.optLong("endTime");
		depict = JsonOpt.getString(json, "depict");
		ownerCount = JsonOpt.getString(json, "ownerCount");
		demandStarCount = JsonOpt.getString(json, "demandStarCount");
		createdAt = json.optLong("createdAt");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getDepict() {
		return depict;
	}

	public void setDepict(String depict) {
		this.depict = depict;
	}

	public String getOwnerCount() {
		return ownerCount;
	}

	public void setOwnerCount(String ownerCount) {
		this.ownerCount = ownerCount;
	}

	public String getDemandStarCount() {
		return demandStarCount;
	}

	public void setDemandStarCount(String demandStarCount) {
		this.demandStarCount = demandStarCount;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}
}
