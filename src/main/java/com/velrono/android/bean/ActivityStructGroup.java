/*
 * Parses a JSON object that holds up to two ActivityStruct sections, under the POS_9K9 and POS_APP
 * keys, into a map that uses the same keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityStructGroup extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, ActivityStruct> activityStructMap;

    public ActivityStructGroup() {
        super();
    }

    public ActivityStructGroup(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ActivityStructGroup(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ActivityStructGroup initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // A new map is made on every parse, so a section missing from the JSON has no entry and
        // get returns null for it; keys other than the two constants are ignored.
        activityStructMap = new HashMap<>();
        JSONObject nineObj = jsonObj.optJSONObject(ActivityStruct.POS_9K9);
        if (nineObj != null) {
            activityStructMap.put(ActivityStruct.POS_9K9, new ActivityStruct(nineObj));
        }
        JSONObject appObj = jsonObj.optJSONObject(ActivityStruct.POS_APP);
        if (appObj != null) {
            activityStructMap.put(ActivityStruct.POS_APP, new ActivityStruct(appObj));
        }
        return this;
    }

    public Map<String, ActivityStruct> getActivityStructMap() {
        return activityStructMap;
    }

    public void setActivityStructMap(Map<String, ActivityStruct> activityStructMap) {
        this.activityStructMap = activityStructMap;
    }
}
