// Stand-in for the Umeng feedback SDK (ConversationActivity): shows the app's own layout named
// "umeng_fb_activity_conversation" (looked up by name; nothing is set when the app has none) and,
// where that layout has them, the SDK's views by their SDK names: the conversation list
// "umeng_fb_reply_list" (empty view "umeng_fb_reply_empty"), the input "umeng_fb_reply_content",
// the send button "umeng_fb_send" and the contact entry "umeng_fb_conversation_contact_entry",
// which opens ContactActivity. A sent message is kept in the default conversation and shown; it
// goes to no server (no network, no vendor service), so no answer comes.
package com.umeng.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends Activity {

    private Conversation mConversation;
    private ArrayAdapter<String> mAdapter;
    private TextView mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getResources().getIdentifier("umeng_fb_activity_conversation", "layout",
                getPackageName());
        if (layoutId == 0) {
            return;
        }
        setContentView(layoutId);
        mConversation = new FeedbackAgent(this).getDefaultConversation();

        ListView list = (ListView) find("umeng_fb_reply_list");
        if (list != null) {
            mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
            list.setAdapter(mAdapter);
            View empty = find("umeng_fb_reply_empty");
            if (empty != null) {
                list.setEmptyView(empty);
            }
            showReplies();
        }
        mInput = (TextView) find("umeng_fb_reply_content");
        View send = find("umeng_fb_send");
        if (send != null && mInput != null) {
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = mInput.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    mConversation.addUserReply(content);
                    mInput.setText("");
                    showReplies();
                }
            });
        }
        View contact = find("umeng_fb_conversation_contact_entry");
        if (contact != null) {
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ConversationActivity.this, ContactActivity.class));
                }
            });
        }
    }

    private View find(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void showReplies() {
        if (mAdapter == null) {
            return;
        }
        List<String> texts = new ArrayList<String>();
        for (Reply reply : mConversation.getReplyList()) {
            texts.add(reply.content);
        }
        mAdapter.clear();
        mAdapter.addAll(texts);
        mAdapter.notifyDataSetChanged();
    }
}
