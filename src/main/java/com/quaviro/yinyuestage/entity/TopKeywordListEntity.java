/*
 * Turns a bare JSON array of hot search words into a list of strings.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 热门搜索词 (common/search/top_keyword, the answer is an array of words)
 */
public class TopKeywordListEntity {
	public List<String> mKeywordlist;

	/**
	 * Takes the array itself rather than an object; a null argument keeps mKeywordlist null.
	 */
	public void parseJson(JSONArray jsonArray) {
		if (jsonArray == null) {
			return;
		}
		mKeywordlist = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			mKeywordlist.add(jsonArray.optString(i));
		}
	}
}
