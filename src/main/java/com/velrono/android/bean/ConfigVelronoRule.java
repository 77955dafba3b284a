/*
 * Reads a rule configuration from JSON: an int under "switch", an int under "show_rule" and an int
 * array under "blacklist". Both ints default to 1 when their key is missing, and blackList stays
 * null when there is no array.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigVelronoRule extends JsonDataObject {

    private int[] blackList;
    private int ruleSwitch;
    private int showRule;

    public ConfigVelronoRule() {
    }

    public ConfigVelronoRule(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigVelronoRule(JSONObject json) throws HttpException {
        super(json);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject o) throws HttpException {
        if (o == null) {
            return null;
        }

        ruleSwitch = o.optInt("switch", 1);
        showRule = o.optInt("show_rule", 1);
        JSONArray jsonArray = o.optJSONArray("blacklist");
        if(jsonArray != null){
            // The array is copied into an int[] of the same length, and items that are not numbers
            // become 0 through optInt. Example: [3, "x", 7] gives {3, 0, 7}.
            blackList = new int[jsonArray.length()];
            for(int i = 0 ; i < jsonArray.length() ; i++){
                blackList[i] = jsonArray.optInt(i);
            }
        }
        return this;
    }

    public int getRuleSwitch() {
        return ruleSwitch;
    }

    public int[] getBlackList() {
        return blackList;
    }

    public void setRuleSwitch(int ruleSwitch) {
        this.ruleSwitch = ruleSwitch;
    }

    public void setBlackList(int[] blackList) {
        this.blackList = blackList;
    }

    public int getShowRule() {
        return showRule;
    }

    public void setShowRule(int showRule) {
        this.showRule = showRule;
    }

}
