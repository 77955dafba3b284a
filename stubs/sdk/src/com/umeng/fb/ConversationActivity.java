// Stand-in for the Umeng feedback SDK (ConversationActivity): shows the app's own layout named
// "umeng_fb_activity_conversation" (looked up by name; nothing is set when the app has none).
// No conversation is loaded or sent: no network, no vendor service.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getResources().getIdentifier("umeng_fb_activity_conversation", "layout",
                getPackageName());
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }
}
