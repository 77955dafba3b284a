/*
 * Wraps the Umeng PushAgent in one process-wide instance plus a static facade. createInstance must
 * run first. It stores the context that every later PushAgent call uses, and it installs a message
 * handler. That handler parses custom payloads as JSON arrays of PullNotify and passes them to
 * PullHandler. Instance methods turn push on or off, set the channel and intent service, return
 * the device token and edit tags, while VelronoUmengPush forwards to them and turns a missing
 * instance into a no-op.
 */
package com.velrono.android.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ConfigGenaral;
import com.velrono.android.bean.PullNotify;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONTokener;

public class UmengPushManager {
    
    public static final String TAG = "Umeng_Push";
    
    /**
     * Context given to the first createInstance call; each PushAgent.getInstance call below is
     * made with it.
     */
    private final Context mContext;
    /**
     * Null until createInstance runs; getInstance and every VelronoUmengPush method test this
     * field.
     */
    private static UmengPushManager UMENG_PUSH_MANAGER = null;
    
    private UmengPushManager(Context context) {
        mContext = context;
    }
    
    /**
     * Double-checked creation: only the first call builds the instance and installs the message
     * handler. Later calls, even with a different context, change nothing.
     */
    public static void createInstance(Context context) {
        if (UMENG_PUSH_MANAGER == null) {
            synchronized (UmengPushManager.class) {
                if (UMENG_PUSH_MANAGER == null) {
                    UMENG_PUSH_MANAGER = new UmengPushManager(context);
                    // Runs inside the lock, so the handler is registered once per process, bound
                    // to the first context.
                    initMessageHandler(context);
                }
            }
        }
    }
    
    /**
     * Throws NullPointerException until createInstance has run. VelronoUmengPush relies on this and
     * catches it.
     */
    public static UmengPushManager getInstance() {   
        if (UMENG_PUSH_MANAGER == null) {
            throw new NullPointerException("getInstance() is Null, please call UmengPushManager.createInstance() first!");
        }
        return UMENG_PUSH_MANAGER;
    }
    
    
    /**
     * Builds an anonymous UmengMessageHandler whose dealWithCustomMessage turns the custom field
     * into PullNotify data and then reports the message to UTrack; this handler is then set on
     * PushAgent.
     */
    private static void initMessageHandler(final Context context) {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                try {
                    Log.d(TAG, "custom=" + msg.custom);
                    Log.d(TAG, "title=" + msg.title);
                    Log.d(TAG, "text=" + msg.text);

                    String content = msg.custom;
                    // Parsing is skipped when the custom text is null or empty or when PushManager
                    // reports message settings as invalid, but tracking below still runs.
                    if (!TextUtils.isEmpty(content) && PushManager.getInstance(context).isMsgSettingValid()) {
                        try {
                            // The cast assumes the payload is a top-level JSON array; an object or
                            // a plain value throws ClassCastException, which the inner catch
                            // prints, so tracking still happens.
                            JSONArray contentArray = (JSONArray) new JSONTokener(content).nextValue();
                            final PullNotify[] result = PullNotify.extractFromJsonArray(contentArray);
                            PullHandler.handleNotifyData(context, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The flag is set to true right here, so each custom message is reported
                    // through trackMsgClick.
                    boolean isClickOrDismissed = true;
                    if (isClickOrDismissed) {
                        // 调用sdk中Track统计相关接口
                        UTrack.getInstance(context).trackMsgClick(msg);
                    } else {
                        UTrack.getInstance(context).trackMsgDismissed(msg);
                    }
                } catch (Exception e) {
                    // The outer catch covers logging and tracking, so a failure there ends
                    // handling of this one message without rethrowing to the SDK.
                    Log.e(TAG, e.getMessage());
                }
            }
        };
        
        PushAgent.getInstance(context).setMessageHandler(messageHandler);
    }
    
    /**
     * A null or empty channel is ignored and the previously set channel stays in effect.
     */
    public void setMessageChannel(String messageChannel) {
        if (!TextUtils.isEmpty(messageChannel)) {
            PushAgent.getInstance(mContext).setMessageChannel(messageChannel);
        }
    }
    
    public void startPush() {
        startPush(null);
    }
    
    /**
     * Enables push, passing the callback to PushAgent only when one is given.
     */
    public void startPush(IUmengRegisterCallback callback) {
        if (callback != null) {
            PushAgent.getInstance(mContext).enable(callback);
        } else {
            PushAgent.getInstance(mContext).enable();
        }
    }
    
    public void stopPush() {
        stopPush(null);
    }
    
    /**
     * Disables only when PushAgent reports enabled or UmengRegistrar reports registered; otherwise
     * nothing is called and the callback never fires.
     */
    public void stopPush(IUmengUnregisterCallback callback) {
        if (PushAgent.getInstance(mContext).isEnabled() || UmengRegistrar.isRegistered(mContext)) {
        	if (callback != null) {
                PushAgent.getInstance(mContext).disable(callback);
            } else {
                PushAgent.getInstance(mContext).disable();
            }
        }
    }
    
    public void appActivityStart() {
        PushAgent.getInstance(mContext).onAppStart();
    }
    
    /**
     * Returns null whenever push is disabled, even if a registration id is stored.
     */
    public String getDeviceToken() {
        return PushAgent.getInstance(mContext).isEnabled() ? UmengRegistrar.getRegistrationId(mContext) : null;
    }
    
    
    /**
     * Reads the provider name from the app's general config. When it is "um" and push is off, it
     * enables push with a callback that only logs the registration id.
     */
    public void initCustomPushService() {
        ConfigGenaral configGenaral = VelronoApplication.configResource.getGenaral();
        String pushProvider = configGenaral.getPush_prodiver();
        if ("um".equals(pushProvider)) {
            if (!PushAgent.getInstance(mContext).isEnabled()) {
                PushAgent.getInstance(mContext).enable(new IUmengRegisterCallback() {  
                    @Override  
                    public void onRegistered(String registrationId) {  
                        Log.d(TAG, "Enable message: " + registrationId);
                    }  
                });
            }
        }

        // Runs whatever the configured provider is, so UmengPushIntentService is set as the intent
        // service even when "um" is not selected.
        PushAgent.getInstance(mContext).setPushIntentServiceClass(UmengPushIntentService.class);
    }
    
    public boolean isEnable() {
        return PushAgent.getInstance(mContext).isEnabled();
    }
    
    

    /**
     * A null array is ignored. Tags are added only when PushAgent reports registered, and then on
     * a new thread; otherwise the request is dropped without notice.
     */
    public void addTag(final String[] tags) {
        if (tags == null) return;
        
        if (PushAgent.getInstance(mContext).isRegistered()) {
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        // Any exception from the tag manager is printed on the worker thread and
                        // is not reported back to the caller.
                        PushAgent.getInstance(mContext).getTagManager().add(tags);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    
    /**
     * Unlike addTag, there is no registration check: a thread is started for each non-null array
     * and any failure is printed.
     */
    public void deleteTag(final String[] tags) {
        if (tags == null) return;
        
        new Thread(new Runnable() {
            @Override  
            public void run() {
                try {
                    PushAgent.getInstance(mContext).getTagManager().delete(tags);
                } catch (Exception e) {
                    e.printStackTrace();
                }                
            }
        }).start();
    }
    
    
    
    
    
     /**
      * Static facade: each method fetches the instance and catches NullPointerException. Calls
      * made before createInstance therefore do nothing or return false or null. A
      * NullPointerException thrown inside the forwarded call, such as from a missing config, is
      * swallowed the same way.
      */
     public static final class VelronoUmengPush {
        
        public static void setMessageChannel(String messageChannel) {
            try {
                UmengPushManager umengPushManager = UmengPushManager.getInstance();
                umengPushManager.setMessageChannel(messageChannel);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        
        public static void registerPush() {
            registerPush(null);
        }
        
        public static void registerPush(IUmengRegisterCallback callback) {
            try {  
                UmengPushManager umengPushManager = UmengPushManager.getInstance();
                umengPushManager.startPush(callback);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        
        public static void unRegisterPush() {
            unRegisterPush(null);
        }
        
        public static void unRegisterPush(IUmengUnregisterCallback callback) {
            try {
                UmengPushManager umengPushManager = UmengPushManager.getInstance();
                umengPushManager.stopPush(callback);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        
        public static boolean isEnable() {
            try {
                UmengPushManager umengPushManager = UmengPushManager.getInstance();
                return umengPushManager.isEnable();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Reached only when the instance is missing or isEnable threw NullPointerException.
            return false;
        }
        
        public static void appActivityStart() {
            try {
                UmengPushManager umengPushManager = UmengPushManager.getInstance();
                umengPushManager.appActivityStart();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        
        public static String getDeviceToken() {
            try {
                UmengPushManager umengPushManager = UmengPushManager.getInstance();
                return umengPushManager.getDeviceToken();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Null here means either no instance or a NullPointerException during lookup, the same
            // value getDeviceToken gives while push is disabled.
            return null;
        }
        
        public static void initCustomPushService() {
            try {
                UmengPushManager umengPushManager = UmengPushManager.getInstance();
                umengPushManager.initCustomPushService();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        
        public static void addTag(String[] tag) {
            try {
                UmengPushManager umengPushManager = UmengPushManager.getInstance();
                umengPushManager.addTag(tag);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        
        public static void deleteTag(String[] tag) {
            try {  
                UmengPushManager umengPushManager = UmengPushManager.getInstance();
                umengPushManager.deleteTag(tag);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

     }

}
