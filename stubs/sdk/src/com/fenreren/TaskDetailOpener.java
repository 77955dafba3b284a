// Stand-in for the offer-wall ad SDK (TaskDetailOpener): opens the detail page of a deep task with
// the task's fields as extras, the same ones the common list passes. No network.
package com.fenreren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class TaskDetailOpener {

    private static TaskDetailOpener sInstance;

    private TaskDetailOpener() {
    }

    public static synchronized TaskDetailOpener getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TaskDetailOpener();
        }
        return sInstance;
    }

    public void open(Context context, HashMap task) {
        Intent intent = new Intent(context, GaoDuanNativeDetailActivity.class);
        intent.putExtra("name", (String) task.get("name"));
        intent.putExtra("size", (String) task.get("size"));
        intent.putExtra("ver", (String) task.get("ver"));
        intent.putExtra("icon", (String) task.get("icon"));
        intent.putExtra("description", (String) task.get("description"));
        intent.putExtra("tasks", (String) task.get("tasks"));
        intent.putExtra("money", (String) task.get("money"));
        intent.putExtra("number", (String) task.get("number"));
        intent.putExtra("cate", (String) task.get("cate"));
        intent.putExtra("tips", (String) task.get("setup_tips"));
        intent.putExtra("thumbnail", (String) task.get("thumbnail"));
        intent.putExtra("ad_video", (String) task.get("ad_video"));
        intent.putExtra("app_id", (String) task.get("app_id"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
