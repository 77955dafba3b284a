/*
 * Base layout for superfan views, holding the context, inflater, lc value, event bean and an alarm
 * interval read from config. Its static onViewClicked routes a clicked url: http links open in-app
 * or native pages for logged-in users and the login screen otherwise, and urls in the velrono
 * scheme are handed to Utils.openVelronoScheme. The shorter overloads fill in a null lc, style 0
 * and request code -1.
 */
package com.velrono.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.EventBean;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.ActivityHelper;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

public class SuperfanBaseView extends LinearLayout{
    
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected String lc;
	protected EventBean mEventBean;
    /**
     * 间隔，秒为单位
     * 默认30分钟，从配置里取
     */
	protected int mAlarmInterval;
	/**
	 * Starts as a listener that does nothing; subclasses can reach the protected field and assign
	 * their own.
	 */
	protected OnClickListener mAlarmClickListener;

	public SuperfanBaseView(Context context) {
		super(context);
		mContext=context;
		init();
	}
	
	public SuperfanBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}
	private void init(){
		mInflater=LayoutInflater.from(mContext);
        mAlarmInterval = 30*60;
        if(VelronoApplication.configResource != null && VelronoApplication.configResource.getGenaral() != null) {
            mAlarmInterval = VelronoApplication.configResource.getGenaral().getAlarmDisappear() > 0 ? 
                    VelronoApplication.configResource.getGenaral().getAlarmDisappear() : (30*60);
        }
        mAlarmClickListener = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        };

	}

    public static void onViewClicked(String url,BaseSherlockActivity activity){
        onViewClicked(url, activity,null);
    }
    
    public static void onViewClicked(String url,BaseSherlockActivity activity,String lc){
        onViewClicked(url, activity,lc,0);
    }
    public static void onViewClicked(String url,BaseSherlockActivity activity,String lc,int style){
        onViewClicked(url, activity,lc,style,-1);
    }
    /**
     * Nothing happens for an empty url, a null activity or a url without a scheme. Only "http"
     * (any case) and the velrono scheme are handled.
     */
    public static void onViewClicked(String url,BaseSherlockActivity activity,String lc,int style,int requestCode){
        // The requestCode reaches only the velrono-scheme branch; the login screen is always
        // started with request code 0.
        if(TextUtils.isEmpty(url)||activity==null){
            return;
        }
        Uri uri=Uri.parse(url);
        String softName=uri.getScheme();
        if(TextUtils.isEmpty(softName)){
            return;
        }
        ActivityHelper activityHelper=activity.getActivityHelper();
        if(softName.equalsIgnoreCase("http")){
            //判断是否登录
            if(Utils.isUserOAuthValid()){
                // Inside pages that are not goshop links go through the activity helper with url,
                // lc and style in a bundle; every other logged-in http url uses
                // WebUtils.goUrlSuperfanNative.
                if(WebUtils.isInsidePage(url)&&!WebUtils.isGoshop(url)){
                    Bundle bundle=new Bundle();
                    bundle.putString("url", url);                    
                    bundle.putString("lc", lc);
                    bundle.putInt("style", style);
                    activityHelper.goUrlSuper(bundle, true);
                }else{
                    WebUtils.goUrlSuperfanNative(activity,url, lc,style);
                }
            }else{
                // The url, lc and style are passed to LoginActivity as "url_super", "lc" and
                // "style", and the event "FL65" is logged first.
                UserActLogCenter.onEvent(activity,"FL65");
                Intent intent=new Intent(activity,LoginActivity.class);
                intent.putExtra("url_super", url);
                intent.putExtra("lc", lc);
                intent.putExtra("style", style);
                activity.startActivityForResult(intent, 0);
            }
        }else if(softName.equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME)){
            Utils.openVelronoScheme(activity, url,requestCode,lc);
        }
    }

	public void setLc(String lc) {
		this.lc = lc;
	}
	
	public void setEventBean(EventBean eventBean) {
		this.mEventBean = eventBean;
	}
	
	
	

}
