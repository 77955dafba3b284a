/*
 * Builds and posts status-bar notifications that open the app when tapped. notifyUserActivity
 * targets the main tab activity and attaches a SuperfanActionBean plus either a PullMessage or a
 * numeric id. The long showNotification overload builds a view intent for the two alarm types from
 * an app-scheme or plain web link. The short overload parses title, content and url out of an
 * app-scheme string and passes them to the long one. On newer SDK levels both posting paths show
 * the custom view_notification_custom layout, tint it from an optional color string and stamp it
 * with the current time.
 */
package com.velrono.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.PullMessage;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.lib.R;

import java.net.URLEncoder;

public class NotifyUtil {

	/**
	 * Extra key that showNotification sets to true, so the opened activity can tell it was
	 * launched from a notification.
	 */
	public static final String IS_FROM_NOTIFICATION = "from_notification";
	/**
	 * Extra key carrying the notifyType that was passed to showNotification.
	 */
	public static final String NOTIFICATION_TYPE = "notification_type";


	/**
	 * From Alarm
	 */
	public static final int NOTIFY_TYPE_ALARM = 1000;

	/**
	 * From Superfan Alarm
	 */
	public static final int NOTIFY_TYPE_SF_ALARM = 1001;

    /**
     * Posts a notification whose tap opens the main tab activity with the action bean under
     * targeturl. requestCode is both the PendingIntent request code and part of the notification
     * id, so each distinct code gets its own entry. A null context does nothing.
     */
    public static void notifyUserActivity(Context cxt, String title, String content, SuperfanActionBean action, String colorString, int requestCode, int msgType){

        if (cxt != null) {
            Context context = cxt.getApplicationContext();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            // VelronoApplication.mIGetActivityClass must be set before any call, because the
            // target activity class comes from it.
            intent.setClass(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("targeturl",action);

            // 消息类型大于10时附带完整的消息对象，否则只附带 id
            if (msgType > 10) {
                PullMessage msg = new PullMessage();
                msg.setTitle(title);
                msg.setContent(content);
                msg.setType(msgType);
                // action must be non-null on this branch, because its getLink() result becomes the
                // message URL.
                String url = action.getLink();
                // A link outside the app scheme is wrapped as an app-scheme web page on the fixed
                // host, with the original link as the url query parameter, which Uri.Builder
                // encodes. App-scheme links pass through unchanged.
                if (!Utils.isVelronoScheme(url)) {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme(VelronoConfig.VELRONO_SCHEME)
                            .authority("m.rebate.example")
                            .appendPath("app")
                            .appendPath("show")
                            .appendPath("web")
                            .appendQueryParameter("url", url);
                    url = builder.build().toString();
                }
                msg.setUrl(url);
                intent.putExtra("targetmsg",msg);
            }else {
                intent.putExtra("targetid",requestCode);
            }
            // Using requestCode as the request code keeps PendingIntents for different codes
            // apart. With the same code and an equal intent, FLAG_UPDATE_CURRENT replaces the
            // earlier extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.velrono)
                            .setContentTitle(Html.fromHtml(title))
                            .setContentText(Html.fromHtml(content));
            mBuilder.setContentIntent(contentIntent);
            // With the screen off only the lights are used; with the screen on, DEFAULT_ALL adds
            // sound and vibration.
            if(!Utils.isScreenOn(context)) {
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            } else {
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
            }

            Notification mNotification;
            // API level 10 and below use the builder's standard title and text; later levels show
            // the custom layout set through setContent.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mNotification = mBuilder.build();
            }else{
                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.view_notification_custom);
                // An unparseable color makes Color.parseColor throw; the exception is printed and
                // the layout keeps its own background.
                if (!TextUtils.isEmpty(colorString)) {
                    try {
                        remoteView.setInt(R.id.view_notification_custom_container, "setBackgroundColor", Color.parseColor(colorString));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                remoteView.setImageViewResource(R.id.notification_image, R.drawable.velrono);

                remoteView.setTextViewText(R.id.notification_title, Html.fromHtml(title));
                remoteView.setTextViewText(R.id.notification_text, Html.fromHtml(content));
                remoteView.setTextViewText(R.id.notification_time, TimeUtil.getNowTimeStr());
                mBuilder.setContent(remoteView);
                mNotification = mBuilder.build();
            }

            // This assignment replaces whatever flags build() set with auto-cancel alone, so the
            // entry disappears once it is tapped.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;

            // The notification id is the icon resource id plus 2 plus requestCode, e.g.
            // requestCode 5 gives R.drawable.velrono + 7. Posting again with the same requestCode
            // replaces the earlier entry.
            notificationManager.notify(R.drawable.velrono + 2 + requestCode, mNotification);
        }
    }

	/**
	 * 清理所有通知栏消息
	 *
	 * @param cxt
	 */
	public static void clearAllNotification(Context cxt) {
		// A null context is a no-op; otherwise every notification this app has posted, from either
		// show method, is cancelled.
		if (cxt != null) {
			NotificationManager notificationManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
	}

	/**
	 * Acts only on strings in the app scheme; anything else, including a plain web link, is
	 * ignored. The forwarded call sets no background color and turns sound and vibration on.
	 */
	public static void showNotification(Context context, int notifyType, int requestCode, String ifanli) {
		if (Utils.isVelronoScheme(ifanli)) {
			Parameters params = UrlUtils.getParamsFromUrl(ifanli);
			String title = params.getParameter("title");
			String content = params.getParameter("content");
			String url = params.getParameter("url");
			showNotification(context, requestCode, title, content, url, notifyType, null, true, true);
		}
	}

	/**
	 * 显示常规通知 Push, Alarm
	 *
	 * @param cxt
	 * @param title
	 * @param text
	 * @param data           数据字段，依赖于【notifyType】的类型
	 * @param notifyType     通知类型，见上面的常量。
	 * @param colorString    背景颜色
	 * @param notifyWithSound 是否伴随声音
	 * @param notifyWithVibrate 是否伴随震动
	 *  Push Message
	 */
	public static void showNotification(Context cxt, int requestCode, String title, String text, String data, int notifyType, String colorString, boolean notifyWithSound, boolean notifyWithVibrate) {
		if (cxt != null) {
			Context context = cxt.getApplicationContext();
			Intent notifyIntent = new Intent();
			String displayTitle = title;
			String tiker = text;
			// Only the two alarm types get a target: the main tab activity when data is empty,
			// otherwise a VIEW intent on an app-scheme URI. Any other type keeps the empty intent
			// and the caller's title.
			switch (notifyType) {
				case NOTIFY_TYPE_ALARM:
                case NOTIFY_TYPE_SF_ALARM:
					// 通知栏消息
					if (TextUtils.isEmpty(data)) {
						// when data is empty, go to MainTabActivity
						notifyIntent = new Intent(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
					}else {
						String uri = data;
						if (!Utils.isVelronoScheme(data)) {
							// A plain link is wrapped the same way as in notifyUserActivity,
							// URL-encoded and appended after url= on the fixed host's web path.
							uri = VelronoConfig.VELRONO_SCHEME + "://m.rebate.example/app/show/web?url=" + URLEncoder.encode(data);
						}
						notifyIntent = new Intent(Intent.ACTION_VIEW);
						Uri iVelroNoUri = Uri.parse(uri);
						notifyIntent.setData(iVelroNoUri);
						// Limits resolution of the VIEW intent to the configured package, so the
						// scheme URI is handled only by that app.
						notifyIntent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
					}
					// An empty title falls back to the app name.
					if (TextUtils.isEmpty(displayTitle)) {
						displayTitle = context.getString(R.string.app_name);
					}
					break;
			}
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifyIntent.putExtra(IS_FROM_NOTIFICATION, true);
			notifyIntent.putExtra(NOTIFICATION_TYPE, notifyType);
			// The request code is always 0, so intents that compare equal share one PendingIntent,
			// and FLAG_UPDATE_CURRENT overwrites its extras with the latest notifyType.
			PendingIntent appIntent = PendingIntent.getActivity(context,
					0, notifyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);


			NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context);
            // Builds the defaults mask: sound adds SOUND and LIGHTS, and vibrate adds VIBRATE,
            // e.g. sound only gives SOUND|LIGHTS. With both off the mask stays 0 and setDefaults
            // is skipped.
            int defaults = 0;
            if (notifyWithSound) {
                defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            }

            if (notifyWithVibrate) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }

            if (defaults != 0) {
                mNotificationBuilder.setDefaults(defaults);
            }

			mNotificationBuilder.setAutoCancel(true);
			mNotificationBuilder.setContentIntent(appIntent);
			mNotificationBuilder.setTicker(tiker);
			Notification notification = null;
			// From API level 9 the custom layout is attached by assigning contentView on the built
			// notification. Older levels fall back to the standard title and text with a big-text
			// style.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.view_notification_custom);
				remoteView.setImageViewResource(R.id.notification_image, R.drawable.velrono);
				if (!TextUtils.isEmpty(colorString)) {
					try {
						remoteView.setInt(R.id.view_notification_custom_container, "setBackgroundColor", Color.parseColor(colorString));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				remoteView.setTextViewText(R.id.notification_title, Html.fromHtml(displayTitle));
				remoteView.setTextViewText(R.id.notification_text, Html.fromHtml(text));
				remoteView.setTextViewText(R.id.notification_time, TimeUtil.getNowTimeStr());
				mNotificationBuilder.setSmallIcon(R.drawable.velrono);
				mNotificationBuilder.setWhen(VelronoUtils.getCurrentTimeMillis());
				notification = mNotificationBuilder.build();
				notification.contentView = remoteView;
			} else {
				mNotificationBuilder.setSmallIcon(R.drawable.velrono);
				mNotificationBuilder.setContentTitle(displayTitle);
				mNotificationBuilder.setContentText(text);
				mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
				mNotificationBuilder.setWhen(VelronoUtils.getCurrentTimeMillis());
				notification = mNotificationBuilder.build();
			}
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id is notifyType plus requestCode, e.g. NOTIFY_TYPE_ALARM with requestCode 3
			// gives 1003. Another post with the same sum replaces that entry.
			notificationManager.notify(
					notifyType + requestCode,
					notification);
		}
	}
}
