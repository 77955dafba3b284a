// Stand-in for the Umeng feedback SDK (FeedbackAgent): keeps the last UserInfo it is given and
// the default conversation for the whole process (every agent sees them); before any UserInfo is
// set it hands out one with an empty contact map. No network, no vendor service.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static UserInfo sUserInfo;

    private static final Conversation sConversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        synchronized (FeedbackAgent.class) {
            if (sUserInfo == null) {
                sUserInfo = new UserInfo();
            }
            return sUserInfo;
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        synchronized (FeedbackAgent.class) {
            sUserInfo = userInfo;
        }
    }

    public Conversation getDefaultConversation() {
        return sConversation;
    }
}
