// Stand-in for the offer-wall ad SDK's helper service (GaoDuanOfferHelpService): keeps the apps
// and tasks downloaded through the offer wall. The stand-in downloads nothing, so both stay empty;
// no network, no threads.
package com.fenreren;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class GaoDuanOfferHelpService extends Service {

    public static List<String> downedApps = new ArrayList<String>();
    public static List<String> downedTasks = new ArrayList<String>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
