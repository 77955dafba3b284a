/*
 * Parses a time window (start and end times, a system time, two effective times and two tip
 * strings) from JSON, with every long defaulting to 0. isStart and isEnd take a bean, return false
 * for null, and test the current time against its start and end. equals compares only the start
 * and end times and the two tips.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A start/end time window. isStart and isEnd compare the times with
 * VelronoUtils.getCurrentTimeSeconds, so they are expected in seconds.
 */
public class TimeInfoBean extends JsonDataObject implements Serializable{
	
	private static final long serialVersionUID = -1577877264916043252L;
	/**
	 * startTime, endTime, systemTime, sEffectiveTime and eEffectiveTime come from optLong, so a
	 * missing key leaves 0.
	 */
	private long startTime; 
	private long endTime;   
	private long systemTime; 
	private long sEffectiveTime; 
	private long eEffectiveTime;  
	private String startTip;
	private String endTip;
	

	
	public TimeInfoBean() {
		
	}

	public TimeInfoBean(String str) throws HttpException {
		super(str);
	}
	
	public TimeInfoBean(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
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

	public long getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}

	public long getSEffectiveTime() {
		return sEffectiveTime;
	}

	public void setSEffectiveTime(long sEffectiveTime) {
		this.sEffectiveTime = sEffectiveTime;
	}

	public long getEEffectiveTime() {
		return eEffectiveTime;
	}

	public void setEEffectiveTime(long eEffectiveTime) {
		this.eEffectiveTime = eEffectiveTime;
	}

	public String getStartTip() {
		return startTip;
	}

	public void setStartTip(String startTip) {
		this.startTip = startTip;
	}

	public String getEndTip() {
		return endTip;
	}

	public void setEndTip(String endTip) {
		this.endTip = endTip;
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		if(jsonObj == null){
			return null;
		}
		startTime = jsonObj.optLong("startTime"); 
		endTime = jsonObj.optLong("endTime");   
		systemTime = jsonObj.optLong("systemTime"); 
		sEffectiveTime = jsonObj.optLong("sEffectiveTime"); 
		eEffectiveTime = jsonObj.optLong("eEffectiveTime");  
		startTip = jsonObj.optString("startTip");
		// The end tip is read from the key "EndTip" with a capital E, unlike "startTip". JSON that
		// uses "endTip" leaves endTip as "".
		endTip = jsonObj.optString("EndTip");
		return this;
	}
	
	/**
	 * 判读时间内是否有效
	 */
    public static boolean isStart(TimeInfoBean timeBean){
        if(timeBean == null){
            return false;
        }
        long now = VelronoUtils.getCurrentTimeSeconds();
        long startTime = timeBean.getStartTime();
        long endTime = timeBean.getEndTime();
		// Both bounds are strict. With start 100 and end 200, a now of 100 or 200 gives false and
		// 150 gives true. When both times are 0, as after parsing JSON without them, the result is
		// false for any positive now.
		if(now > startTime && now < endTime){
			return true;
		}
        return false;
	}

	/**
	 * 判读是为已过期
	 */
    public static boolean isEnd(TimeInfoBean timeBean){
        if(timeBean == null){
            return false;
        }
        long now = VelronoUtils.getCurrentTimeSeconds();
        long endTime = timeBean.getEndTime();
		// An endTime of 0 means no end is set, so isEnd is false. With endTime 200, a now of 201
		// gives true and a now of 200 gives false.
		if(endTime > 0 && now > endTime){
			return true;
		}
        return false;
	}
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null || !(o instanceof TimeInfoBean))
			return false;
		
		TimeInfoBean s = (TimeInfoBean)o;
		// systemTime, sEffectiveTime and eEffectiveTime are left out, so beans that differ only in
		// those fields are equal.
		return this.startTime == s.startTime
			&& this.endTime == s.endTime
			&& Utils.isStringEqual(this.startTip, s.startTip)
			&& Utils.isStringEqual(this.endTip, s.endTip);
	}
}
