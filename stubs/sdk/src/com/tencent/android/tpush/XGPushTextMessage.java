// Stand-in for the Tencent XG push SDK (XGPushTextMessage): a text message; XGPushBaseReceiver
// builds it from the "xg_content" extra of a broadcast.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private final String content;

    XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [content=" + content + "]";
    }
}
