// Stand-in for the offer-wall ad SDK facade (GaoDuan): an ad service with no offers. No network,
// no threads: each answer is posted to the main looper, so it arrives after the call returns, as
// the vendor's would. Offer and task lists answer empty, the total money answers 0.
package com.fenreren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class GaoDuan {

    private static Handler sHandler;

    private static synchronized Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    public static void getList(Context context, String pageNo, final GetAdListListener listener) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                listener.getAdListSucceeded(new ArrayList());
            }
        });
    }

    public static void getTaskList(Context context, final GetAdTaskListListener listener) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                listener.getAdListSucceeded(new ArrayList());
            }
        });
    }

    public static void getTotalMoney(Context context, final GetTotalMoneyListener listener) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                listener.getTotalMoneySuccessed("", 0);
            }
        });
    }
}
