// Stand-in for the Umeng push SDK (TagManager): tags are not sent anywhere; no network, no vendor
// service.
package com.umeng.message.tag;

public class TagManager {

    public void add(String... tags) throws Exception {
    }

    public void delete(String... tags) throws Exception {
    }
}
