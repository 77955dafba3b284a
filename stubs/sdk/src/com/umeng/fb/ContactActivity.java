// Stand-in for the Umeng feedback SDK (ContactActivity): the user's contact (phone, mail, QQ ...)
// in one field, kept as the "plain" entry of the FeedbackAgent's UserInfo when saved. The real SDK
// declares it in the app's manifest next to ConversationActivity. No network, no vendor service.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ContactActivity extends Activity {

    private EditText mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("联系方式");
        root.addView(title);

        mContact = new EditText(this);
        mContact.setHint("手机号、邮箱或QQ");
        mContact.setSingleLine(true);
        String plain = contact().get("plain");
        if (!TextUtils.isEmpty(plain)) {
            mContact.setText(plain);
        }
        root.addView(mContact);

        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(mContact.getText().toString().trim());
                finish();
            }
        });
        root.addView(save);
        setContentView(root);
    }

    private Map<String, String> contact() {
        Map<String, String> contact = new FeedbackAgent(this).getUserInfo().getContact();
        return contact == null ? new HashMap<String, String>() : contact;
    }

    private void save(String plain) {
        FeedbackAgent agent = new FeedbackAgent(this);
        UserInfo info = agent.getUserInfo();
        Map<String, String> contact = contact();
        contact.put("plain", plain);
        info.setContact(contact);
        agent.setUserInfo(info);
    }
}
