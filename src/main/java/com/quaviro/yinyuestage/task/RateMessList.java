/*
 * A plain holder, not a task: parseJson fills data with one RateMessItem per object in the
 * answer's "data" array.
 */
package com.quaviro.yinyuestage.task;

import com.quaviro.yinyuestage.entity.RateMessItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评委点评列表: the items of the answer's "data".
 */
public class RateMessList {
    public ArrayList<RateMessItem> data;

    public void parseJson(JSONObject root) {
        JSONArray array = root.optJSONArray("data");
        // Without a "data" array the method returns early and data keeps its previous value, null
        // if never parsed.
        if (array == null) {
            return;
        }
        data = new ArrayList<RateMessItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Elements that are not objects are skipped, so data can be shorter than the array.
            if (object == null) {
                continue;
            }
            RateMessItem item = new RateMessItem();
            item.raterName = object.optString("raterName");
            item.formtTime = object.optString("formtTime");
            item.score = object.optString("score");
            item.scoreDepict = object.optString("scoreDepict");
            data.add(item);
        }
    }
}
