// Stand-in for the Umeng feedback SDK: the messages of the user's feedback conversation, kept for
// the whole process. Nothing is sent: there is no vendor service, so no answer ever arrives.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<Reply>();

    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis()));
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }
}
