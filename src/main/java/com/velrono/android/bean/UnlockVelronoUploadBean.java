/*
 * Parses a response into a status string, a price and the next effective time window found under
 * "data" and "nextEffTime". save2File and readFromFile keep the raw JSON text in a file named from
 * a promotion id. Reading rebuilds the bean through the String constructor, so a saved string must
 * be JSON this class can parse.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class UnlockVelronoUploadBean extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = -8157103209474533443L;
    private final String TAG = "UnlockVelronoUploadBean";
    
    /**
     * initFromJsonObject never sets tip. Only setTip assigns it.
     */
    private String status;
    private String price;
    private String tip;
    private long startTime;
    private long endTime;
    
    /**
     * This is meant to be compared with getStatus. Because status is built from an int, a JSON
     * status of 1 gives "1".
     */
    public static final String SUCCESS = "1"; 

    public UnlockVelronoUploadBean(String json) throws HttpException {
        super(json);
    }

    public UnlockVelronoUploadBean(JSONObject obj) throws HttpException {
        super(obj);
    }
    
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getTip() {
        return tip;
    }
    public void setTip(String tip) {
        this.tip = tip;
    }

    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject obj) throws HttpException {
        if(obj == null){
            return null;
        }
        // optInt returns 0 for a missing or non-numeric status, so status is never null after
        // parsing and becomes "0" in that case.
        status = String.valueOf(obj.optInt("status"));
        
        JSONObject jsonData = obj.optJSONObject("data");
        if(jsonData != null){
            price = jsonData.optString("price");
            // startTime and endTime stay 0 when "data" or its "nextEffTime" object is missing.
            JSONObject jsonTime = jsonData.optJSONObject("nextEffTime");
            if(jsonTime != null){
                startTime = jsonTime.optLong("startTime");
                endTime = jsonTime.optLong("endTime");
            }
        }
        return this;
    }
    
    public static void save2File(Context context, String detailStr, String promotionId, boolean isOutPrefix){
    	// For promotionId "42" the file is UnlockVelronoUploadBean_type5_42.txt. readFromFile
    	// builds the same name, so the two methods must use the same format to find each other's
    	// file.
    	String fileName = "UnlockVelronoUploadBean_type5_"+ promotionId + ".txt";
        save2File(context, detailStr, fileName);
        
    }
    
    public static UnlockVelronoUploadBean readFromFile(Context context, String promotionId, boolean isOutPrefix){
    	String fileName = "UnlockVelronoUploadBean_type5_"+ promotionId + ".txt";
    	String content = readFromFile(context, fileName);
    	// Missing or empty content returns null. A parse failure prints the stack trace and also
    	// returns null, so callers see one result for both cases.
    	if(!TextUtils.isEmpty(content)){
    		try {
                return new UnlockVelronoUploadBean(content);
            } catch (HttpException e) {
                e.printStackTrace();
            }
    	}
    	return null;
    }
}
