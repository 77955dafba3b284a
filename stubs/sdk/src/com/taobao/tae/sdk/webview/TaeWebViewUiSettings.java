// Stand-in for the Taobao TAE SDK: UI settings of its web pages (the title).
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {

    public String title;
}
