// Stand-in for the Umeng push SDK (UmengBaseIntentService): a plain IntentService base for the
// app's push intent service. Each intent it is started with goes to onMessage; the stand-in
// itself never starts it (no network, no vendor service).
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    protected void onMessage(Context context, Intent intent) {
    }
}
