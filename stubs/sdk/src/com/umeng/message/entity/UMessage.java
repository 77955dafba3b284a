// Stand-in for the Umeng push SDK: a pushed message (custom payload, title, text).
package com.umeng.message.entity;

/**
 * Only three fields here; the SDK's UMessage also has others, such as msg_id and extra.
 */
public class UMessage {

    public String custom;
    public String title;
    public String text;
}
